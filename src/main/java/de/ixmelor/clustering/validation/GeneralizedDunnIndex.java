package de.ixmelor.clustering.validation;

import Jama.Matrix;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.logging.Debug;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;
import de.ixmelor.retrievalmodel.similarity.DistanceMeasure;

/**
 * The Dunn index quantifies the quality of a clustering by finding the minimum
 * average distance of two clusters and dividing it by the maximum average
 * distance of the items of a cluster to its centroid.
 */
public class GeneralizedDunnIndex extends ClusterQualityMeasure {

  private Matrix distances;
  private VectorRepresentation[] points;
  private DistanceMeasure dm;
  private NDimensionalPoint centroid;

  public GeneralizedDunnIndex(Matrix distanceMatrix,
      VectorRepresentation[] points, DistanceMeasure dm) {
    this.distances = distanceMatrix;
    this.points = points;
    this.dm = dm;
    if (points != null) {
      this.centroid = new NDimensionalPoint(VectorRepresentation.getMaxDimension(points));
    }
  }

  /**
   * create a new DunnIndex by providing a vector representation of the items
   * 
   * @param points
   */
  public GeneralizedDunnIndex(VectorRepresentation[] points, DistanceMeasure dm) {
    Debug.print(10, "calculating distance matrix...");
    int itemCount = points.length;
    Matrix distances = new Matrix(itemCount, itemCount);
    int maxDimension = 0;

    // create a nxn distance matrix
    for (int i = 0; i < itemCount; i++) {
      if (points[i].getDimension() > maxDimension) {
        maxDimension = points[i].getDimension();
      }
      for (int j = i + 1; j < itemCount; j++) {
        double curDist = dm.f(points[i], points[j]);
        distances.set(i, j, curDist);
        distances.set(j, i, curDist);
      }
    }
    this.distances = distances;
    this.points = points;
    this.dm = dm;
    this.centroid = new NDimensionalPoint(maxDimension);
    Debug.println(10, "done.");
  }

  /**
   * @see de.ixmelor.clustering.validation.ClusterQualityMeasure#measure(Clustering)
   */
  @Override
  public double measure(Clustering clustering) {
    clustering.renumberClusters();
    int clusterCount = clustering.getClusterCount();

    double mindelta = Double.MAX_VALUE;

    // set delta (minimum distance between two clusters) to 0 if only one
    // cluster is present
    if (clusterCount == 1) {
      mindelta = 0.0;
    }

    double[][] delta = new double[clusterCount][clusterCount];

    // delta(C) = Minimum distance of two clusters
    double[][] array = this.distances.getArray();

    for (int i = 0; i < clusterCount; i++) {
      for (int j = i + 1; j < clusterCount; j++) {

        double curdelta = 0.0;

        int[] itemsOfClusterI = clustering.getItemsOfCluster(i);
        int clusterISize = itemsOfClusterI.length;
        int[] itemsOfClusterJ = clustering.getItemsOfCluster(j);
        int clusterJSize = itemsOfClusterJ.length;

        for (int t1 = 0; t1 < clusterISize; t1++) {
          for (int t2 = 0; t2 < clusterJSize; t2++) {
            curdelta += array[itemsOfClusterI[t1]][itemsOfClusterJ[t2]];
          }
        }
        curdelta /= clusterISize * clusterJSize;
        if (curdelta < mindelta) {
          mindelta = curdelta;
        }

      }
    }

    // diameter(C) = maximum average distance to the centroid
    double maxDelta = 0.0;
    for (int i = 0; i < clusterCount; i++) {
      int[] curClusterItems = clustering.getItemsOfCluster(i);

      // compute centroid
      for (int j = 0; j < this.centroid.getDimension(); j++) {
        this.centroid.component[j] = 0.0;
      }
      for (int j = 0; j < curClusterItems.length; j++) {
        this.centroid.addScaled(this.points[curClusterItems[j]], 1.0 / curClusterItems.length);
      }

      // compute avg diameter
      double curDelta = 0;
      for (int j = 0; j < curClusterItems.length; j++) {
        curDelta += this.dm.f(this.centroid, this.points[curClusterItems[j]]);
      }
      curDelta = curDelta / curClusterItems.length;

      // store if largest value
      if (curDelta > maxDelta) {
        maxDelta = curDelta;
      }

    }

    return mindelta / maxDelta;
  }

}
