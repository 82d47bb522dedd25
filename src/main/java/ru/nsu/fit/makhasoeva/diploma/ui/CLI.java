package ru.nsu.fit.makhasoeva.diploma.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.io.ModelExporter;

public class CLI {
	private final String text;

	public CLI(final String text) {
		this.text = text;
	}

	/**
	 * Builds a model from the text and writes its export to out.txt in the working directory,
	 * printing that path first. If the file cannot be opened or closed, only a stack trace is
	 * printed.
	 */
	public void process() {
		MarkupText markupText = new MarkupText();
		AddedTextHandler addedTextHandler = new AddedTextHandler(markupText);
		// The returned part is not kept. The export reads it through markupText.
		addedTextHandler.createModel(text);
		File file = new File(System.getProperty("user.dir") + "/out.txt");
		System.out.println(System.getProperty("user.dir") + "/out.txt");
		try (FileOutputStream os = new FileOutputStream(file)) {
			ModelExporter.exportModel(markupText, os);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}
}
