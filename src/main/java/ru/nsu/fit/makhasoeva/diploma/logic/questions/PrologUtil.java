/*
 * Runs Prolog queries over model statements through tuProlog. Each public call builds a fresh
 * engine, loads the theory that createTheory writes from the statements, and solves the question
 * rendered as a goal. answerYesNoQuestion reports only whether the goal succeeds.
 * answerSubjectQuestion renames the subject variable with a leading underscore, collects every
 * solution, and reads that variable's binding from each one through findVariableTerm and
 * toPrettyString. Theory and goal errors are rethrown as RuntimeException.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.questions;

import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.MalformedGoalException;
import alice.tuprolog.NoMoreSolutionException;
import alice.tuprolog.NoSolutionException;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.TermVisitor;
import alice.tuprolog.Theory;
import alice.tuprolog.Var;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.DefaultLogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class PrologUtil {

    public static boolean answerYesNoQuestion(Collection<IStatement> modelStatements, IStatement question) {
        try {
            // A new engine per call means clauses loaded for one model alternative are not present
            // in another call's query.
            Prolog prolog = new Prolog();
            prolog.addTheory(createTheory(modelStatements));
            // The goal is the question rendered by the default renderer plus a terminating period;
            // success means at least one proof exists.
            SolveInfo solveInfo = prolog.solve(question.toPrologCode(DefaultLogicRenderer.getInstance()) + ".");
            return solveInfo.isSuccess();
        }
        catch (InvalidTheoryException e) {
            throw new RuntimeException(e);
        }
        catch (MalformedGoalException e) {
            throw new RuntimeException(e);
        }
    }

    public static Set<String> answerSubjectQuestion(
        Collection<IStatement> modelStatements,
        IStatement question,
        final ITerm questionSubject)
    {
        try {
            Prolog prolog = new Prolog();
            prolog.addTheory(createTheory(modelStatements));
            List<SolveInfo> solutions = new ArrayList<SolveInfo>();
            // Renders nested statements with itself and prefixes with an underscore only the term
            // identical (==, not equals) to questionSubject; findVariableTerm later looks for the
            // same prefixed name.
            String theory = question.toPrologCode(new ILogicRenderer() {
                @Override
                public String render(IStatement statement) {
                    return statement.toPrologCode(this);
                }

                @Override
                public String render(ITerm variable) {
                    String rendered = variable.toPrologCode();
                    return questionSubject == variable ? "_" + rendered : rendered;
                }
            });
            // The first result is stored even when it failed; findVariableTerm then finds no
            // binding for it, so the method returns null.
            solutions.add(prolog.solve(theory + "."));
            // Collects every alternative solution; a failed alternative or NoMoreSolutionException
            // ends the loop.
            while (prolog.hasOpenAlternatives()) {
                try {
                    SolveInfo next = prolog.solveNext();
                    if (!next.isSuccess()) {
                        break;
                    }
                    solutions.add(next);
                }
                catch (NoMoreSolutionException e) {
                    break;
                }
            }

            // A HashSet collapses duplicate bindings: two proofs binding the subject to tom give
            // one answer. Any solution without the binding makes the whole result null rather than
            // partial.
            Set<String> answers = new HashSet<String>();
            for (SolveInfo solution : solutions) {
                Term term = findVariableTerm(solution, questionSubject);
                if (term == null) {
                    return null;
                }
                answers.add(toPrettyString(term));
            }
            return answers;
        }
        catch (InvalidTheoryException e) {
            throw new RuntimeException(e);
        }
        catch (MalformedGoalException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Scans the solution's binding variables for the non-anonymous one whose original name is the
     * underscore-prefixed subject name. A solution without bindings (NoSolutionException) or
     * without a match gives null.
     */
    private static Term findVariableTerm(SolveInfo solveInfo, ITerm variable) {
        try {
            List<Var> vars = solveInfo.getBindingVars();
            for (Var var : vars) {
                if (!var.isAnonymous() && var.getOriginalName().equals("_" + variable.getName())) {
                    return var.getTerm();
                }
            }
        }
        catch (NoSolutionException e) {
            return null;
        }
        return null;
    }

    /**
     * Renders a term readably. A struct prints as its name with its arguments in parentheses,
     * recursively (for example f(a, 1)), an atom prints as its bare name, and a number uses its
     * own toString.
     */
    private static String toPrettyString(Term term) {
        final List<String> terms = new ArrayList<String>();
        term.accept(new TermVisitor() {
            @Override
            public void visit(Struct s) {
                StringBuilder sb = new StringBuilder(s.getName());
                if (s.getArity() > 0) {
                    List<String> args = new ArrayList<String>(s.getArity());
                    for (int i = 0; i < s.getArity(); ++i) {
                        args.add(toPrettyString(s.getArg(i)));
                    }
                    sb.append("(").append(StringUtils.join(", ", args)).append(")");
                }
                terms.add(sb.toString());
            }

            @Override
            public void visit(Var v) {
                // A variable is printed as its binding, or by its name when it is unbound.
                terms.add(v.getTerm() == v ? v.getName() : toPrettyString(v.getTerm()));
            }

            @Override
            public void visit(alice.tuprolog.Number n) {
                terms.add(n.toString());
            }
        });
        return StringUtils.join(", ", terms);
    }

    /**
     * Each statement becomes one clause ending in a period and newline, in collection order; a
     * syntax error surfaces as InvalidTheoryException from the Theory constructor.
     */
    private static Theory createTheory(Collection<IStatement> modelStatements)
        throws InvalidTheoryException
    {
        StringBuilder sb = new StringBuilder();
        for (IStatement statement : modelStatements) {
            sb.append(statement.toPrologCode(DefaultLogicRenderer.getInstance())).append(".\n");
        }
        return new Theory(sb.toString());
    }

}
