/*
 * Computes an expected-density score for a clustering of graph vertices. The whole graph's weight,
 * with each vertex adding 1, fixes an exponent theta such that vertexCount^theta equals that
 * weight. Each cluster's internal weight plus its size is divided by size^theta and weighted by
 * the cluster's share of vertices. The threshold variant reads the graph given to the constructor
 * and overwrites the theta field on every call, while the WeightedGraph variant works on the graph
 * passed in and keeps theta local.
 */
package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Graph;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.WeightedGraph;

public class ExpectedDensity extends ClusterQualityMeasure {
   
   /**
    * -----------------Attributes------------------
    */
   private Graph g;
   /**
    * Exponent such that the vertex count raised to theta equals the graph weight; each threshold
    * measure call recomputes it.
    */
   private double theta;
   
   public ExpectedDensity() {
   }
   
   public ExpectedDensity(UndirectedGraph g) {
      this.g= g;
      double graphWeight= g.getSumOfEdgeWeights();
      // Uses the edge-weight sum alone, without adding the vertex count; measure(clustering,
      // threshold) replaces this value before it is used.
      theta= Math.log(graphWeight)/Math.log(g.getVertexCount());
   }
   
   public ExpectedDensity(AdjacencyMatrix g) {
      this.g= g;
   }

   /**
    * Pairs clustering[i] with thresholds[i], so thresholds needs at least as many entries as
    * clustering.
    */
   public double[] measure(Clustering[] clustering, double[] thresholds){
      double[] result= new double[clustering.length];
      for(int i=0;i<clustering.length;i++){
         result[i]= measure(clustering[i], thresholds[i]);
      }
      return result;
   }
   
   @Override
   public double measure( Clustering clustering) {
      // Negative infinity as the threshold means no edge weight lies below it, so the whole graph
      // is scored.
      return measure(clustering, Double.NEGATIVE_INFINITY);
   }

   /**
    * @param clustering used clustering
    * @param threshold  minimum edge weight to consider
    * @return the measure determined
    */
   public double measure(Clustering clustering, double threshold) {
      // sum(i=1..g.getVertexCount)=|g|+g.getVertexCount= amount(|g|)
      double graphWeight= g.getSumOfEdgeWeights(threshold)+g.getVertexCount();
      // Example: 4 vertices and edge weight 12 give graphWeight 16 and theta 2; one cluster
      // holding all 4 vertices then scores (12+4)/4^2 = 1 with share 1, so the whole graph as a
      // single cluster yields 1.
      theta= Math.log(graphWeight)/Math.log(g.getVertexCount());
      double ed=0;
      // iterate clusters
      for (int i=0;i<clustering.getClusterCount();i++){
         // get cluster graph
         int[] curClusterItems= clustering.getItemsOfCluster(i);
         // return sum(source,target=1..curClusterGraph.size)
         double clusterWeight=g.getSumOfEdgeWeights(curClusterItems, threshold);
         // sum(i=1..number of nodes_i)=nCurrentCluster, n_k= amount(|G_current|)
         double nodesInCurrentCluster= curClusterItems.length;
         // ---> sum(i=1..number of nodes_k)=graphweight_k
         clusterWeight+=nodesInCurrentCluster;
         // |G_current|^theta
         double vitheta= Math.pow(nodesInCurrentCluster,theta);
         // (|G(k)|+graphColorWeight(k))/|G(k)|^theta=score(k)
         double clusterScore= clusterWeight/vitheta;
         //nCurrentCluster/g.getVertexCount= percentage(k)
         double percentage= nodesInCurrentCluster/g.getVertexCount();
         //percentage(k)*score(k)
         ed+=percentage*clusterScore;
      }
       
      return ed;
   }
   
   /**
    * Same scoring as the threshold variant, but on the graph argument, with its mass as the edge
    * weight and its node count as n; the theta field is left untouched.
    */
   public double measure(WeightedGraph graph, Clustering clustering){
      double ed=0;
      int n= graph.getNodeCount();
      // sum(i=1..n)=|g|+n= amount(|g|)
      double graphWeight= graph.getMass()+n;
      double theta= Math.log(graphWeight)/Math.log(n);
      // iterate clusters
      for (int i=0;i<clustering.getClusterCount();i++){
         // get cluster graph
         int[] curClusterItems= clustering.getItemsOfCluster(i);
         // return sum(source,target=1..curClusterGraph.size)
         double clusterWeight=graph.getMass(curClusterItems);
         // sum(i=1..number of nodes_i)=nCurrentCluster, n_k= amount(|G_current|)
         double nodesInCurrentCluster= curClusterItems.length;
         // ---> sum(i=1..number of nodes_k)=graphweight_k
         clusterWeight+=nodesInCurrentCluster;
         // |G_current|^theta
         double vitheta= Math.pow(nodesInCurrentCluster,theta);
         // (|G(k)|+graphColorWeight(k))/|G(k)|^theta=score(k)
         double clusterScore= clusterWeight/vitheta;
         //nCurrentCluster/n= percentage(k)
         double percentage= nodesInCurrentCluster/n;
         //percentage(k)*score(k)
         ed+=percentage*clusterScore;
      }
       
      return ed;
   }

   public static void main(String[] args) {
   }

}
