package de.ixmelor.clustering.algorithms.suffixtreeclustering;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.algorithms.ClusteringAlgorithm;
import de.ixmelor.document.deprecated.Document;
import de.ixmelor.lexer.TokenFilter;
import de.ixmelor.retrievalmodel.SuffixTreeDocumentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An implementation of the clustering algorithm
 * <code>Suffix Tree Clustering</code> that is described in Zamir and Etzioni,
 * <i>Web Document Clustering: A Feasibility Demonstration</i>.
 */

public class SuffixTreeClustering implements ClusteringAlgorithm {

    /** The maximum number of most promising baseclusters. */
    private int noPromising = 500;

    /** The minimum overlap between two baseclusters. */
    private double alpha = 0.5;

    /** The suffix tree document model this clustering is based on. */
    private SuffixTreeDocumentModel stdm = null;
    
    /** Hidden default constructor. */
    private SuffixTreeClustering() {}
    
    /**
     * Creates a new instance of <code>SuffixTreeClustering</code> on the given
     * suffix tree document model.
     * 
     * @param stdm
     */
    public SuffixTreeClustering(SuffixTreeDocumentModel stdm) {
        // stdm is not checked here. The wrapper methods return null or false when it is null, but
        // cluster uses it directly.
        this.stdm = stdm;
    }
    
    public SuffixTreeDocumentModel getStdm() {
        return stdm;
    }

    /**
     * Returns the document the <code>SuffixTreeClustering</code> is based on.
     * 
     * @return the document the <code>SuffixTreeClustering</code> is based on.
     */
    public Vector getDocuments() {
        if (stdm == null) {
            return null;
        }
        return stdm.getDocuments();
    }

    /**
     * Sets the collection of <code>Document</code>s. All dependent structures
     * like a <code>SuffixTree</code> will be regenerated. This method will
     * delete each previously set document.
     * 
     * @param documents the new collection of <code>Document</code>s.
     * @return <code>true</code> if the documents are accepted, 
     * 					<code>false</code> if there is an error.
     */
    public boolean setDocuments(Collection documents) {
        if (stdm == null) {
            return false;
        }
        return stdm.setDocuments(documents);
    }

    /**
     * Adds a text to the model.
     * 
     * @param document the text to be added.
     * @return <code>true</code> if the text has been accepted by the model.
     */
    public boolean addText(StringBuffer document) {
        if (stdm == null) {
            return false;
        }
        return stdm.addDocument(document);
    }

    /** Stores the last documents that were clustered. */
    private List<Document> docs = null;
    
    /** Stores the last baseclusters of the last documents that were clustered. */
    private TreeSet allBaseclusters = null;
    
    /** Maps from the StringBuffers representing the documents to the Document objects. */
    private HashMap textToDocMap = new HashMap();
    
