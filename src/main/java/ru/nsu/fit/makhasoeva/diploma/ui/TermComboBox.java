/*
 * Lists the terms of a MarkupText in a combo box under sorted text labels and maps the chosen
 * label back to its term. The labels are built once in the constructor, so later changes to the
 * text do not appear.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

/**
 * Combobox, containing the list of terms with their descriptions.
 */
public final class TermComboBox extends JComboBox {
    /**
     * Keys are the shown labels; two terms that produce the same label share one key, and the one
     * put later replaces the earlier.
     */
    final Map<String, ITerm> labelToTerm;

    public TermComboBox(MarkupText text) {
        this(getLabelsToTerms(text));
    }

    public TermComboBox(Map<String, ITerm> labelToTerm) {
        super(getLabels(labelToTerm));
        this.labelToTerm = labelToTerm;
    }

    /**
     * With nothing selected the index is -1, getItemAt returns null, and the lookup gives null.
     */
    public ITerm getSelectedValue() {
        return labelToTerm.get(getItemAt(getSelectedIndex()));
    }

    private static Map<String, ITerm> getLabelsToTerms(MarkupText text) {
        HashMap<String, ITerm> result = new HashMap<String, ITerm>();
        for (ITerm term : text.getVariables()) {
            result.put(getLabel(term, text), term);
        }
        return result;
    }

    /**
     * Builds "name : desc, desc" with the descriptions sorted; for a term x described as "dog" and
     * "animal" the label is "x : animal, dog".
     */
    private static String getLabel(ITerm term, MarkupText text) {
        List<String> descriptions = new ArrayList<String>(text.getDescriptions(term));
        Collections.sort(descriptions);
        return StringUtils.join(" : ", term.getName(),
                StringUtils.join(", ", descriptions));
    }

    /**
     * Sorted so the items appear in alphabetical order rather than in the map's hash order.
     */
    private static String[] getLabels(Map<String, ITerm> labelToTerm) {
        ArrayList<String> labels = new ArrayList<String>(labelToTerm.keySet());
        Collections.sort(labels);
        return labels.toArray(new String[labels.size()]);
    }
}
