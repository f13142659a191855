/*
 * Runs MajorClust, MajorClustPro, RWC, SingleLink and GroupAverageLink on the TwoGroups graph in
 * its UndirectedGraph, WeightedGraph and AdjacencyMatrix forms. Small hand-built graphs each
 * single out one rule: thresholds, self-loops, empty graphs, the group average after a merge and
 * edge removal by MajorClustPro. The last test checks ClusterStructureGraphGenerator's graph of
 * clusters. Most results are compared through Clustering.toString, so both the partition and its
 * first-appearance numbering must match.
 */
package de.ixmelor.clustering.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.ixmelor.TwoGroups;
import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.ClusterStructureGraphGenerator;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.datastructures.graph.WeightedGraph;

import java.util.Vector;

import org.junit.Test;

/**
 * The graph clustering algorithms on two groups of four vertices joined by one light edge.
 */
public class GraphClusteringTest {

	private static void assertTwoGroups(Clustering c) {
		assertEquals(TwoGroups.CLUSTERS, c.toString());
	}

	@Test
	public void majorClustFindsTheGroupsInEachGraphType() {
		// At a threshold of 0.0 every edge of the graph counts, so only the structure of the
		// weights decides the split.
		assertTwoGroups(new MajorClust(1).cluster(TwoGroups.graph(), 0.0));
		assertTwoGroups(new MajorClust(1).cluster(TwoGroups.weightedGraph(), 0.0));
		assertTwoGroups(new MajorClust(1).cluster(TwoGroups.matrix(), 0.0));
	}

	@Test
	public void majorClustFollowsNoEdgeBelowTheThreshold() {
		// The heaviest edge weighs 0.9, so at 0.95 no edge is followed and each of the eight
		// vertices stays alone.
		assertEquals(8, new MajorClust(1).cluster(TwoGroups.graph(), 0.95).getClusterCount());
	}

	@Test
	public void majorClustProFindsTheGroupsAndLeavesTheCallersGraph() {
		UndirectedGraph g = TwoGroups.graph();
		assertTwoGroups(new MajorClustPro(1).cluster(g, 0.0));
		// The first call must not remove edges from the caller's graph, so all 13 are still there.
		assertEquals(13, g.getEdgeCount());
		assertTwoGroups(new MajorClustPro(1).cluster(TwoGroups.matrix(), 0.0));

		// vertex 0 weighs 8 to cluster 1 and 7 to cluster 5: its bag of edges to cluster 1
		// overshoots the gap twice, and only the edge 0-3 of 1.5 is taken out to close it
		UndirectedGraph star = new UndirectedGraph(7);
		for (int i=0; i<7; i++)
			star.addVertex(new Vertex("v"+i, i));
		double[] weights = {3, 2, 1.5, 1.5, 3.5, 3.5};
		for (int i=0; i<6; i++)
			star.addEdge(new Edge(star.getVertex(0), star.getVertex(i+1), weights[i]));
		star.addEdge(new Edge(star.getVertex(5), star.getVertex(6), 1));
		// Given a start clustering, this call takes edges out of star itself. Of the seven edges
		// six remain, and vertex 3, whose only edge was 0-3, is left with none.
		new MajorClustPro(1).cluster(star, new Clustering(new int[] {1, 1, 1, 1, 1, 5, 5}), 0.0);
		assertEquals(6, star.getEdgeCount());
		assertFalse(star.getVertex(3).outgoingEdgeIterator().hasNext());
	}

	@Test
	public void rwcFindsTheGroupsWhateverTheOrderOfTheClusters() {
		// Each seed orders the work differently. Every run must reach the same two groups, record
		// six clusterings and end its history with the result.
		for (int seed=1; seed<=20; seed++) {
			RWC rwc = new RWC();
			Clustering c = rwc.cluster(TwoGroups.graph(), 0.0, seed);
			assertTwoGroups(c);
			Vector history = rwc.getClusterHistory();
			assertEquals(6, history.size());
			assertEquals(c.toString(), history.lastElement().toString());
		}
		// started from the two groups, named by the vertices of the bridge 3-4, it keeps them
		assertTwoGroups(new RWC().cluster(TwoGroups.graph(), new Clustering(new int[] {3, 3, 3, 3, 4, 4, 4, 4}), 0.0, 1));
	}

	@Test
	public void singleLinkCutsToTwoClustersAndRecordsEachMerge() {
		SingleLink singleLink = new SingleLink();
		// The history must be switched on before cluster runs. Merging eight singletons down to
		// two records six clusterings, the first of them holding seven clusters.
		singleLink.computeClusterHistory(true);
		assertTwoGroups(singleLink.cluster(TwoGroups.graph(), 2));
		ClusterHistory ch = singleLink.getClusterHistory();
		assertEquals(6, ch.size());
		assertEquals(7, ch.get(0).getClusterCount());

		// With the int argument the merging stops at that many clusters. With the double argument,
		// an edge at or below it links nothing: at 0.15 the bridge 3-4 of 0.1 stays cut.
		assertTwoGroups(new SingleLink().cluster(TwoGroups.weightedGraph(), 2));
		assertTwoGroups(new SingleLink().cluster(TwoGroups.weightedGraph(), 0.15));
		// an item's similarity to itself links no clusters
		WeightedGraph withSelfLoops = TwoGroups.weightedGraph();
		for (int i=0; i<8; i++)
			withSelfLoops.setEdge(i, i, 1);
		assertTwoGroups(new SingleLink().cluster(withSelfLoops, 2));
		// with no edge left, two remaining clusters are merged
		assertEquals(1, new SingleLink().cluster(new WeightedGraph(3), 1).getClusterCount());
	}

