/*
 * Static helpers for Swing dialogs: one finds the window that owns a component, and the other
 * shows a component in an OK/Cancel dialog and reports whether OK was chosen.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Useful stuff to manipulate Swing components.
 */
public class SwingUtils {

    /**
     * Walks up the parent chain until it reaches a Window; a null component, or a chain with no
     * window, yields JOptionPane's root frame.
     */
    public static Window findWindow(Component c) {
        if(c == null) {
            return JOptionPane.getRootFrame();
        } else if (c instanceof Window) {
            return (Window) c;
        } else {
            return findWindow(c.getParent());
        }
    }


    /**
     * Shows the component in a resizable 600 by 400 dialog with the look-and-feel's OK and Cancel
     * labels. The option pane's value is the chosen label string, so only OK returns true; Cancel
     * or closing the window returns false.
     */
    public static boolean showDialog(JComponent component, String title, JFrame frame) {
        String OK_OPTION_TEXT = UIManager.getString("OptionPane.okButtonText");
        String CANCEL_OPTION_TEXT = UIManager.getString("OptionPane.cancelButtonText");
        String[] options = {OK_OPTION_TEXT, CANCEL_OPTION_TEXT};
        JOptionPane optionPane =
                new JOptionPane(
                        component,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION,
                        null, options, null);
        // createDialog makes the dialog modal, so setVisible blocks until the user answers, and
        // dispose runs only after that.
        final JDialog dialog = optionPane.createDialog(frame, title);
        dialog.setResizable(true);
        dialog.setSize(new Dimension(600, 400));
        dialog.setVisible(true);
        dialog.dispose();
        return OK_OPTION_TEXT.equals(optionPane.getValue());
    }
}
