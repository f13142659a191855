package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * The WithinClusterSumOfSquares measure computes, for each cluster, the sum of
 * the Euclidean distances between the points of the cluster and its centroid,
 * and sums these values over all clusters.
 */
public class WithinClusterSumOfSquares extends ClusterQualityMeasure {

  private VectorRepresentation[] vr;

  public WithinClusterSumOfSquares(VectorRepresentation[] vr) {
    this.vr = vr;
  }

  @Override
  public double measure(Clustering clustering) {
    clustering.renumberClusters();
    double sumOfPairwiseDistances = 0;
    int clusterCount = clustering.getClusterCount();

    // centroids
    VectorRepresentation[] z = new VectorRepresentation[clusterCount];

    // calculate z (centroid of a cluster)
    for (int i = 0; i < clusterCount; i++) {
      z[i] = computeCentroid(this.vr, clustering.getItemsOfCluster(i));
    }

    // calculate Wk (sum of the distances between the items and their centroid)
    for (int i = 0; i < clustering.getClusterCount(); i++) {
      sumOfPairwiseDistances += computeSumOfPairwiseDistances(z[i],
          clustering.getItemsOfCluster(i));
    }

    return sumOfPairwiseDistances;
  }

  private double computeSumOfPairwiseDistances(VectorRepresentation z,
      int[] indices) {
    double sum = 0;
    for (int i = 0; i < indices.length; i++) {
      sum += z.euclideanDistance(this.vr[indices[i]]);
    }
    return sum;
  }

  private VectorRepresentation computeCentroid(VectorRepresentation[] vr,
      int[] indices) {
    VectorRepresentation z = new NDimensionalPoint(
        VectorRepresentation.getMaxDimension(vr));
    for (int i = 0; i < indices.length; i++) {
      z.add(vr[indices[i]]);
    }
    z.scale(1.0 / indices.length);
    return z;
  }

}
