/*
 * Shows a MarkupTextPart's model as read-only, transparent HTML that is redrawn whenever the
 * part's MarkupText reports a model update. Each redraw builds the model alternatives and renders
 * every statement through ColoringRenderer. It then sorts the lines of each alternative and
 * separates alternatives with a line holding "--". The constructor draws nothing itself, so the
 * pane stays empty until the first update.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;

import com.google.common.html.HtmlEscapers;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.DefaultLogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.ModelBuilder;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

/**
 * Panel, which can draw rich text and is immediately tied to
 * some {@link MarkupTextPart}.
 */
public class ModelTextViewPane extends JTextPane {
    private final MarkupTextPart model;

    public ModelTextViewPane(MarkupTextPart model) {
        this.model = model;
        this.setContentType("text/html");
        this.setEditable(false);
        this.setOpaque(false);
        model.getMarkupText().addModelUpdatedHandler(new MarkupTextPart.ModelUpdatedHandler() {
            @Override
            public void onModelUpdated() {
                updateModelView();
            }
        });
    }

    /**
     * Colors predicate names and terms by kind. For any other statement it passes itself to
     * toPrologCode, so the predicates and terms nested inside are colored the same way.
     */
    private class ColoringRenderer implements ILogicRenderer {
        @Override
        public String render(IStatement statement) {
            if (statement instanceof Predicate) {
                Predicate predicate = (Predicate) statement;
                // Names are escaped, so their angle brackets and ampersands are shown, not read as
                // HTML.
                String name = HtmlEscapers.htmlEscaper().escape(predicate.getName());
                LinkedHashMap<String, ITerm> roleToVariables = predicate.getArguments();
                List<String> variables = new ArrayList<String>(roleToVariables.size());
                for (Map.Entry<String, ITerm> entry : roleToVariables.entrySet()) {
                    // Each argument goes through render(ITerm), so terms inside a predicate get
                    // their own color and escaping.
                    variables.add(render(entry.getValue()));
                }
                String color;
                // The part's extra predicates are shown in maroon, all others in blue.
                if (model.isExtraPredicate(predicate)) {
                    color = "maroon";
                } else {
                    color = "blue";
                }
                return "<font color='" + color + "'>" + name + "</font>("
                        + StringUtils.join(", ", variables) + ")";
            } else {
                return statement.toPrologCode(this);
            }
        }

        @Override
        public String render(ITerm var) {
            // VARIABLE terms, and any type not listed below, keep a null color and are printed
            // without a font tag.
            String color = null;
            switch (var.getVariableType()) {
                case CONSTANT: color = "green"; break;
                case PLACEHOLDER: color = "#eb6841"; break;
                case ACTION: color = "blue"; break;
            }
            // The plain text comes from the default renderer and is escaped before any tag is
            // wrapped around it.
            String result = HtmlEscapers.htmlEscaper().escape(DefaultLogicRenderer.getInstance().render(var));
            return color != null ? "<font color='" + color + "'>" + result + "</font>" : result;
        }
    }

    private void updateModelView() {
        List<List<IStatement>> alternativeModels = ModelBuilder.buildModelAlternatives(model);
        ColoringRenderer renderer = new ColoringRenderer();
        List<String> blocks = new ArrayList<String>();
        for (List<IStatement> alternativeModel : alternativeModels) {
            ArrayList<String> modelLines = new ArrayList<String>();
            for (IStatement statement : alternativeModel) {
                modelLines.add(renderer.render(statement));
            }
            // Sorting compares the HTML, so the color tag decides first: a predicate line starting
            // with the blue tag sorts before one starting with the maroon tag.
            Collections.sort(modelLines);
            blocks.add(StringUtils.join("<br/>", modelLines));
        }
        this.setText(StringUtils.join("<br/>--<br/>", blocks));
    }
}
