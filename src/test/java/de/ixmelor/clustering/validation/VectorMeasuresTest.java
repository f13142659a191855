/*
 * Checks that sparse and dense vectors compare by value, then that each validation measure rates a
 * run-by-run grouping of twelve points above an interleaved one, and that the gap statistic finds
 * three clusters. The shared fixtures GROUPS and MIXED are built through renumbered, which calls
 * renumberClusters before any measure sees them. The gap statistic needs its reference clusterings
 * set through setReferenceSetClusterings before estimateOptimalNumberOfClusters, and the last test
 * expects a RuntimeException when they are missing.
 */
package de.ixmelor.clustering.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmelor.ThreeGroups;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.algorithms.KMeans;
import de.ixmelor.common.math.linearalgebra.CompressedDoubleVector;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;
import de.ixmelor.retrievalmodel.similarity.CosineDissimilarity;
import de.ixmelor.retrievalmodel.similarity.EuclideanDistance;

import org.junit.Test;

public class VectorMeasuresTest {

	private static Clustering renumbered(int... clusters) {
		Clustering c = new Clustering(clusters);
		c.renumberClusters();
		return c;
	}

	/**
	 * Runs of four consecutive points share a cluster here, while MIXED cycles 0, 1, 2, so each of
	 * its clusters takes every third point.
	 */
	private static final Clustering GROUPS = renumbered(0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2);

	private static final Clustering MIXED = renumbered(0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2);

	@Test
	public void vectorsAreEqualByValueWhateverTheirKindOrDimension() {
		CompressedDoubleVector sparse = new CompressedDoubleVector(3);
		sparse.set(0, 3);
		// The sparse vector has dimension 3 and only index 0 set, yet it equals the 2-dimensional
		// point (3, 0) and has the same hash code, so trailing zeros do not count.
		assertEquals(new NDimensionalPoint(new double[] {3, 0}), sparse);
		assertEquals(new NDimensionalPoint(new double[] {3, 0}).hashCode(), sparse.hashCode());
		// A nonzero third coordinate does break equality.
		assertTrue(!sparse.equals(new NDimensionalPoint(new double[] {3, 0, 1})));
		// From (3, 0) to (0, 4): sqrt(9 + 16) = 5.
		assertEquals(5, sparse.euclideanDistance(new NDimensionalPoint(new double[] {0, 4})), 1e-9);
		// Orthogonal vectors have cosine 0, so the dissimilarity is 1.
		assertEquals(1, new CosineDissimilarity().f(sparse, new NDimensionalPoint(new double[] {0, 4})), 1e-9);
		// Against the zero vector the result must be exactly 1, since the tolerance is 0.
		assertEquals(1, new CosineDissimilarity().f(sparse, new NDimensionalPoint(2)), 0);
		// (6) points the same way as (3, 0), so the dissimilarity is 0.
		assertEquals(0, new CosineDissimilarity().f(sparse, new NDimensionalPoint(new double[] {6})), 1e-9);
	}

	@Test
	public void eachMeasureRatesTheGroupsBetterThanAMixedClustering() {
		VectorRepresentation[] points = ThreeGroups.points();
		DaviesBouldin db = new DaviesBouldin(points, new EuclideanDistance());
		// Davies-Bouldin and the variance quality are better when lower, and the Dunn index is
		// better when higher.
		assertTrue(db.measure(GROUPS)<db.measure(MIXED));
		GeneralizedDunnIndex dunn = new GeneralizedDunnIndex(points, new EuclideanDistance());
		assertTrue(dunn.measure(GROUPS)>dunn.measure(MIXED));
		VarianceClusterQuality variance = new VarianceClusterQuality(points, new CosineDissimilarity());
		assertTrue(variance.measure(GROUPS)<variance.measure(MIXED));
		WithinClusterSumOfSquares wcss = new WithinClusterSumOfSquares(points);
		// the distances of the points of each group to its centroid: 4 times sqrt(0.5)
		assertEquals(12*Math.sqrt(0.5), wcss.measure(GROUPS), 1e-9);
		assertTrue(wcss.measure(GROUPS)<wcss.measure(MIXED));
	}

	@Test
	public void daviesBouldinIsTheMeanOfTheClustersWorstRatios() {
		// The loop places x = 0 and 2 in cluster 0 (centroid 1) and x = 10 to 14 in cluster 1
		// (centroid 12).
		VectorRepresentation[] points = new VectorRepresentation[7];
		for (int i=0; i<7; i++)
			points[i] = new NDimensionalPoint(new double[] {i<2 ? 2*i : 8+i, 0, 0});
		// s = 1 and 1.2, the centroids 11 apart: each ratio 2.2/11
		assertEquals(0.2, new DaviesBouldin(points, new EuclideanDistance()).measure(renumbered(0, 0, 1, 1, 1, 1, 1)), 1e-9);
	}

	/**
	 * Slot k-1 holds the KMeans result for k clusters, k = 1 to 5, so an estimate of 3 refers to
	 * the clustering in slot 2.
	 */
	private static Clustering[] kMeansClusterings(VectorRepresentation[] points) {
		Clustering[] clusterings = new Clustering[5];
		for (int k=1; k<=5; k++)
			clusterings[k-1] = new KMeans(2).cluster(points, new EuclideanDistance(), k, 20);
		return clusterings;
	}

	@Test
	public void theGapStatisticPicksTheNumberOfGroupsWithEitherReferenceSet() {
		VectorRepresentation[] points = ThreeGroups.points();
		Clustering[] observed = kMeansClusterings(points);
		// Approach 0 uses generateReferenceSetA and approach 1 uses generateReferenceSetB, each
		// with 10 sets. A fresh GapStatistic is made each time, so no reference clusterings carry
		// over between the two.
		for (int approach=0; approach<2; approach++) {
			GapStatistic gap = new GapStatistic(points);
			VectorRepresentation[][] reference = approach==0 ? gap.generateReferenceSetA(10) : gap.generateReferenceSetB(10);
			Clustering[][] referenceClusterings = new Clustering[reference.length][];
			for (int b=0; b<reference.length; b++)
				referenceClusterings[b] = kMeansClusterings(reference[b]);
			// The reference clusterings must be set before estimateOptimalNumberOfClusters is
			// called.
			gap.setReferenceSetClusterings(referenceClusterings);
			assertEquals(3, gap.estimateOptimalNumberOfClusters(observed));
		}
	}

	@Test(expected = RuntimeException.class)
	public void theGapStatisticNeedsTheReferenceClusteringsFirst() {
		// No reference clusterings were set, so the estimate throws.
		new GapStatistic(ThreeGroups.points()).estimateOptimalNumberOfClusters(new Clustering[] {GROUPS});
	}
}
