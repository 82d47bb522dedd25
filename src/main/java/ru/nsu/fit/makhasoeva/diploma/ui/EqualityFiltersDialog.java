/*
 * Shows a panel listing the term pairs a MarkupText reports as equal, and lets the user add pairs
 * picked in two term combo boxes or remove listed pairs. Edits are held as two pending sets, added
 * and removed, against the starting list allPairs, and the text itself is not changed here.
 * inquireUpdates shows the panel through SwingUtils.showDialog. When that returns true, it turns
 * the pending sets into a map of pair to ADD or REMOVE for the caller to apply. Each pair is
 * stored with the alphabetically smaller name first, so (b, a) and (a, b) are one pair.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.Two;

/**
 * Panel for editing the pairs of terms in the equality filter.
 */
public final class EqualityFiltersDialog extends JPanel {

    /**
     * Tells the caller whether to add a pair to the text's equality filter or remove it from it.
     */
    public enum UpdateType {
        ADD,

        REMOVE,
        ;
    }

    /**
     * Shows the dialog and collects the pairs the user added or removed.
     *
     * @param text
     *            the text whose equality pairs are edited
     * @return the changed pairs, empty if the dialog was cancelled
     */
    public static Map<Two<ITerm, ITerm>, UpdateType> inquireUpdates(MarkupText text, JFrame frame) {
        List<Two<ITerm, ITerm>> equalityPairs = getEqualityPairs(text);
        EqualityFiltersDialog dialog = new EqualityFiltersDialog(equalityPairs,
            text);
        if (!SwingUtils.showDialog(dialog, Messages.editFilters, frame)) {
            return Collections.emptyMap();
        }
        // No pair is in both sets, because each edit first cancels a pending opposite edit. So no
        // key is put twice here.
        HashMap<Two<ITerm, ITerm>, UpdateType> result = new HashMap<Two<ITerm, ITerm>, UpdateType>();
        for (Two<ITerm, ITerm> pair : dialog.added) {
            result.put(pair, UpdateType.ADD);
        }
        for (Two<ITerm, ITerm> pair : dialog.removed) {
            result.put(pair, UpdateType.REMOVE);
        }
        return result;
    }

    private static List<Two<ITerm, ITerm>> getEqualityPairs(MarkupText text) {
        // Each equality may be reported from both of its terms. orderPair gives both directions
        // the same ordering, so the set keeps a single entry.
        Set<Two<ITerm, ITerm>> result = new HashSet<Two<ITerm, ITerm>>();
        for (ITerm term : text.getVariables()) {
            for (ITerm equalTerm : text.getOtherEqualTerms(term)) {
                result.add(orderPair(term, equalTerm));
            }
        }
        List<Two<ITerm, ITerm>> orderedResult = new ArrayList<Two<ITerm, ITerm>>(
            result);
        sortPairs(orderedResult);
        return orderedResult;
    }

    private static void sortPairs(List<Two<ITerm, ITerm>> orderedResult) {
        // Sorts by first name only. Collections.sort is stable, so ties keep their input order,
        // which is arbitrary when the input came from a HashSet.
        Collections.sort(orderedResult, new Comparator<Two<ITerm, ITerm>>() {
            @Override
            public int compare(Two<ITerm, ITerm> o1, Two<ITerm, ITerm> o2) {
                return o1.first().getName().compareTo(o2.first().getName());
            }
        });
    }

    private static Two<ITerm, ITerm> orderPair(ITerm term, ITerm equalTerm) {
        // Example: names "x" and "a" give (a, x). When the names are equal, compareTo returns 0
        // and equalTerm goes first.
        return term.getName().compareTo(equalTerm.getName()) < 0 ? new Two<ITerm, ITerm>(
            term, equalTerm)
            : new Two<ITerm, ITerm>(equalTerm, term);
    }

    /**
     * allPairs is the list from when the dialog opened and is not modified. added holds pairs new
     * in this session, and removed holds opening pairs the user deleted.
     */
    private final List<Two<ITerm, ITerm>> allPairs;
    private final Set<Two<ITerm, ITerm>> added = new HashSet<Two<ITerm, ITerm>>();
    private final Set<Two<ITerm, ITerm>> removed = new HashSet<Two<ITerm, ITerm>>();
    private final JPanel filtersListContainer;

