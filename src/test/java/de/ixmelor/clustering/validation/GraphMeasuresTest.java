package de.ixmelor.clustering.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmelor.TwoGroups;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.ExampleGraphs;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;

import org.junit.Test;

public class GraphMeasuresTest {

	private static Clustering renumbered(int... clusters) {
		Clustering c = new Clustering(clusters);
		c.renumberClusters();
		return c;
	}

	@Test
	public void expectedDensityIsTheSameOnEachGraphTypeAndHigherForTheGroups() {
		Clustering groups = renumbered(0, 0, 0, 0, 1, 1, 1, 1);
		Clustering halves = renumbered(0, 0, 1, 1, 0, 0, 1, 1);
		// theta = ln(W+n)/ln(n); each group scores (W_k+n_k)/n_k^theta and weighs n_k/n
		double theta = Math.log(10.1+8)/Math.log(8);
		// Both groups hold 5.0 of the weight 10.1, the rest being the bridge, and each weighs 4/8,
		// so their sum is this one term.
		double expected = (5.0+4)/Math.pow(4, theta);
		ExpectedDensity ed = new ExpectedDensity(TwoGroups.graph());
		assertEquals(expected, ed.measure(groups), 1e-9);
		assertTrue(ed.measure(groups)>ed.measure(halves));
		// The graph, the matrix and the weighted graph of TwoGroups must give the same value.
		assertEquals(expected, new ExpectedDensity(TwoGroups.matrix()).measure(groups), 1e-9);
		assertEquals(expected, new ExpectedDensity().measure(TwoGroups.weightedGraph(), groups), 1e-9);
		// the bridge and the edges of 0.7 fall below a threshold of 0.75
		theta = Math.log(8.6+8)/Math.log(8);
		// Each group keeps 4.3 of its 5.0.
		assertEquals((4.3+4)/Math.pow(4, theta), ed.measure(groups, 0.75), 1e-9);
	}

	@Test
	public void lambdaSumsTheClusterSizeTimesTheMinimumCutOfEachCluster() {
		UndirectedGraph g = new UndirectedGraph();
		// getGraph fills the graph it is given.
		new ExampleGraphs().getGraph(g, 2);
		// each group is a complete graph of four vertices with weights 1: its minimum cut is 3
		assertEquals(4*3+4*3, new Lambda(g).measure(renumbered(0, 0, 0, 0, 1, 1, 1, 1)), 1e-9);
		// the group 0 1 2 and the rest, whose minimum cut is the bridge 3-4
		assertEquals(3*2+5*0.2, new Lambda(g).measure(renumbered(0, 0, 0, 1, 1, 1, 1, 1)), 1e-9);
	}
}
