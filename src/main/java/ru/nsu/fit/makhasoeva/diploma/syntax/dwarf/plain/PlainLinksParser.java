/*
 * Reads the plain-text output of the dwarf analyzer into a Text made of Sentences, each holding
 * Words and SyntaxLinks. parse keeps one BufferedReader in a field and reads sentence blocks until
 * the #E marker. Each block opens with a #W line and lists words in three-line groups until #L,
 * then links until #T; everything after #T, up to the next #W or #E, is skipped. Markers are found
 * by tryConsume, which peeks with mark and reset. Because every helper shares the field reader,
 * one instance parses one stream at a time.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Sentence;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink.LinkDirection;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink.WordRole;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;

public class PlainLinksParser {

	/**
	 * Carries no message; thrown when a block does not open with #W or input ends before a marker.
	 */
	public static class ParsingException extends IOException {
		private static final long serialVersionUID = -7863200472072541773L;
	}

	private static final String WORDS = "#W";
	private static final String LINKS = "#L";
	private static final String TREE = "#T";
	private static final String END = "#E";
	/**
	 * A link line is a one-character direction code, the left and right word numbers, then the
	 * left and right role names, which must be WordRole constant names.
	 */
	private static final Pattern LINK_PATTERN =
			Pattern.compile("^\\s*(.)\\s+(\\d+)\\s+(\\d+)\\s+(\\w+)\\s+(\\w+)\\s*$");

	// + 10 8
	private static final Pattern REPEAT_LINK_PATTERN = Pattern.compile("^\\s*\\+\\s+(\\d+)\\s+(\\d+)\\s*$");

	/**
	 * Read-ahead limit passed to mark() while skipping the tree section.
	 */
	private static final int READ_AHEAD_LIMIT = 1024;

	private BufferedReader reader;

	public PlainLinksParser() {
	}

	/**
	 * Decodes with the platform default charset; SyntaxAnalyzer passes a Reader when an encoding
	 * is configured.
	 */
	public Text parse(InputStream is) throws IOException {
		return parse(new InputStreamReader(is));
	}

	public Text parse(Reader reader) throws IOException {
		this.reader = new BufferedReader(reader);
		Text text = new Text();
		// If #E comes first, the Text has no sentences.
		while (!tryConsume(END)) {
			text.addSentence(parseSentence());
		}
		return text;
	}

	private Sentence parseSentence() throws IOException {
		String line = reader.readLine();
		// The #W line is read whole; trim lets surrounding whitespace pass.
		if (line == null || !WORDS.equals(line.trim())) {
			throw new ParsingException();
		}

		Sentence sentence = new Sentence();
		while (!tryConsume(LINKS)) {
			sentence.addWord(parseWord());
		}
		// The previous result is handed to parseLink so a '+' repeat line can copy its direction
		// and roles; unmatched lines, such as the empty rest of the #L line, give null, are not
		// added, and clear the previous link.
		SyntaxLink link = null;
		while (!tryConsume(TREE)) {
			link = parseLink(link);
			if (link != null) {
				sentence.addLink(link);
			}
		}

		// The reset returns to the mark set by whichever tryConsume matched, so the #W or #E stays
		// unread for parse or the next parseSentence.
		reader.mark(READ_AHEAD_LIMIT);
		while (!tryConsume(WORDS) && !tryConsume(END)) {
			reader.readLine();
			reader.mark(READ_AHEAD_LIMIT);
		}
		reader.reset();

		return sentence;
	}


	private SyntaxLink parseLink(SyntaxLink lastLink) throws IOException {
		String line = reader.readLine();

		// try repeat
		Matcher repetitionMatcher = REPEAT_LINK_PATTERN.matcher(line);
		if (repetitionMatcher.matches()) {
			// For an ordinary link, "+ 10 8" gives a new link between words 10 and 8 with the last
			// link's direction and roles.
			if (!lastLink.hasRole(WordRole.conj_es)) {
				return new SyntaxLink(Integer.valueOf(repetitionMatcher.group(1)),
						Integer.valueOf(repetitionMatcher.group(2)), lastLink.getDirection(),
						lastLink.getLeftRole(), lastLink.getRightRole());
			} else {
				// The word opposite conj_es in the last link is dropped from the pair; e.g. last
				// link left 5 conj_es, right 3, line "+ 3 7" leaves 7, giving left 5, right 7. If
				// neither number matches, the first is used.
				ArrayList<Integer> conjuctedWords = new ArrayList<>();
				conjuctedWords.add(Integer.parseInt(repetitionMatcher.group(1)));
				conjuctedWords.add(Integer.parseInt(repetitionMatcher.group(2)));
				conjuctedWords.remove(Integer.valueOf(lastLink.getMinorWord(WordRole.conj_es)));
				int newlyConjucted = conjuctedWords.get(0);
				return new SyntaxLink(
						(lastLink.getLeftRole() == WordRole.conj_es) ? lastLink.getLeftWord() : newlyConjucted,
						(lastLink.getRightRole() == WordRole.conj_es) ? lastLink.getRightWord() : newlyConjucted,
						lastLink.getDirection(), lastLink.getLeftRole(), lastLink.getRightRole());
			}
		}

		// try normal
		Matcher matcher = LINK_PATTERN.matcher(line);
		if (!matcher.matches()) {
			return null;
		}

		// An unknown direction code or role name throws IllegalArgumentException, not
		// ParsingException.
		LinkDirection direction = SyntaxLink.LinkDirection.fromCode(matcher.group(1));
		int leftWord = Integer.parseInt(matcher.group(2));
		int rightWord = Integer.parseInt(matcher.group(3));
		WordRole leftRole = WordRole.valueOf(matcher.group(4));
		WordRole rightRole = WordRole.valueOf(matcher.group(5));

		return new SyntaxLink(leftWord, rightWord, direction, leftRole, rightRole);
	}

	/**
	 * Three lines per word: attributes, then normal form, then surface form. Index 0 of the split
	 * is skipped, which is the first value, or an empty token if the line starts with whitespace.
	 */
	private Word parseWord() throws IOException {
		String attributesLine = reader.readLine();
		String norm = reader.readLine().trim();
		String form = reader.readLine().trim();

		Word word = new Word(form, norm);
		String[] attributes = attributesLine.split("\\s+");
		for (int i = 1; i < attributes.length; i++) {
			word.addAttribute(Integer.parseInt(attributes[i]));
		}

		return word;
	}

	/**
	 * Consumes text only if the next characters equal it exactly, else rewinds. The rest of the
	 * marker's line stays unread, so after #L the next readLine yields an empty line that matches
	 * no link. Every caller reads up to a marker, so the end of input throws ParsingException.
	 */
	private boolean tryConsume(String text) throws IOException {
		reader.mark(text.length());
		try {
			char[] chars = new char[text.length()];
			int read = reader.read(chars);
			if (read < 0) {
				throw new ParsingException();
			}
			// A short read compares unequal, so the reader rewinds.
			if (text.equals(new String(chars, 0, read))) {
				return true;
			}
		} catch (IOException e) {
			// Rewinds before rethrowing, including the end-of-input ParsingException.
			reader.reset();
			throw e;
		}
		reader.reset();
		return false;
	}
}
