package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;

/**
 * Runs the external analyzer through an input and an output file and parses what it writes.
 */
public class SyntaxAnalyzer {

	/**
	 * Both files are deleted afterwards, even on failure. Paths come from config, so concurrent
	 * calls with one config share the same files.
	 */
	public static Text analyze(String input, DwarfConfig config) throws IOException, InterruptedException {
		input = prepareInput(input);
		File inputFile = createInputFile(input, config.getInputFilename(), config.getDwarfEncoding());
		try {
			String command = config.getDwarfRunCommand();
			Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
			// The process output is read to its end before waiting, so a full pipe cannot block the
			// analyzer. A non-zero exit only echoes that output to stderr; failure is decided by
			// whether the output file exists.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			flushStream(process.getInputStream(), output);
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				output.writeTo(System.err);
			}

			File outputFile = new File(config.getOutputFilename());
			if (!outputFile.exists()) {
				throw new IOException("Cannot find wrf.exe output file '" + config.getOutputFilename() + "'");
			}

			FileInputStream is = new FileInputStream(outputFile);
			try {
				PlainLinksParser parser = new PlainLinksParser();
				Reader reader = isEmpty(config.getDwarfEncoding())
					? new InputStreamReader(is) : new InputStreamReader(is, config.getDwarfEncoding());
				// Opens the output file a second time just to echo it; the parser's reader has
				// read nothing yet and starts from the beginning.
				printFile(outputFile, config);
				Text text = parser.parse(reader);
				// Each dash replacement swaps one char for one char, so word offsets into this
				// text also hold for the caller's string.
				text.setOriginalText(input);
				return text;
			} finally {
				is.close();
				outputFile.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			inputFile.delete();
		}
	}

	/**
	 * Prints dwarf output to stdout.
	 */
	private static void printFile(File file, DwarfConfig config) {
		try {
			FileInputStream is = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(isEmpty(config.getDwarfEncoding())
				? new InputStreamReader(is) : new InputStreamReader(is, config.getDwarfEncoding()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * replaceAll takes a regex, but these two characters have no special meaning in one.
	 */
	private static String prepareInput(String input) {
		return input
			.replaceAll("\u2014", "-") // replace em dash
			.replaceAll("\u2013", "-") // replace en dash

		;
	}

	/**
	 * Creates input file for given dwarf configuration.
	 * @param input input file content
	 * @param filename name of the file to create
	 * @param dwarfEncoding encoding of the file
	 * @return file
	 * @throws IOException
	 */
	private static File createInputFile(String input, String filename, String dwarfEncoding) throws IOException {
		File inputFile = new File(filename);
		FileOutputStream os = new FileOutputStream(inputFile);
		try {
			byte[] bytes;
			if (isEmpty(dwarfEncoding)) {
				// Default charset when no encoding is set; the reading side follows the same rule,
				// so both agree.
				bytes = input.getBytes();
			} else {
				bytes = input.getBytes(dwarfEncoding);
			}
			os.write(bytes);
			return inputFile;
		} finally {
			os.close();
		}
	}

	private static void flushStream(InputStream is, OutputStream os) throws IOException {
		int c;
		while ((c = is.read()) >= 0) {
			os.write(c);
		}
	}

	/**
	 * A blank encoding counts as unset.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.trim().isEmpty();
	}
}
