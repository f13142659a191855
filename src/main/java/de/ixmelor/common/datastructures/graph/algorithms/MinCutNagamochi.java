package de.ixmelor.common.datastructures.graph.algorithms;

import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;

import java.util.Iterator;

/**
 * Computes the weight of a minimum cut of a graph whose vertices are numbered
 * 0 to n-1: each phase orders the vertices by maximum adjacency and contracts
 * the last two of them (Nagamochi and Ibaraki).
 */
public class MinCutNagamochi {

	private double[][] weights;

	public MinCutNagamochi(UndirectedGraph g) {
		int n = g.getVertexCount();
		this.weights = new double[n][n];
		for (Iterator edgeIterator = g.edgeIterator(); edgeIterator.hasNext();) {
			Edge e = (Edge)edgeIterator.next();
			int from = e.getFromVertex().getId();
			int to = e.getToVertex().getId();
			if (from!=to) {
				this.weights[from][to] += e.getWeight();
				this.weights[to][from] += e.getWeight();
			}
		}
	}

	/**
	 * @return the weight of a minimum cut; 0 for one vertex or a graph that is not connected.
	 */
	public double contract() {
		int n = this.weights.length;
		if (n<2)
			return 0;
		double[][] w = new double[n][];
		for (int i=0; i<n; i++)
			w[i] = this.weights[i].clone();
		boolean[] merged = new boolean[n];
		double minCut = Double.MAX_VALUE;
		for (int phase=0; phase<n-1; phase++) {
			// order the remaining vertices by maximum adjacency
			boolean[] added = new boolean[n];
			double[] adjacency = new double[n];
			int previous = -1;
			int last = -1;
			for (int step=0; step<n-phase; step++) {
				int next = -1;
				for (int i=0; i<n; i++)
					if (!merged[i] && !added[i] && (next==-1 || adjacency[i]>adjacency[next]))
						next = i;
				added[next] = true;
				previous = last;
				last = next;
				for (int i=0; i<n; i++)
					adjacency[i] += w[next][i];
			}
			// the cut of the last vertex
			minCut = Math.min(minCut, adjacency[last]);
			// contract the last two vertices
			for (int i=0; i<n; i++) {
				w[previous][i] += w[last][i];
				w[i][previous] = w[previous][i];
			}
			w[previous][previous] = 0;
			merged[last] = true;
		}
		return minCut;
	}
}
