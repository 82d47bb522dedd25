package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

/**
 * Class to store all specifications of the word:
 * its roles, each mapped to the position of the word filling it.
 */
public class SpecifiedWord
{
	public static final String OBJ_ROLE = Messages.objectRole;
	public static final String PASSIVE_ROLE = Messages.passiveRole;

	private final WordPosition position;
	private final Map<String, WordPosition> roles = new HashMap<>();

	/**
	 * Every role starts unfilled, mapped to null. Duplicate role names collapse into one key.
	 */
	public SpecifiedWord(WordPosition position, List<String> roles) {
		this.position = position;

		for (String role : roles) this.roles.put(role, null);
	}

	public WordPosition getPosition() {
		return position;
	}

	/**
	 * Returns the live map, so callers fill a role by putting a position into it.
	 */
	public Map<String, WordPosition> getRoles() {
		return roles;
	}
}
