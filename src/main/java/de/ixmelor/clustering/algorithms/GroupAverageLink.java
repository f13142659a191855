package de.ixmelor.clustering.algorithms;

import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.Graph;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.datastructures.graph.WeightedGraph;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.util.graph.Net2;

import java.util.Iterator;

/**
 * Agglomerative group average link clustering: the two closest clusters are
 * merged repeatedly, and distances to the merged cluster are the size-weighted
 * average of the distances to its two parts.
 */
public class GroupAverageLink implements ClusteringAlgorithm {

	/**
	 * Pair of live clusters to merge next, set by computeDistanceMatrix and again at the end of
	 * each merge.
	 */
	private int minX;

	private int minY;

	/**
	 * For each cluster, the nearest live cluster and its distance. Entries of emptied clusters are
	 * stale and skipped by the end checks.
	 */
	private int[] minDistanceIndex;

	private double[] minDistanceValue;

	private ClusterHistory clusterHistory;

	private String clusterHistoryFilename;

	@SuppressWarnings("unused")
	private int recordThreshold;

	private boolean computeClusterHistory = false;

	private Clustering[] allClusterings;

	private int agglomerationLevel = 0;
	
	
	public class MyEdge{
		public int from;
		public int to;
		
		@Override
		public String toString(){
			return from + " -> " + to;
		}
	}

	/**
	 * Clusters a weighted graph by repeatedly merging the endpoints of its
	 * strongest edge.
	 * @param graph
	 * @param desiredClusterCount
	 * @return the clustering, or null for an empty graph
	 */
	public Clustering cluster(WeightedGraph graph, int desiredClusterCount) {
		// Merging works on a clone, so the caller's graph keeps its nodes and weights.
		WeightedGraph clusterGraph = (WeightedGraph) graph.clone();
		
		int n = graph.getNodeCount();

		if (n == 0) {
			return null;
		} else if (n == 1) {
			int[] oneCluster = new int[1];

			return new Clustering(oneCluster);
		}

		int[] nodes2cluster = new int[n];
		int[] clustersize = new int[n];
		
		//initialize cluster data structures
		for(int i = 0; i<n; i++){
			nodes2cluster[i] = i;
			clustersize[i] =1;
		}
		
		//main loop of the algorithm
		while(clusterGraph.getNodeCount() > desiredClusterCount){
			
			//get strongest edge
			MyEdge maxEdge = getStrongestEdge(clusterGraph);
			
			//update cluster data structures
			for(int i = 0; i < n; i++){
				// Relabelling to maxEdge.from keeps every cluster label equal to a node id still
				// present in clusterGraph.
				if(nodes2cluster[i]==maxEdge.to){
					nodes2cluster[i]=maxEdge.from;
				}
			}
			
			//update weights in cluster graph
			update(clusterGraph,maxEdge,clustersize);
			
		}
		
		
		return (new Clustering(nodes2cluster));
	}
	
	private MyEdge getStrongestEdge(WeightedGraph clusterGraph){
		
		int[] nodes = clusterGraph.getNodes();
		
		double strongestEdgeWeight = 0.0;
		
		MyEdge edge = new MyEdge();
		
		// no edge of positive weight left: two remaining clusters are merged
		if(nodes.length > 1){
			edge.from = nodes[0];
			edge.to = nodes[1];
		}
		
		for(int node : nodes){
			for(int neighbour : clusterGraph.getAdjacentNodes(node)){
				// Each undirected edge is visited once. When a positive edge is found, from is its
				// smaller id, so the merged cluster keeps the smaller id.
				if( node < neighbour){
					double weight = clusterGraph.getEdgeWeight(node, neighbour);
					
					// Starting at 0.0 with a strict comparison means only positive weights can
					// replace the fallback pair.
					if(strongestEdgeWeight < weight){
						strongestEdgeWeight = weight;
						edge.from = node;
						edge.to = neighbour;
					}
				}
			}
		}
		
		return edge;
	}
	
