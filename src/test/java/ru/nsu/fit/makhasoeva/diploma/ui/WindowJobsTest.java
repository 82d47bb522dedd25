/*
 * Every test builds a fresh text through AddedTextHandler, works on it, and checks the result. The
 * work includes parsing from the panel, saving and reopening, exporting, merging imported terms,
 * equality filters, reassigning roles, building questions and building the graph. Comparisons are
 * made on text, using string forms of parts, term names, pane contents and graph nodes. Because of
 * that, changing toString, equals or naming in those classes changes what these tests expect.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.TermImpl;
import ru.nsu.fit.makhasoeva.diploma.logic.questions.Oracle;
import ru.nsu.fit.makhasoeva.diploma.model.Model;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextSerializer;
import ru.nsu.fit.makhasoeva.diploma.syntax.QuestionsBuilder;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.io.ModelExporter;
import ru.nsu.fit.makhasoeva.diploma.ui.graph.GraphEdge;
import ru.nsu.fit.makhasoeva.diploma.ui.graph.GraphNode;
import ru.nsu.fit.makhasoeva.diploma.ui.graph.ModelGraphPanel;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

/**
 * The window's jobs through the classes its menus and buttons call, without the file choosers and
 * dialogs that need a person.
 */
public class WindowJobsTest {

    private final MarkupText text = new MarkupText();
    private final AddedTextHandler handler = new AddedTextHandler(text);

    /**
     * Pairs each part's original sentence with the part's string form and sorts the list. Two
     * texts then compare equal when they hold the same parts, whatever order the parts are in.
     */
    private static String models(MarkupText text) {
        List<String> result = new ArrayList<String>();
        for (MarkupTextPart part : text.getParts()) {
            result.add(part.getText().getText().getOriginalText() + " = " + part);
        }
        Collections.sort(result);
        return result.toString();
    }

    @Test
    public void addedSentencesKeepTheirStopsAndShowTheirSignsAsWritten() throws Exception {
        ModelPartsPanel panel = new ModelPartsPanel(text);
        // The test reaches the panel's text area and button directly; doClick runs the button's
        // action before it returns.
        panel.textArea.setText("Кот читает книгу <Война & мир>. Кто читает книгу?");
        panel.addTextButton.doClick();

        List<String> parts = new ArrayList<String>();
        for (MarkupTextPart part : text.getParts()) {
            parts.add(part.getText().getText().getOriginalText());
        }
        // The input is split into two parts. The full stop and question mark are kept, and "<Война
        // & мир>" stays as written.
        assertEquals(Arrays.asList("Кот читает книгу <Война & мир>.", "Кто читает книгу?"), parts);
        MarkupTextPart part = text.getParts().get(0);
        // Both panes are built before the role changes, so the assertions below check that they
        // show the later change.
        ModelAdjustingPane textPane = new ModelAdjustingPane(part);
        ModelTextViewPane modelPane = new ModelTextViewPane(part);
        // Replaces the "что" role of the verb at word 2 with a constant whose name contains "<"
        // and "&".
        part.setPredicateRole(part.getPredicate(new WordPosition(0, 2)), "что",
            new TermImpl("<Война & мир>", ITerm.VariableType.CONSTANT));
        assertTrue(textPane.getText(), shown(textPane).contains("книгу <Война & мир>."));
        assertTrue(modelPane.getText(), shown(modelPane).contains("кот, <Война & мир>"));
    }

