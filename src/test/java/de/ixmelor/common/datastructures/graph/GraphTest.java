/*
 * Exercises UndirectedGraph, WeightedGraph, AdjacencyMatrix and MinCutNagamochi on the TwoGroups
 * fixture: eight vertices in two groups of four, 13 edges of total weight 10.1, and a bridge 3-4
 * of weight 0.1. Each test builds its own fixture, so removed edges, thresholds and renumbering do
 * not leak between tests. The count helper only walks an iterator to its end.
 */
package de.ixmelor.common.datastructures.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.ixmelor.TwoGroups;
import de.ixmelor.common.datastructures.graph.algorithms.MinCutNagamochi;

import java.util.Iterator;

import org.junit.Test;

public class GraphTest {

	@Test
	public void eachEdgeIsGivenOnceAndEachVertexSeesItAsOutgoing() {
		UndirectedGraph g = TwoGroups.graph();
		// The edge is stored once, even though both of its ends list it as outgoing.
		assertEquals(13, g.getEdgeCount());
		int count = 0;
		for (Iterator it = g.edgeIterator(); it.hasNext(); it.next())
			count++;
		assertEquals(13, count);
		Vertex v4 = g.getVertex(4);
		String neighbours = "";
		// Edges from vertex 4 are always oriented with 4 as the from-vertex, and they arrive in
		// the order 3, 5, 6, 7.
		for (Iterator<Edge> it = v4.outgoingEdgeIterator(); it.hasNext();) {
			Edge e = it.next();
			assertSame(v4, e.getFromVertex());
			neighbours += e.getToVertex().getId()+":"+e.getWeight()+" ";
		}
		assertEquals("3:0.1 5:0.9 6:0.8 7:0.7 ", neighbours);
	}

	@Test
	public void removingAnOutgoingEdgeRemovesTheUndirectedEdge() {
		UndirectedGraph g = TwoGroups.graph();
		// Per the previous test, the first outgoing edge of vertex 4 is the bridge to vertex 3.
		Edge bridge = g.getVertex(4).outgoingEdgeIterator().next();
		g.removeEdge(bridge);
		assertEquals(12, g.getEdgeCount());
		// Removing the edge also drops it from the other end's list.
		for (Iterator<Edge> it = g.getVertex(3).outgoingEdgeIterator(); it.hasNext();)
			assertTrue(it.next().getToVertex().getId()!=4);
		for (Iterator it = g.edgeIterator(); it.hasNext();)
			assertTrue(((Edge)it.next()).getWeight()!=0.1);
	}

	@Test
	public void sumsOfEdgeWeightsCountEdgesAmongTheVerticesAboveTheThreshold() {
		UndirectedGraph g = TwoGroups.graph();
		assertEquals(10.1, g.getSumOfEdgeWeights(), 1e-9);
		// The 0.5 threshold drops only the 0.1 bridge: 10.1 - 0.1 = 10.0.
		assertEquals(10.0, g.getSumOfEdgeWeights(0.5), 1e-9);
		// Over vertices 0 to 4, the sum is the group's 5.0 plus the 0.1 bridge.
		assertEquals(5.1, g.getSumOfEdgeWeights(new int[] {0, 1, 2, 3, 4}), 1e-9);
		assertEquals(4.3, g.getSumOfEdgeWeights(new int[] {0, 1, 2, 3, 4}, 0.8), 1e-9);
	}

	@Test
	public void subGraphsAndClonesAreCopiesThatLeaveTheGraphAsItWas() {
		UndirectedGraph g = TwoGroups.graph();
		// The subgraph keeps only the three edges among 4, 6 and 7: 0.8 + 0.7 + 0.9 = 2.4.
		UndirectedGraph sub = g.getSubGraph(new int[] {4, 6, 7});
		assertEquals(3, sub.getEdgeCount());
		assertEquals(2.4, sub.getSumOfEdgeWeights(), 1e-9);
		assertEquals("v6", sub.getVertex(6).getLabel());
		// Vertices keep their ids and labels but are new objects.
		assertNotSame(g.getVertex(6), sub.getVertex(6));
		// Renumbering maps ids 4, 6, 7 to 0, 1, 2, so the old vertex 7 becomes 2. The original
		// graph keeps id 7.
		sub.renumberVertices();
		assertEquals("v7", sub.getVertex(2).getLabel());
		assertEquals(7, g.getVertex(7).getId());

		// Removing an edge from the clone leaves the original with 13 edges and vertex 0 with 3
		// outgoing edges.
		UndirectedGraph copy = (UndirectedGraph)g.clone();
		copy.removeEdge(copy.getVertex(0).outgoingEdgeIterator().next());
		assertEquals(12, copy.getEdgeCount());
		assertEquals(13, g.getEdgeCount());
		assertEquals(3, count(g.getVertex(0).outgoingEdgeIterator()));
	}

