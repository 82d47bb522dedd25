/*
 * Stand-in for the DWARF syntax analyzer (wrf.exe), which can't be had here. It is not the real
 * parser: it cuts the text into sentences and words as the project's Text class does, looks each
 * word up in a small lexicon (form, normal form, attribute numbers) and links the words by a few
 * plain rules. It writes the plain #W/#L/#T/#E format that PlainLinksParser reads.
 *
 * Run as: java stubs/wrf/Wrf.java <lexicon> -i:<input file> -o:<output file> [-w] [-k]
 * Both files are UTF-8.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wrf {
	private static final Pattern SENTENCE = Pattern.compile("[^\\.\\?!]+[\\.\\?!]*");
	private static final Pattern WORD = Pattern.compile("[^\\s,\\.\\?!]+|,|\\.|\\?|!");
	private static final Set<String> PREPOSITIONS = new HashSet<>(Arrays.asList(
			"о", "об", "в", "во", "на", "с", "со", "к", "у", "из", "от", "по", "про", "за", "для"));
	private static final int NOUN = 1, VERB = 2, ADJECTIVE = 3, PRONOUN = 6, PARTICIPLE = 7, NOM = 25;
	private static final String[] CASE_ROLES = {null, "gen_es", "dat_es", "acc_es", "ins_es", null};

	static class Word {
		String form, norm;
		List<Integer> attributes = new ArrayList<>();

		boolean has(int attribute) {
			return attributes.contains(attribute);
		}

		boolean isNoun() {
			return has(NOUN) || has(PRONOUN);
		}

		boolean isFiniteVerb() {
			return has(VERB) && !form.equalsIgnoreCase(norm);
		}

		/** The first case attribute, 0 for NOM to 5 for LOC, or -1. */
		int getCase() {
			for (int attribute : attributes) {
				if (attribute >= NOM && attribute <= NOM + 5) return attribute - NOM;
			}
			return -1;
		}
	}

	public static void main(String[] args) throws IOException {
		String input = null, output = null;
		for (String arg : args) {
			if (arg.startsWith("-i:")) input = arg.substring(3);
			else if (arg.startsWith("-o:")) output = arg.substring(3);
		}
		Map<String, String[]> lexicon = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length >= 2 && !line.startsWith("#")) lexicon.put(fields[0], fields);
		}
		String text = new String(Files.readAllBytes(Paths.get(input)), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		Matcher sentenceMatcher = SENTENCE.matcher(text);
		while (sentenceMatcher.find()) {
			List<Word> words = new ArrayList<>();
			Matcher wordMatcher = WORD.matcher(sentenceMatcher.group());
			while (wordMatcher.find()) {
				words.add(lookUp(wordMatcher.group(), lexicon));
			}
			if (words.isEmpty()) continue;
			out.append("#W\n");
			for (int i = 0; i < words.size(); i++) {
				Word word = words.get(i);
				out.append(i + 1);
				for (int attribute : word.attributes) out.append(' ').append(attribute);
				out.append('\n').append(word.norm).append('\n').append(word.form).append('\n');
			}
			out.append("#L\n");
			for (String link : link(words)) out.append(link).append('\n');
			out.append("#T\n");
		}
		out.append("#E\n");
		Files.write(Paths.get(output), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Word lookUp(String form, Map<String, String[]> lexicon) {
		Word word = new Word();
		word.form = form;
		String[] entry = lexicon.get(form.toLowerCase());
		word.norm = entry != null ? entry[1] : form.toLowerCase();
		for (int i = 2; entry != null && i < entry.length; i++) {
			word.attributes.add(Integer.parseInt(entry[i]));
		}
		return word;
	}

	/** Links as "direction left right leftRole rightRole", 1-based; '>' when the left word governs. */
	private static List<String> link(List<Word> words) {
		List<String> links = new ArrayList<>();
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);
			boolean afterPreposition = i > 0 && PREPOSITIONS.contains(words.get(i - 1).norm);
			int wordCase = word.getCase();
			if (word.isNoun() && wordCase == 0 && !afterPreposition) {
				int verb = nearest(words, i, "finite");
				if (verb >= 0) addLink(links, verb, i, "fin_es", "subj_es");
			} else if (word.isNoun() && wordCase > 0 && CASE_ROLES[wordCase] != null && !afterPreposition) {
				int verb = nearest(words, i, "verb");
				if (verb >= 0) addLink(links, verb, i, "head_es", CASE_ROLES[wordCase]);
			} else if (PREPOSITIONS.contains(word.norm)) {
				int verb = nearest(words, i, "verb");
				if (verb >= 0 && verb < i) addLink(links, verb, i, "head_es", "prepnp_es");
				if (i + 1 < words.size() && words.get(i + 1).isNoun()) addLink(links, i, i + 1, "prep_es", "head_es");
			} else if (word.has(ADJECTIVE) || word.has(PARTICIPLE)) {
				int noun = nearest(words, i, "noun");
				if (noun >= 0) addLink(links, noun, i, "noun_es", "adj_es");
			} else if (word.norm.equals("не") && i + 1 < words.size()) {
				addLink(links, i, i + 1, "pt_es", "head_es");
			} else if ((word.norm.equals("и") || word.norm.equals("или")) && i > 0 && i + 1 < words.size()) {
				addLink(links, i, i - 1, "conj_es", "head_es");
				addLink(links, i, i + 1, "conj_es", "head_es");
			} else if (word.isFiniteVerb() && i + 1 < words.size()
					&& words.get(i + 1).has(VERB) && !words.get(i + 1).isFiniteVerb()) {
				addLink(links, i, i + 1, "aux_es", "inf_es");
			}
		}
		return links;
	}

	/** The closest word of the kind, the earlier one on a tie, or -1. */
	private static int nearest(List<Word> words, int from, String kind) {
		for (int distance = 1; distance < words.size(); distance++) {
			for (int i : new int[] {from - distance, from + distance}) {
				if (i < 0 || i >= words.size()) continue;
				Word word = words.get(i);
				boolean matches = kind.equals("finite") ? word.isFiniteVerb()
						: kind.equals("verb") ? word.has(VERB) : word.has(NOUN);
				if (matches) return i;
			}
		}
		return -1;
	}

	private static void addLink(List<String> links, int governor, int dependent, String governorRole,
			String dependentRole) {
		int left = Math.min(governor, dependent), right = Math.max(governor, dependent);
		links.add((governor == left ? "> " : "< ") + (left + 1) + " " + (right + 1) + " "
				+ (governor == left ? governorRole + " " + dependentRole : dependentRole + " " + governorRole));
	}
}
