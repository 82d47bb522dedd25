/*
 * Renders the text of a MarkupTextPart as read-only HTML in which noun and pronoun words link to a
 * noun-type chooser, and words with a predicate are followed by a bracketed list of
 * nominalizations and role links. Link targets encode "sentence.word" or "sentence.word.role", and
 * hyperlinkUpdate splits them on dots to pick a handler. Choices are written back to the part; the
 * pane re-renders only when the part's model-updated handler fires, plus once when it is built.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.google.common.html.HtmlEscapers;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.TermImpl;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.NounType;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class ModelAdjustingPane extends JTextPane implements HyperlinkListener {
	
	private static final long serialVersionUID = 5124098843773378740L;

	private final MarkupTextPart markupTextPart;
	
	public ModelAdjustingPane(final MarkupTextPart markupTextPart) {
		// JEditorPane delivers hyperlink clicks only while it is not editable, so the links depend
		// on this setting.
		setEditable(false);
		setContentType("text/html");

		addHyperlinkListener(this);
		
		this.markupTextPart = markupTextPart;
		this.markupTextPart.addModelUpdatedHandler(new MarkupTextPart.ModelUpdatedHandler() {
			@Override
			public void onModelUpdated() {
				updateView();
			}
		});
		
		// Renders once straight away so the pane is not empty before the first model update.
		updateView();
	}
	
	/**
	 * Walks the words in order and finds each word's form, ignoring case, in the original text
	 * starting from the end of the previous match. It appends the escaped gap, then the matched
	 * spelling. Example: for "The cat" the word "The" matches 0–3 with an empty gap, then "cat"
	 * matches 4–7 with the gap " ".
	 */
	public void updateView() {
		StructuredText structuredText = markupTextPart.getText();
		Text text = structuredText.getText();
		StringBuffer html = new StringBuffer();
		html.append("<html><body style='whitespace: pre;'>");
		int originalTextOffset = 0;
		List<WordPosition> words = text.getWords();
		for(WordPosition pos: words) {
			Word word = text.getWord(pos);
			String form = text.getWord(pos).getForm();
			// Pattern.quote makes the form a literal, and UNICODE_CASE extends the
			// case-insensitive match beyond ASCII, which matters for Cyrillic text.
			Pattern wordPattern = Pattern.compile(Pattern.quote(form), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			Matcher matcher = wordPattern.matcher(text.getOriginalText());
			// find(offset) searches from the previous match's end, so words must come in the same
			// order as the original text; if a form is missing, rendering stops with an exception.
			if(!matcher.find(originalTextOffset)) {
				throw new RuntimeException();
			}
			// The text is escaped, so its angle brackets and ampersands are shown, not read as HTML.
			html.append(HtmlEscapers.htmlEscaper().escape(text.getOriginalText().substring(originalTextOffset, matcher.start())));
			// Moving the offset past this match maps a repeated word to its next occurrence rather
			// than the first one.
			originalTextOffset = matcher.end();
			// The matched text is used instead of the form so the original casing is shown.
			String originalWord = HtmlEscapers.htmlEscaper().escape(matcher.group());
			
			StringBuilder replacedWord = new StringBuilder();
			if(word.isNounOrPronoun()) {
				// For sentence 2, word 5, the link target is "2.5".
				replacedWord.append(String.format("<a href=\"%d.%d\">%s</a>", pos.getSentence(), pos.getWord(), originalWord));
			} 
			else {
				replacedWord.append(originalWord);
			}
			
			Predicate predicate = markupTextPart.getPredicate(pos);

			if(predicate != null) {
				List<String> roleHrefs = new ArrayList<String>();
				for(Map.Entry<String, ITerm> entry: predicate.getArguments().entrySet()) {
					// A role link such as "2.5.subject" is recognised by hyperlinkUpdate only when
					// the role key contains no dot.
					roleHrefs.add(String.format("<a href=\"%d.%d.%s\">%s</a>", pos.getSentence(), pos.getWord(), entry.getKey(), entry.getKey()));
				}
				List<String> nominalizations = structuredText.getPossibleNominalizations(pos);
				replacedWord.append(String.format("[<i>%s</i>]", StringUtils.join(" : ", StringUtils.join(", ", nominalizations), StringUtils.join(", ", roleHrefs))));
			}
				
			html.append(replacedWord.toString());
		}
		// Appends whatever original text follows the last word.
		html.append(HtmlEscapers.htmlEscaper().escape(text.getOriginalText().substring(originalTextOffset)));
		html.append("</body></html>");
		setText(html.toString());
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks count; hover events (ENTERED, EXITED) are ignored.
		if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		// Two parts open the noun-type chooser and three open the role chooser; any other count is
		// ignored, and non-numeric positions make parseInt throw.
		String[] split = e.getDescription().split("\\.");
		if(split.length == 2) {
			WordPosition position = new WordPosition(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
			selectNounType(position);
		}
		if(split.length == 3) {
			WordPosition position = new WordPosition(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
			String role = split[2];
			chooseRoleVariable(position, role);
		}
	}

	/**
	 * Starts from every NounType and removes NOMINALIZATION when the position cannot be one. It
	 * also removes CLASS unless CLASS is already the current type or the config allows it. The
	 * current type is preselected, a cancel returns null, and the part is written only when the
	 * choice differs.
	 */
	private void selectNounType(WordPosition position) {
		Word word = markupTextPart.getText().getWord(position);
		boolean isNominalization = markupTextPart.getText().canBeNominalization(position);
		NounType oldType = markupTextPart.getNounType(position);

		List<NounType> allowedTypes = new ArrayList<NounType>(Arrays.asList(NounType.values()));
		if(!isNominalization) {
			allowedTypes.remove(NounType.NOMINALIZATION);
		}
		if(!NounType.CLASS.equals(oldType) && !Config.isAnyClassInstanceNounTypeEnabled()) {
			allowedTypes.remove(NounType.CLASS);			
		}

		NounType selected = (NounType) JOptionPane.showInputDialog(this, 
				Messages.chooseNounType,
				word.getForm(),
				JOptionPane.PLAIN_MESSAGE, 
				null,
				allowedTypes.toArray(new NounType[allowedTypes.size()]), 
				oldType);
		if(selected != null && selected != oldType) {
			markupTextPart.setNounType(position, selected);
		}
	}

	/**
	 * Offers as candidates the markup's non-VARIABLE terms plus the part's terms, filtered by the
	 * allowed types and shown by name. A name typed into the editable combo that matches no
	 * candidate becomes a new term.
	 */
	private void chooseRoleVariable(WordPosition position, String role) {
		Word word = markupTextPart.getText().getWord(position);
		boolean isNominalization = markupTextPart.getText().canBeNominalization(position);
		boolean isAction = isNominalization || word.isVerb();
		boolean isClass = 
				word.isNounOrPronoun() &&
				markupTextPart.getNounType(position) == NounType.CLASS;
		Predicate predicate = markupTextPart.getPredicate(position);
		// The predicate is non-null here because role links are only rendered for positions that
		// had a predicate.
		ITerm roleVariable = predicate.getRoleVariable(role);

		Set<ITerm> variables = new HashSet<ITerm>(markupTextPart.getMarkupText().getVariables());
		
		// Не предлагаем на замену проставленные ранее переменные
		for(Iterator<ITerm> i = variables.iterator(); i.hasNext();) {
			if(i.next().getVariableType() == ITerm.VariableType.VARIABLE) {
				i.remove();
			}
		}
		
		// но предлагаем выбрать термы
		variables.addAll(markupTextPart.getTerms());

		List<ITerm.VariableType> allowedTypes = null;
		// The action role of a verb or nominalization, and the subject role of a CLASS noun,
		// accept only ACTION terms; every other role accepts all types.
		if(isAction && role.equals(Predicate.KEY_ACTION)) {
			allowedTypes = Arrays.asList(ITerm.VariableType.ACTION);
		} else if(isClass && role.equals(Predicate.KEY_SUBJECT)) {
			allowedTypes = Arrays.asList(ITerm.VariableType.ACTION);
		} else {
			allowedTypes = Arrays.asList(ITerm.VariableType.values());
		}

		Map<String, ITerm> variableNames = new HashMap<String, ITerm>(variables.size());
		for(ITerm v: variables) {
			if(!allowedTypes.contains(v.getVariableType())) {
				continue;
			}
			// Terms with the same name collapse into one entry, and whichever the HashSet yields
			// last wins.
			variableNames.put(v.getName(), v);
		}
		ArrayList<String> variableNamesSorted = new ArrayList<String>(variableNames.keySet());
		Collections.sort(variableNamesSorted);
		
		JComboBox comboBox = new JComboBox(variableNamesSorted.toArray(new String[variableNamesSorted.size()]));
		JCheckBox replaceAllCheckbox = new JCheckBox(Messages.replaceEverywhere);
		// "Replace everywhere" starts ticked when the role variable's found position is this very
		// word.
		replaceAllCheckbox.setSelected(position.equals(markupTextPart.findVariablePosition(roleVariable)));
		comboBox.setEditable(true);
		comboBox.setSelectedItem(roleVariable.getName());

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.add(comboBox);
		panel.add(replaceAllCheckbox);
		comboBox.setAlignmentX(LEFT_ALIGNMENT);
		replaceAllCheckbox.setAlignmentX(LEFT_ALIGNMENT);
		
		// This dialog has no cancel: closing it still applies whatever the combo shows.
		JOptionPane.showMessageDialog(this, panel, Messages.chooseTerm, JOptionPane.PLAIN_MESSAGE);

		Object selectedItem = comboBox.getSelectedItem();
		if(selectedItem == null) {
			return;
		}
		String selectedVariableName = selectedItem.toString();
		ITerm selectedVariable = variableNames.get(selectedVariableName);
		if(selectedVariable == null) {
			// The new term takes the first allowed type, which is ACTION for restricted roles and
			// the first VariableType value otherwise.
			selectedVariable = new TermImpl(selectedVariableName, allowedTypes.get(0));
		}

		markupTextPart.setPredicateRole(predicate, role, selectedVariable);
		// The role is rebound first; then, if ticked, every other use of the old variable is
		// replaced by the new one.
		if(replaceAllCheckbox.isSelected()) {
			markupTextPart.replaceEveryEntry(roleVariable, selectedVariable);
		}
	}
}
