package de.ixmelor.common.datastructures.graph;

import java.util.Iterator;
import java.util.Vector;

/**
 * A vertex with a label, an id, a type and the edges at it.
 */
public class Vertex {

	private String label;

	int id;

	private int type = 0;

	/**
	 * The edges at this vertex, each with this vertex as its from-vertex.
	 */
	Vector<Edge> edges = new Vector<Edge>();

	public Vertex(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the edges at this vertex, each with this vertex as its
	 * from-vertex and the neighbour as its to-vertex.
	 */
	public Iterator<Edge> outgoingEdgeIterator() {
		return this.edges.iterator();
	}
}
