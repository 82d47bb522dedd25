/*
 * Tests how sentences become predicates with role variables: each test feeds a sentence to
 * AddedTextHandler.createModel, which fills the shared MarkupText, then looks up predicates in the
 * returned part by WordPosition (sentence 0, words counted from 1). The dictionaries come from the
 * TextStructureAnalyzerFactory singleton, so the question lists asserted here depend on the
 * dictionary files it loads.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Case;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.ui.AddedTextHandler;

public class TextRolesTest {

    /**
     * JUnit builds a new test object for each test, so every test starts with an empty text and a
     * new handler.
     */
    private final MarkupText text = new MarkupText();
    private final AddedTextHandler handler = new AddedTextHandler(text);

    @Test
    public void aUserEntryReplacesTheBaseEntry() throws Exception {
        Dictionaries dictionaries = TextStructureAnalyzerFactory.getInstance().getDictionaries();
        // Expects the user dictionary's questions for these verbs, in this order, not the base
        // ones.
        assertEquals(Arrays.asList("кого", "что"), dictionaries.getAllQuestions("видеть"));
        assertEquals(Arrays.asList("что"), dictionaries.getAllQuestions("пить"));
    }

    @Test
    public void questionsAreFilledOnlyByNounsOfTheirCase() throws Exception {
        MarkupTextPart part = handler.createModel("Мальчик пишет книгу маме о коте.");
        // Word 2 of sentence 0 is "пишет", and its predicate is named by the infinitive.
        Predicate write = part.getPredicate(new WordPosition(0, 2));

        assertEquals("писать", write.getName());
        assertEquals("книга", write.getRoleVariable("что").getName());
        assertEquals("мама", write.getRoleVariable("кому").getName());
        assertEquals("кот", write.getRoleVariable("о чём").getName());
        // A question that no noun of the sentence answers is still present, bound to a placeholder
        // term.
        assertEquals(ITerm.VariableType.PLACEHOLDER, write.getRoleVariable("чем").getVariableType());
        // Of the verb's questions, only "кому" takes the dative case.
        assertEquals(Arrays.asList("кому"),
            TextStructureAnalyzerFactory.getInstance().getDictionaries().getAllQuestions("писать", Case.DAT));
    }

    @Test
    public void aPrepositionalPhraseOfAMainVerbFillsItsRoles() {
        MarkupTextPart part = handler.createModel("Мама хочет думать о коте.");
        // Word 3 is "думать", the verb after "хочет"; the prepositional phrase must attach to it.
        assertEquals("кот", part.getPredicate(new WordPosition(0, 3)).getRoleVariable("о чём").getName());
    }

    @Test
    public void aVerbOfANominalizationGetsNoActionWhereverItStands() {
        MarkupTextPart before = handler.createModel("Кот любит письмо.");
        MarkupTextPart after = handler.createModel("Письмо кот любит.");
        // "любит" is word 2 in the first sentence and word 3 in the second, and it gets no
        // predicate in either; word 3 of the first sentence, "письмо", yields the predicate of its
        // verb "писать".
        assertNull(before.getPredicate(new WordPosition(0, 2)));
        assertNull(after.getPredicate(new WordPosition(0, 3)));
        assertEquals("писать", before.getPredicate(new WordPosition(0, 3)).getName());
    }

    @Test
    public void notNegatesThePredicateItStandsBefore() {
        MarkupTextPart negated = handler.createModel("Кот не читает книгу.");
        MarkupTextPart plain = handler.createModel("Собака читает книгу.");
        // "не" takes word 2, so the verb is word 3 in the negated sentence but word 2 in the plain
        // one.
        assertTrue(ModelBuilder.isNegated(negated.getPredicate(new WordPosition(0, 3)), negated));
        assertFalse(ModelBuilder.isNegated(plain.getPredicate(new WordPosition(0, 2)), plain));
    }

    @Test
    public void aClassInstanceSubjectTurnsThePredicateIntoARule() {
        MarkupTextPart part = handler.createModel("Кот не читает книгу.");
        WordPosition cat = new WordPosition(0, 1);
        // As an ordinary noun the subject has no predicate of its own until it is marked as a
        // class.
        assertNull(part.getPredicate(cat));

        part.setNounType(cat, NounType.CLASS);

        assertEquals("кот", part.getPredicate(cat).getName());
        String model = part.toString();
        // The negated predicate becomes the head of a rule whose body is the class predicate; the
        // subject turns into the variable _кот_0, and the unfilled "о чём" role shows as
        // о_чём_читать.
        assertTrue(model, model.matches("not\\(читать\\(читать_0, _кот_0, книга, о_чём_читать\\)\\) :- кот\\(_кот_0\\)"));
    }
}
