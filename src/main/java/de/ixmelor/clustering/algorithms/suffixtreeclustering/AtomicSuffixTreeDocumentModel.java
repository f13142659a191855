package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import de.ixmelor.common.datastructures.suffixtree.atomic.AtomicSuffixTree;
import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeNode;
import de.ixmelor.retrievalmodel.SuffixTreeDocumentModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An extension of an {@link AtomicSuffixTree} from the associated fields that
 * are required in the context of the {@link SuffixTreeClustering}.
 */

public class AtomicSuffixTreeDocumentModel extends AtomicSuffixTree
        implements SuffixTreeDocumentModel {

    /**
     * Retrieves all baseclusters form the suffixtree.
     * 
     * @return the baseclusters
     */
    @Override
    public TreeSet getBaseClusters() {
        // Starts at the root with an empty label; each level appends the incoming edge word of the
        // child.
        return getBaseClusters(root, new LinkedList());
    }

    /**
     * Recursively retrieves all baseclusters form the suffixtree. 
     * 
     * @param node
     * @param labelWords
     * @return the baseclusters
     */
    private TreeSet getBaseClusters(SuffixTreeNode node, LinkedList labelWords) {

        TreeSet baseclusters = new TreeSet();

        Vector children = node.getChildren();
        Vector vocabulary = getVocabulary();
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {

            SuffixTreeNode child = (SuffixTreeNode) childIter.next();
            // Fetches the vocabulary entry equal to the edge label. If the label is not in the
            // vocabulary, indexOf gives -1 and get throws ArrayIndexOutOfBoundsException.
            Object additionalLabelWord = vocabulary
                    .get(vocabulary.indexOf(child.getIncomingEdgeLabel()));
            // Cloned so that sibling branches each extend their own copy of the path's label
            // words.
            LinkedList newLabelWords = (LinkedList) labelWords.clone();
            newLabelWords.add(additionalLabelWord);

            // A base cluster needs a phrase shared by more than one suffix and at which some
            // suffix ends.
            if (child.getSuffixes().size() > 1 && suffixEnds(child)) {

                BaseCluster basecluster = new BaseCluster();
                basecluster.setDocuments(child.getTexts());
                basecluster.setLabelWords(newLabelWords);
                basecluster.weight();
                // A TreeSet keeps one element per comparison class, so a base cluster that
                // compares equal to one already present is dropped.
                baseclusters.add(basecluster);
            }

            if (!child.isLeaf()) {
                baseclusters.addAll(getBaseClusters(child, newLabelWords));
            }
        }

        return baseclusters;
    }

    /**
     * Tests if a suffix ends with a child of the given <code>node</code>.
     * 
     * @param node
     * @return whether a suffix ends with a child of the given
     *         <code>node</code>
     */
    private boolean suffixEnds(SuffixTreeNode node) {

        boolean ends = true;

        // A leaf always counts as an end.
        if (!node.isLeaf()) {

            ends = false;
            Vector children = node.getChildren();
            Iterator childIter = children.iterator();
            while (childIter.hasNext()) {

                SuffixTreeNode child = (SuffixTreeNode) childIter.next();
                // One child holding fewer suffixes than the node is enough to count as an end.
                if (child.getSuffixes().size() < node.getSuffixes().size()) {
                    ends = true;
                    break;
                }
            }
        }

        return ends;
    }

    /**
     * Adds a document to the model.
     * 
     * @param document the document that will be added
     * @return true if the document has been accepted by the model
     */
    @Override
    public boolean addDocument(StringBuffer document) {
	// Every document is accepted; only setDocuments is unsupported by this model.
	super.addText(document);
        return true;
    }
    
    /**
     * Not supported by this model; the documents are not accepted.
     * 
     * @param document the new collection of documents.
     * @return always false.
     */
    @Override
    public boolean setDocuments(Collection document) {
        // The collection is ignored and the tree is left unchanged.
        return false;
    }

    /**
     * Returns the document collection if set. The suffix tree is associated to
     * the documents.
     *
     * @return the collection of documents.
     */
    @Override
    public Vector getDocuments() {
        return super.getTexts();
    }
    
    /**
     * Returns a reference to the {@link AtomicSuffixTreeDocumentModel}'s
     * vocabulary.
     *
     * @return a vocabulary.
     */
    public Vector getVocabulary() {
        return super.algorithm.getVocabulary();
    }
}
