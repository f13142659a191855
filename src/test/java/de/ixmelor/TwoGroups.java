package de.ixmelor;

import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.datastructures.graph.WeightedGraph;

/**
 * The similarity graph of examples/graph.net2 in each graph type: two groups
 * of four vertices joined by the light edge 3-4.
 */
public class TwoGroups {

	/** from, to, weight */
	public static final double[][] EDGES = {{0, 1, .9}, {0, 2, .8}, {0, 3, .7}, {1, 2, .9}, {1, 3, .8}, {2, 3, .9},
			{3, 4, .1}, {4, 5, .9}, {4, 6, .8}, {4, 7, .7}, {5, 6, .9}, {5, 7, .8}, {6, 7, .9}};

	/** Clustering.toString of the two groups */
	public static final String CLUSTERS = "found clusters: 2\ncluster 0: 0 1 2 3 \ncluster 1: 4 5 6 7 \n";

	public static UndirectedGraph graph() {
		UndirectedGraph g = new UndirectedGraph(8);
		// Vertices are added before the edges, which look them up by index; vertex i gets id i.
		for (int i=0; i<8; i++)
			g.addVertex(new Vertex("v"+i, i));
		// Ids are stored as doubles in EDGES and cast back to ints.
		for (double[] e : EDGES)
			g.addEdge(new Edge(g.getVertex((int)e[0]), g.getVertex((int)e[1]), e[2]));
		return g;
	}

	public static WeightedGraph weightedGraph() {
		// setEdge stores both directions, so each row is one undirected edge: 13 in all.
		WeightedGraph g = new WeightedGraph(8);
		for (double[] e : EDGES)
			g.setEdge((int)e[0], (int)e[1], e[2]);
		return g;
	}

	public static AdjacencyMatrix matrix() {
		// The same 13 edges as the other two graph types, so results can be compared across them.
		AdjacencyMatrix m = new AdjacencyMatrix(8);
		for (double[] e : EDGES)
			m.setEdgeWeight((int)e[0], (int)e[1], e[2]);
		return m;
	}
}
