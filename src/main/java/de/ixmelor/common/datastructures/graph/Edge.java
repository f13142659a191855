package de.ixmelor.common.datastructures.graph;

/**
 * A weighted edge between two vertices.
 */
public class Edge {

	private Vertex from;

	private Vertex to;

	private double weight;

	/**
	 * The same undirected edge seen from its other end, once it is in a graph.
	 */
	Edge twin;

	public Edge(Vertex from, Vertex to, double weight) {
		this.from = from;
		this.to = to;
		this.weight = weight;
	}

	public Vertex getFromVertex() {
		return this.from;
	}

	public Vertex getToVertex() {
		return this.to;
	}

	public double getWeight() {
		return this.weight;
	}
}
