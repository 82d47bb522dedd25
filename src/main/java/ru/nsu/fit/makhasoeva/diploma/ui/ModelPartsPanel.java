/*
 * Builds a vertical split with a checkable list of the shared MarkupText's parts on top and a text
 * area for entering or searching text below. Text that is typed, or pulled in through
 * SearchResultsSelector, is cut into pieces by onAddText and turned into part models by
 * AddedTextHandler. The list is rebuilt from markupText whenever its parts-added handler fires,
 * and again after a delete. The four part buttons act on the checked parts and are enabled only
 * while at least one part is checked. These buttons must exist before the list is built, because
 * the list's selection callback enables and disables them.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.QuestionsBuilder;
import ru.nsu.fit.makhasoeva.diploma.ui.graph.ModelGraphPanel;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.ui.util.CheckboxedItemsPanel;
import ru.nsu.fit.makhasoeva.diploma.ui.util.ScrollablePanel;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

/**
 * GUI виджет, который позволяет добавлять текст либо пользоваться строкой поиска,
 * имеет скролл с настраиваемой шириной (для адаптации под текст). Имеет интерфейс
 * для выбора частей и запуска операций над ними (удаление, просмотр сигнатуры,
 * построение графа, вопросы)
 */
public class ModelPartsPanel extends JSplitPane {

    /**
     * Matches a typed carriage return or line feed character; together with Ctrl or Meta it adds
     * text from the keyboard.
     */
    private static final Pattern NEWLINE = Pattern.compile("[\r\n]+");

    /**
     * Shared model whose parts the list shows; deletions change its part list directly, and its
     * parts-added handler triggers a rebuild.
     */
    protected final MarkupText markupText;
    protected final CheckboxedItemsPanel<MarkupTextPart> textComponentsPanel;
    protected final JTextArea textArea;
    protected final JButton addTextButton;
    protected final JButton searchButton;
    protected final AddedTextHandler addedTextHandler;
    protected final SearchResultsSelector searchResultsSelector;
    /**
     * Not final because they are assigned inside createPartsManagementButtonsBar, which the
     * constructor calls before anything can call updatePartsManagementControls.
     */
    protected JButton deleteSelectedPartsButton;
    protected JButton drawSelectedPartsButton;
    protected JButton questionsButton;
    protected JButton showSignatureButton;
    /**
     * Chooses whether onAddText cuts the text at sentence ends or keeps it whole; it starts
     * checked.
     */
    protected JCheckBox splitBySentences;

