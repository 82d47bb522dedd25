/*
 * Runs Russian sentences through AddedTextHandler into one MarkupText and checks what Oracle
 * answers from the parts built so far. Statements must be added before the questions that depend
 * on them, because each question is answered against everything already in the text. The tests
 * cover the command-line export, plain and negated statements, rules that do not hold, and a free
 * subject. The last test checks that an external analyzer which prints a lot of output is still
 * read.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.nsu.fit.makhasoeva.diploma.logic.questions.Oracle;
import ru.nsu.fit.makhasoeva.diploma.model.Model;
import ru.nsu.fit.makhasoeva.diploma.model.impl.ConstantTerm;
import ru.nsu.fit.makhasoeva.diploma.model.impl.PredicateStatement;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.NounType;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.DwarfConfig;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.SyntaxAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;

public class ModellingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with an empty
     * text and a handler bound to it.
     */
    private final MarkupText text = new MarkupText();
    private final AddedTextHandler handler = new AddedTextHandler(text);

    @Test
    public void commandLineModeWritesTheExportedModel() throws Exception {
        File out = new File("out.txt");
        // Removes any out.txt left by an earlier run, so the assertions can only pass on a file
        // written by this call; a missing file is not an error here.
        out.delete();
        LogicTextUI.main(new String[] {"config.properties", "Кот читает книгу."});

        Model model;
        try (InputStream is = new FileInputStream(out)) {
            model = Model.deserialize(is);
        }
        String exported = model.toString();
        // One sentence with one verb gives exactly one instance.
        assertEquals(1, model.getInstances().size());
        assertTrue(exported, exported.contains("predicateName='читать'"));
        // The expected argument is built through Argument.toString, so the subject role name comes
        // from Messages and not from a literal.
        assertTrue(exported, exported.contains(
            new PredicateStatement.Argument(Messages.objectRole, new ConstantTerm("кот")).toString()));
        assertTrue(exported, exported.contains(
            new PredicateStatement.Argument("что", new ConstantTerm("книга")).toString()));
    }

    @Test
    public void questionsAreAnsweredFromTheModel() {
        handler.createModel("Кот читает книгу.");

        assertEquals("кот", Oracle.answerQuestion(text, handler.createModel("Кто читает книгу?")));
        assertEquals(Messages.positiveAnswer, Oracle.answerQuestion(text, handler.createModel("Кот читает книгу?")));
        // The dog was never stated, so the answer is negative rather than a failure.
        assertEquals(Messages.negativeAnswer, Oracle.answerQuestion(text, handler.createModel("Собака читает книгу?")));
    }

    @Test
    public void aNegatedStatementIsNotTakenAsTrue() {
        handler.createModel("Кот не читает книгу.");

        assertEquals(Messages.negativeAnswer, Oracle.answerQuestion(text, handler.createModel("Кот читает книгу?")));
        assertEquals(Messages.positiveAnswer, Oracle.answerQuestion(text, handler.createModel("Кот не читает книгу?")));

        // The negation covers both joined subjects, so neither one counts as reading.
        handler.createModel("Мама и собака не читают книгу.");
        assertEquals(Messages.negativeAnswer, Oracle.answerQuestion(text, handler.createModel("Мама читает книгу?")));
        assertEquals(Messages.negativeAnswer, Oracle.answerQuestion(text, handler.createModel("Собака читает книгу?")));
    }

    @Test
    public void aRuleThatDoesNotHoldKeepsTheAnswersBeforeIt() {
        handler.createModel("Кот читает книгу.");
        // Word 1 of sentence 0 is "Собака"; marking it as a class turns the sentence into a rule,
        // and the answer must still be "кот".
        handler.createModel("Собака читает книгу.").setNounType(new WordPosition(0, 1), NounType.CLASS);

        assertEquals("кот", Oracle.answerQuestion(text, handler.createModel("Кто читает книгу?")));
    }

    @Test
    public void aSubjectLeftFreeIsAnsweredByItsName() {
        // Word 2 is "кот"; as a negated class it leaves the subject unbound, so the answer is a
        // variable name starting with "_".
        handler.createModel("Не кот читает книгу.").setNounType(new WordPosition(0, 2), NounType.CLASS);

        String answer = Oracle.answerQuestion(text, handler.createModel("Кто читает книгу?"));
        assertTrue(answer, answer.startsWith("_"));
    }

    /**
     * The timeout makes a stalled read fail the test instead of hanging it.
     */
    @Test(timeout = 60000)
    public void anAnalyzerThatPrintsMuchIsStillRead() throws Exception {
        File script = folder.newFile("noisy-analyzer.sh");
        // The script writes 1,000,000 zero bytes and then replaces itself with the configured
        // analyzer, passing it the same arguments. A child that fills its output pipe blocks until
        // someone reads it, so this only finishes if that output is drained.
        Files.write(script.toPath(), Arrays.asList("head -c 1000000 /dev/zero", "exec " + Config.getDwarfRunCommand() + " \"$@\""),
            StandardCharsets.UTF_8);
        // Only the run command differs; the input, output and encoding settings come from Config.
        DwarfConfig config = new DwarfConfig("sh " + script.getPath(), Config.getDwarfInput(), Config.getDwarfOutput(),
            Config.getDwarfEncoding());

        Text analyzed = SyntaxAnalyzer.analyze("Кот читает книгу.", config);
        // Word 2 of sentence 0 is "читает", so the analyzer's real output was reached after the
        // noise.
        assertEquals("читает", analyzed.getWord(new WordPosition(0, 2)).getForm());
    }
}
