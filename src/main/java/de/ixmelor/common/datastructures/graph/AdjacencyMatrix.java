package de.ixmelor.common.datastructures.graph;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A symmetric matrix of edge weights between the vertices 0 to n-1.
 */
public class AdjacencyMatrix implements Graph {

	/**
	 * The weight that means "no edge".
	 */
	private static final double MISSING_VALUE = 0.0;

	private double[][] weights;

	private double threshold = Double.NEGATIVE_INFINITY;

	private double maxWeight = 0.0;

	public AdjacencyMatrix(int vertexCount) {
		this.weights = new double[vertexCount][vertexCount];
	}

	public double getMissingValue() {
		return MISSING_VALUE;
	}

	/**
	 * Sets the weight of the edge in both directions.
	 */
	public void setEdgeWeight(int from, int to, double weight) {
		this.weights[from][to] = weight;
		this.weights[to][from] = weight;
	}

	public double getEdgeWeight(int from, int to) {
		return this.weights[from][to];
	}

	@Override
	public int getVertexCount() {
		return this.weights.length;
	}

	/**
	 * From now on getAdjacentVertices leaves out the edges of smaller weights.
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	/**
	 * @return the neighbours of the vertex, sorted by ascending edge weight.
	 */
	public int[] getAdjacentVertices(final int vertex) {
		Integer[] neighbours = new Integer[getVertexCount()];
		int count = 0;
		for (int i=0; i<getVertexCount(); i++)
			if (i!=vertex && this.weights[vertex][i]!=MISSING_VALUE && this.weights[vertex][i]>=this.threshold)
				neighbours[count++] = i;
		Arrays.sort(neighbours, 0, count, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(weights[vertex][a], weights[vertex][b]);
			}
		});
		int[] result = new int[count];
		for (int i=0; i<count; i++)
			result[i] = neighbours[i];
		return result;
	}

	public double getSumOfEdgeWeights(int[] vertexIds) {
		return getSumOfEdgeWeights(vertexIds, Double.NEGATIVE_INFINITY);
	}

	@Override
	public double getSumOfEdgeWeights(double threshold) {
		int[] all = new int[getVertexCount()];
		for (int i=0; i<all.length; i++)
			all[i] = i;
		return getSumOfEdgeWeights(all, threshold);
	}

	@Override
	public double getSumOfEdgeWeights(int[] vertexIds, double threshold) {
		double sum = 0;
		for (int i=0; i<vertexIds.length; i++)
			for (int j=i+1; j<vertexIds.length; j++) {
				double weight = this.weights[vertexIds[i]][vertexIds[j]];
				if (weight>=threshold)
					sum += weight;
			}
		return sum;
	}

	/**
	 * Remembers the largest edge weight, the base of the inverse edge weights.
	 */
	public void updateMaxWeight() {
		this.maxWeight = MISSING_VALUE;
		for (int i=0; i<getVertexCount(); i++)
			for (int j=0; j<getVertexCount(); j++)
				if (i!=j && this.weights[i][j]>this.maxWeight)
					this.maxWeight = this.weights[i][j];
	}

	/**
	 * @return the distance of the two vertices: the largest weight minus the
	 * weight of their edge, a missing edge counting as weight 0.
	 */
	public double getInverseEdgeWeight(int from, int to) {
		return this.maxWeight - this.weights[from][to];
	}

	/**
	 * Sets the weight of the edge back from a distance, in both directions.
	 */
	public void setInverseEdgeWeight(int from, int to, double distance) {
		setEdgeWeight(from, to, this.maxWeight - distance);
	}

	/**
	 * @return the vertices 0 to n-1 as Vertex objects with their edges.
	 */
	@Override
	public Iterator vertexIterator() {
		UndirectedGraph g = new UndirectedGraph(getVertexCount());
		for (int i=0; i<getVertexCount(); i++)
			g.addVertex(new Vertex(Integer.toString(i), i));
		for (int i=0; i<getVertexCount(); i++)
			for (int j=i+1; j<getVertexCount(); j++)
				if (this.weights[i][j]!=MISSING_VALUE)
					g.addEdge(new Edge(g.getVertex(i), g.getVertex(j), this.weights[i][j]));
		return g.vertexIterator();
	}
}
