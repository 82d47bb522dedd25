/*
 * Stacks one row per item vertically and tracks, for each item, whether its checkbox is ticked.
 * Subclasses build each row's content in createComponent. add wraps that content with a checkbox
 * unless told not to, and ticking a box updates the map through setItemSelected, which calls the
 * onSelectionChanged hook only when the stored value actually changes. getSelectedItems and
 * getAllItems read that map, and clear empties both the map and the panel.
 */
package ru.nsu.fit.makhasoeva.diploma.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CheckboxedItemsPanel<T> extends JPanel {

    /**
     * Holds every added item, including one whose createComponent returned null or that has no
     * checkbox, and each item starts unselected. Adding an equal item again resets it to false and
     * adds a second row.
     */
    private final Map<T, Boolean> isItemSelected = new HashMap<>();

    protected abstract JComponent createComponent(T item);

    protected CheckboxedItemsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void add(T item) {
        add(item, true);
    }

    public void add(T item, boolean showCheckbox) {
        isItemSelected.put(item, false);
        JComponent userComponent = createComponent(item);
        if (userComponent == null) {
            //noinspection UnnecessaryReturnStatement
            return;
        } else {
            JComponent component = wrapUserComponent(item, userComponent, showCheckbox);
            addToItems(component);
        }
    }

    public void addToItems(JComponent component) {
        component.setAlignmentX(LEFT_ALIGNMENT);
        // JComponent.updateUI installs a fresh UI delegate, and setUI then revalidates and
        // repaints, so the new row is laid out and shown.
        add(component);
        updateUI();
    }

    private JComponent wrapUserComponent(final T item, JComponent userComponent, boolean selectable) {
        if (!selectable) {
            return userComponent;
        }
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
        final JCheckBox checkbox = new JCheckBox();
        checkbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setItemSelected(item, checkbox.isSelected());
            }
        });
        checkbox.setAlignmentY(getVerticalAlignment());
        userComponent.setAlignmentY(getVerticalAlignment());
        result.add(checkbox);
        result.add(userComponent);
        return result;
    }

    protected float getVerticalAlignment() {
        return .5f;
    }

    public void clear() {
        isItemSelected.clear();
        removeAll();
        updateUI();
    }

    public List<T> getSelectedItems() {
        List<T> results = new ArrayList<>();
        for (Map.Entry<T, Boolean> entry : isItemSelected.entrySet()) {
            if (entry.getValue()) {
                results.add(entry.getKey());
            }
        }
        return results;
    }

    public Collection<T> getAllItems() {
        // The returned set is a live view of the map's keys in HashMap order, so it changes as
        // items are added or cleared.
        return isItemSelected.keySet();
    }

    protected void setItemSelected(T item, boolean selected) {
        // put returns the previous Boolean, which is unboxed for this comparison, so the item must
        // already be in the map.
        if (selected != isItemSelected.put(item, selected)) {
            onSelectionChanged();
        }
    }

    protected void onSelectionChanged() {

    }

}
