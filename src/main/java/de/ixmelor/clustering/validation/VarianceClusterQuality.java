package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;
import de.ixmelor.retrievalmodel.similarity.DistanceMeasure;

/**
 * The VarianceClusterQuality measure computes, for each cluster, the squared
 * distances between the items and the cluster centroid divided by the number
 * of items of the cluster, and sums these values over all clusters.
 */
public class VarianceClusterQuality extends ClusterQualityMeasure {

  private VectorRepresentation[] points;
  private DistanceMeasure dm;

  public VarianceClusterQuality(VectorRepresentation[] points, DistanceMeasure dm) {
    this.points = points;
    this.dm = dm;
  }

  @Override
  public double measure(Clustering clustering) {
    double value = 0;
    clustering.renumberClusters();
    int clusterCount = clustering.getClusterCount();

    NDimensionalPoint[] centroids = new NDimensionalPoint[clusterCount];

    // get max vector dimension (for initialization of the centroid)
    int maxDim = 0;
    for (int i = 0; i < this.points.length; i++) {
      if (this.points[i].getDimension() > maxDim) {
        maxDim = this.points[i].getDimension();
      }
    }

    for (int i = 0; i < clustering.getClusterCount(); i++) {
      // compute centroid of current cluster
      centroids[i] = new NDimensionalPoint(maxDim);
      int[] curItems = clustering.getItemsOfCluster(i);
      for (int j = 0; j < curItems.length; j++) {
        centroids[i].addScaled(this.points[curItems[j]], 1.0 / curItems.length);
      }

      // sum over all squared distances to the centroid
      for (int j = 0; j < curItems.length; j++) {
        double curDist = this.dm.f(centroids[i], this.points[curItems[j]]);
        value += curDist * curDist / curItems.length;
      }
    }

    return value;
  }

}
