package de.ixmelor.util.graph;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Reads and writes graphs in the V2 text format: a header, then vertex lines, edge lines, cluster
 * names and quoted vertex labels, each section led by its count. One instance holds one graph and
 * an optional clustering.
 */
public class Net2 {

    /**
     * graph to save / to be loaded
     */
    private UndirectedGraph g;

    /**
     * clustering to save / to be loaded
     */
    private Clustering clustering;

    /**
     * place-holder counting the lines being read while loading
     */
    private int lineCount;

    /**
     * comment we want to put into the current file; cleared when loading.
     */
    private String comment;

    public Net2() {
        this.reset();
    }

    /**
     * sets this Net2 object's state s.t. it has no graph and no clustering.
     */
    public void reset() {
        this.lineCount = 0;
        this.clustering = null;
        this.g = null;
        this.comment = null;
    }

    public Net2(UndirectedGraph g) {
        // this() resets first, so the graph must be assigned after it.
        this();
        this.g = g;
    }

    public Net2(UndirectedGraph g, Clustering c) {
        this(g);
        this.clustering = c;
    }

    /**
     * sets the clustering (only relevant for saving)
     */
    public void setClustering(Clustering c) {
        this.clustering = c;
    }

    /**
     * sets a comment (written behind a % symbol) for saving to disk; when
     * loading => gets disposed
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * returns the currently assigned graph
     */
    public UndirectedGraph getGraph() {
        return this.g;
    }

    /**
     * returns the currently assigned clustering
     */
    public Clustering getClustering() {
        return this.clustering;
    }

    /**
     * saves the current settings to disk
     */
    public void save(String filename) {
        PrintWriter pw = null;
        try {
            // An open failure ends the whole JVM via System.exit(1) instead of throwing.
            pw = new PrintWriter(new FileWriter(filename));
        } catch (IOException ioe) {
            System.out.println("I/O Exception open of file " + filename
                    + " failed.");
            System.exit(1);
        }
        this.write(pw);
        pw.close();
    }

    /**
     * writes a net2 output to the supplied PrintWriter
     */
    public void write(PrintWriter pw) {
        // A graph must be set, or this throws NullPointerException once the count is written; the
        // clustering and comment are optional.
        System.out.println("sending net2-file...");
        // The reader skips lines starting with %, so the comment must hold no line break, or the
        // rest would be parsed as data.
        if (comment != null)
            pw.println("%" + comment);

        // The reader rejects a file whose first relevant line does not start with this token.
        pw.println("V2");

        // output vertices
        pw.println(g.getVertexCount());
        for (int i = 0; i < g.getVertexCount(); i++) {
            Vertex curVertex = g.getVertex(i);

            // write vertex.
            pw.print(curVertex.getId() + " " + curVertex.getType());
            // Order matters: the reader takes the second token as an integer type and the third as
            // a cluster name, so the type is always written before the cluster.
            if (this.clustering != null) {
                // write clustering information if available
                int clusterNumber = this.clustering.getClusterOfItem(curVertex
                        .getId());
                pw.print(" C" + clusterNumber);
            }
            pw.println();
        }

        // output edges
        pw.println();
        pw.println(g.getEdgeCount());
        Iterator edgeIterator = g.edgeIterator();
        while (edgeIterator.hasNext()) {
            Edge curEdge = (Edge) edgeIterator.next();
            pw.println(curEdge.getFromVertex().getId() + " "
                    + curEdge.getToVertex().getId() + " " + curEdge.getWeight());
        }

        // output clusterings
        pw.println();
        // The count line is needed even without a clustering; if it were left out, the vertex
        // count below would be read as the cluster count and that many lines skipped.
        if (this.clustering != null) {
            pw.println(this.clustering.getClusterCount());
            // output names of clusters => C0, C1, C2 ...
            for (int i = 0; i < this.clustering.getClusterCount(); i++) {
                pw.println("C" + i);
            }
        } else {
            // write "no clusters"
            pw.println("0");
        }

        // output vertex names
        pw.println(Integer.toString(g.getVertexCount()));
        for (int i = 0; i < g.getVertexCount(); i++) {
            Vertex curVertex = g.getVertex(i);
            pw.println(curVertex.getId() + " \"" + curVertex.getLabel() + "\"");
        }

        pw.flush();
        System.out.println("done.");
    }

