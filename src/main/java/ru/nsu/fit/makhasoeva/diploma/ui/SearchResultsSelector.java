/*
 * Runs a web search for a query and lets the user check snippets from the results in a modal
 * OK/Cancel dialog, then returns the checked snippets. The first search happens before the dialog
 * opens. Inside the dialog the query can be edited and run again with Enter or the search button,
 * which refills the same checkbox panel. Search errors and empty results are reported in warning
 * dialogs owned by frame.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ru.nsu.fit.makhasoeva.diploma.search.IWebSearchResult;
import ru.nsu.fit.makhasoeva.diploma.search.WebSearchEngine;
import ru.nsu.fit.makhasoeva.diploma.search.WebSearchEngineFactory;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.ui.util.Anchor;
import ru.nsu.fit.makhasoeva.diploma.ui.util.CheckboxedItemsPanel;

/**
 * Окно, которое предлагает пользователю выбрать сниппеты, соответствующие
 * поисковому запросу.
 */
public class SearchResultsSelector {
    /**
     * Owner of the warning and selection dialogs; if it is null, JOptionPane falls back to its
     * default frame.
     */
    private JFrame frame;

    public SearchResultsSelector(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Any Throwable from the first search, not only an IOException, becomes a warning and an empty
     * list, so the caller always receives a list.
     */
    public List<String> selectSearchResults(String query) {
        List<? extends IWebSearchResult> searchResults;
        try {
            searchResults = search(query);
        } catch (Throwable e) {
            onSearchError();
            return Collections.emptyList();
        }
        return selectSearchResults(query, searchResults);
    }

    private void onSearchError() {
        JOptionPane.showMessageDialog(
                frame, Messages.searchError, Messages.webSearchResultsDialogTitle, JOptionPane.WARNING_MESSAGE);
    }

    private List<? extends IWebSearchResult> search(String query) throws IOException {
        // A new engine is obtained from the factory for every search, including each rerun.
        WebSearchEngine engine = WebSearchEngineFactory.create();
        return engine.search(query, 0);
    }

    /**
     * Returns the checked snippets only when the dialog is confirmed with OK; Cancel or closing
     * the window gives an empty list.
     */
    private List<String> selectSearchResults(String query, List<? extends IWebSearchResult> searchResults) {
        final CheckboxedItemsPanel<String> searchResultsPanel = new CheckboxedItemsPanel<String>() {
            @Override
            protected JComponent createComponent(String item) {
                return new JLabel(item);
            }
        };
        final JTextField searchField = new JTextField(query, 20);
        final JButton searchButton = new JButton(Messages.search);
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter in the query field reruns the search in place, just as the button does.
                if (e.getKeyChar() == '\n') {
                    refineSearch(searchField, searchResultsPanel);
                }
            }
        });
        JPanel searchBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchBar.add(searchField);
        searchBar.add(searchButton);
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refineSearch(searchField, searchResultsPanel);
            }
        });
        fillSearchResultsPanel(searchResults, searchResultsPanel);

        boolean confirmed = showSelectionDialog(createDialogComponent(searchBar, searchResultsPanel));
        return confirmed ? searchResultsPanel.getSelectedItems()
                : Collections.<String>emptyList();
    }

    /**
     * On an IOException the warning is shown, and the panel keeps its previous results because it
     * is not refilled.
     */
    private void refineSearch(JTextField searchField, CheckboxedItemsPanel<String> searchResultsPanel) {
        try {
            List<? extends IWebSearchResult> updatedSearchResults = search(searchField.getText());
            fillSearchResultsPanel(updatedSearchResults, searchResultsPanel);
        } catch (IOException e1) {
            onSearchError();
        }
    }

    private void fillSearchResultsPanel(List<? extends IWebSearchResult> searchResults,
                                        CheckboxedItemsPanel<String> searchResultsPanel) {
        // Old results are removed before new ones are added, so results never pile up across
        // searches.
        searchResultsPanel.clear();
        searchResultsPanel.updateUI();
        // Results without snippets are skipped entirely, heading included. Each kept result gets
        // an Anchor heading built from its title and URL, followed by its snippets as items.
        for (IWebSearchResult searchResult : searchResults) {
            if (searchResult.getContexts().isEmpty()) {
                continue;
            }
            searchResultsPanel.addToItems(new Anchor(searchResult.getTitle(), searchResult.getUrl()));
            for (String context : searchResult.getContexts()) {
                searchResultsPanel.add(context);
            }
        }
        // The warning appears for the first search and for any rerun that leaves the panel with no
        // items.
        if (searchResultsPanel.getAllItems().isEmpty()) {
            JOptionPane.showMessageDialog(
                    frame, Messages.nothingFound, Messages.webSearchResultsDialogTitle, JOptionPane.WARNING_MESSAGE);
        }
    }

    private boolean showSelectionDialog(JComponent component) {
        return SwingUtils.showDialog(component, Messages.webSearchResultsDialogTitle, frame);
    }

    private JComponent createDialogComponent(JComponent searchBar, JComponent searchResultsPanel) {
        JPanel aligningSearchResultsToTopPanel = new JPanel(new BorderLayout());
        // NORTH keeps the results at their preferred height at the top of the scroll area instead
        // of stretching them over it.
        aligningSearchResultsToTopPanel.add(searchResultsPanel, BorderLayout.NORTH);
        JPanel layout = new JPanel(new BorderLayout());
        layout.add(searchBar, BorderLayout.NORTH);
        layout.add(new JScrollPane(aligningSearchResultsToTopPanel), BorderLayout.CENTER);
        return layout;
    }
}
