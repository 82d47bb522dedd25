/*
 * Models one link between two words of a sentence, numbered from 1, with a direction and a role
 * for each side. PlainLinksParser builds them, and Text.getLinksWith finds them by word number.
 * The role queries decide the side by comparing roles or word numbers, testing the left side
 * first.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

public class SyntaxLink {

	public static enum WordRole {
		noun_es,
		pers_es,
		adj_es,
		num_es,
		adv_es,
		prepnp_es,
		prep_es,
		sent_es,
		predic_es,
		fin_es,
		skas_es,
		aux_es,
		inf_es,
		dee_es,
		ptp_es,
		imper_es,
		subj_es,
		acc_es,
		dat_es,
		ins_es,
		gen_es,
		conj_es,
		chto_es,
		digit_es,
		pt_es,
		by_es,
		li_es,
		koe_es,
		emph_es,
		head_es,
		misc_es
		;
	}

	public static enum LinkDirection {
		ASTERIKS("*"), LEFT("<"), RIGHT(">"), PLUS("+");

		private final String code;

		private LinkDirection(String code) {
			this.code = code;
		}

		/**
		 * Linear search over the four codes; any other string, null included, throws
		 * IllegalArgumentException.
		 */
		public static LinkDirection fromCode(String code) {
			for (LinkDirection dir : LinkDirection.values()) {
				if (dir.getCode().equals(code)) {
					return dir;
				}
			}
			throw new IllegalArgumentException("Link code '" + code + "' is not valid.");
		}

		public String getCode() {
			return code;
		}
	}

	private final int leftWord;
	private final int rightWord;
	private final LinkDirection direction;
	private final WordRole leftRole;
	private final WordRole rightRole;

	public SyntaxLink(int leftWord, int rightWord, LinkDirection direction, WordRole leftRole, WordRole rightRole) {
		this.leftWord = leftWord;
		this.rightWord = rightWord;
		this.direction = direction;
		this.leftRole = leftRole;
		this.rightRole = rightRole;
	}

	public int getLeftWord() {
		return leftWord;
	}

	public int getRightWord() {
		return rightWord;
	}

	public LinkDirection getDirection() {
		return direction;
	}

	public WordRole getLeftRole() {
		return leftRole;
	}

	public WordRole getRightRole() {
		return rightRole;
	}

	public boolean hasRole(WordRole role) {
		return leftRole == role || rightRole == role;
	}

	/**
	 * Only the left word gets the left role; any other number, even one outside the link, gets the
	 * right role.
	 */
	public WordRole getRole(int word) {
		return (leftWord == word) ? leftRole : rightRole;
	}

	/**
	 * Returns the word that has this role.
	 * @param role
	 * @return
	 */
	public int getMajorWord(WordRole role) {
		// If both sides have the role, the left word is returned; if neither has it, the right
		// word.
		return (leftRole == role) ? leftWord : rightWord;
	}

	/**
	 * Returns the word on the other side of the one with this role.
	 * @param role
	 * @return
	 */
	public int getMinorWord(WordRole role) {
		// If both sides have the role, the right word is returned; if neither has it, the left
		// word.
		return (leftRole == role) ? rightWord : leftWord;
	}

	@Override
	public String toString() {
		// Word numbers are left out.
		return direction.code + " " + leftRole.name() + " " + rightRole.name();
	}
}
