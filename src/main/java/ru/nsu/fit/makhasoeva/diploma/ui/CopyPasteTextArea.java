package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

/**
 * A text area that provides copy-cut-paste functionality to all its child
 * classes. Implemented as a popup menu that appears upon right mouse button
 * click.
 */
public class CopyPasteTextArea extends JTextArea {

    /**
     * Popup menu with the cut, copy and paste items.
     */
    private JPopupMenu contextMenu;

    /**
     * Creates a new copy&paste-enabled text area.
     */
    public CopyPasteTextArea() {
        super();
        createContextMenu();
        // Only right clicks (BUTTON3) open the menu. mouseClicked fires only when press and
        // release happen without movement, so a dragged right click shows nothing.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON3) {
                    return;
                }
                showContextMenu(e);
            }
        });
        // Wraps at word boundaries, so long lines fit the width instead of scrolling sideways.
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    /**
     * Creates a context menu for this text area with the cut, copy and paste
     * options.
     */
    private void createContextMenu() {
        // The items call JTextArea's own cut, copy and paste, which act on the current selection
        // and the system clipboard.
        contextMenu = new JPopupMenu();
        JMenuItem cutMenuItem = new JMenuItem(Messages.cut);
        cutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cut();
            }
        });
        JMenuItem copyMenuItem = new JMenuItem(Messages.copy);
        copyMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
        JMenuItem pasteMenuItem = new JMenuItem(Messages.paste);
        pasteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
        contextMenu.add(cutMenuItem);
        contextMenu.add(copyMenuItem);
        contextMenu.add(pasteMenuItem);
    }

    private void showContextMenu(MouseEvent e) {
        // The menu opens at the click position, in this area's coordinates.
        contextMenu.show(this, e.getX(), e.getY());
    }
}