    public ModelPartsPanel(MarkupText markupText) {
        super(VERTICAL_SPLIT);
        this.markupText = markupText;
        this.addedTextHandler = new AddedTextHandler(markupText);
        this.searchResultsSelector = new SearchResultsSelector(getFrame());
        // Must run before the list below is created, since the list's selection callback reads
        // these buttons and would find null fields otherwise.
        JComponent partsButtonsBar = createPartsManagementButtonsBar();
        textComponentsPanel = new CheckboxedItemsPanel<MarkupTextPart>() {
            @Override
            protected JComponent createComponent(MarkupTextPart item) {
                return addedTextHandler.createComponent(item);
            }

            @Override
            protected void onSelectionChanged() {
                updatePartsManagementControls();
            }

            @Override
            protected float getVerticalAlignment() {
                return Component.TOP_ALIGNMENT;
            }
        };
        ScrollablePanel contentAligningPanel = new ScrollablePanel(new BorderLayout());
        contentAligningPanel.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        contentAligningPanel.setScrollableHeight(ScrollablePanel.ScrollableSizeHint.STRETCH);
        // PAGE_END of a BorderLayout gives the list its preferred height at the bottom of this
        // panel, and any spare height stays empty above it.
        contentAligningPanel.add(textComponentsPanel, BorderLayout.PAGE_END);
        JScrollPane contentsScrollPanel = new JScrollPane(contentAligningPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        textArea = new CopyPasteTextArea();
        textArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        JScrollPane textAreaScroll = new JScrollPane(
                textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        textAreaScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        addTextButton = new JButton();
        searchButton = new JButton(Messages.search);
        splitBySentences = new JCheckBox(Messages.splitSentences);
        splitBySentences.setSelected(true);

        JPanel searchButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchButtonsPanel.add(searchButton);
        JPanel addTextButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addTextButtonsPanel.add(splitBySentences);
        addTextButtonsPanel.add(addTextButton);
        JPanel textAreaButtonsBar = new JPanel(new BorderLayout());
        textAreaButtonsBar.add(searchButtonsPanel, BorderLayout.WEST);
        textAreaButtonsBar.add(addTextButtonsPanel, BorderLayout.EAST);

        JPanel textAddingPanel = new JPanel(new BorderLayout());
        textAddingPanel.add(textAreaButtonsBar, BorderLayout.PAGE_END);
        textAddingPanel.add(textAreaScroll, BorderLayout.CENTER);

        JPanel partsPanel = new JPanel(new BorderLayout());
        partsPanel.add(partsButtonsBar, BorderLayout.PAGE_START);
        partsPanel.add(contentsScrollPanel, BorderLayout.CENTER);
        // The first component added to a split pane becomes its top side, so the parts appear
        // above the text area.
        add(partsPanel);
        add(textAddingPanel);
        // Ctrl+Enter or Meta+Enter adds the text just as the button does; a plain Enter is left to
        // the text area and inserts a new line.
        textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (NEWLINE.matcher(String.valueOf(e.getKeyChar())).matches()
                        && (e.getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.META_MASK)) != 0) {
                    onAddText();
                }
            }
        });
        addTextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAddText();
            }
        });
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSearchClicked();
            }
        });
        // Every edit re-checks the trailing question mark, so the add button's label always
        // matches the current text.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateAddTextButtonLabel();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateAddTextButtonLabel();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateAddTextButtonLabel();
            }
        });
        updateAddTextButtonLabel();
        // When parts are added to markupText, the list is rebuilt from scratch.
        markupText.addPartsAddedHandler(new MarkupText.ModelLoadedHandler() {
            @Override
            public void onPartsAdded() {
                reloadComponents();
            }
        });
        // Sets the part buttons' initial enabled state from the checked set.
        updatePartsManagementControls();
    }

    /**
     * Sends the text area's content as a query and, if snippets were chosen, replaces the content
     * with them, one per line. An empty text area sends nothing. An error, a cancelled dialog or
     * an empty choice all give an empty list and leave the text untouched.
     */
    private void onSearchClicked() {
        if (StringUtils.isEmpty(textArea.getText())) {
            return;
        }
        List<String> results = searchResultsSelector.selectSearchResults(textArea.getText());
        if (results.isEmpty()) {
            return;
        }
        textArea.setText(StringUtils.join("\n", results));
        updateAddTextButtonLabel();
    }

    /**
     * All four buttons follow one rule: each is enabled exactly when at least one part is checked.
     */
    private void updatePartsManagementControls() {
        List<MarkupTextPart> selectedParts = getSelectedParts();
        deleteSelectedPartsButton.setEnabled(!selectedParts.isEmpty());
        showSignatureButton.setEnabled(!selectedParts.isEmpty());
        drawSelectedPartsButton.setEnabled(!selectedParts.isEmpty());
        questionsButton.setEnabled(!selectedParts.isEmpty());
    }

    private JComponent createPartsManagementButtonsBar() {
        deleteSelectedPartsButton = new JButton(Messages.remove);
        showSignatureButton = new JButton(Messages.signature);
        drawSelectedPartsButton = new JButton(Messages.buildGraph);
        questionsButton = new JButton(Messages.questions);
        JPanel partsButtonsBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        partsButtonsBar.add(deleteSelectedPartsButton);
        partsButtonsBar.add(showSignatureButton);
        partsButtonsBar.add(drawSelectedPartsButton);
        partsButtonsBar.add(questionsButton);
        deleteSelectedPartsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDeleteSelected();
            }
        });
        showSignatureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onShowSignature();
            }
        });
        drawSelectedPartsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDrawSelected();
            }
        });
        questionsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onShowQuestions();
            }
        });
        return partsButtonsBar;
    }

    /**
     * Builds the signature of the checked parts: the names of terms other than VARIABLE ones,
     * listed as constants, and each predicate as name(roles). The sets drop duplicates across
     * parts, and both lists are sorted. For example, a predicate named loves with roles agent and
     * patient is shown as loves(agent, patient).
     */
    private void onShowSignature() {
        Set<String> variables = new HashSet<String>();
        Set<String> predicates = new HashSet<String>();
        for (MarkupTextPart selectedPart : getSelectedParts()) {
            for (ITerm variable : selectedPart.getTerms()) {
                if (variable.getVariableType() == ITerm.VariableType.VARIABLE) {
                    continue;
                }
                variables.add(variable.getName());
            }
            for (Predicate predicate : selectedPart.getPredicates()) {
                predicates.add(predicate.getName() + "(" + StringUtils.join(", ", predicate.getRoleNames()) + ")");
            }
        }

        String text = Messages.constants + ":\n" + StringUtils.join("\n", sort(variables)) + "\n\n"
                + Messages.predicates + ":\n" + StringUtils.join("\n", sort(predicates));
        JOptionPane.showMessageDialog(this, text, Messages.signature, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Returns a new list in natural String order; the set itself is left unchanged.
     */
    private static Collection<String> sort(Set<String> variables) {
        ArrayList<String> list = new ArrayList<String>(variables);
        Collections.sort(list);
        return list;
    }

    /**
     * If the builder returns no questions, a fixed message is shown instead of an empty dialog.
     */
    private void onShowQuestions() {
        List<String> questions = QuestionsBuilder.buildQuestions(getSelectedParts());
        String text = !questions.isEmpty() ? StringUtils.join("\n", questions) : Messages.noQuestionsMessage;
        JOptionPane.showMessageDialog(this, text, Messages.questions, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * The dialog is modal, so setVisible blocks until it is closed; setLocationRelativeTo(null)
     * centers it on the screen.
     */
    private void onDrawSelected() {
        JDialog dialog = new JDialog(getFrame(), true);
        dialog.setSize(new Dimension(600, 600));
        dialog.setLocationRelativeTo(null);
        dialog.setContentPane(new ModelGraphPanel(getSelectedParts()));
        dialog.setVisible(true);
    }

    /**
     * Returns the window that contains this panel, cast to JFrame; while the panel is not inside
     * any window this gives null.
     */
    private JFrame getFrame() {
        return (JFrame) SwingUtilities.windowForComponent(this);
    }

    /**
     * Removes the checked parts from the list markupText returns, then empties and rebuilds the
     * view from that list and recomputes the buttons from what is checked afterwards.
     */
    private void onDeleteSelected() {
        markupText.getParts().removeAll(getSelectedParts());
        textComponentsPanel.clear();
        reloadComponents();
        updatePartsManagementControls();
    }

    /**
     * Drops every current row and adds one row per part, in markupText's order.
     */
    private void reloadComponents() {
        textComponentsPanel.removeAll();
        List<MarkupTextPart> parts = markupText.getParts();
        for (MarkupTextPart part : parts) {
            addPartComponent(part);
        }
    }

    private void addPartComponent(MarkupTextPart part) {
        textComponentsPanel.add(part);
    }

    /**
     * With splitting on, the text is cut after every run of '.', which each part keeps. For
     * example, "A b. C d.." becomes "A b." and " C d..". With splitting off, the whole text becomes
     * one part. Afterwards the text area is cleared.
     */
    private void onAddText() {
        String[] textParts;
        if (splitBySentences.isSelected()) {
            // The zero-width split point sits just after a '.' that is not followed by another
            // '.', so the dots stay with their sentence. A split at the very end of the text would
            // give an empty last piece, which String.split discards.
            textParts = textArea.getText().split("(?<=\\.)(?!\\.)");
        } else {
            textParts = new String[]{textArea.getText()};
        }
        addTextParts(Arrays.asList(textParts));
        textArea.setText("");
        updateAddTextButtonLabel();
    }

    private void addTextParts(Iterable<String> textParts) {
        for (String textPart : textParts) {
            // Pieces are trimmed. Blank ones, such as the spaces after the last '.', are skipped
            // so no empty part is created.
            textPart = textPart.trim();
            if (textPart.isEmpty()) {
                continue;
            }
            // The handler turns the trimmed text into a part model, and the model's row is then
            // added to the list.
            MarkupTextPart part = addedTextHandler.createModel(textPart);
            addPartComponent(part);
        }
    }

    /**
     * A trimmed text ending in '?' shows the ask-question label and any other text shows the
     * add-text label; both labels run the same onAddText. For example, "Who came? " trims to "Who
     * came?" and gets askQuestion.
     */
    private void updateAddTextButtonLabel() {
        addTextButton.setText(textArea.getText().trim().endsWith("?") ? Messages.askQuestion : Messages.addText);
    }

    /**
     * Returns whatever the checkbox list reports as checked; every part action reads its input
     * from here.
     */
    public List<MarkupTextPart> getSelectedParts() {
        return textComponentsPanel.getSelectedItems();
    }
}
