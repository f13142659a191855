/*
 * Checks KMeans on ThreeGroups under Euclidean and cosine measures, and DBScan on GeometricData
 * with a DBScanTest of minimum points and radius. It also checks which points GeometricData's
 * region queries return around a point.
 */
package de.ixmelor.clustering.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.ixmelor.ThreeGroups;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.algorithms.dbscan.DBScan;
import de.ixmelor.clustering.algorithms.dbscan.DBScanTest;
import de.ixmelor.clustering.algorithms.dbscan.GeometricData;
import de.ixmelor.retrievalmodel.similarity.CosineDissimilarity;
import de.ixmelor.retrievalmodel.similarity.EuclideanDistance;

import java.util.Vector;

import org.junit.Test;

import spatialindex.spatialindex.Point;

public class VectorClusteringTest {

	@Test
	public void kMeansFindsTheGroupsWithEitherMeasureAndRecordsEachAssignment() {
		KMeans kmeans = new KMeans(2);
		kmeans.computeClusterHistory(true);
		assertEquals(ThreeGroups.CLUSTERS, kmeans.cluster(ThreeGroups.points(), new EuclideanDistance(), 3, 20).toString());
		// one clustering a point and iteration
		assertEquals(0, kmeans.getClusterHistory().size()%12);
		assertEquals(ThreeGroups.CLUSTERS, new KMeans(2).cluster(ThreeGroups.points(), new CosineDissimilarity(), 3, 20).toString());
	}

	/**
	 * Concatenates the first coordinate of each returned point, read as an int.
	 */
	private static String ids(Vector<Point> points) {
		String ids = "";
		for (Point p : points)
			ids += (int)p.m_pCoords[0]+" ";
		return ids;
	}

	@Test
	public void dbScanFindsTheDenseGroupsAndMarksTheOutlierAsNoise() {
		GeometricData data = new GeometricData();
		for (double[] p : ThreeGroups.POINTS)
			data.addPoint(new Point(p));
		data.addPoint(new Point(new double[] {50, 50}));
		// Points of a group lie 1 or about 1.41 apart, so within 1.5 each has four points
		// including itself. Clusters are numbered from 1, and the far point at (50, 50) gets 0.
		Clustering c = DBScan.cluster(data, new DBScanTest(3, 1.5));
		assertArrayEquals(new int[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0}, c.getClusterAssignment());
	}

	@Test
	public void dbScanExpandsEveryPointWithMinPtsInItsRegion() {
		// each point on the line 0..4 has 2 or 3 points within 1
		GeometricData data = new GeometricData();
		for (int x=0; x<5; x++)
			data.addPoint(new Point(new double[] {x, 0}));
		// The end points have only two points within 1 and are not core points. They still join
		// the cluster because a neighbour with three reaches them.
		assertArrayEquals(new int[] {1, 1, 1, 1, 1}, DBScan.cluster(data, new DBScanTest(3, 1)).getClusterAssignment());
	}

	@Test
	public void regionQueriesFindThePointsInTheBoxOrInTheBall() {
		GeometricData data = new GeometricData();
		data.cacheEnabled(false);
		data.addPoint(new Point(new double[] {0, 0}));
		data.addPoint(new Point(new double[] {1, 1}));
		data.addPoint(new Point(new double[] {1, 0}));
		data.addPoint(new Point(new double[] {2, 0}));
		// The expected strings are the insertion indexes of the points. Index 1, at (1, 1), lies
		// in the box of half-width 1, but at a distance of √2 it lies outside the ball.
		assertEquals("0 1 2 ", ids(data.regionQuery(data.getPoint(0), 1, true)));
		assertEquals("0 2 ", ids(data.regionQuery(data.getPoint(0), 1, false)));
		// After the queries, the stored point 0 still has 0 as its first coordinate.
		assertEquals(0, data.getPoint(0).m_pCoords[0], 0);
	}
}