	/**
	 * update weights in cluster graph
	 * @param clusterGraph
	 * @param edge
	 * @param clustersize
	 */
	private void update(WeightedGraph clusterGraph, MyEdge edge, int[] clustersize){
		
		//merge nodes, update weights
		for(int node : clusterGraph.getNodes()){
			// Sizes are changed and edge.to is removed only after this loop, because every weight
			// here needs the pre-merge sizes and the edges of edge.to.
			if(node != edge.from && node != edge.to){
				double dfrom=0.0;
				double dto=0.0;
				if(clusterGraph.containsEdge(edge.from, node)){
					// Missing edges count as weight 0. Example: sizes 1 and 3 with weights 0.6 and
					// 0.2 give 0.25*0.6 + 0.75*0.2 = 0.30.
					dfrom = (clustersize[edge.from]/((double)clustersize[edge.from]+clustersize[edge.to]))*clusterGraph.getEdgeWeight(edge.from, node);
				}
				if(clusterGraph.containsEdge(edge.to, node)){
					dto = (clustersize[edge.to]/((double)clustersize[edge.from]+clustersize[edge.to]))*clusterGraph.getEdgeWeight(edge.to, node);
				}
				clusterGraph.setEdge(edge.from, node, dfrom+dto);
			}
		}
		
		//adjust cluster sizes
		clustersize[edge.from] +=clustersize[edge.to];
		clustersize[edge.to] = 0;
		
		//remove node
		clusterGraph.removeNode(edge.to);
	}

	/**
	 *
	 * @param compute boolean
	 */
	public void computeClusterHistory(boolean compute) {
		this.computeClusterHistory = compute;
	}

	/**
	 *
	 * @return ClusterHistory
	 */
	public ClusterHistory getClusterHistory() {
		return this.clusterHistory;
	}

	/**
	 *
	 * @param name
	 */
	public void setClusterHistoryFilename(String name) {
		this.clusterHistoryFilename = name;
	}

	/*
	 * clusters a graph down to a single cluster and returns the clusterings
	 * with 1 to agglomerationLevel clusters, indexed by cluster count - 1
	 */
	public Clustering[] clusterFromAgglomerationLevel(UndirectedGraph g, int agglomerationLevel) {
		this.agglomerationLevel = agglomerationLevel;
		this.allClusterings = new Clustering[agglomerationLevel];
		// Clustering down to one cluster fills allClusterings as a side effect. The starting state
		// with n clusters is never stored, so entries n-1 and above stay null.
		this.cluster(g, 1);
		return allClusterings;
	}