    /**
     * loads a graph and possibly a clustering from the given file
     */
    public void load(String filename) {
        InputStream is = null;
        try {
            is = new FileInputStream(filename);
            try {
                // read wraps its own errors in RuntimeException, so the IOException branch below
                // only sees a failure from close.
                this.read(is);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            throw new RuntimeException("Can't load: " + fnfe.getMessage());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * reads data from an input stream
     */
    public void read(InputStream is) {
        // Loading discards all previous state, including a comment set for saving.
        this.lineCount = 0;
        this.clustering = null;
        this.g = null;
        this.comment = null;

        lineCount = 0;
        Integer vertexCount = new Integer(0);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            System.out.print("parsing net2 data...");

            // Determine file format identification.
            String curLine = readNextRelevantNETLine(br);
            // An empty stream, or one ending after the header, returns without an exception and
            // leaves the graph null.
            if (curLine == null) {
                return;
            }

            StringTokenizer curLineDecomposition = new StringTokenizer(curLine);
            String curString = curLineDecomposition.nextToken();
            if (!curString.equals("V2")) {
                throw new IOException("unknown file format identification in"
                        + " line " + this.lineCount + ": " + curString);
            }

            // determine number of vertices
            curLine = readNextRelevantNETLine(br);
            if (curLine == null) {
                return;
            }

            curLineDecomposition = new StringTokenizer(curLine);
            vertexCount = new Integer(curLineDecomposition.nextToken());
            g = new UndirectedGraph(vertexCount.intValue());

            // Read vertices.
            Hashtable vertexNameDictionary = new Hashtable(vertexCount
                    .intValue());
            Hashtable vertexObjectDictionary = new Hashtable(vertexCount
                    .intValue());
            Hashtable clusterDictionary = new Hashtable(vertexCount.intValue());

            int[] clusterNumbers = new int[vertexCount.intValue()];
            int clusterCount = 0;

            int curVertexNumber = 0;
            // Each vertex line is a name, an optional integer type and an optional cluster token;
            // further tokens are ignored.
            for (curVertexNumber = 0; curVertexNumber < vertexCount.intValue(); curVertexNumber++) {
                curLine = readNextRelevantNETLine(br);
                curLineDecomposition = new StringTokenizer(curLine);
                curString = curLineDecomposition.nextToken();

                // check if the string contains a space
                if (curString.startsWith("\"")) {
                    // Joins tokens until one ends in a quote; testing from index 1 keeps a lone
                    // opening quote from closing itself. For "new york" the result is new york;
                    // runs of spaces inside quotes come back as single spaces, and a missing
                    // closing quote ends in NoSuchElementException.
                    while (!(curString.substring(1, curString.length()))
                            .endsWith("\"")) {
                        String nextString = curLineDecomposition.nextToken();
                        curString = curString + " " + nextString;
                    }
                    // dispose quotes
                    curString = curString.substring(1, curString.length() - 1);
                }

                // create vertex
                Vertex curVertex = new Vertex(curString, curVertexNumber);

                // check for vertices defined twice.
                if (vertexObjectDictionary.containsKey(curString)) {
                    throw new IOException("error in graph, line "
                            + this.lineCount + ". Vertex defined twice.");
                }

                // check if this key is already present
                if (vertexNameDictionary.containsKey(curString)) {
                    throw new IOException("error in graph, line "
                            + this.lineCount + ". Vertex defined twice.");
                }

                // insert vertices into dictionaries
                vertexNameDictionary.put(curString, new Integer(curVertex
                        .getId()));
                vertexObjectDictionary.put(curString, curVertex);

                // set type if one is present
                if (curLineDecomposition.hasMoreTokens()) {
                    curString = curLineDecomposition.nextToken();
                    try {
                        curVertex.setType(Integer.parseInt(curString));
                    } catch (NumberFormatException nfe) {
                        throw new IOException("expected integer type in line "
                                + this.lineCount);
                    }
                }

                // check if this line might contain cluster information
                if (curLineDecomposition.hasMoreTokens()) {
                    curString = curLineDecomposition.nextToken();

                    // check if we have had this cluster before or if we have
                    // to create a new one.
                    int curClusterNumber;
                    if (clusterDictionary.containsKey(curString)) {
                        // get cluster number from dictionary.
                        curClusterNumber = ((Integer) clusterDictionary
                                .get(curString)).intValue();
                    } else {
                        // unknown cluster name => create a new one.
                        curClusterNumber = clusterCount++;
                        clusterDictionary.put(curString, new Integer(
                                curClusterNumber));
                    }

                    // remember cluster number for this vertex.
                    clusterNumbers[curVertex.getId()] = curClusterNumber;

                }

                // add vertex to graph
                g.addVertex(curVertex);
            }

            // Read edges
            curLine = readNextRelevantNETLine(br);

            curLineDecomposition = new StringTokenizer(curLine);

            // Edge endpoints are matched by name against the vertices read above, not by position.
            Integer edgeCount = new Integer(curLineDecomposition.nextToken());

            for (int i = 0; i < edgeCount.intValue(); i++) {
                curLine = readNextRelevantNETLine(br);
                curLineDecomposition = new StringTokenizer(curLine);
                String vertex1String = curLineDecomposition.nextToken();

                // check if the string contains a space
                if (vertex1String.startsWith("\"")) {
                    while (!(vertex1String.substring(1, vertex1String.length()))
                            .endsWith("\"")) {
                        String nextString = curLineDecomposition.nextToken();
                        vertex1String = vertex1String + " " + nextString;
                    }
                    // dispose quotes
                    vertex1String = vertex1String.substring(1, vertex1String
                            .length() - 1);
                }

                String vertex2String = curLineDecomposition.nextToken();

                // check if the string contains a space
                if (vertex2String.startsWith("\"")) {
                    while (!(vertex2String.substring(1, vertex2String.length()))
                            .endsWith("\"")) {
                        String nextString = curLineDecomposition.nextToken();
                        vertex2String = vertex2String + " " + nextString;
                    }
                    // dispose quotes
                    vertex2String = vertex2String.substring(1, vertex2String
                            .length() - 1);
                }

                // Determine vertices.
                if (!vertexObjectDictionary.containsKey(vertex1String)) {
                    throw new IOException("edge error: vertex " + vertex1String
                            + " is not contained in vertex definitions in line "
                            + this.lineCount);
                }
                if (!vertexObjectDictionary.containsKey(vertex2String)) {
                    throw new IOException("edge error: vertex " + vertex2String
                            + " is not contained in vertex definitions in line "
                            + this.lineCount);
                }

                Vertex vertex1 = (Vertex) vertexObjectDictionary
                        .get(vertex1String);
                Vertex vertex2 = (Vertex) vertexObjectDictionary
                        .get(vertex2String);

                double weight = 0;
                // A missing weight defaults to 1.0; tokens after the weight are ignored.
                if (curLineDecomposition.hasMoreTokens()) {
                    weight = Double.parseDouble(curLineDecomposition.nextToken());
                } else {
                    weight = 1.0;
                }

                // Now have read edge.
                Edge e = new Edge(vertex1, vertex2, weight);
                g.addEdge(e);
            }

            // determine whether cluster data was encountered.
            if (clusterCount > 0) {
                this.clustering = new Clustering(clusterNumbers);
            } else {
                this.clustering = null;
            }

            // read in cluster hierarchy information. Just skip if there is a
            // cluster hierarchy present.
            String cc = readNextRelevantNETLine(br);

            // determine whether there are gonna be some tokens present
            if (cc != null) {
                int chierarchyCount = 0;
                try {
                    chierarchyCount = Integer.parseInt(cc);
                    // Hierarchy lines are read and discarded, one per counted entry.
                    for (; chierarchyCount > 0; chierarchyCount--) {
                        readNextRelevantNETLine(br);
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    this.reset();
                    throw new IOException("expected a number, got: " + cc);
                }
            }

            // Read label information.
            int labelCount = 0;
            String labelString = readNextRelevantNETLine(br);
            // Unlike the cluster section, the label section is required; a file ending before it
            // is rejected.
            if (labelString == null)
                throw new IOException("unexpected end of stream");

            try {
                labelCount = Integer.parseInt(labelString);
            } catch (NumberFormatException nfe) {
                throw new IOException("expected a number, got: " + labelString);
            }

            for (int curLabelNumber = 0; curLabelNumber < labelCount; curLabelNumber++) {
                // get vertex name
                curLine = readNextRelevantNETLine(br);
                curLineDecomposition = new StringTokenizer(curLine);

                int curId = 0;
                try {
                    curString = curLineDecomposition.nextToken();
                    curId = Integer.parseInt(curString);
                    curString = curLineDecomposition.nextToken();
                } catch (NoSuchElementException nsee) {
                    throw new IOException("vertex descriptions incomplete at "
                            + "line " + this.lineCount);
                } catch (NumberFormatException nfe) {
                    throw new IOException("vertex ids must be numeric at line "
                            + this.lineCount);
                }

                // check if the string contains a space
                if (curString.startsWith("\"")) {
                    while (!(curString.substring(1, curString.length()))
                            .endsWith("\"")) {
                        String nextString = curLineDecomposition.nextToken();
                        curString = curString + " " + nextString;
                    }
                    // dispose quotes
                    curString = curString.substring(1, curString.length() - 1);
                }

                // The number on a label line is used as the index into the graph, and write fills
                // it from getId.
                this.g.getVertex(curId).setLabel(curString);
            }
            System.out.println("done.");
            System.out.print("graph has " + this.g.getVertexCount()
                    + " vertices");
            System.out.println(" and " + this.g.getEdgeCount() + " edges.");
        } catch (Exception e) {
            this.reset();
            e.printStackTrace();
            throw new RuntimeException("Can't load: " + e.getMessage());
        }
    }

    /**
     * Reads the next relevant non blank line from netfile. Relevant means not a
     * comment and not empty. Returns null if end of stream is reached. Throws
     * RuntimeException if an error occurs. Sets this.lineCount to the
     * currently read line.
     */
    private String readNextRelevantNETLine(BufferedReader reader) {
        String curLine = null;

        // Read in first line.
        try {
            curLine = reader.readLine();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
        // Counts every physical line, skipped ones included, so the numbers in error messages
        // point at lines of the file.
        this.lineCount++;
        if (curLine == null) {
            return null;
        }

        // Read more lines, if we encountered a comment or an empty line.
        while (curLine != null
                && (curLine.startsWith("%") || (curLine.length() == 0))) {
            try {
                curLine = reader.readLine();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe.getMessage());
            }
            this.lineCount++;
        }
        return curLine;
    }

    /**
     * for testing purposes
     */
    public static void main(String args[]) {
        Net2 net2 = new Net2();

        net2.load("G:/projects/isearch/source/test.net2");
        while (true) {
        }
    }
}
