/*
 * Collapses an item graph into a graph with one vertex per cluster. Two clusters are joined when
 * original edges cross between them, and the new edge's weight is the mean weight of those
 * crossing edges. Edges inside a single cluster are dropped.
 */
package de.ixmelor.clustering;

import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;

import java.util.Iterator;

public class ClusterStructureGraphGenerator {

	public ClusterStructureGraphGenerator() {
	}

	public UndirectedGraph getClusterStructureGraph(UndirectedGraph g, Clustering c) {
		// Renumbering runs first so that cluster ids can index the arrays sized by clusterCount.
		c.renumberClusters();
		int clusterCount = c.getClusterCount();
		UndirectedGraph clusterGraph = new UndirectedGraph(clusterCount);
		int [] clusterOfItem = c.getClusterAssignment();
		double [][] weights = new double[clusterCount][clusterCount];
		int [][] count = new int[clusterCount][clusterCount];
		for(int i=0;i<clusterCount;i++) {
			Vertex v = new Vertex("cluster "+i,i);
			clusterGraph.addVertex(v);
		}
		Iterator edgeIterator = g.edgeIterator();
		while(edgeIterator.hasNext()) {
			Edge curEdge = (Edge)edgeIterator.next();
			// Vertex ids index the assignment array directly.
			int fromCluster = clusterOfItem[curEdge.getFromVertex().getId()];
			int toCluster = clusterOfItem[curEdge.getToVertex().getId()];
			// Ordering each pair puts both directions into the upper triangle. For example, 2→0
			// with weight 1 and 0→2 with weight 3 both add to [0][2], giving a mean of 2.
			if(toCluster<fromCluster) {
				int tmp = toCluster;
				toCluster = fromCluster;
				fromCluster = tmp;
			}
			if(fromCluster == toCluster) continue;
			weights[fromCluster][toCluster]+= curEdge.getWeight();
			count[fromCluster][toCluster]++;
		}
		for(int i=0;i<clusterCount;i++) {
			for(int j=i+1;j<clusterCount;j++) {
				// A zero count means no edge crosses between the two clusters, and it also keeps
				// the division away from zero.
				if(count[i][j] != 0) {
					Edge e = new Edge(clusterGraph.getVertex(i),clusterGraph.getVertex(j),weights[i][j]/(double)count[i][j]);
					clusterGraph.addEdge(e);
				}
			}
		}
		return clusterGraph;
	}
}
