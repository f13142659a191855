package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import de.ixmelor.common.datastructures.suffixtree.common.SuffixTreeNode;
import de.ixmelor.common.datastructures.suffixtree.wotd.WotdSuffixTree;
import de.ixmelor.retrievalmodel.SuffixTreeDocumentModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An extension of a {@link WotdSuffixTree} from the associated fields that
 * are required in the context of the {@link SuffixTreeClustering}.
 */

public class WotdSuffixTreeDocumentModel extends WotdSuffixTree
        implements SuffixTreeDocumentModel {

    /**
     * Retrieves all baseclusters form the suffixtree.
     * 
     * @return the baseclusters
     */
    @Override
    public TreeSet getBaseClusters() {
        // Starts at the root with a label length of 0; each level adds the incoming edge label
        // length of the child.
        return getBaseClusters(root, 0);
    }

    /**
     * Recursively retrieves all baseclusters form the suffixtree. 
     * 
     * @param node
     * @param labelength
     * @return the baseclusters
     */
    private TreeSet getBaseClusters(SuffixTreeNode node, int labelength) {

        TreeSet baseclusters = new TreeSet();

        Vector children = node.getChildren();
        getVocabulary();
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {

            SuffixTreeNode child = (SuffixTreeNode) childIter.next();
            int newLabelLength = labelength + child.getIncomingEdgeLabelLength();

            // Unlike the atomic model, any node shared by more than one suffix becomes a base
            // cluster, with no check that a suffix ends there.
            if (child.getSuffixes().size() > 1) {

                BaseCluster basecluster = new BaseCluster();
                basecluster.setDocuments(child.getTexts());
                // Weighted by the phrase length from the root to the child: edges of length 2 and
                // then 3 give 5.
                basecluster.weight(newLabelLength);
                baseclusters.add(basecluster);
            }

            if (!child.isLeaf()) {
                baseclusters.addAll(getBaseClusters(child, newLabelLength));
            }
        }

        return baseclusters;
    }

    /**
     * Sets the collection of documents. All dependent structures like a suffix
     * tree will be regenerated. This method will delete each previously set
     * document.
     * 
     * @param documents the new collection of documents.
     * @return true if the documents are accepted, false if there is an error.
     */
    @Override
    public boolean setDocuments(Collection documents) {
        // Always accepted; the new texts replace any set earlier.
        super.setTexts(documents);
        return true;
    }

    /**
     * Not supported by this model; the document is not accepted.
     * 
     * @param document the document that will be added
     * @return always false
     */
    @Override
    public boolean addDocument(StringBuffer document) {
    	// Documents enter this model only through setDocuments.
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
     * Returns a reference to the {@link WotdSuffixTreeDocumentModel}'s
     * vocabulary.
     *
     * @return a vocabulary.
     */
    public Vector getVocabulary() {
        return super.algorithm.getVocabulary();
    }
}
