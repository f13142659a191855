/*
 * Writes a TwoGroups graph and a clustering through Net2 into memory, reads them back, and checks
 * counts, weights, labels, types and the clustering. It also checks that an input naming an
 * undefined vertex is refused with a message that ends with its line number.
 */
package de.ixmelor.util.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixmelor.TwoGroups;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.junit.Test;

public class Net2Test {

	@Test
	public void aWrittenGraphIsReadBackWithItsClusteringTypesAndLabels() {
		UndirectedGraph g = TwoGroups.graph();
		// A label containing a space and a nonzero type must both survive the round trip.
		g.getVertex(2).setLabel("apple pie");
		g.getVertex(5).setType(3);
		// Cluster numbers 7 and 2 are renumbered before writing, and the read clustering must
		// print as TwoGroups.CLUSTERS.
		Clustering c = new Clustering(new int[] {7, 7, 7, 7, 2, 2, 2, 2});
		c.renumberClusters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(out);
		new Net2(g, c).write(pw);

		Net2 net2 = new Net2();
		net2.read(new ByteArrayInputStream(out.toByteArray()));
		UndirectedGraph read = net2.getGraph();
		assertEquals(8, read.getVertexCount());
		assertEquals(13, read.getEdgeCount());
		assertEquals(10.1, read.getSumOfEdgeWeights(), 1e-9);
		assertEquals("apple pie", read.getVertex(2).getLabel());
		assertEquals(3, read.getVertex(5).getType());
		assertEquals(TwoGroups.CLUSTERS, net2.getClustering().toString());
	}

	@Test
	public void aMalformedFileIsRefusedWithItsLineNumber() {
		// The text defines vertices 0 and 1, but its seventh line names vertex 9.
		String text = "V2\n2\n0 0\n1 0\n\n1\n0 9 1.0\n";
		try {
			new Net2().read(new ByteArrayInputStream(text.getBytes()));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("edge error: vertex 9 is not contained in vertex definitions in line 7"));
		}
	}
}
