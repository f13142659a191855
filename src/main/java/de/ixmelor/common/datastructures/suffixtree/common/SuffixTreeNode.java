package de.ixmelor.common.datastructures.suffixtree.common;

import java.util.Vector;

/**
 * A node of a word-level generalized suffix tree.
 */
public class SuffixTreeNode {

	/**
	 * An occurrence of a suffix: the words of a text from start on.
	 */
	public static class Suffix {

		public final StringBuffer text;

		public final String[] words;

		public final int start;

		public Suffix(StringBuffer text, String[] words, int start) {
			this.text = text;
			this.words = words;
			this.start = start;
		}
	}

	/**
	 * The words on the edge into this node.
	 */
	private String[] label;

	private Vector children = new Vector();

	/**
	 * Every suffix occurrence that begins with the path to this node.
	 */
	private Vector suffixes = new Vector();

	public SuffixTreeNode(String[] label) {
		this.label = label;
	}

	public Vector getChildren() {
		return this.children;
	}

	public boolean isLeaf() {
		return this.children.isEmpty();
	}

	/**
	 * @return the words on the edge into this node, separated by spaces.
	 */
	public String getIncomingEdgeLabel() {
		return String.join(" ", this.label);
	}

	/**
	 * @return the number of words on the edge into this node.
	 */
	public int getIncomingEdgeLabelLength() {
		return this.label.length;
	}

	/**
	 * @return every suffix occurrence below this node.
	 */
	public Vector getSuffixes() {
		return this.suffixes;
	}

	/**
	 * @return the distinct texts the suffixes below this node come from.
	 */
	public Vector getTexts() {
		Vector texts = new Vector();
		for (int i=0; i<this.suffixes.size(); i++) {
			StringBuffer text = ((Suffix)this.suffixes.get(i)).text;
			if (!texts.contains(text))
				texts.add(text);
		}
		return texts;
	}
}
