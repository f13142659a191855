/*
 * Checks FMeasure and measureFair against a six-item reference of two classes, and FMeasureNew on
 * set files that it loads itself. It finds the elbow of the within-cluster dispersion over KMeans
 * runs for one to five clusters. Finally it checks that ClusterQualityEvaluator applies each added
 * measure to a single clustering and to a whole history.
 */
package de.ixmelor.clustering.validation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import Jama.Matrix;

import de.ixmelor.ThreeGroups;
import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.algorithms.KMeans;
import de.ixmelor.retrievalmodel.similarity.EuclideanDistance;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparisonTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two classes, items 0-2 and 3-5.
	 */
	private static final Clustering REFERENCE = new Clustering(new int[] {0, 0, 0, 1, 1, 1});

	@Test
	public void fMeasureIsOneForTheReferenceAndTheWeightedBestMatchOtherwise() {
		FMeasure f = new FMeasure(REFERENCE);
		// The same split under other labels scores 1.0, since only the grouping counts.
		assertEquals(1.0, f.measure(new Clustering(new int[] {4, 4, 4, 2, 2, 2})), 1e-9);
		// class 0 1 2 finds cluster 0 1 (F 0.8), class 3 4 5 finds cluster 2 3 4 5 (F 6/7)
		assertEquals((0.8+6.0/7)/2, f.measure(new Clustering(new int[] {0, 0, 1, 1, 1, 1})), 1e-9);
		// one cluster: each class finds it with F 2/3; measureFair counts it for one class only
		Clustering one = new Clustering(new int[6]);
		assertEquals(2.0/3, f.measure(one), 1e-9);
		assertEquals(1.0/3, f.measureFair(one), 1e-9);
	}

	@Test
	public void setFilesAreComparedByTheirBestMatchingSets() throws Exception {
		FMeasureNew fm = new FMeasureNew();
		File truth = tmp.newFile();
		// Text from # to the end of the line is ignored, and each remaining line is one set of
		// tokens.
		Files.write(truth.toPath(), "# truth\na b c # first\nd e\n".getBytes());
		File found = tmp.newFile();
		Files.write(found.toPath(), "a b\nc d e\n".getBytes());
		Vector<Set> a = fm.load(truth);
		Vector<Set> b = fm.load(found);
		assertEquals(2, a.size());
		// {a b c} against {a b} has precision 1 and recall 2/3, so F = 0.8.
		assertEquals(0.8, fm.computeF(a.get(0), b.get(0)), 1e-9);
		assertEquals(1.0, fm.computeF(a.get(0), b.get(0), 0.0), 1e-9);
		// The second pair, {d e} against {c d e}, has precision 2/3 and recall 1, so F = 0.8. Both
		// the micro and the macro mean are therefore 0.8.
		assertEquals(0.8, fm.computeFMicro(a, b, 1.0), 1e-9);
		assertEquals(0.8, fm.computeFMacro(a, b, 1.0), 1e-9);
		assertEquals(0.8, fm.computeOldFM(a, b), 1e-9);
		// an item that no reference set holds is left out of the old F-measure
		Files.write(found.toPath(), "a b\nc d e f\n".getBytes());
		assertEquals(0.8, fm.computeOldFM(a, fm.load(found)), 1e-9);
		// a blank line is no set; an empty set is refused
		Files.write(found.toPath(), "a b\n\nc d e\n".getBytes());
		assertEquals(0.8, fm.computeFMicro(a, fm.load(found), 1.0), 1e-9);
		try {
			fm.computeF(a.get(0), new HashSet());
			fail();
		} catch (RuntimeException e) {
			assertEquals("one of the sets is empty.", e.getMessage());
		}
	}

	@Test
	public void theElbowOfTheDispersionCurveIsAtTheNumberOfGroups() {
		Clustering[] clusterings = new Clustering[5];
		// Every run uses seed 2, so the clusterings for k = 1 to 5 can be repeated.
		for (int k=1; k<=5; k++)
			clusterings[k-1] = new KMeans(2).cluster(ThreeGroups.points(), new EuclideanDistance(), k, 20);
		WithinClusterSumOfSquares wcss = new WithinClusterSumOfSquares(ThreeGroups.points());
		BestGradientFinder finder = new BestGradientFinder();
		// Index 2 stands for k = 3, the number of groups.
		assertEquals(2, finder.findBestAngle(clusterings, wcss));
		// the steepest fall is the one to two clusters
		assertEquals(1, finder.findBestGradient(clusterings, wcss));
		// Taking the dispersion values directly gives the same index.
		assertEquals(2, new ExtractorElbow().extract(wcss.measure(clusterings)));
		try {
			new ExtractorElbow().extract(new double[] {2, 1});
			fail();
		} catch (RuntimeException e) {
			assertEquals("findBestAngle: data must contain at least 3 points.", e.getMessage());
		}
	}

	@Test
	public void theEvaluatorAppliesEachMeasureToEachClustering() {
		ClusterQualityEvaluator cqe = new ClusterQualityEvaluator();
		cqe.add(new FMeasure(REFERENCE));
		// The second reference puts all six items in one class.
		cqe.add(new FMeasure(new Clustering(new int[6])));
		Clustering halves = new Clustering(new int[] {0, 0, 0, 1, 1, 1});
		// The halves against the single class give precision 1 and recall 1/2, so F = 2/3.
		assertArrayEquals(new double[] {1.0, 2.0/3}, cqe.evaluate(halves), 1e-9);
		ClusterHistory ch = new ClusterHistory();
		ch.add(halves);
		ch.add(new Clustering(new int[6]));
		Matrix m = cqe.evaluate(ch);
		// Each entry pairs a clustering with a measure. The values are symmetric here: 1.0 where a
		// clustering equals a measure's reference, and 2/3 elsewhere.
		assertArrayEquals(new double[] {1.0, 2.0/3, 2.0/3, 1.0}, m.getRowPackedCopy(), 1e-9);
	}
}
