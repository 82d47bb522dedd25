package ru.nsu.fit.makhasoeva.diploma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

import ru.nsu.fit.makhasoeva.diploma.logic.questions.Oracle;
import ru.nsu.fit.makhasoeva.diploma.model.Model;
import ru.nsu.fit.makhasoeva.diploma.model.impl.ConstantTerm;
import ru.nsu.fit.makhasoeva.diploma.model.impl.PredicateStatement;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

public class ModellingTest {

    @Test
    public void commandLineModeWritesTheExportedModel() throws Exception {
        File out = new File("out.txt");
        out.delete();
        LogicTextUI.main(new String[] {"config.properties", "Кот читает книгу."});

        Model model;
        try (InputStream is = new FileInputStream(out)) {
            model = Model.deserialize(is);
        }
        String exported = model.toString();
        assertEquals(1, model.getInstances().size());
        assertTrue(exported, exported.contains("predicateName='читать'"));
        assertTrue(exported, exported.contains(
            new PredicateStatement.Argument(Messages.objectRole, new ConstantTerm("кот")).toString()));
        assertTrue(exported, exported.contains(
            new PredicateStatement.Argument("что", new ConstantTerm("книга")).toString()));
    }

    @Test
    public void questionsAreAnsweredFromTheModel() {
        MarkupText text = new MarkupText();
        AddedTextHandler handler = new AddedTextHandler(text);
        handler.createModel("Кот читает книгу.");

        assertEquals("кот", Oracle.answerQuestion(text, handler.createModel("Кто читает книгу?")));
        assertEquals(Messages.positiveAnswer, Oracle.answerQuestion(text, handler.createModel("Кот читает книгу?")));
        assertEquals(Messages.negativeAnswer, Oracle.answerQuestion(text, handler.createModel("Собака читает книгу?")));
    }
}
