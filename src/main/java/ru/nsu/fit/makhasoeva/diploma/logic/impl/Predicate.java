/*
 * Atomic formula made of a name and an ordered map from role names to terms. The Prolog form lists
 * only the rendered terms in map order: name 'give' with roles r1→A and r2→B gives 'give(A, B)'
 * when the terms render as A and B, while the readable form keeps the roles, 'give(r1 = A, r2 =
 * B)'. Equality and hashing use the name and the map, which callers can change through
 * getArguments and setRoleVariable.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.SpecifiedWord;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

/**
 * Predicate statement
 */
public class Predicate implements IStatement {

    /**
     * Role keys taken from other classes; nothing in this class reads them.
     */
    public static String KEY_SUBJECT = SpecifiedWord.OBJ_ROLE;

    public static String KEY_ACTION = Messages.actionRole;

    private final String name;
    /**
     * Insertion order fixes the argument positions in the Prolog output; the map passed in is
     * stored without copying.
     */
    private final LinkedHashMap<String, ITerm> arguments;

    public Predicate(String name, LinkedHashMap<String, ITerm> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public String toPrologCode(ILogicRenderer renderer) {
        List<String> variables = new ArrayList<String>(arguments.size());
        for (Map.Entry<String, ITerm> entry : arguments.entrySet()) {
            variables.add(renderer.render(entry.getValue()));
        }
        return name + "(" + StringUtils.join(", ", variables) + ")";
    }

    @Override
    public String toPrettyString() {
        List<String> variables = new ArrayList<String>(arguments.size());
        for (Map.Entry<String, ITerm> entry : arguments.entrySet()) {
            variables.add(entry.getKey() + " = " + entry.getValue().getName());
        }
        return name + "(" + StringUtils.join(", ", variables) + ")";
    }

    @Override
    public Set<ITerm> getVariables() {
        // Terms repeated across roles collapse into one entry, as decided by the terms' equals and
        // hashCode.
        return new HashSet<ITerm>(arguments.values());
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    public String getName() {
        return name;
    }

    public LinkedHashMap<String, ITerm> getArguments() {
        return arguments;
    }

    public List<String> getRoleNames() {
        return new ArrayList<String>(arguments.keySet());
    }

    public ITerm getRoleVariable(String role) {
        return arguments.get(role);
    }

    public void setRoleVariable(String role, ITerm variable) {
        // Replacing an existing role keeps its position, while a new role is appended last as an
        // extra argument; either changes equals and hashCode.
        arguments.put(role, variable);
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Predicate predicate = (Predicate) o;

        // Map equality ignores order, so the same role pairs in a different order compare equal
        // even though their Prolog output differs.
        if (arguments != null ? !arguments.equals(predicate.arguments) : predicate.arguments != null) {
            return false;
        }
        if (name != null ? !name.equals(predicate.name) : predicate.name != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (arguments != null ? arguments.hashCode() : 0);
        return result;
    }
}
