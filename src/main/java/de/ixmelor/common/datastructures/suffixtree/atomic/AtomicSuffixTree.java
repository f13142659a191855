/*
 * Builds a word-level suffix trie one text at a time: each suffix of the split text walks down
 * from the root, one word per node, reusing the child labelled with that word or adding one.
 */
package de.ixmelor.common.datastructures.suffixtree.atomic;

import de.ixmelor.common.datastructures.suffixtree.common.SuffixTree;
import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeNode;

import java.util.Iterator;

/**
 * A suffix trie: one word on each edge.
 */
public class AtomicSuffixTree extends SuffixTree {

	/**
	 * Adds the text and all its suffixes to the tree.
	 */
	public void addText(StringBuffer text) {
		this.texts.add(text);
		String[] words = this.algorithm.split(text);
		for (int start=0; start<words.length; start++) {
			SuffixTreeNode.Suffix suffix = new SuffixTreeNode.Suffix(text, words, start);
			SuffixTreeNode node = this.root;
			for (int i=start; i<words.length; i++) {
				SuffixTreeNode child = null;
				for (Iterator childIter = node.getChildren().iterator(); childIter.hasNext() && child==null;) {
					SuffixTreeNode candidate = (SuffixTreeNode)childIter.next();
					if (candidate.getIncomingEdgeLabel().equals(words[i]))
						child = candidate;
				}
				if (child==null) {
					child = new SuffixTreeNode(new String[] {words[i]});
					node.getChildren().add(child);
				}
				// Every node along the path records this occurrence, so a node holds all suffixes
				// passing through it.
				child.getSuffixes().add(suffix);
				node = child;
			}
		}
	}
}
