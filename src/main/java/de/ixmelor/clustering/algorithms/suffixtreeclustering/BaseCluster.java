package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A {@link BaseCluster} is a group of documents that all contain the same
 * phrase. The most frequent phrases are retrieved by means of a sufficx tree.
 * <p>
 * Each {@link BaseCluster} is represented by its
 * <ul>
 * <li>documents
 * <li>label (the phrase all of its documents have in common)
 * <li>weight (depends on the number of documents it contains, and length of its
 * label)
 * </ul>
 * Order is defined by comparing the weights of the baseclusters.
 */

public class BaseCluster implements Comparable {

    /** The associated documents. */
    private Vector documents;
    
    /** The label words. */
    private LinkedList labelWords;

    /** The weight of the basecluster. */
    private int weight = 0;

    /** Contains the baseclusters that are linked with this basecluster. */
    private Vector linkedBaseClusters = new Vector();

    /**
     * Returns the documents associated to this cluster.
     * 
     * @return the documents associated to this cluster.
     */
    public Vector getDocuments() {
        return documents;
    }

    /**
     * Sets the documents associated to this cluster. This equals setting the
     * cluster's size.
     * 
     * @param documents
     */
    public void setDocuments(Vector documents) {
        this.documents = documents;
    }

    /**
     * Returns a list of the words (without separators) forming the label.
     * 
     * @return a list of the words (without separators) forming the label.
     */
    public LinkedList getLabelWords() {
        return labelWords;
    }

    /**
     * Returns the label of this basecluster, i.e. its label words separated
     * by spaces.
     * 
     * @return the words forming the label of the basecluster
     */
    public String getLabel() {
        StringBuffer label = new StringBuffer();
        Iterator wordIter = labelWords.iterator();
        while (wordIter.hasNext()) {
            String word = (String) wordIter.next();
            label.append(word);
            if (wordIter.hasNext()) {
                label.append(" ");
            }
        }
        return label.toString();
    }

    /**
     * Sets the labelwords associated to this cluster.
     * 
     * @param labelWords
     */
    public void setLabelWords(LinkedList labelWords) {
        this.labelWords = labelWords;
    }

    /**
     * Returns the weight of this basecluster.
     * 
     * @return the weight of this basecluster.
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Computes the weight of this basecluster, depending on the number of
     * documents it contains and the length of its label.
     */
    public void weight() {
        if (documents != null && labelWords != null) {
            weight = computeWeight(documents.size(), labelWords.size());
        }
    }

    /**
     * Computes the weight of this basecluster, depending on the number of
     * documents it contains and the given length of its label. In other words:
     * the length of its label is given. It's up to the caller to make sure, the
     * length of the label is calculated correctly and corresponds to the base
     * cluster's label.
     * 
     * @param labeLength
     */
    public void weight(int labeLength) {
        if (documents != null) {
            weight = computeWeight(documents.size(), labeLength);
        }
    }

    /**
     * Returns the baseclusters this baseclusters is linked with.
     * 
     * @return the baseclusters this baseclusters is linked with.
     */
    public Vector getLinkedBaseClusters() {
        return linkedBaseClusters;
    }

    /**
     * Links this basecluster with the given basecluster
     * 
     * @param bc
     */
    public void linkTo(BaseCluster bc) {
        linkedBaseClusters.add(bc);
    }

    /**
     * Compares this BaseCluster to the specified object. Heavier baseclusters
     * come first; equal weights never yield 0.
     * 
     * @param bc
     * @return -1 if the given basecluster is not heavier, otherwise 1
     */
    public int compareTo(BaseCluster bc) {

        int result = -1;

        if (bc.getWeight() < getWeight()) {
            result = -1;
        } else if (bc.getWeight() == getWeight()) {
            result = -1;
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * Compares this BaseCluster to the specified object.
     * 
     * @param o
     * @return the result of {@link #compareTo(BaseCluster)}
     */
    @Override
    public int compareTo(Object o) {
        return compareTo((BaseCluster) o);
    }

    /**
     * Returns a string representation of this basecluster.
     * 
     * @return a string representation of this basecluster.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Documents: ");
        sb.append(documents.toString());
        sb.append("\nLabel: ");
        sb.append(labelWords.toString());
        sb.append("\nWeight: ");
        sb.append(weight);
        sb.append("\nLinkedWith: ");
        sb.append(linkedBaseClusters.size());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Computes the weight of a basecluster as the product of its number of
     * documents and its number of label words.
     * 
     * @param noDocuments
     * @param noWords
     * @return the weight of a basecluster
     */
    private static int computeWeight(int noDocuments, int noWords) {
        return noDocuments * noWords;
    }
}
