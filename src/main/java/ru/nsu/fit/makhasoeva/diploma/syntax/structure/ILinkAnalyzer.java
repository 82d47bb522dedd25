/*
 * Contract for link analyzers: checkRole filters by word role, then findSpecifications receives
 * major and minor positions, link and text.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;

public interface ILinkAnalyzer
{
	boolean checkRole(SyntaxLink.WordRole role);
	void findSpecifications(WordPosition majorPosition, WordPosition minorPosition,
			SyntaxLink link, StructuredText text);
}