	@Test
	public void singleLinkOnAWeightedGraphLinksClustersByTheirStrongestEdge() {
		// three groups of three, joined by the bridges 2-3 of 0.05 and 5-6 of 0.1
		WeightedGraph g = new WeightedGraph(9);
		for (int i=0; i<9; i+=3) {
			g.setEdge(i, i+1, 0.9);
			g.setEdge(i, i+2, 0.7);
			g.setEdge(i+1, i+2, 0.8);
		}
		g.setEdge(2, 3, 0.05);
		g.setEdge(5, 6, 0.1);
		// At 0.5 neither bridge links. At 0.05 the bridge 5-6 of 0.1 links its groups, but 2-3 of
		// exactly 0.05 does not.
		assertEquals("found clusters: 3\ncluster 0: 0 1 2 \ncluster 1: 3 4 5 \ncluster 2: 6 7 8 \n",
				new SingleLink().cluster(g, 0.5).toString());
		assertEquals("found clusters: 2\ncluster 0: 0 1 2 \ncluster 1: 3 4 5 6 7 8 \n",
				new SingleLink().cluster(g, 0.05).toString());
	}

	@Test
	public void groupAverageLinkCutsToTwoClustersInEachGraphType() {
		assertTwoGroups(new GroupAverageLink().cluster(TwoGroups.graph(), 2));
		assertTwoGroups(new GroupAverageLink().cluster(TwoGroups.weightedGraph(), 2));
		assertTwoGroups(new GroupAverageLink().cluster(TwoGroups.matrix(), 2));
		// Entry i holds the clustering with i+1 clusters, down to the requested level.
		Clustering[] levels = new GroupAverageLink().clusterFromAgglomerationLevel(TwoGroups.graph(), 3);
		assertEquals(1, levels[0].getClusterCount());
		assertTwoGroups(levels[1]);
		assertEquals(3, levels[2].getClusterCount());
		// An empty graph gives null instead of a clustering.
		assertNull(new GroupAverageLink().cluster(new UndirectedGraph(), 1));
		// with no edge left, two remaining clusters are merged
		assertEquals(1, new GroupAverageLink().cluster(new WeightedGraph(3), 1).getClusterCount());
	}

	@Test
	public void groupAverageLinkMergesByTheMeanSimilarityAfterEachMerge() {
		// the chain 0-1-2-3: once 0 and 1 merge, their mean similarity to 2 is 0.4, below 2-3's 0.7
		UndirectedGraph g = new UndirectedGraph(4);
		AdjacencyMatrix m = new AdjacencyMatrix(4);
		for (int i=0; i<4; i++)
			g.addVertex(new Vertex("v"+i, i));
		for (int i=0; i<3; i++) {
			// The weights 0.9, 0.8 and 0.7 go on edges 0-1, 1-2 and 2-3. The same chain is built
			// as a graph and as a matrix so that both code paths are checked.
			g.addEdge(new Edge(g.getVertex(i), g.getVertex(i+1), 0.9-i/10.0));
			m.setEdgeWeight(i, i+1, 0.9-i/10.0);
		}
		String pairs = "found clusters: 2\ncluster 0: 0 1 \ncluster 1: 2 3 \n";
		assertEquals(pairs, new GroupAverageLink().cluster(g, 2).toString());
		assertEquals(pairs, new GroupAverageLink().cluster(m, 2).toString());
	}

	@Test
	public void theClusterGraphWeighsAnEdgeByTheMeanWeightBetweenTwoClusters() {
		UndirectedGraph g = TwoGroups.graph();
		// The cross edges are 3-4 of 0.1 and 2-5 of 0.5. Their mean, (0.1+0.5)/2 = 0.3, is the
		// weight of the one edge between the two clusters.
		g.addEdge(new Edge(g.getVertex(2), g.getVertex(5), 0.5));
		UndirectedGraph clusters = new ClusterStructureGraphGenerator().getClusterStructureGraph(g,
				new Clustering(new int[] {0, 0, 0, 0, 1, 1, 1, 1}));
		assertEquals(2, clusters.getVertexCount());
		assertEquals(1, clusters.getEdgeCount());
		Edge e = (Edge)clusters.edgeIterator().next();
		assertEquals(0.3, e.getWeight(), 1e-9);
		assertEquals("cluster 1", ((Vertex)e.getToVertex()).getLabel());
	}
}
