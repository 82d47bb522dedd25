/*
 * A logic formula that prints as Prolog or readable text and reports its free terms.
 */
package ru.nsu.fit.makhasoeva.diploma.logic;

import java.util.Set;

public interface IStatement {

    String toPrologCode(ILogicRenderer renderer);

    String toPrettyString();

    Set<ITerm> getVariables();

    boolean isSimple();
}
