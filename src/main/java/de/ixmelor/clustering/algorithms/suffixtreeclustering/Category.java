package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Represents a category, i.e. a set of documents. Each document has
 * an associated vote representing the number of baseclusters the
 * document is contained in.
 */

public class Category extends LinkedList {
	
	/**
	 * The labels of the category. It will not be set by the clustering
	 * algorithm. This is a hook for other methods.
	 */
	private Vector labels = new Vector();
	
	/** Maps from documents to their votes in this category. */
	private HashMap docToIntMap = new HashMap();

	/**
	 * Adds the given document to the current list if it doesn't exists yet.
	 * Otherwise its vote is increased by one.
	 */
	@Override
	public boolean add(Object document) {
		
		if (super.contains(document)) {
			
			int number = (Integer) docToIntMap.get(document);
			docToIntMap.put(document, new Integer(++number));
			return true;
			
		} else {
			
			docToIntMap.put(document, new Integer(1));
			return super.add(document);
		}
	}
	
	/**
	 * Removes the given document and its vote from the category.
	 */
	@Override
	public boolean remove(Object document) {
		docToIntMap.remove(document);
		return super.remove(document);
	}
	
	/**
	 * Returns the vote of the given document.
	 */
	public int getVote(Object document) {
		Integer vote = (Integer) docToIntMap.get(document);
		if (vote != null) {
			return vote.intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the labels of this category. It is not set in the here
	 * implemented algorithm, it is just a hook for other methods.
	 * 
	 */
	public Vector getLabels() {
		return labels;
	}
	
	/**
	 * Adds a label to the label list of this
	 * category. It is not set in the here
	 * implemented algorithm, it is just a hook for other methods.
	 * 
	 */
	public void addLabel(String label) {
		labels.add(label);
	}
	
    /**
     * Returns a string representation of this category.
     * 
     * @return a string representation of this category.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Documents: ");
        sb.append(super.toString());
        sb.append("\nLabel: ");
        sb.append(labels);
        sb.append("\n");
        return sb.toString();
    }
}
