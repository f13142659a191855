package de.ixmelor.common.datastructures.graph;

import java.util.Iterator;

/**
 * The common type of the graphs: vertices with weighted undirected edges.
 */
public interface Graph {

	public int getVertexCount();

	/**
	 * @return an Iterator over the Vertex objects of the graph.
	 */
	public Iterator vertexIterator();

	/**
	 * @param threshold the smallest weight that counts.
	 * @return the sum of the weights of all edges, each edge once.
	 */
	public double getSumOfEdgeWeights(double threshold);

	/**
	 * @param vertexIds the ids of the vertices.
	 * @param threshold the smallest weight that counts.
	 * @return the sum of the weights of the edges with both ends among the vertices, each edge once.
	 */
	public double getSumOfEdgeWeights(int[] vertexIds, double threshold);
}
