package de.ixmelor.common.datastructures.suffixtree.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits the texts of a suffix tree into words and keeps their vocabulary.
 */
public class SuffixTreeAlgorithm {

	private Vector vocabulary = new Vector();

	/**
	 * @return the words of the text, which were separated by white space.
	 */
	public String[] split(StringBuffer text) {
		StringTokenizer st = new StringTokenizer(text.toString());
		String[] words = new String[st.countTokens()];
		for (int i=0; i<words.length; i++) {
			words[i] = st.nextToken();
			if (!this.vocabulary.contains(words[i]))
				this.vocabulary.add(words[i]);
		}
		return words;
	}

	/**
	 * @return the distinct words of the texts.
	 */
	public Vector getVocabulary() {
		return this.vocabulary;
	}
}
