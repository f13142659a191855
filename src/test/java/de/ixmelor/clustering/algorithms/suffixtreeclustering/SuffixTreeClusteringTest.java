/*
 * Clusters short German texts with SuffixTreeClustering over WotdSuffixTreeDocumentModel and
 * checks which documents share a cluster. It also inspects the labels, weights and documents of
 * the base clusters built by AtomicSuffixTreeDocumentModel.
 */
package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.document.deprecated.Document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The five documents of SuffixTreeClustering.main.
 */
public class SuffixTreeClusteringTest {

	private static final String[] TEXTS = {"Manche Menschen haben Gesichtskreis Radius Null nennen Standpunkt",
			"Horizont vieler Menschen Kreis Radius Null nennen Standpunkt", "Gesichtspunkt geistiger Horizont Radius Null",
			"Um Rekursion zu verstehen ist", "es zuerst notwendig, Rekursion zu verstehen"};

	/**
	 * Turns each text into tokens, with every word followed by a single-space token. Each text
	 * becomes one Document.
	 */
	private static List<Document> documents(String... texts) {
		List<Document> docs = new ArrayList<Document>();
		for (String text : texts) {
			List<String> token = new ArrayList<String>();
			for (String word : text.split(" ")) {
				token.add(word);
				token.add(" ");
			}
			Document d = new Document();
			d.setToken(token);
			docs.add(d);
		}
		return docs;
	}

	@Test
	public void theDocumentsThatShareAPhraseLandInOneCluster() {
		SuffixTreeClustering stc = new SuffixTreeClustering(new WotdSuffixTreeDocumentModel());
		List<Document> docs = documents(TEXTS);
		// Documents 0-2 share "Radius Null", and documents 3-4 share "Rekursion zu verstehen".
		assertEquals("found clusters: 2\ncluster 0: 0 1 2 \ncluster 1: 3 4 \n", stc.cluster(docs, 500, 0.5).toString());
		// a second call links anew, with its own alpha
		assertEquals(new SuffixTreeClustering(new WotdSuffixTreeDocumentModel()).cluster(documents(TEXTS), 500, 0.9).toString(),
				stc.cluster(docs, 500, 0.9).toString());
	}

	@Test
	public void aDocumentInSeveralCategoriesGoesToTheOneThatHoldsItMostOften() {
		// document 0 shares two words with documents 1 to 4, four with 5 and one with 6: it is in 2, 4 and 1
		// base clusters of three categories, the first of them the heaviest
		List<Document> docs = documents("x1 x2 y1 y2 y3 y4 z1", "x1 x2 a1", "x1 x2 a2", "x1 x2 a3", "x1 x2 a4", "y1 y2 y3 y4", "z1");
		Clustering c = new SuffixTreeClustering(new WotdSuffixTreeDocumentModel()).cluster(docs, 500, 0.5);
		// Document 0 joins document 5 in cluster 1, documents 1-4 form cluster 0, and document 6
		// is cluster 2.
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 1, 2}, c.getClusterAssignment());
	}

	@Test
	public void atomicBaseClustersCarryTheSharedPhrasesAndTheirTexts() {
		AtomicSuffixTreeDocumentModel model = new AtomicSuffixTreeDocumentModel();
		StringBuffer[] texts = new StringBuffer[TEXTS.length];
		for (int i=0; i<texts.length; i++) {
			texts[i] = new StringBuffer(TEXTS[i]);
			// The StringBuffers are kept so that assertSame can show the base clusters hold these
			// very objects.
			model.addDocument(texts[i]);
		}
		String labels = "";
		for (Iterator it = model.getBaseClusters().iterator(); it.hasNext();) {
			BaseCluster bc = (BaseCluster)it.next();
			labels += bc.getLabel()+" ("+bc.getWeight()+"), ";
			Vector documents = bc.getDocuments();
			if (bc.getLabel().equals("Radius Null")) {
				assertEquals(3, documents.size());
				for (int i=0; i<3; i++)
					assertSame(texts[i], documents.get(i));
			}
			if (bc.getLabel().equals("Rekursion zu verstehen")) {
				assertSame(texts[3], documents.get(0));
				assertSame(texts[4], documents.get(1));
			}
		}
		// The labels come by falling weight. In these numbers a weight is the label's word count
		// times the number of documents holding it, for example Radius Null: 2·3 = 6 and Radius
		// Null nennen Standpunkt: 4·2 = 8.
		assertEquals("Radius Null nennen Standpunkt (8), Rekursion zu verstehen (6), Null nennen Standpunkt (6), "
				+"Radius Null (6), zu verstehen (4), nennen Standpunkt (4), Null (3), verstehen (2), Horizont (2), "
				+"Standpunkt (2), Menschen (2), ", labels);
	}
}
