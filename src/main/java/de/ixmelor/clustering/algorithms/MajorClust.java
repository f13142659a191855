/*
 * Clusters a weighted graph by repeated majority moves. Every node starts in its own cluster,
 * numbered by its index. In each pass the nodes are visited in a fresh random order, and each node
 * joins the cluster that has the largest summed weight of its edges at or above the threshold.
 * Passes repeat until one pass moves no node. Three overload pairs apply this to WeightedGraph,
 * UndirectedGraph and AdjacencyMatrix and share the random generator, while main runs it on a
 * .net2 file and saves the result.
 */
package de.ixmelor.clustering.algorithms;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.datastructures.graph.WeightedGraph;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.util.graph.Net2;

import java.util.Iterator;
import java.util.Random;

public class MajorClust implements ClusteringAlgorithm
{

	private boolean computeClusterHistory = false;
	/**
	 * Shared by every cluster call, so each pass's visiting order continues the same random
	 * sequence; the seeded constructor makes repeated runs give the same orders and so the same
	 * result.
	 */
	Random random;
	
	
	public MajorClust(int seed)
	{
		this.computeClusterHistory = false;
		this.random = new Random(seed);
	}
	
	public MajorClust()
	{
		this.computeClusterHistory = false;
		this.random = new Random();
	}
	
	
	/**
	 * Node i starts in cluster i, so every cluster id lies in 0..n-1, which the cluster-indexed
	 * sumOfEdgeWeights array in the next overload requires.
	 */
	public Clustering cluster(WeightedGraph graph, double threshold)
	{
		int[] nodes2cluster = new int[graph.getNodeCount()];
		for (int i=0; i<nodes2cluster.length; i++)
			nodes2cluster[i] = i;
		return(this.cluster(graph, new Clustering(nodes2cluster), threshold));
	}
	
	/**
	 * Cluster ids in startClustering must lie in 0..n-1 because they index sumOfEdgeWeights; there
	 * is no pass limit, so the loop ends only when a full pass leaves every node where it was.
	 */
	public Clustering cluster(WeightedGraph graph, Clustering startClustering, double threshold)
	{		
		boolean terminate = false;
		int n = graph.getNodeCount();
		int[] nodes2cluster = startClustering.getClusterAssignment();
		int[] nodeIdPermutation = new int[n];
		double[] sumOfEdgeWeights = new double[n];
		
		while (!terminate)
		{
			terminate = true;
			
			// compute the next permutation by random swaps
			for (int i=0; i<n; i++)
				nodeIdPermutation[i] = i;
			// Makes n swaps between two random positions, which may coincide, so each pass visits
			// nodes in a new order and the result can depend on the seed.
			for (int i=0; i<n; i++)
			{
				int firstIndex = random.nextInt(n);
				int secondIndex = random.nextInt(n);
				// swap...
				int temp = nodeIdPermutation[firstIndex];
				nodeIdPermutation[firstIndex] = nodeIdPermutation[secondIndex];
				nodeIdPermutation[secondIndex] = temp;
			}
			
			for (int nodeIndex=0; nodeIndex<n; nodeIndex++)
			{
				int nodeId = nodeIdPermutation[nodeIndex];
				// initialize the field with sums of edge weights to n different clusters.
				for (int i=0; i<n; i++)
					sumOfEdgeWeights[i] = 0;
				
				// for each adjacent node: add the weight of the connection to the corresponding field
				// in sumOfEdgeWeights
				int[] adjacentNodes = graph.getAdjacentNodes(nodeId);
				for (int adjacentNode : adjacentNodes)
				{
					int clusterId = nodes2cluster[adjacentNode];
					double edgeWeight = graph.getEdgeWeight(nodeId, adjacentNode);
					// An edge weighing exactly the threshold still counts, and lighter edges add
					// nothing, so a node whose edges are all below it keeps its cluster.
					if (edgeWeight>=threshold)
						sumOfEdgeWeights[clusterId] += edgeWeight;
				}
				// Keeping the current cluster as the default with maxWeight 0 means only a
				// strictly positive sum can move a node. Because the scan uses a strict
				// comparison, ties go to the lowest cluster id: with sums 3.0 for cluster 2 and
				// 3.0 for cluster 5, cluster 2 wins.
				int newClusterNumber = nodes2cluster[nodeId];	// the minimum case
				double maxWeight = 0.0;							// the minimum weight
				for (int i=0; i<sumOfEdgeWeights.length; i++)
					if (sumOfEdgeWeights[i]>maxWeight)
					{
						newClusterNumber = i;
						maxWeight = sumOfEdgeWeights[i];
					}		
				// Any single move makes the outer loop run another full pass, because the move can
				// change its neighbours' best clusters.
				if (nodes2cluster[nodeId]!=newClusterNumber)
				{
					terminate = false;
					nodes2cluster[nodeId] = newClusterNumber;
				}
			} // end for all nodes
		}
		return new Clustering(nodes2cluster);
	}

