/*
 * Binds nouns reached through prepositions to a verb's question slots. A prepnp_es link triggers
 * findSpecifications, which picks either the verb itself or the main verbs linked to it as an
 * auxiliary. linkVerbRoleViaPreposition then follows the preposition's prep_es link to its noun.
 * The verb's slots come from the dictionary by the verb's norm. Only the questions that the
 * dictionary also lists for the noun's case are filled with the noun's position.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.List;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.ILinkAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class PrepositionAnalyzer implements ILinkAnalyzer {

    private final Dictionaries dictionaries;

    public PrepositionAnalyzer(Dictionaries dictionaries) {
        this.dictionaries = dictionaries;
    }

    @Override
    public boolean checkRole(SyntaxLink.WordRole role) {
        return role == SyntaxLink.WordRole.prepnp_es;
    }

    @Override
    public void findSpecifications(WordPosition prepositionPosition, WordPosition verbPosition, SyntaxLink link, StructuredText text) {
        // For auxiliary verbs the roles are created for the linked main verbs instead
        Set<WordPosition> mainVerbs = SyntaxLinks.AUX_VERB_2_MAIN_VERB.findOppositeRoles(verbPosition, text.getText());
        // A verb that is not the auxiliary end of such a link, the main verb included, gets the
        // roles itself. Otherwise every main verb linked to the auxiliary gets them.
        if (mainVerbs.isEmpty() || !SyntaxLinks.AUX_VERB_2_MAIN_VERB.hasFirstRoleLinks(verbPosition, text.getText())) {
            linkVerbRoleViaPreposition(prepositionPosition, verbPosition, text);
        } else {
            for (WordPosition mainVerb : mainVerbs) {
                linkVerbRoleViaPreposition(prepositionPosition, mainVerb, text);
            }
        }
    }

    /**
     * Each prep_es link of the preposition yields its own noun, so two such links fill slots with
     * both nouns. makeSpecifiedWord is called with the full question list each time.
     */
    private void linkVerbRoleViaPreposition(WordPosition prepositionPosition, WordPosition verbPosition, StructuredText text) {
        List<SyntaxLink> links = text.getLinksWith(prepositionPosition);
        for (SyntaxLink prepLink : links) {
            if (prepLink.hasRole(SyntaxLink.WordRole.prep_es)) {
                int nounIndex = prepLink.getMinorWord(SyntaxLink.WordRole.prep_es);
                WordPosition nounPosition = new WordPosition(prepositionPosition.getSentence(), nounIndex);
                Word noun = text.getWord(nounPosition);
                String verbNorm = text.getWord(verbPosition).getNorm();
                List<String> questions = dictionaries.getAllQuestions(verbNorm);
                // Example: a verb with dictionary questions A, B and C, where only B is listed for
                // the noun's case, gets slots A, B and C, and only B points at the noun.
                List<String> fitQuestions = dictionaries.getAllQuestions(verbNorm, noun.getCase());
                SpecifiedWord specifiedWord = text.makeSpecifiedWord(verbPosition, questions);
                for (String question : fitQuestions) {
                    specifiedWord.getRoles().put(question, nounPosition);
                }
            }
        }
    }
}
