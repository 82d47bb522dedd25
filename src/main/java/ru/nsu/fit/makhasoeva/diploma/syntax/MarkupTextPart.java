/*
 * Builds and edits a logic model for one analyzed piece of text, keyed by word positions: each
 * position may carry a noun type, a bound term and a predicate. The constructor attaches the part
 * to its MarkupText, which supplies fresh variable names and the pool of constants shared across
 * parts, and then derives a default model from each word's part of speech and syntactic roles.
 * Edits through setNounType, setPredicateRole and replaceEveryEntry change the three maps and then
 * notify registered handlers. toString renders the alternatives produced by ModelBuilder as sorted
 * Prolog text, and extractRelatedText walks syntax links to recover the phrase around a word.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.DefaultLogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.TermImpl;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class MarkupTextPart {
    /**
     * Text this analyzed description is based on.
     */
    private final StructuredText text;
    /**
     * Noun classification per word position. Nominalizations are recorded here as well, although
     * their bound term is an action variable rather than a noun term.
     */
    protected final Map<WordPosition, NounType> nounTypes = new HashMap<WordPosition, NounType>();
    /**
     * Term bound to each word position: the noun's term for typed nouns, or the action variable
     * for verbs, passives and nominalizations. cleanupVariables drops non-constant entries that no
     * predicate argument refers to.
     */
    protected final Map<WordPosition, ITerm> variables = new HashMap<WordPosition, ITerm>();
    /**
     * Predicate produced by a word: a one-argument membership predicate for CLASS and
     * CLASS_INSTANCE nouns, an action predicate for verbs, passives and nominalizations, and a
     * one-argument predicate for adjectives. CONSTANT nouns get no entry.
     */
    protected final Map<WordPosition, Predicate> predicates = new HashMap<WordPosition, Predicate>();
    private final List<ModelUpdatedHandler> modelUpdatedHandlers = new ArrayList<ModelUpdatedHandler>();
    private MarkupText markupText;

    /**
     * Attaching must come before prepareModel, because name generation and constant lookup both go
     * through markupText.
     */
    public MarkupTextPart(StructuredText text, MarkupText markupText) {
        this.text = text;
        reattach(markupText);
        prepareModel();
    }

    /**
     * Later name generation and constant lookup use the new owner, so a part moved to another
     * MarkupText draws names from that one.
     */
    void reattach(MarkupText markupText) {
        this.markupText = markupText;
        markupText.register(this);
    }

    /**
     * Tries to build most common model for this description.
     */
    private void prepareModel() {
        // First pass handles every noun except nominalizations, which only get their type here.
        // Their terms then exist before the second pass looks them up by object position. Each
        // setNounType call fires an update event.
        for (SpecifiedWord swd : text.getSpecifiedWords()) {
            WordPosition position = swd.getPosition();
            Word word = text.getWord(position);

            if (word.isNounOrPronoun()) {
                NounType type = getDefaultNounType(word, position);

                // Calling setNounType here would run setAction, which needs the term of the object
                // word; that term may belong to a noun that the first pass has not reached yet.
                if (type == NounType.NOMINALIZATION) {
                    nounTypes.put(position, type);
                    continue;
                }

                setNounType(position, type);
            }
        }

        for (SpecifiedWord swd : text.getSpecifiedWords()) {
            WordPosition position = swd.getPosition();
            Word word = text.getWord(position);

            if (word.isNounOrPronoun()) {
                NounType type = getDefaultNounType(word, position);

                // Non-nominalization nouns were fully handled in the first pass.
                if (type != NounType.NOMINALIZATION) {
                    continue;
                }

                // With NOMINALIZATION, setNounType clears the position and delegates to setAction,
                // which now finds the object's term.
                setNounType(position, type);
            }

            // The first pass marked every nominalization, so a role pointing to one later in the
            // text counts as related too.
            if (word.isVerb()) {
                boolean relatesToNominalization = false;

                for (WordPosition wpos : swd.getRoles().values()) {
                    if (getNounType(wpos) == NounType.NOMINALIZATION) {
                        relatesToNominalization = true;
                        break;
                    }
                }

                // A verb whose role points to a nominalization gets no predicate of its own; the
                // nominalization already carries the action.
                if (!relatesToNominalization) {
                    setAction(position);
                }
            }

            if (word.isPassive()) {
                setAction(position);
            }

            // Adjectives get a predicate but no bound term.
            if (word.isAdjective()) {
                setAdjective(position);
            }
        }
    }

    /**
     * Checks run in a fixed order, so a word that could be a nominalization is typed
     * NOMINALIZATION even when its norm is a main question word. A main question word becomes
     * CLASS, and so a fresh variable with a membership predicate.
     */
    private NounType getDefaultNounType(Word word, WordPosition position) {
        String norm = word.getNorm();

        boolean canBeNominalization = text.canBeNominalization(position);

        if (canBeNominalization) {
            return NounType.NOMINALIZATION;
        }

        if (ModelBuilder.isMainQuestionWord(norm)) {
            return NounType.CLASS;
        }

        if (findModelConstantByName(norm) != null) {
            return NounType.CONSTANT;
        }

        return NounType.CONSTANT;
    }

    /**
     * Linear search over every term of the whole MarkupText; the first CONSTANT whose name equals
     * the norm exactly wins, and null means none exists. This makes the same noun norm in several
     * parts share one constant term.
     */
    private ITerm findModelConstantByName(String name) {
        Collection<ITerm> vars = getMarkupText().getVariables();

        for (ITerm var : vars) {
            if (var.getVariableType() == ITerm.VariableType.CONSTANT && var.getName().equals(name)) {
                return var;
            }
        }

        return null;
    }

    /**
     * True only when a predicate is stored at the word's position.
     */
    public boolean isPredicate(SpecifiedWord swd) {
        return this.predicates.get(swd.getPosition()) != null;
    }

    public NounType getNounType(WordPosition position) {
        return nounTypes.get(position);
    }

    /**
     * Reclassifies one word: drops its term and predicate, builds new ones for the type, and in
     * the finally block prunes unused terms and notifies handlers even if building throws. The
     * previous term is passed on so that predicates of other words that used it are rewired to the
     * replacement.
     */
    public void setNounType(WordPosition position, NounType type) {
        try {
            nounTypes.put(position, type);
            ITerm oldVariable = variables.get(position);
            variables.remove(position);
            predicates.remove(position);

            if (type == NounType.NOMINALIZATION) {
                setAction(position);
                return;
            }

            String norm = getText().getWord(position).getNorm();

            switch (type) {
                // A CLASS noun gets a fresh VARIABLE term and a one-argument predicate named after
                // the norm, with the term in the subject slot.
                case CLASS: {
                    String variableName = markupText.generateNewVariableName(norm, false);
                    TermImpl variable = new TermImpl(variableName, ITerm.VariableType.VARIABLE);
                    setPositionVariable(position, variable, oldVariable);
                    LinkedHashMap<String, ITerm> mainArguments = new LinkedHashMap<String, ITerm>();
                    mainArguments.put(Predicate.KEY_SUBJECT, variable);
                    predicates.put(position, new Predicate(norm, mainArguments));
                    break;
                }
                // Same shape as CLASS, but the term is a CONSTANT, so it names one specific
                // instance.
                case CLASS_INSTANCE: {
                    String variableName = markupText.generateNewVariableName(norm, false);
                    TermImpl variable = new TermImpl(variableName, ITerm.VariableType.CONSTANT);
                    setPositionVariable(position, variable, oldVariable);
                    LinkedHashMap<String, ITerm> mainArguments = new LinkedHashMap<String, ITerm>();
                    mainArguments.put(Predicate.KEY_SUBJECT, variable);
                    predicates.put(position, new Predicate(norm, mainArguments));
                    break;
                }
                // A CONSTANT noun has no predicate; it reuses an existing constant with the same
                // name anywhere in the MarkupText, or creates one.
                case CONSTANT: {
                    ITerm variable = findModelConstantByName(norm);
                    if (variable == null) { //it was not found
                        String variableName = markupText.generateNewVariableName(norm);
                        variable = new TermImpl(variableName, ITerm.VariableType.CONSTANT);
                    }
                    setPositionVariable(position, variable, oldVariable);
                    break;
                }
            }
        } finally {
            cleanupVariables();
            fireModelUpdatedEvent();
        }
    }

    /**
     * Removes every position binding whose term is not held, by reference, in any predicate
     * argument, except at CONSTANT positions. A verb's action variable survives because its own
     * predicate holds it under KEY_ACTION; verb positions have no noun type, so they are checked
     * like any other.
     */
    private void cleanupVariables() {
        Collection<Predicate> predicates = getPredicates();

        Iterator<Map.Entry<WordPosition, ITerm>> variablesIterator = variables.entrySet().iterator();
        while (variablesIterator.hasNext()) {
            Map.Entry<WordPosition, ITerm> varEntry = variablesIterator.next();
            WordPosition pos = varEntry.getKey();
            ITerm variable = varEntry.getValue();

            NounType nounType = getNounType(pos);
            // Constant nouns never have a predicate of their own, so without this skip every
            // constant not used as an argument would be dropped.
            if (nounType == NounType.CONSTANT) continue;

            boolean isUsed = false;
            for (Predicate predicate : predicates) {
                for (Map.Entry<String, ITerm> roleAndVar : predicate.getArguments().entrySet()) {
                    // Reference comparison: an equal but distinct term object does not count as
                    // used.
                    if (roleAndVar.getValue() == variable) {
                        isUsed = true;
                        break;
                    }
                }
                if (isUsed) break;
            }

            // Removing through the iterator avoids a ConcurrentModificationException while
            // scanning the map.
            if (!isUsed) {
                variablesIterator.remove();
            }
        }
    }

    /**
     * Every predicate argument that holds oldVariable by reference is switched to the new term.
     * For example, a verb whose object was this noun keeps pointing at the word after the noun's
     * type changes.
     */
    private void setPositionVariable(WordPosition position, ITerm variable, ITerm oldVariable) {
        if (oldVariable != null) {
            for (Predicate predicate : getPredicates()) {
                for (Map.Entry<String, ITerm> roleAndVar : predicate.getArguments().entrySet()) {
                    if (roleAndVar.getValue() == oldVariable) {
                        roleAndVar.setValue(variable);
                    }
                }
            }
        }


        variables.put(position, variable);
    }

    /**
     * Builds an action predicate named after the word's norm, or after its first listed
     * nominalization for a nominalization. Arguments are ordered as action variable, subject, then
     * the remaining roles, and the action variable is bound to the word's position.
     */
    private void setAction(WordPosition position) {
        String base = text.getWord(position).getNorm();

        boolean isNominalization = nounTypes.get(position) == NounType.NOMINALIZATION;
        if (isNominalization) {
            List<String> nominalizations = text.getPossibleNominalizations(position);
            base = nominalizations.get(0);
        }

        Map<String, WordPosition> rolesMap = getText().findSpecifiedWord(position).getRoles();
        // The word in the OBJ_ROLE role supplies the term for the KEY_SUBJECT slot.
        WordPosition objectPosition = rolesMap.get(SpecifiedWord.OBJ_ROLE);
        ITerm mainVariable = objectPosition != null ? variables.get(objectPosition) : null;
        // With no object word, or an object without a bound term, a placeholder named from the
        // base plus the subject ending fills the slot.
        if (mainVariable == null) {
            mainVariable = new TermImpl(markupText.generateNewVariableName(base + Messages.subjectRoleEnding),
                    ITerm.VariableType.PLACEHOLDER);
        }
        ITerm actionVariable = new TermImpl(markupText.generateNewVariableName(base, false), ITerm.VariableType.ACTION);

        LinkedHashMap<String, ITerm> arguments = new LinkedHashMap<String, ITerm>();
        arguments.put(Predicate.KEY_ACTION, actionVariable);
        arguments.put(Predicate.KEY_SUBJECT, mainVariable);
        for (Map.Entry<String, WordPosition> entry : rolesMap.entrySet()) {
            String role = entry.getKey();
            // These keys are already filled above; letting a role with the same name through would
            // overwrite them.
            if (role.equals(Predicate.KEY_SUBJECT) || role.equals(Predicate.KEY_ACTION)) continue;

            ITerm variable;
            if (entry.getValue() != null) {
                variable = variables.get(entry.getValue());
            } else {
                variable = null;
            }
            // A role with no position, or whose word has no term, gets a placeholder; for example
            // role "loc" on base "go" asks for a name derived from "loc_go".
            if (variable == null) {
                variable = new TermImpl(markupText.generateNewVariableName(role + "_" + base), ITerm.VariableType.PLACEHOLDER);
            }

            arguments.put(role, variable);
        }

        Predicate model = new Predicate(base, arguments);

        // Binding the action variable here lets cleanupVariables keep it while this predicate
        // exists, and lets other predicates find it by position.
        variables.put(position, actionVariable);
        predicates.put(position, model);
    }

    /**
     * Same subject lookup as setAction, but the predicate has only a subject argument, and no term
     * is bound at the adjective's position.
     */
    private void setAdjective(WordPosition position) {
        String base = text.getWord(position).getNorm();

        Map<String, WordPosition> rolesMap = getText().findSpecifiedWord(position).getRoles();
        WordPosition objectPosition = rolesMap.get(SpecifiedWord.OBJ_ROLE);
        ITerm mainVariable = objectPosition != null ? variables.get(objectPosition) : null;
        if (mainVariable == null) {
            mainVariable = new TermImpl(markupText.generateNewVariableName(base + Messages.subjectRoleEnding),
                    ITerm.VariableType.PLACEHOLDER);
        }

        LinkedHashMap<String, ITerm> arguments = new LinkedHashMap<String, ITerm>();
        arguments.put(Predicate.KEY_SUBJECT, mainVariable);

        Predicate model = new Predicate(base, arguments);

        predicates.put(position, model);
    }

    public MarkupText getMarkupText() {
        return markupText;
    }

    public StructuredText getText() {
        return text;
    }

    public void addModelUpdatedHandler(ModelUpdatedHandler handler) {
        modelUpdatedHandlers.add(handler);
    }

    /**
     * Handlers run in registration order, on the calling thread.
     */
    public void fireModelUpdatedEvent() {
        for (ModelUpdatedHandler handler : modelUpdatedHandlers) {
            handler.onModelUpdated();
        }
    }

    /**
     * Returns a new set, so callers can iterate while the maps change; predicates equal by equals
     * collapse to one, and the order is unspecified.
     */
    public Collection<Predicate> getPredicates() {
        Set<Predicate> result = new HashSet<Predicate>();

        result.addAll(predicates.values());

        return result;
    }

    /**
     * A part counts as a question when its trimmed original text ends with "?".
     */
    public boolean isQuestion() {
        return text.getText().getOriginalText().trim().endsWith("?");
    }

    /**
     * Compares by equals over a HashMap; when several positions share one term, as with a reused
     * constant, which position is returned is unspecified.
     */
    public WordPosition findVariablePosition(ITerm variable) {
        for (Map.Entry<WordPosition, ITerm> variableEntry : variables.entrySet()) {
            if (variableEntry.getValue().equals(variable)) {
                return variableEntry.getKey();
            }
        }

        return null;
    }

    public WordPosition findPredicatePosition(Predicate predicate) {
        for (Map.Entry<WordPosition, Predicate> predicateEntry : predicates.entrySet()) {
            if (predicateEntry.getValue().equals(predicate)) {
                return predicateEntry.getKey();
            }
        }

        return null;
    }

    /**
     * Includes placeholders and action variables that appear only inside predicates and are bound
     * to no position.
     */
    public Collection<ITerm> getTerms() {
        Set<ITerm> result = new HashSet<ITerm>();

        result.addAll(variables.values());
        for (Predicate predicate : getPredicates()) {
            result.addAll(predicate.getVariables());
        }

        return result;
    }

    public Predicate getPredicate(WordPosition position) {
        return predicates.get(position);
    }

    public ITerm getVariable(WordPosition position) {
        return variables.get(position);
    }

    @Override
    public String toString() {
        // Each alternative's statements are rendered to Prolog and sorted, so the text does not
        // depend on predicate order; alternatives are separated by a "--" line.
        List<List<IStatement>> alternativeModels = ModelBuilder.buildModelAlternatives(this);
        List<String> alternatives = new ArrayList<String>();
        for (List<IStatement> alternativeModel : alternativeModels) {
            ArrayList<String> modelText = new ArrayList<String>();
            for (IStatement statement : alternativeModel) {
                modelText.add(statement.toPrologCode(DefaultLogicRenderer.getInstance()));
            }
            Collections.sort(modelText);
            alternatives.add(StringUtils.join("\n", modelText));
        }
        return StringUtils.join("\n--\n", alternatives);
    }

    /**
     * Term pruning runs after the role change, so a term that just lost its last use is dropped
     * before handlers are notified.
     */
    public void setPredicateRole(Predicate predicate, String role, ITerm variable) {
        predicate.setRoleVariable(role, variable);
        cleanupVariables();
        fireModelUpdatedEvent();
    }

    /**
     * Matches by equals, both in predicate arguments and in position bindings; unlike
     * setPredicateRole it does not prune unused terms afterwards.
     */
    public void replaceEveryEntry(ITerm oldVariable, ITerm newVariable) {
        for (Predicate predicate : getPredicates()) {
            for (Map.Entry<String, ITerm> entry : predicate.getArguments().entrySet()) {
                if (entry.getValue().equals(oldVariable)) {
                    entry.setValue(newVariable);
                }
            }
        }
        for (Map.Entry<WordPosition, ITerm> entry : variables.entrySet()) {
            if (entry.getValue().equals(oldVariable)) {
                entry.setValue(newVariable);
            }
        }
        fireModelUpdatedEvent();
    }

    /**
     * A predicate is extra when the word it came from is a pronoun; a predicate not stored in this
     * part gives false.
     */
    public boolean isExtraPredicate(Predicate predicate) {
        WordPosition position = findPredicatePosition(predicate);
        if (position == null) return false;
        return text.getWord(position).isPronoun();
    }

    public String extractRelatedText(WordPosition positionOfInterest) {
        List<WordPosition> positions = extractRelatedPositions(positionOfInterest);
        List<String> words = new ArrayList<String>(positions.size());
        for (WordPosition position : positions) {
            String word  = getText().getWord(position).getForm();
            // The word at index 1 has its first letter lower-cased, so a phrase taken from the
            // start of a sentence reads as a fragment.
            if (position.getWord() == 1) {
                word = String.valueOf(word.charAt(0)).toLowerCase() + word.substring(1);
            }
            words.add(word);
        }
        return StringUtils.join(" ", words);
    }

    /**
     * Breadth-first walk over syntax links within the start word's sentence; the visited set stops
     * cycles, since each link enqueues both its ends, including the current word. For example,
     * with links 2–3 and 3–5, starting at 3 yields 2, 3, 5, sorted by word index.
     */
    private List<WordPosition> extractRelatedPositions(WordPosition positionOfInterest) {
        HashSet<WordPosition> relatedPositions = new HashSet<WordPosition>();
        Queue<WordPosition> toVisit = new ArrayDeque<WordPosition>();
        toVisit.add(positionOfInterest);
        while (!toVisit.isEmpty()) {
            WordPosition position = toVisit.poll();
            if (relatedPositions.contains(position)) {
                continue;
            }
            relatedPositions.add(position);
            List<SyntaxLink> links = getText().getLinksWith(position);
            for (SyntaxLink link : links) {
                toVisit.add(new WordPosition(position.getSentence(), link.getLeftWord()));
                toVisit.add(new WordPosition(position.getSentence(), link.getRightWord()));
            }
        }
        ArrayList<WordPosition> result = new ArrayList<WordPosition>(relatedPositions);
        Collections.sort(result, new Comparator<WordPosition>() {
            @Override
            public int compare(WordPosition o1, WordPosition o2) {
                return o1.getWord() - o2.getWord();
            }
        });
        return result;
    }

    /**
     * Callback run after every model change made through this part.
     */
    public interface ModelUpdatedHandler {
        void onModelUpdated();
    }
}
