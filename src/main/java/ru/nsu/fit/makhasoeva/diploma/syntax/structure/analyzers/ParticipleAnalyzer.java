/*
 * Links passive participles to their nouns. checkWord accepts words flagged passive. For each link
 * of the participle that carries noun_es, findSpecifications records the word at that link's major
 * noun_es end under SpecifiedWord.OBJ_ROLE.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.IWordAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class ParticipleAnalyzer implements IWordAnalyzer {

    @Override
    public boolean checkWord(Word word) {
        return word.isPassive();
    }

    @Override
    public void findSpecifications(WordPosition position, StructuredText text) {
        SpecifiedWord specifiedWord = text.makeSpecifiedWord(position, true);
        List<SyntaxLink> links = text.getLinksWith(position);
        for (SyntaxLink link : links) {
            if (link.hasRole(SyntaxLink.WordRole.noun_es)) {
                // Unlike AdjectiveAnalyzer, which reads the minor end of adj_es, this takes the
                // noun as the major word of noun_es and pairs the index with the participle's
                // sentence.
                int nounIdx = link.getMajorWord(SyntaxLink.WordRole.noun_es);
                WordPosition nounPosition = new WordPosition(position.getSentence(), nounIdx);
                specifiedWord.getRoles().put(SpecifiedWord.OBJ_ROLE, nounPosition);
            }
        }
    }
}
