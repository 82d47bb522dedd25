/*
 * Plain renderer that lets each statement and term print its own Prolog form, passing itself down
 * to nested statements.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

public class DefaultLogicRenderer implements ILogicRenderer {

    /**
     * Stays null until the first getInstance call creates the shared renderer.
     */
    public static DefaultLogicRenderer INSTANCE = null;

    public static DefaultLogicRenderer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultLogicRenderer();
        }
        return INSTANCE;
    }

    @Override
    public String render(IStatement statement) {
        return statement.toPrologCode(this);
    }

    @Override
    public String render(ITerm variable) {
        return variable.toPrologCode();
    }
}
