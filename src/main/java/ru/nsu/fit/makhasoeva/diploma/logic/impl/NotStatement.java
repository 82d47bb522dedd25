/*
 * Negation of one statement, written as not(...) in both Prolog and readable form, with the same
 * terms as the negated statement.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

public class NotStatement implements IStatement {
    private final IStatement toNegate;

    public NotStatement(IStatement toNegate) {
        this.toNegate = toNegate;
    }

    @Override
    public String toPrologCode(ILogicRenderer renderer) {
        // Going through the renderer keeps a wrapping renderer, such as forall's, in effect for
        // the inner statement.
        return "not(" + renderer.render(toNegate) + ")";
    }

    @Override
    public String toPrettyString() {
        return "not(" + toNegate.toPrettyString() + ")";
    }

    @Override
    public Set<ITerm> getVariables() {
        return toNegate.getVariables();
    }

    @Override
    public boolean isSimple() {
        // Counts as simple because not(...) already brackets its content, so callers add no
        // parentheses.
        return true;
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    public IStatement getNegationSubject() {
        return toNegate;
    }
}