	private static int count(Iterator it) {
		int count = 0;
		for (; it.hasNext(); it.next())
			count++;
		return count;
	}

	@Test
	public void weightedGraphNodesKeepTheirIdsWhenOneIsRemoved() {
		WeightedGraph g = TwoGroups.weightedGraph();
		assertEquals(10.1, g.getMass(), 1e-9);
		// The mass over vertices 3 to 6 is 2.7.
		assertEquals(2.7, g.getMass(new int[] {3, 4, 5, 6}), 1e-9);
		WeightedGraph copy = (WeightedGraph)g.clone();
		// Removing node 4 does not renumber the others, and node 3 loses its only link to the
		// other group.
		copy.removeNode(4);
		assertEquals(7, copy.getNodeCount());
		assertArrayEquals(new int[] {0, 1, 2, 3, 5, 6, 7}, copy.getNodes());
		assertArrayEquals(new int[] {0, 1, 2}, copy.getAdjacentNodes(3));
		assertFalse(copy.containsEdge(5, 4));
		assertEquals(0.9, copy.getEdgeWeight(5, 6), 0);
		assertEquals(8, g.getNodeCount());
		assertTrue(g.containsEdge(5, 4));
	}

	@Test
	public void adjacencyMatrixSortsNeighboursAndKeepsThresholdAndInverseWeights() {
		AdjacencyMatrix m = TwoGroups.matrix();
		// Neighbours of 4 come sorted by rising weight: 0.1, 0.7, 0.8, 0.9.
		assertArrayEquals(new int[] {3, 7, 6, 5}, m.getAdjacentVertices(4));
		m.setThreshold(0.75);
		// The 0.75 threshold hides neighbours 3 and 7.
		assertArrayEquals(new int[] {6, 5}, m.getAdjacentVertices(4));
		m.setEdgeWeight(4, 6, m.getMissingValue());
		assertArrayEquals(new int[] {5}, m.getAdjacentVertices(4));
		// 9.3 is 10.1 minus the removed 0.8 edge, so this sum does not apply the 0.75 threshold.
		assertEquals(9.3, m.getSumOfEdgeWeights(new int[] {0, 1, 2, 3, 4, 5, 6, 7}), 1e-9);
		// With a maximum weight of 0.9, the inverse of the 0.1 bridge is 0.9 - 0.1 = 0.8. The
		// absent edge 0-7 gives the full 0.9.
		m.updateMaxWeight();
		assertEquals(0.8, m.getInverseEdgeWeight(3, 4), 1e-9);
		assertEquals(0.9, m.getInverseEdgeWeight(0, 7), 1e-9);
		// Setting an inverse of 0.3 stores 0.9 - 0.3 = 0.6, which is read back in the order 7, 0.
		m.setInverseEdgeWeight(0, 7, 0.3);
		assertEquals(0.6, m.getEdgeWeight(7, 0), 1e-9);
		Vertex v0 = (Vertex)m.vertexIterator().next();
		// Vertex 0 now has four outgoing edges: its three group edges plus the new 0-7 edge.
		assertEquals(4, count(v0.outgoingEdgeIterator()));
	}

	@Test
	public void minimumCutIsTheLightestCutOfTheGraph() {
		// The lightest cut is the 0.1 bridge.
		assertEquals(0.1, new MinCutNagamochi(TwoGroups.graph()).contract(), 1e-9);
		// a cycle 0-1-2-3-0: the two lightest edges
		UndirectedGraph cycle = new UndirectedGraph();
		for (int i=0; i<4; i++)
			cycle.addVertex(new Vertex("c"+i, i));
		for (int i=0; i<4; i++)
			cycle.addEdge(new Edge(cycle.getVertex(i), cycle.getVertex((i+1)%4), new double[] {4, 2, 3, 1}[i]));
		assertEquals(3, new MinCutNagamochi(cycle).contract(), 1e-9);
		UndirectedGraph g = TwoGroups.graph();
		g.removeEdge(g.getVertex(3).outgoingEdgeIterator().next());
		// Within this subgraph, no edge joins {0, 1} to {4, 5}, so the cut is 0.
		UndirectedGraph apart = g.getSubGraph(new int[] {0, 1, 4, 5});
		apart.renumberVertices();
		assertEquals(0, new MinCutNagamochi(apart).contract(), 0);
		// A single vertex also gives 0.
		assertEquals(0, new MinCutNagamochi(g.getSubGraph(new int[] {0})).contract(), 0);
	}

	@Test(expected = RuntimeException.class)
	public void onlyExampleGraph2IsThere() {
		// Asking for any graph number other than 2 throws.
		new ExampleGraphs().getGraph(new UndirectedGraph(), 1);
	}
}
