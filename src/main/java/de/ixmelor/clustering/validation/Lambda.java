/*
 * Scores a clustering by summing, over its clusters, each induced subgraph's vertex count times
 * its min-cut contraction value.
 */
package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.algorithms.MinCutNagamochi;

public class Lambda extends ClusterQualityMeasure {

  UndirectedGraph g;

  public Lambda(UndirectedGraph g) {
    this.g = g;
  }

  @Override
  public double measure(Clustering clustering) {
    // With zero clusters the loop never runs and the score stays 0.0.
    double lambda = 0.0;
    for (int i = 0; i < clustering.getClusterCount(); i++) {
      int[] curClusterItems = clustering.getItemsOfCluster(i);
      UndirectedGraph subgraph = this.g.getSubGraph(curClusterItems);
      // Renumbering happens before the cut object is built from the subgraph.
      subgraph.renumberVertices();
      // compute minimum cut of subgraph with Nagamochi's algorithm
      MinCutNagamochi mcn = new MinCutNagamochi(subgraph);
      // A 4-vertex cluster whose contraction yields 2 adds 8.
      lambda += (subgraph.getVertexCount() * mcn.contract());
    }

    return lambda;
  }

  public static void main(String[] args) {

  }

}
