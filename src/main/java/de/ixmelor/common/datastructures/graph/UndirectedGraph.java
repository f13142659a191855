package de.ixmelor.common.datastructures.graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A graph of vertices and weighted undirected edges. The programs number the
 * vertices from 0 to n-1.
 */
public class UndirectedGraph implements Graph, Cloneable {

	private Vector<Vertex> vertices;

	/**
	 * Each undirected edge once, as it was added.
	 */
	private Vector<Edge> edges = new Vector<Edge>();

	public UndirectedGraph() {
		this.vertices = new Vector<Vertex>();
	}

	/**
	 * @param vertexCount the number of vertices the caller is going to add.
	 */
	public UndirectedGraph(int vertexCount) {
		this.vertices = new Vector<Vertex>(vertexCount);
	}

	public void addVertex(Vertex v) {
		this.vertices.add(v);
	}

	/**
	 * Adds the edge; each of its vertices sees it as an outgoing edge.
	 */
	public void addEdge(Edge e) {
		this.edges.add(e);
		e.getFromVertex().edges.add(e);
		if (e.getFromVertex()!=e.getToVertex()) {
			e.twin = new Edge(e.getToVertex(), e.getFromVertex(), e.getWeight());
			e.twin.twin = e;
			e.getToVertex().edges.add(e.twin);
		}
	}

	/**
	 * Removes the undirected edge from both of its vertices.
	 * @param e the edge as it was added or as one of its vertices gives it.
	 */
	public void removeEdge(Edge e) {
		if (!this.edges.remove(e))
			this.edges.remove(e.twin);
		e.getFromVertex().edges.remove(e);
		if (e.twin!=null)
			e.twin.getFromVertex().edges.remove(e.twin);
	}

	/**
	 * @return the vertex with the given id, or null.
	 */
	public Vertex getVertex(int id) {
		if (id<this.vertices.size() && this.vertices.get(id).getId()==id)
			return this.vertices.get(id);
		for (Vertex v : this.vertices)
			if (v.getId()==id)
				return v;
		return null;
	}

	@Override
	public int getVertexCount() {
		return this.vertices.size();
	}

	public int getEdgeCount() {
		return this.edges.size();
	}

	@Override
	public Iterator vertexIterator() {
		return this.vertices.iterator();
	}

	/**
	 * @return each undirected edge once.
	 */
	public Iterator edgeIterator() {
		return this.edges.iterator();
	}

	public double getSumOfEdgeWeights() {
		return getSumOfEdgeWeights(Double.NEGATIVE_INFINITY);
	}

	public double getSumOfEdgeWeights(int[] vertexIds) {
		return getSumOfEdgeWeights(vertexIds, Double.NEGATIVE_INFINITY);
	}

	@Override
	public double getSumOfEdgeWeights(double threshold) {
		return getSumOfEdgeWeights(null, threshold);
	}

	/**
	 * @param vertexIds the ids of the vertices, or null for all vertices.
	 */
	@Override
	public double getSumOfEdgeWeights(int[] vertexIds, double threshold) {
		HashSet<Integer> ids = null;
		if (vertexIds!=null) {
			ids = new HashSet<Integer>();
			for (int id : vertexIds)
				ids.add(id);
		}
		double sum = 0;
		for (Edge e : this.edges)
			if (e.getWeight()>=threshold && (ids==null
					|| (ids.contains(e.getFromVertex().getId()) && ids.contains(e.getToVertex().getId()))))
				sum += e.getWeight();
		return sum;
	}

	/**
	 * @return a new graph of copies of the given vertices and of the edges among them.
	 */
	public UndirectedGraph getSubGraph(int[] vertexIds) {
		UndirectedGraph subGraph = new UndirectedGraph(vertexIds.length);
		HashMap<Integer, Vertex> copies = new HashMap<Integer, Vertex>();
		for (int id : vertexIds) {
			Vertex v = getVertex(id);
			Vertex copy = new Vertex(v.getLabel(), id);
			copy.setType(v.getType());
			copies.put(id, copy);
			subGraph.addVertex(copy);
		}
		for (Edge e : this.edges) {
			Vertex from = copies.get(e.getFromVertex().getId());
			Vertex to = copies.get(e.getToVertex().getId());
			if (from!=null && to!=null)
				subGraph.addEdge(new Edge(from, to, e.getWeight()));
		}
		return subGraph;
	}

	/**
	 * Numbers the vertices from 0 to n-1 in the order they were added.
	 */
	public void renumberVertices() {
		for (int i=0; i<this.vertices.size(); i++)
			this.vertices.get(i).id = i;
	}

	/**
	 * @return a deep copy: new vertices and edges.
	 */
	@Override
	public Object clone() {
		int[] ids = new int[this.vertices.size()];
		for (int i=0; i<ids.length; i++)
			ids[i] = this.vertices.get(i).getId();
		return getSubGraph(ids);
	}

	public void printStatistics() {
		System.out.println("graph has "+getVertexCount()+" vertices and "+getEdgeCount()+" edges.");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("vertices:\n");
		for (Vertex v : this.vertices)
			sb.append(v.getId()+" \""+v.getLabel()+"\"\n");
		sb.append("edges:\n");
		for (Edge e : this.edges)
			sb.append(e.getFromVertex().getId()+" "+e.getToVertex().getId()+" "+e.getWeight()+"\n");
		return sb.toString();
	}
}
