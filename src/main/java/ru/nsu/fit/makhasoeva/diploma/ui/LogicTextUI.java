package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JFrame;

import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;

/**
 * The main class of this application. Creates the user interface and manages
 * logic-Text interactions.
 */
public class LogicTextUI extends JFrame {

    private static final long serialVersionUID = -5155344312445402865L;

    /**
     * Creates a new copy of this application frame.
     */
    public LogicTextUI() {
        // This Config is the utils one, so main must set its filename first. The locale is set
        // before the title and panels are built.
        Locale.setDefault(new Locale(Config.getLocale()));
        setTitle(Messages.windowTitle);
        // Closing goes through document.close, so unsaved changes are prompted for. The JVM exits
        // only from there.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        MarkupText markupText = new MarkupText();
        final Document document = new Document(markupText);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                document.close();
            }
        });
        MenuBar menubar = new MenuBar(document);
        ModelPartsPanel partsPanel = new ModelPartsPanel(markupText);
        setJMenuBar(menubar);
        add(partsPanel);
        setPreferredSize(new Dimension(500, 400));
        pack();
        // Called after pack, so the panel has a size for the 0.7 proportion to apply to.
        partsPanel.setDividerLocation(0.7);
    }

    /**
     * With one argument (config filename) opens the application frame; with
     * two arguments (config filename and text) runs the command-line mode.
     *
     * @param args config filename, optionally followed by the text to process
     */
    public static void main(String[] args) {
        // With no arguments nothing happens. Three or more arguments throw.
        if (args.length == 1) {
            Config.setConfigFilename(args[0]);
            LogicTextUI ui = new LogicTextUI();
            ui.setLocationRelativeTo(null);
            ui.setVisible(true);
        }
        else if (args.length == 2) {
            Config.setConfigFilename(args[0]);
            CLI cli = new CLI(args[1]);
            cli.process();
        }
        else if (args.length != 0) {
            throw new IllegalArgumentException(
                String
                    .format(
                        "One parameter expected - config filename in the resources dir. Got '%s' instead",
                        Arrays.toString(args)));
        }
    }
}
