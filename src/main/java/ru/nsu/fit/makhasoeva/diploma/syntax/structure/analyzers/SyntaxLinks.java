/*
 * Describes link patterns as two role sets that must sit on opposite ends of a SyntaxLink, in
 * either left-right order. isCorrespondingLink tests one link against a pattern. The other methods
 * scan every link of a word in a Text and report whether the word stands on the first-role end,
 * whether it stands on the second-role end, or which words are at the opposite ends.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;

public enum SyntaxLinks {

    AUX_VERB_2_MAIN_VERB(
            EnumSet.of(
                    SyntaxLink.WordRole.aux_es,
                    SyntaxLink.WordRole.fin_es
            ),
            EnumSet.of(
                    SyntaxLink.WordRole.inf_es,
                    SyntaxLink.WordRole.skas_es
            )
    ),

    /**
     * The second set holds every role, so any link with subj_es on at least one end matches this
     * pattern.
     */
    OBJECT_2_VERB(
            EnumSet.of(
                    SyntaxLink.WordRole.subj_es
            ),
            EnumSet.allOf(SyntaxLink.WordRole.class)
    );

    private final EnumSet<SyntaxLink.WordRole> firstRoleValues;
    private final EnumSet<SyntaxLink.WordRole> secondRoleValues;

    SyntaxLinks(EnumSet<SyntaxLink.WordRole> firstRoleValues,
                EnumSet<SyntaxLink.WordRole> secondRoleValues) {
        this.firstRoleValues = firstRoleValues;
        this.secondRoleValues = secondRoleValues;
    }

    public boolean isFirstRole(SyntaxLink.WordRole role) {
        return firstRoleValues.contains(role);
    }

    public boolean isSecondRole(SyntaxLink.WordRole role) {
        return secondRoleValues.contains(role);
    }

    /**
     * Example: a link with fin_es on the left and inf_es on the right matches
     * AUX_VERB_2_MAIN_VERB, and so does the same link with the sides swapped.
     */
    public boolean isCorrespondingLink(SyntaxLink link) {
        return (isFirstRole(link.getLeftRole()) && isSecondRole(link.getRightRole())) ||
                (isFirstRole(link.getRightRole()) && isSecondRole(link.getLeftRole()));
    }

    /**
     * The word's own role in the link decides the answer. For OBJECT_2_VERB only a subj_es end
     * counts here, whereas hasSecondRoleLinks is true for either end.
     */
    public boolean hasFirstRoleLinks(WordPosition position, Text text) {
        List<SyntaxLink> links = text.getLinksWith(position);
        for (SyntaxLink link : links) {
            if (isCorrespondingLink(link)) {
                if (isFirstRole(link.getRole(position.getWord()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSecondRoleLinks(WordPosition position, Text text) {
        List<SyntaxLink> links = text.getLinksWith(position);
        for (SyntaxLink link : links) {
            if (isCorrespondingLink(link)) {
                if (isSecondRole(link.getRole(position.getWord()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only word indices are compared to pick the other end, and the given sentence is reused. When
     * no link matches, the result is an empty set.
     */
    public Set<WordPosition> findOppositeRoles(WordPosition position, Text text) {
        Set<WordPosition> result = new HashSet<>();
        List<SyntaxLink> links = text.getLinksWith(position);
        for (SyntaxLink link : links) {
            if (isCorrespondingLink(link)) {
                result.add(
                        link.getLeftWord() == position.getWord() ?
                                new WordPosition(position.getSentence(), link.getRightWord()) :
                                new WordPosition(position.getSentence(), link.getLeftWord())
                );
            }
        }
        return result;
    }
}
