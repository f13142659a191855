package de.ixmelor.common.datastructures.suffixtree.wotd;

import de.ixmelor.common.datastructures.suffixtree.common.SuffixTree;
import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeAlgorithm;
import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeNode;
import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeNode.Suffix;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A compact suffix tree, built top-down ("write only, top down"): an edge
 * holds one word or more.
 */
public class WotdSuffixTree extends SuffixTree {

	/**
	 * Builds the tree of the given texts; the texts it had are replaced.
	 */
	public void setTexts(Collection texts) {
		this.texts = new Vector(texts);
		this.algorithm = new SuffixTreeAlgorithm();
		this.root = new SuffixTreeNode(new String[0]);
		for (Iterator textIter = texts.iterator(); textIter.hasNext();) {
			StringBuffer text = (StringBuffer)textIter.next();
			String[] words = this.algorithm.split(text);
			for (int start=0; start<words.length; start++)
				this.root.getSuffixes().add(new Suffix(text, words, start));
		}
		build(this.root, 0);
	}

	/**
	 * Adds the children of the node.
	 * @param node a node whose suffixes share their first depth words.
	 */
	private void build(SuffixTreeNode node, int depth) {
		// group the suffixes that go on after depth words by their next word
		LinkedHashMap<String, Vector> groups = new LinkedHashMap<String, Vector>();
		for (Iterator suffixIter = node.getSuffixes().iterator(); suffixIter.hasNext();) {
			Suffix suffix = (Suffix)suffixIter.next();
			if (suffix.start+depth<suffix.words.length) {
				String word = suffix.words[suffix.start+depth];
				if (!groups.containsKey(word))
					groups.put(word, new Vector());
				groups.get(word).add(suffix);
			}
		}
		for (Vector group : groups.values()) {
			// the edge goes on while every suffix of the group goes on with the same word
			Suffix first = (Suffix)group.get(0);
			int end = depth+1;
			boolean same = true;
			while (same) {
				for (int i=0; i<group.size() && same; i++) {
					Suffix suffix = (Suffix)group.get(i);
					same = suffix.start+end<suffix.words.length
							&& suffix.words[suffix.start+end].equals(first.words[first.start+end]);
				}
				if (same)
					end++;
			}
			SuffixTreeNode child = new SuffixTreeNode(Arrays.copyOfRange(first.words, first.start+depth, first.start+end));
			child.getSuffixes().addAll(group);
			node.getChildren().add(child);
			build(child, end);
		}
	}
}
