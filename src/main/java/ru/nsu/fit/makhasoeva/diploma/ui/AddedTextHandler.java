/*
 * Turns a string into a MarkupTextPart tied to one shared MarkupText and builds the Swing
 * component that shows that part. A question gets its editing pane wrapped with a label, and the
 * label is refilled with Oracle's answer whenever the shared text fires a model update. An
 * assertion gets the editing pane alone. Both end up stacked above a blank spacer panel, so
 * consecutive parts stand apart.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import ru.nsu.fit.makhasoeva.diploma.logic.questions.Oracle;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.TextStructureAnalyzerFactory;

/**
 * An instance of this class is capable of handling added text that forms a new
 * text fragment in order to produce a new model part from a given string and
 * make an appropriate UI component.
 */
public class AddedTextHandler {

    /**
     * All added parts are to be stored here.
     */
    private final MarkupText storage;

    /**
     * Creates a new text handler.
     *
     * @param storage where all the model parts will be added
     */
    public AddedTextHandler(MarkupText storage) {
        this.storage = storage;
    }

    public JComponent createComponent(MarkupTextPart model) {
        // The part's own isQuestion flag alone picks between the two layouts.
        return model.isQuestion() ? createQuestionComponent(model) : createAssertionComponent(model);
    }

    private JComponent createQuestionComponent(final MarkupTextPart model) {
        JPanel answerContainer = new JPanel();
        answerContainer.setLayout(new BorderLayout());
        // false, because the single spacer goes around the whole answer container at the end of
        // this method.
        answerContainer.add(createModelAdjustingComponent(model, false));
        final JLabel label = new JLabel();
        answerContainer.add(label, BorderLayout.PAGE_END);
        // The handler is registered on the whole MarkupText rather than the part, so the answer is
        // recomputed after a change to any part. It is never removed.
        model.getMarkupText().addModelUpdatedHandler(new MarkupTextPart.ModelUpdatedHandler() {
            public void onModelUpdated() {
                label.setText(Oracle.answerQuestion(model.getMarkupText(), model));
            }
        });
        // Set initial value
        model.fireModelUpdatedEvent();
        return addSpacer(answerContainer);
    }

    private JComponent createAssertionComponent(final MarkupTextPart model) {
        return createModelAdjustingComponent(model, true);
    }

    private JComponent createModelAdjustingComponent(final MarkupTextPart model, boolean addSpacer) {
        ModelAdjustingPane modelAdjustingPane = new ModelAdjustingPane(model);
        ModelTextViewPane modelTextViewPane = new ModelTextViewPane(model);
        model.fireModelUpdatedEvent();
        JPanel verticalPanel = new JPanel();
        verticalPanel.setLayout(new BoxLayout(verticalPanel, BoxLayout.PAGE_AXIS));
        verticalPanel.add(modelAdjustingPane);
        verticalPanel.add(createSpacer(null));
        verticalPanel.add(modelTextViewPane);
        Border raised = new LineBorder(Color.LIGHT_GRAY);
        verticalPanel.setBorder(raised);
        // Only assertions get their spacer here. Questions get theirs from the caller's wrapping.
        return addSpacer ? addSpacer(verticalPanel) : verticalPanel;
    }

    /**
     * Stacks the panel over a blank panel sized 1 by 10 pixels in a vertical BoxLayout.
     */
    private static JComponent addSpacer(JComponent panel) {
        JPanel verticalPanel = new JPanel();
        verticalPanel.setLayout(new BoxLayout(verticalPanel, BoxLayout.PAGE_AXIS));
        JPanel spacer = createSpacer(null);
        verticalPanel.add(panel);
        verticalPanel.add(spacer);
        return verticalPanel;
    }

    private static JPanel createSpacer(Color color) {
        JPanel spacer = new JPanel();
        spacer.setSize(1, 10);
        if (color != null) {
            spacer.setBackground(color);
        }
        return spacer;
    }

    /**
     * Any exception from analyzing the text or building the part is rethrown wrapped in
     * RuntimeException, so callers deal with no checked exceptions.
     */
    public MarkupTextPart createModel(String text) {
        try {
            return new MarkupTextPart(TextStructureAnalyzerFactory.
                getInstance().analyze(text), storage);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public MarkupText getModel() {
        return storage;
    }
}
