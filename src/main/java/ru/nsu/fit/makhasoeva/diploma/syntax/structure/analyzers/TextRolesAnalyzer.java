/*
 * Fills case-governed question slots. On a link with one of four mapped roles, the major word's
 * role picks a grammatical case. The minor word gets all dictionary questions for its norm, and
 * the questions the dictionary ties to that case are bound to the major word's position.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Case;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.ILinkAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;

public class TextRolesAnalyzer implements ILinkAnalyzer {

    private final Dictionaries dictionaries;
    /**
     * Only these four roles pass checkRole, and the map is fixed once in the constructor.
     */
    private final Map<SyntaxLink.WordRole, Case> roleToCase;

    public TextRolesAnalyzer(Dictionaries dictionaries) {
        this.dictionaries = dictionaries;
        roleToCase = new EnumMap<>(SyntaxLink.WordRole.class);
        roleToCase.put(SyntaxLink.WordRole.acc_es, Case.ACC);
        roleToCase.put(SyntaxLink.WordRole.dat_es, Case.DAT);
        roleToCase.put(SyntaxLink.WordRole.ins_es, Case.INS);
        roleToCase.put(SyntaxLink.WordRole.gen_es, Case.GEN);
    }

    @Override
    public boolean checkRole(SyntaxLink.WordRole role) {
        return roleToCase.containsKey(role);
    }

    @Override
    public void findSpecifications(WordPosition majorPosition, WordPosition minorPosition, SyntaxLink link, StructuredText text) {
        Word word = text.getWord(minorPosition);
        String norm = word.getNorm();
        // Example: if the major word holds dat_es, wordCase becomes Case.DAT, and only the dative
        // questions for the minor word's norm are bound.
        SyntaxLink.WordRole role = link.getRole(majorPosition.getWord());
        Case wordCase = roleToCase.get(role);
        List<String> questions = dictionaries.getAllQuestions(norm);
        List<String> fitQuestions = dictionaries.getAllQuestions(norm, wordCase);
        // The slots are created on the minor word and point at the major one. This is the reverse
        // of PrepositionAnalyzer, where the verb holds the slots.
        SpecifiedWord specifiedWord = text.makeSpecifiedWord(minorPosition, questions);
        for (String question : fitQuestions) {
            specifiedWord.getRoles().put(question, majorPosition);
        }
    }
}
