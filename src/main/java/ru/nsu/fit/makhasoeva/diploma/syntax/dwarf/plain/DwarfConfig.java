package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain;

public class DwarfConfig {
	private final String dwarfExecCommand;
	private final String inputFilename;
	private final String outputFilename;
	private final String dwarfEncoding;

	public DwarfConfig(String dwarfExecCommand, String inputFilename, String outputFilename, String dwarfEncoding) {
		super();
		this.dwarfExecCommand = dwarfExecCommand;
		this.inputFilename = inputFilename;
		this.outputFilename = outputFilename;
		this.dwarfEncoding = dwarfEncoding;
	}

	public String getDwarfRunCommand() {
		// SyntaxAnalyzer splits this string on whitespace, so the command and both filenames must
		// contain no spaces to each stay one argument.
		return dwarfExecCommand + " -i:" + inputFilename + " -o:" + outputFilename + " -w -k";
	}

	public String getDwarfEncoding() {
		return dwarfEncoding;
	}

	public String getInputFilename() {
		return inputFilename;
	}

	public String getOutputFilename() {
		return outputFilename;
	}
}