	public Clustering cluster(UndirectedGraph g, double threshold)
	{
		int[] clusterNumbers = new int[g.getVertexCount()];
		for (Iterator vertexIterator = g.vertexIterator(); vertexIterator.hasNext();)
		{
			int vertexId = ((Vertex)vertexIterator.next()).getId();
			// Only the upper bound is checked here, and a negative id fails with an
			// ArrayIndexOutOfBoundsException on the next line. Ids must be unique, or some slots
			// stay 0 and two vertices start in the same cluster.
			if (vertexId>=clusterNumbers.length)
				throw new RuntimeException("you must assign Ids from 0 to |V|-1 to the vertices properly. "+vertexId+" is too big.");
			clusterNumbers[vertexId] = vertexId;
		}
		return(this.cluster(g, new Clustering(clusterNumbers), threshold));
	}
	
	public Clustering cluster(UndirectedGraph g, Clustering startClustering, double threshold)
	{
		boolean terminate = false;
		
		int[] clusterNumbers = startClustering.getClusterAssignment();
		int n = g.getVertexCount();
		int[] vertexIdPermutation = new int[n];
		double[] sumOfEdgeWeights = new double[n];
		while (!terminate)
		{
			terminate = true;
			int curVertexIndex = 0;
			
			// compute a permutation of the vertices and the corresponding vertex array
			for (int i=0; i<n; i++)
				vertexIdPermutation[i] = i;
			// shuffle nodes
			for (int i=0; i<n; i++)
			{
				int firstIndex = random.nextInt(n);
				int secondIndex = random.nextInt(n);
				// swap...
				int temp = vertexIdPermutation[firstIndex];
				vertexIdPermutation[firstIndex] = vertexIdPermutation[secondIndex];
				vertexIdPermutation[secondIndex] = temp;
			}
			curVertexIndex = 0;
			while (curVertexIndex<n)
			{
				int curVertexId = vertexIdPermutation[curVertexIndex];
				curVertexIndex++;
				
				// initialize the field with sums of edge weights to n different clusters.
				for (int i=0; i<n; i++)
					sumOfEdgeWeights[i] = 0;
				
				// for each adjacent node: add the weight of the connection to the corresponding field
				// in sumOfEdgeWeights
				Vertex v = g.getVertex(curVertexId);
				// Here the best cluster is tracked while the edges are read instead of in a later
				// scan. Sums only grow, so the final maximum is correct, but ties go to the
				// cluster that reached the top sum first in edge order. For example, edges to A
				// (2), B (1), B (1) leave A chosen, since B's 2 does not exceed 2.
				int maxId = clusterNumbers[curVertexId];
				double maxWeight = 0;
				for (Iterator outgoingEdgeIterator = v.outgoingEdgeIterator();outgoingEdgeIterator.hasNext();)
				{
					Edge e = (Edge)outgoingEdgeIterator.next();
					Vertex u;
					// An undirected edge may list this vertex at either end, so the neighbour is
					// whichever end is not v, compared by reference.
					if (e.getFromVertex()==v)
						u = e.getToVertex();
					else if (e.getToVertex()==v)
						u = e.getFromVertex();
					else
						throw new RuntimeException("bogus!");
					
					// handle edge Edge e = (v,u) with full weight
					int clusterId = clusterNumbers[u.getId()];
					double edgeWeight = e.getWeight();
					if (edgeWeight>=threshold)
						sumOfEdgeWeights[clusterId] += edgeWeight;
					// For an edge below the threshold this check sees an unchanged sum, so it
					// cannot change the choice.
					if (sumOfEdgeWeights[clusterId]>maxWeight)
					{
						maxId = clusterId;
						maxWeight = sumOfEdgeWeights[clusterId];
					}
				}
				int newClusterNumber = maxId;
				if (clusterNumbers[v.getId()]!=newClusterNumber)
				{
					terminate = false;
					clusterNumbers[v.getId()] = newClusterNumber;
				}
			} // end for all vertices
		}
		return new Clustering(clusterNumbers);	
	}
	
	
	
