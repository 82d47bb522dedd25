/*
 * Passes a subject of an auxiliary verb on to the linked verb. For a link whose checked role is
 * aux_es or fin_es, it scans the major word's links for subj_es links. It records each subject's
 * position as SpecifiedWord.OBJ_ROLE of the minor word. ObjectAnalyzer skips the aux end of such
 * links, which leaves this case to this class.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.Collections;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.ILinkAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public final class ObjectThroughVerbAnalyzer implements ILinkAnalyzer {

    @Override
    public boolean checkRole(SyntaxLink.WordRole role) {
        return SyntaxLinks.AUX_VERB_2_MAIN_VERB.isFirstRole(role);
    }

    @Override
    public void findSpecifications(WordPosition majorPosition, WordPosition minorPosition, SyntaxLink link, StructuredText text) {
        // checkRole sees only one role, so this confirms the other end is inf_es or skas_es. For
        // example, a fin_es–inf_es link passes but a fin_es–subj_es link is dropped.
        if (!SyntaxLinks.AUX_VERB_2_MAIN_VERB.isCorrespondingLink(link)) {
            return;
        }
        List<SyntaxLink> linksWithAuxilaryVerb = text.getText().getLinksWith(majorPosition);
        for (SyntaxLink linkWithAuxilaryVerb : linksWithAuxilaryVerb) {
            if (!SyntaxLinks.OBJECT_2_VERB.isCorrespondingLink(linkWithAuxilaryVerb)) {
                continue;
            }
            // The role passed in is the subj_es end: the left role if it is subj_es, otherwise the
            // right one.
            int auxSubject = linkWithAuxilaryVerb.getMajorWord(
                    SyntaxLinks.OBJECT_2_VERB.isFirstRole(linkWithAuxilaryVerb.getLeftRole()) ?
                            linkWithAuxilaryVerb.getLeftRole() : linkWithAuxilaryVerb.getRightRole());
            text.makeSpecifiedWord(minorPosition, Collections.emptyList())
                    .getRoles().put(SpecifiedWord.OBJ_ROLE, new WordPosition(minorPosition.getSentence(), auxSubject));
        }
    }
}
