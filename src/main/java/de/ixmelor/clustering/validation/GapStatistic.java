package de.ixmelor.clustering.validation;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

import java.util.Random;

/**
 * Use the gap statistic to estimate the "correct" number of clusters of a
 * clustering. First, call the "generateReferenceSetA" or
 * "generateReferenceSetB" method and store the clusterings of the reference
 * sets with "setReferenceSetClusterings". Then use the
 * "estimateOptimalNumberOfClusters" method.
 * 
 * Note: If you want to check the value for K clusters, use the clustering which
 * has K clusters. (i.e., do not use a fixed K beforehand)
 */
public class GapStatistic {

  private VectorRepresentation[] observedData;
  private VectorRepresentation[][] referenceSet;
  private Clustering[][] referenceSetClusterings;
  private Clustering[] observedClusterings;
  private int B;

  /**
   * create a new GapStatistic object
   * 
   * @param observedData
   */
  public GapStatistic(VectorRepresentation[] observedData) {
    this.observedData = observedData;
  }

  /**
   * estimate the optimal number of clusters with the gap statistic
   * 
   * @param observedClusterings
   */
  public int estimateOptimalNumberOfClusters(Clustering[] observedClusterings) {
    this.observedClusterings = observedClusterings;

    if (referenceSetClusterings == null) {
      throw new RuntimeException("generate reference clusterings first");
    }

    // Step 3
    double[][] referenceDispersion = measureReferenceDispersion();

    // Step 4
    WithinClusterSumOfSquares dispersion = new WithinClusterSumOfSquares(
        observedData);
    double[] observedDispersion = dispersion.measure(observedClusterings);

    // Step 5
    double[] gaps = computeGaps(referenceDispersion, observedDispersion);

    // Step 6
    double[] sk = computeStandardDeviations(referenceDispersion);

    // Step 7
    for (int i = 0; i < gaps.length - 1; i++) {
      if (gaps[i] >= gaps[i + 1] - sk[i + 1]) {
        return i + 1;
      }
    }

    // Step 8 (if no change in gap found)
    return 1;
  }

  // Step 6
  private double[] computeStandardDeviations(double[][] referenceDispersion) {
    double[] l = new double[this.observedClusterings.length];
    for (int k = 0; k < this.observedClusterings.length; k++) {
      double sum = 0;
      for (int b = 0; b < this.B; b++) {
        sum += Math.log(referenceDispersion[b][k]);
      }
      l[k] = sum / this.B;
    }
    double s = Math.pow((1 + 1.0 / this.B), 0.5);

    double[] sd = new double[this.observedClusterings.length];
    for (int k = 0; k < this.observedClusterings.length; k++) {
      double sum = 0;
      for (int b = 0; b < this.B; b++) {
        sum += Math.pow((Math.log(referenceDispersion[b][k]) - l[k]), 2);
      }
      sd[k] = Math.pow(sum / this.B, 0.5) * s;
    }
    return sd;
  }

  // Step 5: Computing the estimated gap statistic
  private double[] computeGaps(double[][] referenceDispersion,
      double[] observedDispersion) {
    double[] gaps = new double[this.observedClusterings.length];
    for (int k = 0; k < this.observedClusterings.length; k++) {
      double sum = 0;
      for (int b = 0; b < this.B; b++) {
        sum += Math.log(referenceDispersion[b][k]) - Math.log(observedDispersion[k]);
      }
      gaps[k] = sum / this.B;
    }
    return gaps;
  }

  // Step 3
  private double[][] measureReferenceDispersion() {
    double[][] referenceDispersion = new double[this.referenceSet.length][];
    for (int i = 0; i < this.referenceSet.length; i++) {
      WithinClusterSumOfSquares refdisp = new WithinClusterSumOfSquares(this.referenceSet[i]);
      referenceDispersion[i] = refdisp.measure(this.referenceSetClusterings[i]);
    }
    return referenceDispersion;
  }

  /**
   * generate the reference sets Wb (Approach A)
   */
  public VectorRepresentation[][] generateReferenceSetA(int sizeOfReferenceSet) {

    // get the rectangular border
    Border border = new Border(this.observedData);

    this.B = sizeOfReferenceSet;
    int maxDim = VectorRepresentation.getMaxDimension(observedData);

    this.referenceSet = new VectorRepresentation[this.B][this.observedData.length];
    for (int b = 0; b < this.B; b++) {
      for (int k = 0; k < this.observedData.length; k++) {
        Random r = new Random();
        NDimensionalPoint d = new NDimensionalPoint(maxDim);
        for (int i = 0; i < d.getDimension(); i++) {
          // generate point with uniform distribution in [min, max]
          d.set(i, r.nextDouble()
              * (border.max(i) - border.min(i)) + border.min(i));
        }
        this.referenceSet[b][k] = d;
      }
    }

    return this.referenceSet;
  }

  /**
   * generate the reference set Wb (Approach B)
   * 
   * @param sizeOfReferenceSet
   */
  public VectorRepresentation[][] generateReferenceSetB(int sizeOfReferenceSet) {
    // convert the obserd data to a matrix X
    Matrix m = new Matrix(this.observedData.length, VectorRepresentation.getMaxDimension(this.observedData));
    for (int x = 0; x < m.getRowDimension(); x++) {
      for (int y = 0; y < m.getColumnDimension(); y++) {
        m.set(x, y, this.observedData[x].getValue(y));
      }
    }

    // compute the SVD of the matrix and right singular vectors V
    SingularValueDecomposition svd = m.svd();
    Matrix U = m.times(svd.getV());

    // compute the "rectangular bouding box"
    Border border = new Border(U);

    // generate B reference sets
    this.B = sizeOfReferenceSet;
    int maxDim = VectorRepresentation.getMaxDimension(observedData);

    this.referenceSet = new VectorRepresentation[this.B][this.observedData.length];
    for (int b = 0; b < this.B; b++) {
      Matrix z = new Matrix(this.observedData.length,
          maxDim);
      for (int k = 0; k < this.observedData.length; k++) {
        Random r = new Random();
        NDimensionalPoint d = new NDimensionalPoint(maxDim);
        for (int i = 0; i < d.getDimension(); i++) {
          // generate point with uniform distribution in [min, max]
          z.set(k,
              i,
              r.nextDouble()
                  * (border.max(i) - border.min(i)) + border.min(i));

        }
      }
      z = z.times(svd.getV().transpose());
      // convert z to refSet
      double[][] data = z.getArray();
      for (int i = 0; i < data.length; i++) {
        NDimensionalPoint d = new NDimensionalPoint(data[i]);
        this.referenceSet[b][i] = d;
      }

    }

    return this.referenceSet;
  }

  /**
   * store the clusterings of the reference sets
   * 
   * @param referenceSetClusterings
   */
  public void setReferenceSetClusterings(Clustering[][] referenceSetClusterings) {
    this.referenceSetClusterings = referenceSetClusterings;
  }

}
