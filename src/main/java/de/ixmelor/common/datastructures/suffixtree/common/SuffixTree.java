package de.ixmelor.common.datastructures.suffixtree.common;

import java.util.Vector;

/**
 * A word-level generalized suffix tree over texts of words separated by spaces.
 * The same suffix in several texts ends at one node that holds them all.
 */
public abstract class SuffixTree {

	protected SuffixTreeNode root = new SuffixTreeNode(new String[0]);

	protected SuffixTreeAlgorithm algorithm = new SuffixTreeAlgorithm();

	protected Vector texts = new Vector();

	/**
	 * @return the texts of the tree.
	 */
	public Vector getTexts() {
		return this.texts;
	}
}
