/*
 * Renders statements and terms as Prolog text, letting callers change term output.
 */
package ru.nsu.fit.makhasoeva.diploma.logic;

public interface ILogicRenderer {

    String render(IStatement statement);

    String render(ITerm variable);

}
