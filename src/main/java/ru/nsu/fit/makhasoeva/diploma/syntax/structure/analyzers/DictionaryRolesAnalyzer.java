/*
 * Gives nouns, pronouns and verbs their dictionary question slots. checkWord lets every word
 * through, and findSpecifications does the filtering by part of speech. It then builds the
 * specified word from every question the dictionary lists for the word's norm, plus
 * SpecifiedWord.OBJ_ROLE.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.IWordAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class DictionaryRolesAnalyzer implements IWordAnalyzer {

    private final Dictionaries dictionaries;

    public DictionaryRolesAnalyzer(Dictionaries dictionaries) {
        this.dictionaries = dictionaries;
    }

    @Override
    public boolean checkWord(Word word) {
        // All nouns, pronouns and verbs might be objects
        return true;
    }

    @Override
    public void findSpecifications(WordPosition position, StructuredText text) {
        Word word = text.getWord(position);
        if (word.isNounOrPronoun() || word.isVerb()) {
            // A word on the aux_es or fin_es end of an auxiliary-to-main-verb link gets no slots
            // here.
            if (SyntaxLinks.AUX_VERB_2_MAIN_VERB.hasFirstRoleLinks(position, text.getText())) {
                return;
            }
            String norm = word.getNorm();
            List<String> questions = dictionaries.getAllQuestions(norm);
            // The list returned by the dictionary is extended in place before it is passed to
            // makeSpecifiedWord.
            questions.add(SpecifiedWord.OBJ_ROLE);
            text.makeSpecifiedWord(position, questions);
        }
    }
}