	public Clustering cluster(AdjacencyMatrix g, double threshold)
	{
		int[] clusterNumbers = new int[g.getVertexCount()];
		for (int i=0; i<clusterNumbers.length; i++)
			clusterNumbers[i] = i;
		return(this.cluster(g, new Clustering(clusterNumbers), threshold));
	}
	
	public Clustering cluster(AdjacencyMatrix g, Clustering startClustering, double threshold)
	{
		boolean terminate = false;
		// The threshold goes to the matrix and is also checked per edge below, so both take part
		// in which weights are counted.
		g.setThreshold(threshold);
		int[] clusterNumbers = startClustering.getClusterAssignment();
		int n = g.getVertexCount();
		int[] vertexIdPermutation = new int[n];
		double[] sumOfEdgeWeights = new double[n];
		while (!terminate)
		{
			terminate = true;
			
			// compute a permutation of the vertices and the corresponding vertex array
			for (int i=0; i<n; i++)
				vertexIdPermutation[i] = i;
			// shuffle nodes
			for (int i=0; i<n; i++)
			{
				int firstIndex = random.nextInt(n);
				int secondIndex = random.nextInt(n);
				// swap...
				int temp = vertexIdPermutation[firstIndex];
				vertexIdPermutation[firstIndex] = vertexIdPermutation[secondIndex];
				vertexIdPermutation[secondIndex] = temp;
			}
			int curVertexIndex = 0;
			while (curVertexIndex<n)
			{
				int curVertexId = vertexIdPermutation[curVertexIndex];
				curVertexIndex++;

				// initialize the field with sums of edge weights to n different clusters.
				for (int i=0; i<n; i++)
					sumOfEdgeWeights[i] = 0;
				
				// for each adjacent node: add the weight of the connection to the corresponding field
				// in sumOfEdgeWeights
				int maxId = clusterNumbers[curVertexId];
				double maxWeight = 0;
				int[] outgoingEdges = g.getAdjacentVertices(curVertexId);
				for (int i=0; i<outgoingEdges.length; i++)
				{
					int vertexTo = outgoingEdges[i];
					// handle edge Edge e = (v,u) with full weight
					int clusterId = clusterNumbers[vertexTo];
					double edgeWeight = g.getEdgeWeight(curVertexId, vertexTo) ;
					if (edgeWeight>=threshold)
						sumOfEdgeWeights[clusterId] += edgeWeight;
				}				
				
				// The scan over all n clusters matches the WeightedGraph overload: lowest id wins
				// ties, and a zero total keeps the current cluster.
				for (int i=0; i<sumOfEdgeWeights.length; i++)
					if (sumOfEdgeWeights[i]>maxWeight)
					{
						maxId = i;
						maxWeight = sumOfEdgeWeights[i];
					}
				
				int newClusterNumber = maxId;
				if (clusterNumbers[curVertexId]!=newClusterNumber)
				{
					terminate = false;
					clusterNumbers[curVertexId] = newClusterNumber;
				}
			} // end for all vertices
		}
		return new Clustering(clusterNumbers);	
	}	
	
	
	/**
	 * Builds two groups of four vertices joined only by the edge 2–5. The first group has edges
	 * 1-2, 1-3, 1-4, 2-3, 3-4, and vertices 5 to 8 are fully connected. All weights are 1 and the
	 * threshold is 0, so every edge counts; it then prints each vertex's cluster and the items of
	 * each cluster.
	 */
	public void testme()
	{
		UndirectedGraph g = new UndirectedGraph();
		Vertex v1 = new Vertex("1", 0);
		Vertex v2 = new Vertex("2", 1);
		Vertex v3 = new Vertex("3", 2);
		Vertex v4 = new Vertex("4", 3);
		Vertex v5 = new Vertex("5", 4);
		Vertex v6 = new Vertex("6", 5);
		Vertex v7 = new Vertex("7", 6);	
		Vertex v8 = new Vertex("8", 7);	
		g.addVertex(v1);
		g.addVertex(v2);
		g.addVertex(v3);
		g.addVertex(v4);
		g.addVertex(v5);
		g.addVertex(v6);
		g.addVertex(v7);
		g.addVertex(v8);
		
		Edge e1 = new Edge(v1, v2, 1);
		Edge e2 = new Edge(v1, v3, 1);
		Edge e3 = new Edge(v1, v4, 1);
		Edge e4 = new Edge(v2, v3, 1);
		Edge e5 = new Edge(v2, v5, 1);
		Edge e6 = new Edge(v3, v4, 1);
		Edge e7 = new Edge(v5, v6, 1);
		Edge e8 = new Edge(v5, v7, 1);
		Edge e9 = new Edge(v5, v8, 1);
		Edge e10 = new Edge(v6, v7, 1);
		Edge e11 = new Edge(v6, v8, 1);
		Edge e12 = new Edge(v7, v8, 1);
		g.addEdge(e1);
		g.addEdge(e2);
		g.addEdge(e3);
		g.addEdge(e4);
		g.addEdge(e5);
		g.addEdge(e6);
		g.addEdge(e7);
		g.addEdge(e8);
		g.addEdge(e9);
		g.addEdge(e10);
		g.addEdge(e11);
		g.addEdge(e12);
		System.out.println(g);
		MajorClust mc = new MajorClust();
		Clustering clusters = mc.cluster(g, 0);
		// Renumbers before getClusterCount and getItemsOfCluster are read, and those are looped
		// from 0 to the count.
		clusters.renumberClusters();
		int clusterCount;
		for (Iterator vertexIterator = g.vertexIterator(); vertexIterator.hasNext();)
		{
			Vertex v = (Vertex)vertexIterator.next();
			System.out.println("v"+v.getLabel()+" -> "+clusters.getClusterOfItem(v.getId()));
		}

		clusterCount = clusters.getClusterCount();
		for (int i=0; i<clusterCount; i++)
		{
			System.out.print("items of cluster "+i+":");
			int[] curItems = clusters.getItemsOfCluster(i);
			for (int j=0; j<curItems.length; j++)
				System.out.print(curItems[j]+" ");
		}
	}
	
	
	public static void main(String[] args)
	{
		// The third argument, a reference clustering in .net2 form, is optional and only enables
		// the quality score.
		if (args.length<2)
		{
			System.out.println("usage: java MajorClust infile threshold [referenceClassification]");
			System.out.println("where infile is a .net2 similarity graph.");
			System.exit(1);
		}
		
		String infile = args[0];
		double threshold = 0;
		try
		{
			threshold = Double.parseDouble(args[1]);
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("fatal: argument threshold must be numeric. Exiting.");
			System.exit(1);
		}
		String humanClassificationFile = null;
		if (args.length>=3)
			humanClassificationFile = args[2];
		
		
		FileContext fc = new FileContext();
		Net2 net2 = new Net2();
		Net2 classNet2 = new Net2();
		// Input, reference and output files are all resolved relative to the FileContext output
		// data path, not the working directory.
		net2.load(fc.getOutputDataPath()+"/"+infile);
		
		// load human classification:
		if (args.length>=3)
			classNet2.load(fc.getOutputDataPath()+"/"+humanClassificationFile);
		
		// Unseeded, so two runs on the same file may visit nodes in different orders and give
		// different clusterings.
		MajorClust mc = new MajorClust();
		UndirectedGraph g = net2.getGraph();
		
		g.printStatistics();
		Clustering clustering = mc.cluster(g, threshold);
		
		// compute cluster quality if a human classification is present
		if (args.length>=3)
		{
			// The F-measure compares the computed clustering against the reference clustering
			// loaded from the third file.
			Clustering humanClassification = classNet2.getClustering();
			FMeasure fMeasure = new FMeasure(humanClassification);
			System.out.println("cluster quality: "+fMeasure.measure(clustering));			
		}
		
		System.out.println(clustering);
		net2.setClustering(clustering);
		// Writes next to the input under the input name plus a suffix, and the stored comment
		// records the input and threshold used.
		String outfile = infile + "-major.net2";
		net2.setComment("input was "+infile+", clustering method was majorclust, threshold="+threshold);
		net2.save(fc.getOutputDataPath()+"/"+outfile);
	}
	
}
