package de.ixmelor.retrievalmodel;

import java.util.Collection;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A document model built on a suffix tree of the documents' texts.
 */
public interface SuffixTreeDocumentModel {

	/**
	 * @return the base clusters: groups of documents that share a phrase.
	 */
	public TreeSet getBaseClusters();

	public boolean addDocument(StringBuffer document);

	public boolean setDocuments(Collection documents);

	public Vector getDocuments();
}
