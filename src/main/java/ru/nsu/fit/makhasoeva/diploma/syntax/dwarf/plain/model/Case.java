/*
 * Cases indexed by Word.getCase, attribute codes 25 to 30 in order.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

public enum Case {
	NOM,
	GEN,
	DAT,
	ACC,
	INS,
	LOC
}