    public EqualityFiltersDialog(List<Two<ITerm, ITerm>> equalityPairs,
        MarkupText text) {
        super(new BorderLayout());
        allPairs = equalityPairs;
        final TermComboBox combo1 = new TermComboBox(text);
        final TermComboBox combo2 = new TermComboBox(text);
        JButton addButton = new JButton(Messages.addText);
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAddPair(combo1.getSelectedValue(), combo2.getSelectedValue());
            }
        });
        JPanel addPairBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPairBar.add(applyWidthConstraint(combo1));
        addPairBar.add(applyWidthConstraint(combo2));
        addPairBar.add(addButton);
        filtersListContainer = new JPanel(new GridBagLayout());
        add(addPairBar, BorderLayout.NORTH);
        add(filtersListContainer, BorderLayout.CENTER);
        refreshList();
    }

    private static Component applyWidthConstraint(TermComboBox combo) {
        // Width is fixed at 150 pixels and height is kept from the combo's own preferred size, so
        // both boxes line up in the bar whatever the term names.
        Dimension fixedSize = new Dimension(150, combo.getPreferredSize().height);
        combo.setPreferredSize(fixedSize);
        return combo;
    }

    private void onAddPair(ITerm term1, ITerm term2) {
        // A null from either combo box makes the click do nothing.
        if (term1 == null || term2 == null) {
            return;
        }
        // Ordering first means picking a, b or b, a in the boxes yields the same pair.
        Two<ITerm, ITerm> pair = orderPair(term1, term2);
        // Adding a pair that was removed in this session only cancels the removal; a pair that
        // is already listed is not added again.
        if (!removed.remove(pair) && !allPairs.contains(pair)) {
            added.add(pair);
        }
        refreshList();
    }

    private void onRemovePair(ITerm term1, ITerm term2) {
        if (term1 == null || term2 == null) {
            return;
        }
        Two<ITerm, ITerm> pair = orderPair(term1, term2);
        // Removing a pair added in this session just drops it from added. Any other pair on the
        // list came from allPairs and is recorded in removed.
        if (!added.remove(pair)) {
            removed.add(pair);
        }
        refreshList();
    }

    /**
     * Rebuilds the grid from scratch on every edit: allPairs minus removed plus added, sorted.
     * Each pair gets one row, with its two names in columns 0 and 1 sharing the spare width and a
     * remove button in column 2.
     */
    private void refreshList() {
        ArrayList<Two<ITerm, ITerm>> list = new ArrayList<Two<ITerm, ITerm>>(
            allPairs);
        list.removeAll(removed);
        list.addAll(added);
        sortPairs(list);
        filtersListContainer.removeAll();
        int row = 0;
        // pair is final, so each button's listener removes the pair shown on its own row.
        for (final Two<ITerm, ITerm> pair : list) {
            GridBagConstraints firstTermConstraint = new GridBagConstraints();
            firstTermConstraint.gridy = row;
            firstTermConstraint.gridx = 0;
            firstTermConstraint.weightx = 1;
            filtersListContainer.add(
                new JLabel(pair.first().getName()), firstTermConstraint);
            GridBagConstraints secondTermConstraint = new GridBagConstraints();
            secondTermConstraint.gridy = row;
            secondTermConstraint.gridx = 1;
            secondTermConstraint.weightx = 1;
            filtersListContainer.add(
                new JLabel(pair.second().getName()), secondTermConstraint);
            GridBagConstraints removeButtonConstraint = new GridBagConstraints();
            removeButtonConstraint.gridy = row;
            removeButtonConstraint.gridx = 2;
            JButton removeButton = new JButton(Messages.remove);
            removeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onRemovePair(pair.first(), pair.second());
                }
            });
            filtersListContainer.add(removeButton, removeButtonConstraint);
            row++;
        }
        // Called after removeAll and the new adds so the changed rows are laid out and repainted
        // in the shown panel.
        filtersListContainer.updateUI();
    }
}
