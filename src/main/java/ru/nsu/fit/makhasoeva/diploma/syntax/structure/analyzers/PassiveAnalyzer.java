/*
 * Marks the passive agent in auxiliary constructions. On a subj_es link whose minor word holds
 * fin_es, it looks through that minor word's links for one that carries both aux_es and skas_es.
 * It records the subj_es link's major position as SpecifiedWord.PASSIVE_ROLE of that link's
 * skas_es word.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.ILinkAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class PassiveAnalyzer implements ILinkAnalyzer {

    @Override
    public boolean checkRole(SyntaxLink.WordRole role) {
        return role == SyntaxLink.WordRole.subj_es;
    }

    @Override
    public void findSpecifications(WordPosition majorPosition, WordPosition minorPosition, SyntaxLink link, StructuredText text) {
        // If the minor word holds any other role, for example inf_es, the text is left unchanged.
        if (link.getRole(minorPosition.getWord()) == SyntaxLink.WordRole.fin_es) {
            List<SyntaxLink> minorLinks = text.getLinksWith(minorPosition);
            for (SyntaxLink minorLink : minorLinks) {
                if (minorLink.hasRole(SyntaxLink.WordRole.aux_es)
                        && minorLink.hasRole(SyntaxLink.WordRole.skas_es)) {
                    int skasWord = minorLink.getMajorWord(SyntaxLink.WordRole.skas_es);
                    WordPosition skasPosition = new WordPosition(minorPosition.getSentence(), skasWord);
                    SpecifiedWord specifiedWord = text.makeSpecifiedWord(skasPosition, false);
                    specifiedWord.getRoles().put(SpecifiedWord.PASSIVE_ROLE, majorPosition);
                    // Only the first link with both aux_es and skas_es is used, and any later ones
                    // are ignored.
                    return;
                }
            }
        }
    }
}
