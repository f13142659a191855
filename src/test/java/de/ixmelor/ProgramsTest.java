/*
 * Runs each clustering program's main in a JVM of its own through Programs and checks both what
 * the program prints and the files it writes. The child's working folder is a fresh temporary copy
 * of examples/. Because copyExamples runs before every test, files that one test's program writes,
 * such as graph.net2-major.net2, steps.history or a plot, are never seen by another test. Results
 * are read back through Net2, ClusterHistory or raw bytes and compared against TwoGroups.CLUSTERS.
 */
package de.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.algorithms.KMeans;
import de.ixmelor.common.math.linearalgebra.CompressedDoubleVector;
import de.ixmelor.common.math.linearalgebra.MatrixFile;
import de.ixmelor.retrievalmodel.similarity.EuclideanDistance;
import de.ixmelor.util.graph.Net2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The programs of the README, started as their users start them on the files of examples/.
 */
public class ProgramsTest {

	/**
	 * Joined to a simple class name to give the fully qualified main class passed to the child
	 * JVM.
	 */
	private static final String ALGORITHMS = "de.ixmelor.clustering.algorithms.";

	/**
	 * The printed form of the split into vertices 0-3 and 4-7. Both the programs' output and the
	 * clusterings they save are held against it.
	 */
	private static final String TWO_GROUPS = TwoGroups.CLUSTERS;

	/**
	 * Each test gets a new root folder, which is deleted afterwards. Programs.start makes it the
	 * child's working directory, so the bare file names given as arguments resolve inside it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	@Before
	public void copyExamples() throws Exception {
		// Programs.examples returns the folder it was given, now filled with the example files.
		dir = Programs.examples(tmp.getRoot());
	}

	/**
	 * Gives the full path for the test's own reads and writes. The programs themselves get bare
	 * names, since they already run in this folder.
	 */
	private String path(String name) {
		return new File(dir, name).getPath();
	}

	/**
	 * Reads the whole file with the platform's default charset, so written text can be compared
	 * exactly.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/**
	 * Loads a .net2 file that a program wrote and returns the clustering stored in it. This checks
	 * the saved result, not only the printed one.
	 */
	private Clustering clusteringOf(String net2File) {
		Net2 net2 = new Net2();
		net2.load(path(net2File));
		return net2.getClustering();
	}

	/**
	 * Writes one Clustering per array, in the given order, as input for the programs that read
	 * histories.
	 */
	private void saveHistory(String name, int[]... clusterings) {
		ClusterHistory ch = new ClusterHistory();
		for (int[] c : clusterings)
			ch.add(new Clustering(c));
		ch.save(path(name));
	}

	@Test
	public void majorClustFindsTheGroupsAndWritesTheGraphWithThem() throws Exception {
		// The output must show the graph's size and a quality of 1.0 against reference.net2,
		// directly followed by the clustering. The program also writes the clustered graph next to
		// its input, under the suffix -major.net2.
		String out = Programs.run(dir, ALGORITHMS+"MajorClust", "graph.net2", "0.5", "reference.net2");
		assertTrue(out, out.contains("graph has 8 vertices and 13 edges.\ncluster quality: 1.0\n"+TWO_GROUPS));
		assertEquals(TWO_GROUPS, clusteringOf("graph.net2-major.net2").toString());
	}

	@Test
	public void rwcFindsTheGroupsAndWritesTheGraphWithThem() throws Exception {
		// Same check as for MajorClust; RWC saves its result under the suffix -rwc.net2.
		String out = Programs.run(dir, ALGORITHMS+"RWC", "graph.net2", "0.5", "reference.net2");
		// RWC sets the debug level 30, and prints its preprocessing at 15
		assertTrue(out, out.contains("preprocessing...done, theta="));
		assertTrue(out, out.contains("cluster quality: 1.0\n"+TWO_GROUPS));
		assertEquals(TWO_GROUPS, clusteringOf("graph.net2-rwc.net2").toString());
	}