    private static String shown(javax.swing.JTextPane pane) throws Exception {
        // Reads the document's plain content; getText is used only as the failure message.
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    @Test
    public void aSavedTextOpensWithTheSameModel() throws Exception {
        handler.createModel("Кот читает книгу.");
        handler.createModel("Мама мыла раму.").setNounType(new WordPosition(0, 1), ru.nsu.fit.makhasoeva.diploma.syntax.NounType.CLASS_INSTANCE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        MarkupTextSerializer.serialize(text, saved);

        MarkupText opened = new MarkupText();
        MarkupTextSerializer.deserialize(opened, new ByteArrayInputStream(saved.toByteArray()));

        assertEquals(models(text), models(opened));
        assertTrue(models(opened), models(opened).contains("мама(мама_0)"));
    }

    @Test
    public void anExportedModelValidatesAndASavedTextDoesNot() throws Exception {
        handler.createModel("Кот не читает книгу.");
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        ModelExporter.exportModel(text, exported);
        Model model = Model.deserialize(new ByteArrayInputStream(exported.toByteArray()));
        assertEquals(1, model.getInstances().size());
        // The negated sentence still exports its action role and the "что" and "кому" roles.
        assertTrue(model.getAllPredicateRoles().containsAll(Arrays.asList(Messages.actionRole, "что", "кому")));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        MarkupTextSerializer.serialize(text, saved);
        // Bytes in the saved-text format do not pass Model.deserialize, which signals this with a
        // RuntimeException.
        try {
            Model.deserialize(new ByteArrayInputStream(saved.toByteArray()));
            fail("a saved text is not a model");
        } catch (RuntimeException expected) {
            // the validation failure the menu reports
        }
    }

    @Test
    public void importedTermsThatClashWithOpenOnesAreRenamed() throws Exception {
        handler.createModel("Кот читает книгу.");
        MarkupText imported = new MarkupText();
        new AddedTextHandler(imported).createModel("Кот любит рыбу.");

        // resolveTerms is private and static, so it is called by reflection with a null receiver.
        // It must run before importText, so the clashing names are changed first.
        Method resolveTerms = Document.class.getDeclaredMethod("resolveTerms", MarkupText.class, MarkupText.class);
        resolveTerms.setAccessible(true);
        resolveTerms.invoke(null, text, imported);
        text.importText(imported);

        List<String> names = new ArrayList<String>();
        for (ITerm term : text.getVariables()) {
            names.add(term.getName());
        }
        Collections.sort(names);
        // The imported "кот" becomes "кот_0" and its verb becomes "любить_0"; "рыба" keeps its
        // name because nothing clashes with it.
        assertEquals(Arrays.asList("книга", "кот", "кот_0", "любить_0", "о_чём_читать", "рыба", "читать_0"), names);
        // The renamed imported cat is a separate term, so only the original "кот" reads the book.
        assertEquals("кот", Oracle.answerQuestion(text, handler.createModel("Кто читает книгу?")));
    }

    @Test
    public void equalTermsAnswerForEachOther() {
        handler.createModel("Кот читает книгу.");
        handler.createModel("Собака любит рыбу.");
        MarkupTextPart question = handler.createModel("Кто читает книгу?");
        ITerm cat = find("кот");
        ITerm dog = find("собака");

        text.addToEqualityFilter(cat, dog);
        String answer = Oracle.answerQuestion(text, question);
        // Joining cat and dog in the equality filter makes the dog an answer too; both orders are
        // accepted.
        assertTrue(answer, answer.equals("кот, собака") || answer.equals("собака, кот"));

        // Removing the pair brings back the single answer from before.
        text.removeFromEqualityFilter(cat, dog);
        assertEquals("кот", Oracle.answerQuestion(text, question));
    }

    @Test
    public void aRoleTakesAnotherOrANewTerm() {
        MarkupTextPart part = handler.createModel("Кот читает книгу.");
        handler.createModel("Мама мыла раму.");
        MarkupTextPart question = handler.createModel("Кто читает книгу?");
        Predicate read = part.getPredicate(new WordPosition(0, 2));

        // The reading verb's subject now points at the term from "Мама мыла раму.", so the answer
        // follows it.
        part.setPredicateRole(read, Predicate.KEY_SUBJECT, find("мама"));
        assertEquals("мама", Oracle.answerQuestion(text, question));

        ITerm mother = find("мама");
        TermImpl grandmother = new TermImpl("бабушка", ITerm.VariableType.CONSTANT);
        part.setPredicateRole(read, Predicate.KEY_SUBJECT, grandmother);
        // Swaps the old term for the new one in every part; the verb of part 1, "мыла", is checked
        // afterwards.
        for (MarkupTextPart each : text.getParts()) {
            each.replaceEveryEntry(mother, grandmother);
        }
        assertEquals("бабушка", Oracle.answerQuestion(text, question));
        assertEquals("бабушка", text.getParts().get(1).getPredicate(new WordPosition(0, 2))
            .getRoleVariable(Predicate.KEY_SUBJECT).getName());
    }

    @Test
    public void questionsAskForTheRolesNobodyFilled() {
        handler.createModel("Кот читает книгу.");
        handler.createModel("Кто читает книгу?");
        // The question part adds no questions of its own; the one unfilled role of the statement
        // yields one question.
        assertEquals(Arrays.asList("О чём кот читает книгу?"), QuestionsBuilder.buildQuestions(text.getParts()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theGraphLinksPredicatesToTheirTerms() {
        MarkupTextPart first = handler.createModel("Кот не читает книгу.");
        MarkupTextPart second = handler.createModel("Мама читает книгу.");
        Graph<GraphNode, GraphEdge> graph = null;
        // The graph is taken from the panel's VisualizationViewer child; if none is found, graph
        // stays null and the lines below throw.
        for (Component component : new ModelGraphPanel(Arrays.asList(first, second)).getComponents()) {
            if (component instanceof VisualizationViewer) {
                graph = ((VisualizationViewer<GraphNode, GraphEdge>) component).getGraphLayout().getGraph();
            }
        }

        // The expected nodes are new objects, so each lookup depends on GraphNode equality by type
        // and label.
        GraphNode negated = new GraphNode(GraphNode.NodeType.NEGATED_PREDICATE, "читать (" + Messages.negativeParticle + ")");
        GraphNode plain = new GraphNode(GraphNode.NodeType.PREDICATE, "читать");
        GraphNode book = new GraphNode(GraphNode.NodeType.CONSTANT, "книга");
        // Two predicate nodes, one per sentence, plus seven other nodes, joined by eight edges.
        assertEquals(2 + 7, graph.getVertexCount());
        assertEquals(8, graph.getEdgeCount());
        assertTrue(graph.isSuccessor(negated, new GraphNode(GraphNode.NodeType.CONSTANT, "кот")));
        // The unfilled "о чём" role of the second verb shows up as a placeholder node with the
        // suffix "_0".
        assertTrue(graph.isSuccessor(plain, new GraphNode(GraphNode.NodeType.PLACEHOLDER, "о_чём_читать_0")));
        assertEquals("что", graph.findEdge(plain, book).toString());
        // Both predicates point at the same "книга" node, so it has two predecessors.
        assertEquals(2, graph.getPredecessorCount(book));
    }

    /**
     * Returns the first variable of the text with this exact name; if there is none, it throws an
     * AssertionError naming it, which fails the test.
     */
    private ITerm find(String name) {
        for (ITerm term : text.getVariables()) {
            if (term.getName().equals(name)) {
                return term;
            }
        }
        throw new AssertionError(name);
    }
}