	/**
	 * Clusters an undirected similarity graph until the desired number of
	 * clusters is reached.
	 * @param g
	 * @param desiredClusterCount
	 * @return the clustering, or null for an empty graph
	 */
	public Clustering cluster(UndirectedGraph g, int desiredClusterCount) {
		int n = g.getVertexCount();

		// The history is allocated here, so computeClusterHistory(true) must be called before
		// cluster. Each merge then adds one clustering.
		if (computeClusterHistory) {
			clusterHistory = new ClusterHistory(n);
		}

		int[] clusterNumbers = new int[n];

		// cluster numbers and cluster item pointer
		int[][] clusterItems = new int[n][n];

		// practically the number of entries in clusterItems
		int[] end = new int[n];

		if (n == 0) {
			return null;
		} else if (n == 1) {
			int[] oneCluster = new int[1];

			return new Clustering(oneCluster);
		}

		// initialize cluster data structures
		for (int i = 0; i < n; i++) {
			clusterNumbers[i] = i;
			clusterItems[i][0] = i;
			end[i] = 1;
		}

		// compute distance matrix
		// we work with distance values in [0,1] instead of similarities for
		// convenience only
		double[][] distanceMatrix = computeDistanceMatrix(g);

		// main loop of the algorithm
		int clusterCount = n;

		while (clusterCount > desiredClusterCount) {

			// Sizes are read before the merge loop because end[minX] grows inside it, and the
			// weights must use the pre-merge sizes. Example: sizes 2 and 3 with distances 0.4 and
			// 0.9 give 2/5*0.4 + 3/5*0.9 = 0.70.
			int sizeMinX = end[minX];
			int sizeMinY = end[minY];

			// merge two clusters, update cluster data structures and
			// costly rebuild distance matrix and distance index
			for (int i = 0; i < end[minY]; i++) {
				// A row of clusterItems has n slots, enough because a cluster never holds more
				// than n items.
				clusterItems[minX][end[minX]] = clusterItems[minY][i];
				clusterNumbers[clusterItems[minY][i]] = minX;
				end[minX]++;
			}

			// Marking minY empty before the distance update keeps it out of the row rescans below,
			// which only consider clusters with end >= 1.
			end[minY] = 0;

			// update distance matrix
			for (int i = 0; i < n; i++) {
				if (end[i] >= 1 && i != minX) {
					double newDistance = 
						((double)sizeMinX/(sizeMinX+sizeMinY))
						*distanceMatrix[minX][i]
					    + ((double)sizeMinY/(sizeMinX+sizeMinY))
					    *distanceMatrix[minY][i];
					
					distanceMatrix[minX][i] = newDistance;
					distanceMatrix[i][minX] = newDistance;

					if (newDistance < minDistanceValue[i]) {
						minDistanceValue[i] = newDistance;
						minDistanceIndex[i] = minX;
					} else if (minDistanceIndex[i] == minX || minDistanceIndex[i] == minY) {
						// a mean distance can grow: scan the row again
						minDistanceValue[i] = Double.MAX_VALUE;
						for (int j = 0; j < n; j++) {
							if (j != i && end[j] >= 1 && distanceMatrix[i][j] < minDistanceValue[i]) {
								minDistanceValue[i] = distanceMatrix[i][j];
								minDistanceIndex[i] = j;
							}
						}
					}

					// No live row may keep pointing at the emptied cluster minY.
					if (minDistanceIndex[i] == minY) {
						minDistanceIndex[i] = minX;
					}
				}
			}

			// Every distance in row minX has just changed, so its nearest neighbour is found by a
			// full scan instead of an update.
			minDistanceValue[minX] = Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if ((i != minX) && (end[i] >= 1)
						&& (distanceMatrix[minX][i] < minDistanceValue[minX])) {
					minDistanceValue[minX] = distanceMatrix[minX][i];
					minDistanceIndex[minX] = i;
				}
			}

			// Picks the pair for the next pass; minX and minY are fields, so this choice carries
			// over into the next iteration of the loop.
			double minDistance = Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if (end[i] >= 1 && minDistanceValue[i] < minDistance) {
					minDistance = minDistanceValue[i];
					minX = i;
					minY = minDistanceIndex[i];
				}
			}
			clusterCount--;
			
			if (computeClusterHistory) {
				Clustering curClustering = new Clustering(clusterNumbers);
				this.clusterHistory.add(curClustering);
			}