    /**
     * Clusters the given collection of <code>Document</code>s using the
     * algorithm <code>Suffix Tree Clustering</code>.
     * 
     * @param docs
     *            the <code>Document</code>s to cluster.
     * @param noPromising
     *            the number of most promising baseclusters.
     * @param alpha
     *            the minimum overlap between two baseclusters.
     * @return a <code>Clustering</code> representing
     *         the clusters of documents.
     */
    public Clustering cluster(Collection<Document> docs, int noPromising,
            double alpha) {

        // set the required parameters
        this.noPromising = noPromising;
        // Both parameters are kept on the instance and stay in effect after this call.
        this.alpha = alpha;

        // convert the given documents to a string representations.
        if (!docs.equals(this.docs)) {

            // Copied into a list so that indexOf gives each document's position in the result
            // array, in the collection's iteration order.
            this.docs = Arrays.asList(docs.toArray(new Document[docs.size()]));

            Vector texts = new Vector();
            Iterator docIter = docs.iterator();
            while (docIter.hasNext()) {
                
                Document doc = (Document) docIter.next();
                List<String> token = doc.getToken(TokenFilter.WORDFILTER);
                
                StringBuffer text = new StringBuffer();
                for (String s : token) {
                	text.append(s);
                	text.append(" ");
                }
                // StringBuffer keeps Object's identity equals and hashCode, so this map finds a
                // text only through the same instance.
                textToDocMap.put(text, doc);
                texts.add(text);
            }

            stdm.setDocuments(texts);
            // The base clusters are kept, so clustering the same documents again with other
            // parameters skips rebuilding the tree.
            allBaseclusters = stdm.getBaseClusters();
        }

		/*
		 * Step 1 of STC: Take the baseclusters with the highest weights:
		 */
        LinkedList baseclusters = getMostPromising(allBaseclusters);

        /*
         * Step 2 of STC: Link baseclusters that have a strong overlap (cf.
         * Etzioni):
         */
        linkBaseClusters(baseclusters);

        /*
         * Step 3 of STC: Merge each connected component of linked
         * baseclusters into one category:
         */
        Vector categories = new Vector();
        // Each pass removes one whole connected component, so the loop ends once every promising
        // base cluster is assigned.
        while (!baseclusters.isEmpty()) {

            // Calculate all connected components of the baseclusters so that
            // these can be assigned to clusters.
            Vector cc = findConnectedComponent(baseclusters);
            Category category = new Category();

            Iterator ccIter = cc.iterator();
            while (ccIter.hasNext()) {

                BaseCluster bc = (BaseCluster) ccIter.next();

                Vector documents = bc.getDocuments();
                Iterator docIter = documents.iterator();
                while (docIter.hasNext()) {
                    Object document = docIter.next();
                    category.add(document);
                }

                baseclusters.remove(bc);
            }

            categories.add(category);
        }

        /*
         * Report on and delete overlaps. Determine a winner category for each
         * document. A category wins if it contains the document more often
         * than any other category.
         */
        int numberOfOverlaps = 0;

        Iterator docIter = textToDocMap.keySet().iterator();
        while (docIter.hasNext()) {

            Object document = docIter.next();
            Iterator catIter = categories.iterator();
            Category highestVoter = null;

            while (catIter.hasNext()) {

                Category category = (Category) catIter.next();

                if (category.contains(document)) {

                    // The first category that contains the document is the provisional winner.
                    // Only a strictly higher vote replaces it, so ties keep the earlier category.
                    if (highestVoter == null) {
                        highestVoter = category;
                    } else {
                        // Counts every additional category that contains the same document.
                        numberOfOverlaps++;
                        if (category.getVote(document) > highestVoter
                                .getVote(document)) {
                            // The loser drops the document, so afterwards each document stays in
                            // at most one category.
                            highestVoter.remove(document);
                            highestVoter = category;
                        } else {
                            category.remove(document);
                        }
                    }
                }
            }
        }

        if (numberOfOverlaps > 0) {
            System.out.println(new StringBuilder("SuffixTreeClustering created ")
                    .append(numberOfOverlaps).append(" overlaps found.").toString());
        }

        /*
         * Build clustering for return. Assign the numbers of the categories to
         * the documents and return the clustering.
         */
        int[] clusterResults = new int[docs.size()];
        Vector categorizedDocs = new Vector();

        Iterator catIter = categories.iterator();
        while (catIter.hasNext()) {

            Category category = (Category) catIter.next();
            // Category numbers are positions in categories, 0 to size-1, in creation order.
            int categoryIndex = categories.indexOf(category);

            Iterator textIter = category.iterator();
            while (textIter.hasNext()) {

                Document doc = (Document) textToDocMap.get(textIter.next());
                clusterResults[this.docs.indexOf(doc)] = categoryIndex;
                categorizedDocs.add(doc);
            }
        }

        /* Look for uncategorized documents. */
        int noUncategorizedDocs = 0;
        // Documents in no category share one extra id, categories.size(): with 3 categories they
        // all get 3.
        if (categorizedDocs.size() != docs.size()) {
            docIter = docs.iterator();
            while (docIter.hasNext()) {
                Document doc = (Document) docIter.next();
                if (!categorizedDocs.contains(doc)) {
                    clusterResults[this.docs.indexOf(doc)] = categories.size();
                    noUncategorizedDocs++;
                }
            }
            System.out
                    .println(new StringBuilder("There are ").append(noUncategorizedDocs)
                                    .append(" uncategorized docs!")
                                    .toString());
        }
        return new Clustering(clusterResults);
    }

    /**
     * Returns the most promising baseclusters, i.e. the baseclusters with the
     * highest weights. The parameter <code>noPromising</code> specifies the
     * number of the most promising baseclusters to consider.
     * 
     * @param baseclusters
     * @return the most promising baseclusters
     */
    private LinkedList getMostPromising(TreeSet baseclusters) {

        LinkedList promising = new LinkedList();

        // Takes the first noPromising elements in the TreeSet's order, so that ordering decides
        // which base clusters count as most promising. A non-positive noPromising yields an empty
        // list.
        int i = 0;
        Iterator bcIter = baseclusters.iterator();
        while (bcIter.hasNext() && i < noPromising) {
            promising.add(bcIter.next());
            i++;
        }

        return promising;
    }

