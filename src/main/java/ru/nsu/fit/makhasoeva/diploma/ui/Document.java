package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.TermImpl;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextSerializer;
import ru.nsu.fit.makhasoeva.diploma.syntax.io.ModelExporter;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.Two;

/**
 * A document that is edited by the user. Holds a reference to the model.
 * Handles document opening, saving, closing and exporting options.
 */
public final class Document {

    /**
     * The one shared model. open refills it and importModel merges into it, but it is never
     * replaced.
     */
    private final MarkupText text;

    /**
     * Specifies whether the text has changed since it was last opened or
     * saved.
     */
    private boolean isModified = false;

    /**
     * Creates an empty document with the given text model.
     */
    public Document(MarkupText text) {
        this.text = text;
        // Any model update marks the document dirty, including updates fired by UI components.
        text.addModelUpdatedHandler(new MarkupTextPart.ModelUpdatedHandler() {
            public void onModelUpdated() {
                isModified = true;
            }
        });
    }

    /**
     * Looks up the parent component of this document. Dialogs are created in
     * this component's context.
     *
     * @return the component to be used as a parent to all the dialogs of this
     *         document
     */
    private Component getDialogParent() {
        // A null parent lets JOptionPane and JFileChooser show their dialogs with no owner frame,
        // centred on screen.
        return null;
    }

    /**
     * Asks user if there are any changes made to document. If yes, user can
     * choose between saving the changes, continuing without saving, and
     * cancellation of operation by closing the dialog. Returns true indicating
     * logic can continue.
     *
     * @return true if logic can proceed further, false to cancel
     *         current logic
     */
    private boolean ensureSaved() {
        if (!isModified) {
            return true;
        }

        int chosenOption = JOptionPane.showConfirmDialog(getDialogParent(),
            "You have unsaved changes. Do you want to save the document?",
            "Unsaved changes", JOptionPane.YES_NO_OPTION);
        // Closing the dialog cancels. NO falls through to true and drops the changes. A save whose
        // file chooser is cancelled also cancels.
        if (chosenOption == JOptionPane.CLOSED_OPTION) {
            return false;
        }
        if (chosenOption == JOptionPane.YES_OPTION) {
            if (!save()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens a document specified by user.
     */

    public void open() {
        if (!ensureSaved()) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        int chosenOption = chooser.showOpenDialog(getDialogParent());
        // Both cancel and error abort.
        if (JFileChooser.APPROVE_OPTION != chosenOption) {
            return;
        }

        try (FileInputStream is = new FileInputStream(chooser.getSelectedFile())) {
            MarkupTextSerializer.deserialize(text, is);
            // Cleared after deserializing, so updates fired while loading don't leave the document
            // marked modified.
            isModified = false;
        } catch (Throwable e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            JOptionPane.showMessageDialog(getDialogParent(), sw.toString(),
                Messages.modelOpenErrorMessage, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Saves a document to the file specified by user.
     * 
     * @return returns true upon successful logic
     */
    public boolean save() {
        // Always asks for a target file; no path is remembered. It returns false on cancel so
        // ensureSaved aborts.
        JFileChooser chooser = new JFileChooser();
        int chosenOption = chooser.showSaveDialog(getDialogParent());
        if (JFileChooser.APPROVE_OPTION != chosenOption) {
            return false;
        }
        try (FileOutputStream os = new FileOutputStream(chooser.getSelectedFile())) {
            MarkupTextSerializer.serialize(text, os);
            isModified = false;
            return true;
        } catch (IOException e) {
            // A file that can't be opened for writing or closed is thrown unchecked rather than
            // returning false.
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the frame.
     */
    public void close() {

        // System.exit ends the whole JVM. This runs only after the changes are saved or knowingly
        // dropped.
        if (ensureSaved()) {
            System.exit(0);
        }
    }

    /**
     * Exports the model in a human-readable format to the file selected by
     * user.
     */
    public void exportModel() {

        JFileChooser chooser = new JFileChooser();
        int chosenOption = chooser.showSaveDialog(getDialogParent());
        if (JFileChooser.APPROVE_OPTION != chosenOption) {
            return;
        }

        try {
            FileOutputStream os = new FileOutputStream(chooser.getSelectedFile());
            try {
                ModelExporter.exportModel(text, os);
            } finally {
                // Closed in finally, so the file handle is released even when the export throws.
                os.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Merges the model stored in user-selected file with the currently active
     * logic.
     * @param frame parent frame for the equality filters dialog
     */
    public void importModel(JFrame frame) {

        JFileChooser chooser = new JFileChooser();
        int chosenOption = chooser.showOpenDialog(getDialogParent());
        if (JFileChooser.APPROVE_OPTION != chosenOption) {
            return;
        }

        try (FileInputStream is = new FileInputStream(chooser.getSelectedFile())) {
            MarkupText importedText = new MarkupText();
            MarkupTextSerializer.deserialize(importedText, is);
            // Name clashes are resolved inside the imported text before merging, so SPLIT terms
            // enter the model already renamed.
            resolveTerms(text, importedText);
            text.importText(importedText);
            // Shown after the merge, so the dialog lists pairs from both texts.
            showEqualityFiltersDialog(frame);
            // Set explicitly because the merged result is not in any file yet. It is set last, so
            // a failure earlier leaves the flag unchanged.
            isModified = true;
        } catch (Throwable e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            JOptionPane.showMessageDialog(getDialogParent(), sw.toString(),
                Messages.modelOpenErrorMessage, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Applies the dialog's ADD and REMOVE changes to the equality filter. A cancelled dialog
     * returns an empty map and changes nothing.
     */
    public void showEqualityFiltersDialog(JFrame frame) {
        Map<Two<ITerm, ITerm>, EqualityFiltersDialog.UpdateType> updates = EqualityFiltersDialog.inquireUpdates(
            text, frame);
        for (Map.Entry<Two<ITerm, ITerm>, EqualityFiltersDialog.UpdateType> entry : updates.entrySet()) {
            Two<ITerm, ITerm> equalityPair = entry.getKey();
            EqualityFiltersDialog.UpdateType updateType = entry.getValue();
            switch (updateType) {
            case ADD:
                text.addToEqualityFilter(equalityPair.first(),
                    equalityPair.second());
                break;
            case REMOVE:
                text.removeFromEqualityFilter(equalityPair.first(),
                    equalityPair.second());
                break;
            }
        }
    }

    private static void resolveTerms(MarkupText originalText,
        MarkupText importedText) {
        List<MergeTermsDialog.Resolution> resolutions = MergeTermsDialog.resolveTermNames(
            originalText.getVariables(), importedText.getVariables());
        // Names from both texts plus every name generated so far, so later splits see earlier new
        // names.
        HashSet<String> reservedNames = new HashSet<String>();
        reservedNames.addAll(originalText.getReservedNames());
        reservedNames.addAll(importedText.getReservedNames());
        for (MergeTermsDialog.Resolution resolution : resolutions) {
            switch (resolution.getResolutionType()) {
            // SPLIT replaces the imported term in every imported part with a new-named term of the
            // same variable type. Other resolution types leave it as is.
            case SPLIT:
                String newName = MarkupText.generateVariableName(resolution
                    .getImportedTerm().getName(), false, reservedNames);
                TermImpl newTerm = new TermImpl(newName, resolution.getImportedTerm()
                    .getVariableType());
                for (MarkupTextPart part : importedText.getParts()) {
                    part.replaceEveryEntry(resolution.getImportedTerm(),
                        newTerm);
                }
                reservedNames.add(newName);
                break;
            }
        }
    }
}
