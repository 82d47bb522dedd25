package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.ILinkAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

/**
 * Records the major word of a subj_es link as the OBJ_ROLE of the minor word.
 */
public class ObjectAnalyzer implements ILinkAnalyzer {

    @Override
    public boolean checkRole(SyntaxLink.WordRole role) {
        // OBJECT_2_VERB has only subj_es as a first role, so PassiveAnalyzer receives the same
        // links.
        return SyntaxLinks.OBJECT_2_VERB.isFirstRole(role);
    }

    @Override
    public void findSpecifications(WordPosition majorPosition, WordPosition minorPosition, SyntaxLink link, StructuredText text) {
        if (SyntaxLinks.AUX_VERB_2_MAIN_VERB.hasFirstRoleLinks(minorPosition, text.getText())) {
            // A special case for auxiliary verbs: they MUST NOT have a direct 'object.verb' link separately
            // But it will be processed through 'auxiliary.main' analyzer
            return;
        }
        SpecifiedWord specifiedWord = text.makeSpecifiedWord(minorPosition, true);
        specifiedWord.getRoles().put(SpecifiedWord.OBJ_ROLE, majorPosition);
    }
}
