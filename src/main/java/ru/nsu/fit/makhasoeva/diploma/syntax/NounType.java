/*
 * Four kinds of noun a term's word can be, each shown through toString as its localized message
 * label.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

public enum NounType {
	CONSTANT(Messages.constant),
	CLASS_INSTANCE(Messages.classInstance),
	CLASS(Messages.anyClassInstance),
	NOMINALIZATION(Messages.nominalization);
	private final String label;
	
	private NounType(String label) {
		this.label = label;
	}
	@Override
	public String toString() { return label; }
}
