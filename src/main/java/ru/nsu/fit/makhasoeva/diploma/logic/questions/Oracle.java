/*
 * Answers a question against each alternative model of a marked-up text. The question part becomes
 * one statement, and findQuestionSubject picks the kind of question: with a subject variable,
 * PrologUtil returns that variable's bindings, otherwise it returns a yes/no result. Each
 * alternative contributes at most one answer. The answers are joined with the localized "or"
 * particle, with fixed messages for no answer and for failure.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.questions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.ModelBuilder;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class Oracle {

    public static String answerQuestion(MarkupText markupText, MarkupTextPart question) {
        List<List<IStatement>> modelAlternatives = markupText.getModelAlternatives();
        List<List<IStatement>> questionAlternatives = ModelBuilder.buildModelAlternatives(question);
        // Only checked with assertions enabled; without them, extra statements are ignored and an
        // empty result throws IndexOutOfBoundsException.
        assert questionAlternatives.size() == 1 && questionAlternatives.get(0).size() == 1;
        return answerQuestion(modelAlternatives, questionAlternatives.get(0).get(0));
    }

    private static String answerQuestion(
        List<List<IStatement>> modelAlternatives,
        IStatement question)
    {
        try {
            ITerm subject = findQuestionSubject(question);
            List<String> alternativeAnswers = new ArrayList<String>();

            for (List<IStatement> modelAlternative : modelAlternatives) {
                Set<String> placeholders = new HashSet<String>();
                for (IStatement statement : modelAlternative) {
                    for (ITerm term : statement.getVariables()) {
                        if (term.getVariableType() == ITerm.VariableType.PLACEHOLDER) {
                            placeholders.add(term.getName());
                        }
                    }
                }
                if (subject != null) {
                    Set<String> answers = PrologUtil.answerSubjectQuestion(modelAlternative, question, subject);
                    // Null means some solution lacked a binding for the subject, so this
                    // alternative adds nothing.
                    if (answers != null) {
                        // filter out answers that are placeholders themselves
                        answers.removeAll(placeholders);
                        // Answers are matched to placeholder names as strings: bindings {x1, tom}
                        // with placeholder x1 leave {tom}.
                        if (!answers.isEmpty()) {
                            alternativeAnswers.add(StringUtils.join(", ", answers));
                        }
                    }
                }
                else {
                    alternativeAnswers.add(PrologUtil.answerYesNoQuestion(modelAlternative, question) ?
                        Messages.positiveAnswer : Messages.negativeAnswer);
                }
            }

            if (alternativeAnswers.isEmpty()) {
                return Messages.unknownAnswer;
            }
            else {
                // Alternatives answering {a, b} and {c} give "a, b or c", where the "or" word
                // comes from Messages.orParticle and the order inside each set follows HashSet
                // iteration.
                return StringUtils.join(" " + Messages.orParticle + " ", alternativeAnswers);
            }
        }
        catch (RuntimeException e) {
            return Messages.failureAnswer;
        }
    }

    /**
     * Returns the first VARIABLE-typed term in getVariables order; null marks a yes/no question.
     */
    private static ITerm findQuestionSubject(IStatement question) {
        for (ITerm variable : question.getVariables()) {
            if (variable.getVariableType() == ITerm.VariableType.VARIABLE) {
                return variable;
            }
        }
        return null;
    }

}
