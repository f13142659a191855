/*
 * Tests Clustering's renumbering, copying and saving, the round trip of ClusterHistory through a
 * file, its plots, and how ClusterHistoryComparer uses the folders of a FileContext. Clusterings
 * are built from raw label arrays whose labels need not start at 0 or be consecutive. Every file
 * goes into a temporary folder that is created for each test.
 */
package de.ixmelor.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.common.io.gnuplot.GnuPlotData;
import de.ixmelor.util.graph.Net2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusteringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * Saves the plot to x.plot, overwritten on each call, and returns the file's text.
	 */
	private String saved(GnuPlotData gpd) throws Exception {
		gpd.save(path("x.plot"));
		return new String(Files.readAllBytes(new File(path("x.plot")).toPath()));
	}

	@Test
	public void clustersAreRenumberedInTheOrderTheyFirstAppear() {
		// Until renumberClusters runs, asking for a cluster's items is refused with a message.
		Clustering c = new Clustering(new int[] {5, 2, 5, 9});
		try {
			c.getItemsOfCluster(0);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("you must first renumber"));
		}
		// Labels are numbered by first appearance: 5 becomes 0, 2 becomes 1 and 9 becomes 2, so
		// items 0 and 2 form cluster 0.
		c.renumberClusters();
		assertEquals(3, c.getClusterCount());
		assertArrayEquals(new int[] {0, 2}, c.getItemsOfCluster(0));
		assertEquals("found clusters: 3\ncluster 0: 0 2 \ncluster 1: 1 \ncluster 2: 3 \n", c.toString());
		// Writing into the clone's assignment leaves the original's item 0 in cluster 0.
		Clustering copy = (Clustering)c.clone();
		copy.getClusterAssignment()[0] = 2;
		assertEquals(0, c.getClusterOfItem(0));
	}

	@Test
	public void renumberingRefreshesTheItemsOfEachCluster() {
		// 4 becomes 0 (items 0 1 5), 2 becomes 1 (items 2 4) and 6 becomes 2 (items 3 6). The
		// renumbered labels are written back into the assignment array.
		Clustering c = new Clustering(new int[] {4, 4, 2, 6, 2, 4, 6});
		c.renumberClusters();
		assertArrayEquals(new int[] {0, 1, 5}, c.getItemsOfCluster(0));
		// The array now reads 2 0 1 2 1 0 2. After the flag is set by hand, renumbering gives 2 →
		// 0 (items 0 3 6), 0 → 1 (items 1 5) and 1 → 2 (items 2 4).
		c.getClusterAssignment()[0] = 2;
		c.numberingDirty = true;
		c.renumberClusters();
		assertArrayEquals(new int[] {0, 3, 6}, c.getItemsOfCluster(0));
		assertArrayEquals(new int[] {1, 5}, c.getItemsOfCluster(1));
	}

	@Test
	public void aSavedClusteringIsAReferenceThatNet2Loads() {
		// Labels 3 and 1 come back from the .net2 file renumbered to 0 and 1, together with one
		// vertex per item.
		Clustering c = new Clustering(new int[] {3, 3, 1, 1, 3});
		c.save(path("c.net2"));
		Net2 net2 = new Net2();
		net2.load(path("c.net2"));
		assertEquals(5, net2.getGraph().getVertexCount());
		assertEquals("found clusters: 2\ncluster 0: 0 1 4 \ncluster 1: 2 3 \n", net2.getClustering().toString());
	}

	@Test
	public void aSavedHistoryLoadsAsItWas() {
		ClusterHistory ch = new ClusterHistory();
		ch.add(new Clustering(new int[] {0, 1, 2, 2}));
		ch.add(new Clustering(new int[] {4, 4, 2, 2}));
		ch.save(path("a.history"));
		ClusterHistory loaded = new ClusterHistory();
		loaded.load(path("a.history"));
		assertEquals(2, loaded.size());
		for (int i=0; i<2; i++)
			assertEquals(ch.get(i).toString(), loaded.get(i).toString());
	}

	@Test
	public void aMalformedHistoryIsRefusedWithItsLineNumber() throws Exception {
		// The fifth line holds x where the lines before it hold a number, and the error message
		// names that line.
		Files.write(new File(path("b.history")).toPath(), "1\n% items\n2\n0 C0\nx C1\n".getBytes());
		try {
			new ClusterHistory().load(path("b.history"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("at line 5"));
		}
	}

	@Test
	public void theComparerReadsAndWritesInTheFoldersOfTheFileContext() throws Exception {
		File in = tmp.newFolder("in");
		File out = tmp.newFolder("out");
		ClusterHistory ch = new ClusterHistory();
		ch.add(new Clustering(new int[] {0, 1}));
		ch.save(new File(in, "a.history").getPath());
		// These properties choose FileContext's input and output folders. They are cleared in
		// finally so that later tests never see them.
		System.setProperty("ixmelor.inputDataPath", in.getPath());
		System.setProperty("ixmelor.outputDataPath", out.getPath());
		try {
			new ClusterHistoryComparer().compare(new FileContext(), "a.history", "a.history");
		} finally {
			System.clearProperty("ixmelor.inputDataPath");
			System.clearProperty("ixmelor.outputDataPath");
		}
		assertEquals("0 1.0\n", new String(Files.readAllBytes(new File(out, "a-vs-a.plot").toPath())));
	}

	@Test
	public void thePlotsHoldOneRowPerStep() throws Exception {
		// The steps are singletons, pairs and one cluster, held against the pairs. Singletons give
		// each class precision 1 and recall 1/2, so F = 2/3. One cluster gives precision 2/4 and
		// recall 1, also 2/3.
		ClusterHistory ch = new ClusterHistory();
		ch.add(new Clustering(new int[] {0, 1, 2, 3}));
		ch.add(new Clustering(new int[] {0, 0, 1, 1}));
		ch.add(new Clustering(new int[] {0, 0, 0, 0}));
		FMeasure f = new FMeasure(new Clustering(new int[] {0, 0, 1, 1}));
		assertEquals("0.5 0.6666666666666666\n0.25 1.0\n0.125 0.6666666666666666\n",
				saved(ch.getClusterQualityPlot(f, new double[] {0.5, 0.25, 0.125})));
		// Without explicit x values, the first column is the step index written as a double.
		assertEquals("0.0 0.6666666666666666\n1.0 1.0\n2.0 0.6666666666666666\n", saved(ch.getClusterQualityPlot(f)));
		// clusters of more than 0.3 of the items: more than one item
		assertEquals("0 0\n1 2\n2 1\n", saved(ch.getClusterNumberPlot(0.3)));
	}
}