	/**
	 * Shared by both linkage programs, which take the graph, the reference and the name of the
	 * history file to write.
	 */
	private void checkLinkageProgram(String program) throws Exception {
		// The last two quality lines belong to two clusters and to one cluster. A single cluster
		// against two classes of four gives each class precision 4/8 and recall 1, so F =
		// 2·0.5·1/1.5 = 2/3.
		String out = Programs.run(dir, ALGORITHMS+program, "graph.net2", "reference.net2", "steps.history");
		// the merge to two clusters is the sixth of seven
		assertTrue(out, out.contains("cluster quality: 1.0\ncluster quality: 0.6666666666666666\n"));
		ClusterHistory ch = new ClusterHistory();
		ch.load(path("steps.history"));
		// Eight vertices merged one pair at a time give seven clusterings, from seven clusters
		// down to one. Index 5 is therefore the one with two clusters.
		assertEquals(7, ch.size());
		assertEquals(TWO_GROUPS, ch.get(5).toString());
	}

	@Test
	public void singleLinkRatesEveryMergeAndWritesTheHistory() throws Exception {
		checkLinkageProgram("SingleLink");
	}

	@Test
	public void groupAverageLinkRatesEveryMergeAndWritesTheHistory() throws Exception {
		checkLinkageProgram("GroupAverageLink");
	}

	@Test
	public void majorClustProClustersExampleGraph2() throws Exception {
		// With no arguments, the program clusters an example graph of its own. It prints its
		// result and then a plain MajorClust reference, and both must split items 0-3 from 4-7.
		String out = Programs.run(dir, ALGORITHMS+"MajorClustPro");
		assertTrue(out, out.contains("3 4 0.2\n"));
		assertTrue(out, out.contains("items of cluster 0:0 1 2 3 items of cluster 1:4 5 6 7 \nMajorClust reference:\n"
				+"items of cluster 0:0 1 2 3 items of cluster 1:4 5 6 7 "));
	}

	@Test
	public void kMeansClustersTheMatrixWithTheSeedGiven() throws Exception {
		// The arguments mirror the in-process call below (matrix, 2, 10, a measure name), followed
		// by the seed 5, the history file to write and the reference.
		String out = Programs.run(dir, ALGORITHMS+"KMeans", "items.matrix", "2", "10", "euclideandistance", "5", "steps.history", "reference.net2");
		assertTrue(out, out.contains(TWO_GROUPS+"\ncluster quality: 1.0\n"));
		// the history is the one that KMeans seeded with 5 makes, not the one of the default seed
		MatrixFile mf = new MatrixFile(null, path("items.matrix"));
		mf.load();
		CompressedDoubleVector[] points = CompressedDoubleVector.matrixConstructor(mf.getMatrix());
		String[] histories = new String[2];
		// Runs with seeds 0 and 5 and saves each history to a file. Comparing the saved texts
		// matches the program's file byte for byte.
		for (int seed=0; seed<2; seed++) {
			KMeans kmeans = new KMeans(5*seed);
			kmeans.computeClusterHistory(true);
			kmeans.cluster(points, new EuclideanDistance(), 2, 10);
			kmeans.getClusterHistory().save(path("seed"+seed+".history"));
			histories[seed] = read("seed"+seed+".history");
		}
		// Different histories for the two seeds show the seed changes the run. The equality that
		// follows then ties the program's file to seed 5.
		assertTrue(!histories[0].equals(histories[1]));
		assertEquals(histories[1], read("steps.history"));

		// Given only the first four arguments and the cosine measure, the program still prints the
		// two groups.
		out = Programs.run(dir, ALGORITHMS+"KMeans", "items.matrix", "2", "10", "cosinedissimilarity");
		assertTrue(out, out.contains(TWO_GROUPS));
	}

	@Test
	public void kMeansRefusesABadKAndAnUnknownMeasure() throws Exception {
		// The whole output is compared, so each refusal must print exactly its one error line and
		// nothing else.
		assertEquals("argument k must be integer.\n",
				Programs.run(dir, ALGORITHMS+"KMeans", "items.matrix", "two", "10", "euclideandistance"));
		assertEquals("unknown dissimilarity measure: manhattan\n",
				Programs.run(dir, ALGORITHMS+"KMeans", "items.matrix", "2", "10", "manhattan"));
	}