    /**
     * Links basecluster that share more than <code>alpha</code> documents.
     * 
     * @param baseclusters
     */
    private void linkBaseClusters(LinkedList baseclusters) {

        int links = 0;

        // drop the links of an earlier call
        for (Object bc : baseclusters) {
            ((BaseCluster) bc).getLinkedBaseClusters().clear();
        }

        Iterator bcIter1 = baseclusters.listIterator(0);
        while (bcIter1.hasNext()) {

            BaseCluster bc1 = (BaseCluster) bcIter1.next();
            // The inner pass starts at bc1's own index, so each unordered pair is visited once;
            // the pair of bc1 with itself is skipped by the equals check.
            Iterator bcIter2 = baseclusters.listIterator(baseclusters
                    .indexOf(bc1));
            while (bcIter2.hasNext()) {

                BaseCluster bc2 = (BaseCluster) bcIter2.next();
                if (!bc1.equals(bc2)) {

                    Vector intersection = getIntersection(bc1.getDocuments(), bc2
                            .getDocuments());
                    // Both ratios must exceed alpha strictly. With alpha 0.5, clusters of 4 and 6
                    // documents sharing 3 give 0.75 and 0.5, so they are not linked.
                    if (intersection.size() / (double) bc1.getDocuments().size() > alpha
                            && intersection.size() / (double) bc2.getDocuments().size() > alpha) {

                        // Links are made in both directions so the component search reaches the
                        // pair from either side.
                        bc1.linkTo(bc2);
                        bc2.linkTo(bc1);
                        links++;
                    }
                }
            }
        }

        System.out.println(new StringBuilder("SuffixTreeClustering created ").append(links)
                .append(" links between the baseclusters.").toString());
    }

    /**
     * Returns a new <code>Vector</code> that contains the elements of
     * <code>vec1</code> that are also contained in <code>vec2</code>.
     * 
     * @param vec1
     *            a <code>Vector</code>.
     * @param vec2
     *            a <code>Vector</code>.
     */
    private Vector getIntersection(Vector vec1, Vector vec2) {

        Vector is = new Vector();

        for (int f = 0; f < vec1.size(); f++) {
            if (vec2.contains(vec1.elementAt(f))) {
                is.addElement(vec1.elementAt(f));
            }
        }

        return is;
    }

    /** Finds the connected component containing the first baseclusters. */
    private Vector findConnectedComponent(LinkedList baseclusters) {

        Vector cc = new Vector();
        // The list must not be empty; the loop in cluster calls this only while base clusters
        // remain.
        BaseCluster firstBc = (BaseCluster) baseclusters.get(0);
        LinkedList open = new LinkedList();
        cc.add(firstBc);
        open.addAll(firstBc.getLinkedBaseClusters());

        while (!open.isEmpty()) {

            BaseCluster bc = (BaseCluster) open.removeFirst();
            // The membership check stops cycles, which the two-way links always create.
            if (!cc.contains(bc)) {
                cc.add(bc);
                open.addAll(bc.getLinkedBaseClusters());
            }
        }

        return cc;
    }

    /**
     * Contains a simple test.
     * 
     * @param args not being used.
     */
    public static void main(String[] args) {

        Document d1 = new Document();
        d1.setToken(Arrays.asList(new String[] {"Manche", " ", "Menschen",
                " ", "haben", " ", "Gesichtskreis", " ", "Radius", " ", "Null",
                " ", "nennen", " ", "Standpunkt" }));

        Document d2 = new Document();
        d2.setToken(Arrays.asList(new String[] {"Horizont", " ", "vieler",
                " ", "Menschen", " ", "Kreis", " ", "Radius", " ", "Null", " ",
                "nennen", " ", "Standpunkt" }));

        Document d3 = new Document();
        d3.setToken(Arrays.asList(new String[] {"Gesichtspunkt", " ", "geistiger", " ", "Horizont", " ", "Radius", " ", "Null" }));

        Document d4 = new Document();
        d4.setToken(Arrays.asList(new String[] {"Um", " ", "Rekursion", " ", "zu", " ", 
                "verstehen", " ", "ist"}));
        Document d5 = new Document();
        d5.setToken(Arrays.asList(new String[] {"es", " ", "zuerst", " ", "notwendig,", " ", "Rekursion", " ", 
        		"zu", " ", "verstehen"}));
		
		List<Document> docs = new ArrayList<Document>();
		docs.add(d1);
		docs.add(d2);
		docs.add(d3);
		docs.add(d4);
		docs.add(d5);
		// The Wotd model is used because cluster calls setDocuments, which the atomic model
		// rejects.
		SuffixTreeClustering stc = new SuffixTreeClustering(new WotdSuffixTreeDocumentModel());
		stc.cluster(docs, 500, 0.5);
		System.out.println();
    }
}
