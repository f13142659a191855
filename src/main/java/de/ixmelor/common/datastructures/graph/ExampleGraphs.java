package de.ixmelor.common.datastructures.graph;

/**
 * Small example graphs for trying the clustering algorithms.
 */
public class ExampleGraphs {

	public ExampleGraphs() {
	}

	/**
	 * Adds the vertices and edges of example graph number to g.
	 * Graph 2: two groups of four vertices, the vertices of each group joined
	 * by edges of weight 1, the groups by one edge of weight 0.2.
	 */
	public void getGraph(UndirectedGraph g, int number) {
		if (number!=2)
			throw new RuntimeException("there is no example graph "+number+".");
		Vertex[] v = new Vertex[8];
		for (int i=0; i<v.length; i++) {
			v[i] = new Vertex(Integer.toString(i+1), i);
			g.addVertex(v[i]);
		}
		for (int group=0; group<8; group+=4)
			for (int i=group; i<group+4; i++)
				for (int j=i+1; j<group+4; j++)
					g.addEdge(new Edge(v[i], v[j], 1.0));
		g.addEdge(new Edge(v[3], v[4], 0.2));
	}
}