	@Test
	public void clusterHistoryComparerPlotsTheFMeasureOfEachStep() throws Exception {
		// In step 0 both histories hold the same split under swapped labels, so F is 1.0. The plot
		// file name a-vs-b.plot is built from the two base names.
		saveHistory("a.history", new int[] {0, 0, 1, 1}, new int[] {0, 0, 0, 0});
		saveHistory("b.history", new int[] {1, 1, 0, 0}, new int[] {0, 1, 2, 3});
		Programs.run(dir, "de.ixmelor.clustering.ClusterHistoryComparer", "a.history", "b.history");
		// four singletons against one class of four: recall 1/4, precision 1, F = 0.4
		assertEquals("0 1.0\n1 0.4\n", read("a-vs-b.plot"));
	}

	@Test
	public void clusterQualityEvaluatorRatesEachClusteringOfAHistory() throws Exception {
		// The halves score 1.0 against reference.net2. One cluster of all eight scores 2/3, as in
		// the linkage check.
		saveHistory("steps.history", new int[] {0, 0, 0, 0, 1, 1, 1, 1}, new int[] {0, 0, 0, 0, 0, 0, 0, 0});
		String out = Programs.run(dir, "de.ixmelor.clustering.validation.ClusterQualityEvaluator",
				"steps.history", "items.matrix", "reference.net2");
		// Uses endsWith because the program may print other lines before the scores.
		assertTrue(out, out.endsWith("\n1.0 \n0.6666666666666666 \n"));
	}

	@Test
	public void clusterHistoryLoadsAHistory() throws Exception {
		// The whole output is compared, including the count of clusterings read.
		saveHistory("steps.history", new int[] {0, 1}, new int[] {0, 0});
		assertEquals("loading cluster history file steps.history...2 clusterings loaded.\n",
				Programs.run(dir, "de.ixmelor.clustering.ClusterHistory", "steps.history"));
	}

	@Test
	public void suffixTreeClusteringLinksTheBaseClustersOfItsDocuments() throws Exception {
		// The link count must be a positive number without a leading zero, and the message is
		// followed by an empty line.
		String out = Programs.run(dir, ALGORITHMS+"suffixtreeclustering.SuffixTreeClustering");
		assertTrue(out, out.matches("SuffixTreeClustering created [1-9][0-9]* links between the baseclusters.\n\n"));
	}

	@Test
	public void fMeasureNewComparesTheTwoSetFiles() throws Exception {
		// The program reads its ground truth and its result from these fixed paths. They are
		// created under the child's working folder.
		new File(dir, "D:/spock/spock_challenge/training_set").mkdirs();
		new File(dir, "D:/temp/graphData").mkdirs();
		Files.write(new File(dir, "D:/spock/spock_challenge/training_set/train_groundTruth").toPath(), "a b c\nd e\n".getBytes());
		Files.write(new File(dir, "D:/temp/graphData/eval-gal.txt").toPath(), "a b\nc d e\n".getBytes());
		// alpha 0: F is the precision; {a b c} finds 1, {d e} finds 2/3
		assertEquals("fMicro=0.8666666666666667\nfMacro=0.8333333333333333\nfOld=0.8\n",
				Programs.run(dir, "de.ixmelor.clustering.validation.FMeasureNew"));
	}

	@Test
	public void net2LoadsItsTestGraph() throws Exception {
		// runUntil forcibly ends the process as soon as a line containing "edges." appears, so the
		// test does not wait for the program to finish on its own.
		new File(dir, "G:/projects/isearch/source").mkdirs();
		Files.copy(new File(dir, "graph.net2").toPath(), new File(dir, "G:/projects/isearch/source/test.net2").toPath());
		String out = Programs.runUntil("edges.", dir, "de.ixmelor.util.graph.Net2");
		assertTrue(out, out.contains("graph has 8 vertices and 13 edges."));
	}
}
