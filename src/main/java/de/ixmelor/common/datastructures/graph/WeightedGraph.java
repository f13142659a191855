package de.ixmelor.common.datastructures.graph;

import java.util.HashSet;
import java.util.TreeMap;

/**
 * An undirected weighted graph of the nodes 0 to n-1. Nodes can be removed;
 * the other nodes keep their ids.
 */
public class WeightedGraph implements Cloneable {

	/**
	 * The weights of the edges at each node, by neighbour; null for a removed node.
	 */
	private TreeMap<Integer, Double>[] adjacency;

	/**
	 * Counts the nodes still present; adjacency.length stays at the first n, so ids run from 0 to
	 * adjacency.length-1 even after removals.
	 */
	private int nodeCount;

	@SuppressWarnings("unchecked")
	public WeightedGraph(int nodeCount) {
		this.nodeCount = nodeCount;
		this.adjacency = new TreeMap[nodeCount];
		for (int i=0; i<nodeCount; i++)
			this.adjacency[i] = new TreeMap<Integer, Double>();
	}

	/**
	 * @return the number of nodes still present.
	 */
	public int getNodeCount() {
		return this.nodeCount;
	}

	/**
	 * @return the ids of the nodes still present.
	 */
	public int[] getNodes() {
		// Sized by the present nodes and filled in id order: n=4 with node 1 removed gives {0, 2,
		// 3}.
		int[] nodes = new int[this.nodeCount];
		int count = 0;
		for (int i=0; i<this.adjacency.length; i++)
			if (this.adjacency[i]!=null)
				nodes[count++] = i;
		return nodes;
	}

	/**
	 * Neighbours come in ascending order, the TreeMap's key order. The node must not have been
	 * removed.
	 */
	public int[] getAdjacentNodes(int node) {
		int[] adjacentNodes = new int[this.adjacency[node].size()];
		int count = 0;
		for (int neighbour : this.adjacency[node].keySet())
			adjacentNodes[count++] = neighbour;
		return adjacentNodes;
	}

	public boolean containsEdge(int from, int to) {
		return this.adjacency[from]!=null && this.adjacency[from].containsKey(to);
	}

	/**
	 * @return the weight of the edge, 0 if there is none.
	 */
	public double getEdgeWeight(int from, int to) {
		return containsEdge(from, to) ? this.adjacency[from].get(to) : 0;
	}

	/**
	 * Sets the weight of the undirected edge between the two nodes.
	 */
	public void setEdge(int from, int to, double weight) {
		// Both directions are stored so that containsEdge and getEdgeWeight give the same answer
		// either way round; from==to puts one self-loop entry.
		this.adjacency[from].put(to, weight);
		this.adjacency[to].put(from, weight);
	}

	/**
	 * Removes the node and its edges.
	 */
	public void removeNode(int node) {
		// The neighbours are taken as an array first, so a self-loop removes from this node's own
		// map without changing a collection while it is being iterated.
		for (int neighbour : getAdjacentNodes(node))
			this.adjacency[neighbour].remove(node);
		this.adjacency[node] = null;
		this.nodeCount--;
	}

	/**
	 * @return the sum of the edge weights, each edge once.
	 */
	public double getMass() {
		return getMass(getNodes());
	}

	/**
	 * @return the sum of the weights of the edges among the given nodes, each edge once.
	 */
	public double getMass(int[] nodes) {
		HashSet<Integer> nodeSet = new HashSet<Integer>();
		for (int node : nodes)
			nodeSet.add(node);
		double mass = 0;
		// Each edge is added only at its lower end, so edge 0-1 of 0.9 counts once; a self-loop
		// counts once. Every node given must be present.
		for (int node : nodes)
			for (int neighbour : this.adjacency[node].keySet())
				if (neighbour>=node && nodeSet.contains(neighbour))
					mass += this.adjacency[node].get(neighbour);
		return mass;
	}

	/**
	 * @return a deep copy.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		WeightedGraph copy;
		try {
			copy = (WeightedGraph)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// super.clone shares the array, so the copy gets its own array and maps; removed nodes
		// stay null.
		copy.adjacency = new TreeMap[this.adjacency.length];
		for (int i=0; i<this.adjacency.length; i++)
			if (this.adjacency[i]!=null)
				copy.adjacency[i] = new TreeMap<Integer, Double>(this.adjacency[i]);
		return copy;
	}
}
