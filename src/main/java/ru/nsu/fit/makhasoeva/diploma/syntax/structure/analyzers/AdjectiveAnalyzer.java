/*
 * Attaches object roles to adjectives. checkWord accepts only adjective words. findSpecifications
 * creates the adjective's specified word, then for each of its links that carries adj_es it
 * records the word at that link's minor adj_es end under SpecifiedWord.OBJ_ROLE.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.IWordAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class AdjectiveAnalyzer implements IWordAnalyzer {

    @Override
    public boolean checkWord(Word word) {
        return word.isAdjective();
    }

    @Override
    public void findSpecifications(WordPosition position, StructuredText text) {
        // The specified word is requested before the loop, so the request happens even when no
        // link carries adj_es.
        SpecifiedWord specifiedWord = text.makeSpecifiedWord(position, true);
        List<SyntaxLink> links = text.getLinksWith(position);
        for (SyntaxLink link : links) {
            if (link.hasRole(SyntaxLink.WordRole.adj_es)) {
                int minorWord = link.getMinorWord(SyntaxLink.WordRole.adj_es);
                // A link end is only a word index, so the sentence is taken from the adjective's
                // own position and both words are treated as being in one sentence.
                WordPosition minorPosition = new WordPosition(position.getSentence(), minorWord);
                specifiedWord.getRoles().put(SpecifiedWord.OBJ_ROLE, minorPosition);
            }
        }
    }
}