			// After the decrement, clusterCount equals the number of live clusters, stored at
			// index clusterCount - 1. With the default agglomerationLevel of 0 nothing is stored.
			if ((clusterCount >= 1) && (clusterCount <= agglomerationLevel)) {
				this.allClusterings[clusterCount - 1] = new Clustering(
						clusterNumbers);
			}
		}

		return new Clustering(clusterNumbers);
	}

	/**
	 *
	 * @param g Graph
	 * @return distance matrix
	 */
	private double[][] computeDistanceMatrix(Graph g) {
		int n = g.getVertexCount();

		minDistanceValue = new double[n];
		minDistanceIndex = new int[n];

		double[][] distanceMatrix = new double[n][n];

		for (Iterator vertexIterator = g.vertexIterator(); vertexIterator.hasNext();) {
			Vertex curVertex = (Vertex) vertexIterator.next();

			for (Iterator edgeIterator = curVertex.outgoingEdgeIterator(); edgeIterator.hasNext();) {
				Edge curEdge = (Edge) edgeIterator.next();
				int fromId = curEdge.getFromVertex().getId();
				int toId = curEdge.getToVertex().getId();

				// Both directions are written so the matrix stays symmetric whichever way the edge
				// is stored. Vertex ids are used as indices and must lie in 0..n-1. Pairs without
				// an edge keep similarity 0 and get distance 1.0.
				distanceMatrix[fromId][toId] = curEdge.getWeight();
				distanceMatrix[toId][fromId] = curEdge.getWeight();
			}
		}

		// compute distance from similarity and find min value and index
		double curMinDist = 1.0 - distanceMatrix[0][1];

		minX = 0;
		minY = 1;

		for (int i = 0; i < n; i++) {
			minDistanceValue[i] = Double.MAX_VALUE;

			for (int j = 0; j < n; j++) {
				if (i != j) {
					// Example: similarity 0.8 becomes distance 0.2. The diagonal is forced to 0
					// and is excluded from all minimum searches.
					distanceMatrix[i][j] = (1.0 - distanceMatrix[i][j]);
				} else {
					distanceMatrix[i][j] = 0.0;
				}

				if (i != j && distanceMatrix[i][j] < curMinDist) {
					minX = i;
					minY = j;
					curMinDist = distanceMatrix[i][j];
				}

				if (i != j && distanceMatrix[i][j] < minDistanceValue[i]) {
					minDistanceValue[i] = distanceMatrix[i][j];
					minDistanceIndex[i] = j;
				}
			}
		}

		return distanceMatrix;
	}

	/**
	 *
	 * @param m AdjacencyMatrix
	 * @param desiredClusterCount
	 * @return the clustering, or null for an empty matrix
	 */
	public Clustering cluster(AdjacencyMatrix m, int desiredClusterCount) {
		int n = m.getVertexCount();

		if (computeClusterHistory) {
			clusterHistory = new ClusterHistory(n);
		}

		int[] clusterNumbers = new int[n];

		// cluster numbers and cluster item pointer
		int[][] clusterItems = new int[n][n];

		// practically the number of entries in clusterItems
		int[] end = new int[n];

		if (n == 0) {
			return null;
		} else if (n == 1) {
			int[] oneCluster = new int[1];

			return new Clustering(oneCluster);
		}

		// initialize cluster data structures
		for (int i = 0; i < n; i++) {
			clusterNumbers[i] = i;
			clusterItems[i][0] = i;
			end[i] = 1;
		}

		// compute distance matrix
		// we work with distance values in [0,1] instead of similarities for
		// convenience only
		AdjacencyMatrix distanceMatrix = computeDistanceMatrix(m);

		// main loop of the algorithm
		int clusterCount = n;

		while (clusterCount > desiredClusterCount) {

			// As in the graph version, sizes are read before the merge loop grows end[minX].
			int sizeMinX = end[minX];
			int sizeMinY = end[minY];

			// merge two clusters, update cluster data structures and
			// costly rebuild distance matrix and distance index
			for (int i = 0; i < end[minY]; i++) {
				clusterItems[minX][end[minX]] = clusterItems[minY][i];
				clusterNumbers[clusterItems[minY][i]] = minX;
				end[minX]++;
			}

			end[minY] = 0;

			// update distance matrix
			for (int i = 0; i < n; i++) {
				if (end[i] >= 1 && i != minX) {
					double newDistance = 
						((double)sizeMinX/(sizeMinX+sizeMinY))
						*distanceMatrix.getInverseEdgeWeight(minX,i)
					    + ((double)sizeMinY/(sizeMinX+sizeMinY))
					    *distanceMatrix.getInverseEdgeWeight(minY,i);
					
					distanceMatrix.setInverseEdgeWeight(minX,i,newDistance);

					if (newDistance < minDistanceValue[i]) {
						minDistanceValue[i] = newDistance;
						minDistanceIndex[i] = minX;
					} else if (minDistanceIndex[i] == minX || minDistanceIndex[i] == minY) {
						// a mean distance can grow: scan the row again
						minDistanceValue[i] = Double.MAX_VALUE;
						for (int j = 0; j < n; j++) {
							if (j != i && end[j] >= 1 && distanceMatrix.getInverseEdgeWeight(i, j) < minDistanceValue[i]) {
								minDistanceValue[i] = distanceMatrix.getInverseEdgeWeight(i, j);
								minDistanceIndex[i] = j;
							}
						}
					}

					if (minDistanceIndex[i] == minY) {
						minDistanceIndex[i] = minX;
					}
				}
			}

			minDistanceValue[minX] = Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if ((i != minX) && (end[i] >= 1)
						&& (distanceMatrix.getInverseEdgeWeight(minX,i) < minDistanceValue[minX])) {
					minDistanceValue[minX] = distanceMatrix.getInverseEdgeWeight(minX,i);
					minDistanceIndex[minX] = i;
				}
			}

			double minDistance = Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if (end[i] >= 1 && minDistanceValue[i] < minDistance) {
					minDistance = minDistanceValue[i];
					minX = i;
					minY = minDistanceIndex[i];
				}
			}
			clusterCount--;
			
			if (computeClusterHistory) {
				Clustering curClustering = new Clustering(clusterNumbers);
				this.clusterHistory.add(curClustering);
			}

			if ((clusterCount >= 1) && (clusterCount <= agglomerationLevel)) {
				this.allClusterings[clusterCount - 1] = new Clustering(
						clusterNumbers);
			}
		}

		return new Clustering(clusterNumbers);
	}

	/**
	 *
	 * @param m AdjacencyMatrix
	 * @return the same AdjacencyMatrix, with min distance values and indices initialized
	 */
	private AdjacencyMatrix computeDistanceMatrix(AdjacencyMatrix m) {
		int n = m.getVertexCount();

		minDistanceValue = new double[n];
		minDistanceIndex = new int[n];

		m.updateMaxWeight();
		
		// compute distance from similarity and find min value and index
		double curMinDist = m.getInverseEdgeWeight(0, 1);

		minX = 0;
		minY = 1;

		for (int i = 0; i < n; i++) {
			int[] v = m.getAdjacentVertices(i);
			if (v.length==0)
				minDistanceValue[i] = Double.MAX_VALUE;
			else
			{				
				// The last entry of the adjacency list is taken as the row's first nearest
				// neighbour. Rows without neighbours start at Double.MAX_VALUE and cannot be
				// chosen as the first pair.
				minDistanceValue[i] = m.getInverseEdgeWeight(i, v[v.length-1]);
				minDistanceIndex[i] = v[v.length-1];	
			}
			if (minDistanceValue[i] < curMinDist) {
				minX=i;
				minY=minDistanceIndex[i];
				curMinDist = minDistanceValue[i];
			}
		}
		
		return m;
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("usage: java SingleLink infile [classfile [clusterHistoryFile]]");
			System.out.println("where infile is a .net2-file containing a similarity graph, classfile is a .net2 file containing a reference clustering,");
			System.out.println("and clusterHistoryFile is a file in which all the cluster steps will be stored.");

			System.exit(1);
		}

		GroupAverageLink groupAverageLink = new GroupAverageLink();

		String infile = args[0];
		String humanClassificationFile = null;

		if (args.length > 1) {
			humanClassificationFile = args[1];
		}

		FileContext fc = new FileContext();

		Net2 graphNet2 = new Net2();
		Net2 classNet2 = new Net2();

		// Input files are resolved relative to the output data path of FileContext.
		graphNet2.load(fc.getOutputDataPath() + "/" + infile);

		if (args.length > 1)
			classNet2.load(fc.getOutputDataPath() + "/" + humanClassificationFile);

		String clusterHistoryFile = null;

		if (args.length > 2) {
			clusterHistoryFile = args[2];
			groupAverageLink.clusterHistoryFilename = args[2];
			groupAverageLink.computeClusterHistory(true);
		}

		UndirectedGraph g = graphNet2.getGraph();
		Clustering humanClassification = null;

		if (args.length > 1)
			humanClassification = classNet2.getClustering();

		Clustering clustering = groupAverageLink.cluster(g, 1);

		if (args.length > 2) {
			ClusterHistory clusterHistory = groupAverageLink.getClusterHistory();

			FMeasure fMeasure = new FMeasure(humanClassification);

			// humanClassification is loaded here, since more than two arguments imply a class file
			// was given.
			for (int i = 0; i < clusterHistory.size(); i++) {
				clustering = clusterHistory.get(i);
				System.out.println("cluster quality: " + fMeasure.measure(clustering));
			}
		}

		if (clusterHistoryFile != null) {
			ClusterHistory ch = groupAverageLink.getClusterHistory();
			ch.save(fc.getOutputDataPath() + "/" + clusterHistoryFile);
		}
	}
}
