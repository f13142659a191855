package de.ixmelor.clustering.algorithms;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.datastructures.graph.AdjacencyMatrix;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.ExampleGraphs;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Implementation of the "MajorClust Pro" clustering algorithm.
 */
public class MajorClustPro implements ClusteringAlgorithm {
	// our Random number generator.
	Random random;
	
	/**
	 * Constructor that takes a seed as a parameter.
	 * 
	 * @param seed the pseudo-random number generator's seed.
	 */
	public MajorClustPro (int seed) {
		// The seed fixes the visiting order, and with it the resulting clustering, for a given
		// graph.
		random = new Random(seed);
	}
	
	/**
	 * Constructor that does not take any parameters.
	 * The random number generator is created without an explicit seed.
	 */
	public MajorClustPro () {
		random = new Random();
	}
	
	/**
	 * The method that temporary glues everything together.
	 * 
	 * @param g The graph we want to cluster.
	 * @param threshold The threshold that specifies which edge weights we should use.
	 * @return Clustering that assigns each vertex to a cluster. 
	 */
	public Clustering cluster(UndirectedGraph g, double threshold) {
		int[] clusterNumbers = new int[g.getVertexCount()];
		
		// below we assume that method getVertexCount() relies on the ID's of the vertices.
		Iterator vertexIterator = g.vertexIterator();
		while (vertexIterator.hasNext()) {
			int vertexId = ((Vertex)vertexIterator.next()).getId();
			
			// Cluster ids start equal to vertex ids and index sumOfEdgeWeights, so every id must
			// be below the vertex count.
			if (vertexId >= clusterNumbers.length) {
				throw new RuntimeException("you must assign Ids from 0 to |V|-1 to the vertices properly. "+vertexId+" is too big.");
			}
			clusterNumbers[vertexId] = vertexId;
		}
		
		// The clone keeps the caller's graph intact, because the contest may remove edges from the
		// graph it is given.
		UndirectedGraph cg = (UndirectedGraph)g.clone();
		return cluster(cg, new Clustering(clusterNumbers), threshold);
	}
	
	/**
	 * Clusters the graph starting from the given clustering.
	 * 
	 * @param g The graph we want to cluster; edges may be removed from it.
	 * @param startClustering The initial assignment of vertices to clusters.
	 * @param threshold The threshold that specifies which edge weights we should use.
	 * @return Clustering that assigns each vertex to a cluster.
	 */
	public Clustering cluster(UndirectedGraph g, Clustering startClustering, double threshold) {
		boolean terminate = false;
		int[] clusterNumbers = startClustering.getClusterAssignment();
		
		int n = g.getVertexCount();
		int[] vertexIdPermutation = new int[n];
		double[] sumOfEdgeWeights = new double[n];
		
		// Reassign clusters for vertices until stable state.
		while (!terminate) {
			
			terminate = true;
			
			// initialize result array.
			for (int i=0; i<n; i++) {
				vertexIdPermutation[i] = i;
			}
			
			// shuffle it with random transpositions.
			for (int i = 0; i < n; i++) {
				// n random transpositions give a random order, but not a uniformly distributed
				// permutation. With n = 0 the loop body never runs, so nextInt(0) is never called.
				int firstIndex = random.nextInt(n);
				int secondIndex = random.nextInt(n);
				
				// swapping...
				int temp = vertexIdPermutation[firstIndex];
				vertexIdPermutation[firstIndex] = vertexIdPermutation[secondIndex];
				vertexIdPermutation[secondIndex] = temp;
			}

			// For all nodes in random order...
			int curVertexIndex = 0;
			int count = 0;
			
			while (curVertexIndex < n) {
				// get current vertex id.
				int curVertexId = vertexIdPermutation[curVertexIndex];
				// prepare next loop.
				curVertexIndex++;
				
				// sum of edge weights for each cluster.
				
				// set all sums to 0;
				for (int i = 0; i < n; i++) {
					// The sums are cleared for every vertex, which costs O(n) per vertex and
					// O(n^2) per pass.
					sumOfEdgeWeights[i] = 0;
				}
				
				Vertex v = g.getVertex(curVertexId);
				
				// to densityContest later.
				int maxId = clusterNumbers[curVertexId];
				double maxWeight = 0;
				int secondId = clusterNumbers[curVertexId];
				double secondWeight = 0;
				
				Iterator outgoingEdgeIterator = v.outgoingEdgeIterator();
				while (outgoingEdgeIterator.hasNext()) {
					Edge e = (Edge)outgoingEdgeIterator.next();
					Vertex u;
					// Edges are matched by identity. A self-loop has v as fromVertex, so it counts
					// toward v's own cluster.
					if (e.getFromVertex() == v) {
						u = e.getToVertex();
					} else if (e.getToVertex() == v) {
						u = e.getFromVertex();
					} else {
						throw new RuntimeException("bogus!");
					}
					
					int clusterId = clusterNumbers[u.getId()];
					double edgeWeight = e.getWeight();
					
					if (edgeWeight >= threshold) {
						sumOfEdgeWeights[clusterId] += edgeWeight;
					}
				}

				// finding the winning cluster.
				for (int i = 0; i < sumOfEdgeWeights.length; i++) {					
					// Strict comparison: on equal sums the lower cluster id stays best and the
					// other becomes second. The current cluster gets no preference in a tie.
					if (sumOfEdgeWeights[i] > maxWeight) {
						secondId = maxId;
						maxId = i;
						secondWeight = maxWeight;
						maxWeight = sumOfEdgeWeights[i];
					}
					else if (sumOfEdgeWeights[i] > secondWeight) {
						secondId = i;
						secondWeight = sumOfEdgeWeights[i];
					}
				}

				// hook for densityContest.
				int winningId = densityContest(g,v,clusterNumbers,maxId,maxWeight,secondId,secondWeight,threshold);  
				
				int newClusterNumber = winningId;
			
				// The outer loop ends only after a full pass in which no vertex changed cluster.
				if (clusterNumbers[v.getId()] != newClusterNumber) {
					count++;
					terminate = false;
					clusterNumbers[v.getId()] = newClusterNumber;
				}
			}
			// Prints the number of vertices that changed cluster in this pass.
			System.out.println(count);
		}
		
		return new Clustering(clusterNumbers);
	}
	
	/**
	 * Uses a density contest to account for expected densities.
	 * @param g The graph we are working on.
	 * @param v Current vertex we are finding cluster number for.
	 * @param clusterNumbers The current cluster numbers.
	 * @param maxId Id of the dense cluster.
	 * @param maxWeight Weight of the dense cluster.
	 * @param secondId Id of the second best cluster.
	 * @param secondWeight Weight of the second best cluster.
	 * @return The winner of the cluster contest.
	 */
	private int densityContest(UndirectedGraph g, Vertex v, int[] clusterNumbers, int maxId, double maxWeight, int secondId, double secondWeight, double threshold) {
		// checking whether it is fair to make a bid.
		if (maxId == secondId || secondWeight <= 0)
			return maxId;

		// Save current cluster number.
		int currentClusterId = clusterNumbers[v.getId()];
		
		// Compute expected densities when vertex is contained in
		// either the max or the second best cluster.
		
		// First, put the vertex in the dense cluster.
		clusterNumbers[v.getId()] = maxId;
		
		// Now we can compute the expected density for this.
		double edMax = computePartialExpectedDensity(g, clusterNumbers, maxId, secondId, threshold);

		// The gap between the best and the second best.
		double gap = maxWeight - secondWeight;
		
		// This method simulates a removal of the insecure edges and passes
		// the edges that would be removed in the return value.
		Vector<Edge> removedEdges = removeWeightTillGapClosed(g, v, gap, maxId, clusterNumbers);
		
		// A gap that cannot be closed leaves the vertex with the dense cluster.
		if (removedEdges == null)  // the gap was too big to be closed.
			return maxId;
		
		// compute the other ED. 
		clusterNumbers[v.getId()] = secondId;
		double edSecond = computePartialExpectedDensity(g, clusterNumbers, maxId, secondId, threshold);
		// The old cluster is restored, so the caller sees the change only by comparing it with the
		// returned id.
		clusterNumbers[v.getId()] = currentClusterId;
		
		// Now it is time to compare the two ED's.
		// If both expected densities are low, merge the second cluster into the max cluster.
		if (edMax <= 1 && edSecond <= 1)
		{
			
			// Both densities are at most 1, so every vertex of the second cluster is moved into
			// the max cluster.
			for(int i=0;i<clusterNumbers.length;i++)
			{
				if(clusterNumbers[i]==secondId )
					clusterNumbers[i]=maxId;
			}
			
			// Setting v to secondId after the merge makes it differ from the returned maxId, since
			// the two differ here, so the caller always counts a change and runs another pass.
			clusterNumbers[v.getId()]=secondId;
			return maxId;
 		}
        else if((edSecond - edMax)>0)
		{
        	// Edges are removed from g only when the second cluster wins. This mutates the graph
        	// passed in; the threshold-only overload hands over a clone.
        	Iterator<Edge> iter = removedEdges.iterator();
        	
        	// We don't want the changes in the graph to be permanent until we know
        	// that they are "good".
        	while (iter.hasNext()) {
        		Edge e = iter.next();
        		g.removeEdge(e);
        	}
			return secondId; 
		}
		else
		{
			return maxId;
		}
	}
	
	/**
	 * Takes a vector of adjacent edges and sums up weights. Tries to get the sum as close to gap as possible.
	 * @param g The graph we are using.
	 * @param v The current vertex in the focus of density contest.
	 * @param gap The gap between edge weights of best and second best cluster.
	 * @param maxId The ID of the cluster which has the maximal edge weight adjacent to v.
	 * @param clusterNumbers The current cluster assignment.
	 * @return Vector of edges that are adjacent to v and necessary to be removed to close 
	 * 			as large a part as possible of the gap between two best clusters, if
	 * 			possible close the gap. If the gap is too big to be closed, return null.
	 */
	private Vector<Edge> removeWeightTillGapClosed(UndirectedGraph g, Vertex v, double gap, int maxId, int[] clusterNumbers) {
		Iterator<Edge> edges = v.outgoingEdgeIterator();
		Vector<Edge> removedEdges = new Vector<Edge>();
		
		double maxWeightInBag = Double.NEGATIVE_INFINITY;
		Edge maxEdge = null;
		double bagWeight = 0;
		
		// gap does not change inside the loop. The gap > 0 test only stops the loop from running
		// when sums tie, so gap is 0. That case returns an empty vector, not null.
		while (edges.hasNext() && gap > 0) {
			Edge e = edges.next();
			Vertex u;
			if (e.getFromVertex() == v) {
				u = e.getToVertex();
			} else if (e.getToVertex() == v) {
				u = e.getFromVertex();
			} else {
				throw new RuntimeException("bogus!");
			}
			
			int clusterId = clusterNumbers[u.getId()];
			
			if (clusterId != maxId) continue;
			
			if (maxEdge == null) {
				maxEdge = e;
			}
		
			
			// First phase: edges into the max cluster are added until the bag reaches the gap.
			if (bagWeight < gap) {
				removedEdges.add(e);
				double edgeWeight = e.getWeight();
				bagWeight += edgeWeight;
				
				// Adjusting maxWeight and maxEdge as new elements are added.
				if (edgeWeight > maxWeightInBag) {
					maxWeightInBag = edgeWeight;
					maxEdge = e;
				}
			} else {
				// bag is already bigger than the gap.
				// only add current element if it represents an improvement of the gap
				// fill. 
				double edgeWeight = e.getWeight();
				
				// Second phase: only an edge lighter than the heaviest in the bag may be added, so
				// that the heaviest can later be swapped out.
				if (edgeWeight < maxWeightInBag) {
					removedEdges.add(e);
					bagWeight += edgeWeight;
					
					// Dropping the heaviest edge still leaves the bag above the gap. Example: gap
					// 5, bag {6} then 3 gives 9, not above 11; adding 2.5 gives 11.5, so 6 is
					// dropped, leaving {3, 2.5} = 5.5, closer to the gap than 6.
					if (bagWeight > (gap + maxWeightInBag)) {
						removedEdges.remove(maxEdge);
						bagWeight-=maxWeightInBag;
						
						maxWeightInBag = getMaxWeightInBag(removedEdges, maxEdge);
						// getMaxWeightInBag leaves maxEdge as it is: point it at the first edge of that weight.
						int bagIndex = 0;
						// This always stops, because maxWeightInBag was read from an edge still in
						// the bag, and both sides come from the same getWeight value.
						do {
							maxEdge = removedEdges.get(bagIndex++);
						} while (maxEdge.getWeight() != maxWeightInBag);
					}
				}
			}
		}
		
		// null means the edges into the max cluster cannot cover the gap, and the caller then
		// keeps maxId.
		if (gap > bagWeight) return null;
		else return removedEdges;
	}
	
	/**
	 * Takes a vector of edges and finds the maximum weight in them. 
	 * @param removedEdges Vector of edges to be searched for maxWeight
	 * @param maxEdge Local reference to the edge with the highest weight; the caller's reference is not changed.
	 * @return Value of the highest edge weight.
	 */
	private double getMaxWeightInBag(Vector<Edge> removedEdges, Edge maxEdge) {
		// Returns negative infinity for an empty vector.
		Iterator<Edge> iter = removedEdges.iterator();
		double maxWeight = Double.NEGATIVE_INFINITY;
		
		while (iter.hasNext()) {
			Edge e = iter.next();
			if (e.getWeight() > maxWeight) {
				maxWeight = e.getWeight();
				maxEdge = e;
			}
		}
		return maxWeight;
	}
	
	/**
	 * Calculates a part of the expected density of the clustering, the part regards only the two clusters
	 * specified by maxId and secondId. 
	 * @param g The graph.
	 * @param clusterNumbers Current assignments of cluster numbers to vertices.
	 * @param maxId The ID of the first cluster to be considered.
	 * @param secondId The ID of the second cluster to be considered.
	 * @param threshold The threshold used.
	 * @return Partial expected density for the two clusters.
	 */
	private double computePartialExpectedDensity(UndirectedGraph g, int[] clusterNumbers, int maxId, int secondId, double threshold) {
		
		int[] maxClusterItems = getItemsOfCluster(clusterNumbers, maxId);
		double maxClusterWeight = g.getSumOfEdgeWeights(maxClusterItems);
		
		int[] secClusterItems = getItemsOfCluster(clusterNumbers, secondId);
		double secClusterWeight = g.getSumOfEdgeWeights(secClusterItems);
		
		int nodesInMaxCluster = maxClusterItems.length;
		int nodesInSecCluster = secClusterItems.length;
		
		int itemcount = nodesInMaxCluster + nodesInSecCluster;
		
		int[] bothItems = getItemsOfCluster(clusterNumbers, maxId, secondId);
		
		double graphWeight = g.getSumOfEdgeWeights(bothItems) + itemcount;	
		
		// theta is chosen so that itemcount^theta equals graphWeight. Example: 4 items with summed
		// weight 12 give graphWeight 16 and theta 2. A 3-vertex cluster of weight 8 then scores
		// (8+3)/9 * 3/4 = 0.917, and a 1-vertex cluster of weight 0 scores 1/1 * 1/4 = 0.25, so ed
		// = 1.167.
		double theta = Math.log(graphWeight)/Math.log(itemcount);
	
		double ed = 0;
		
		maxClusterWeight+= nodesInMaxCluster;
		double vitheta = Math.pow(nodesInMaxCluster, theta);
		double clusterScore = maxClusterWeight/vitheta;
		double percentage = (double)nodesInMaxCluster/itemcount;
		ed += percentage*clusterScore;
		
		secClusterWeight+= nodesInSecCluster;
		vitheta = Math.pow(nodesInSecCluster, theta);
		clusterScore = secClusterWeight/vitheta;
		percentage = (double)nodesInSecCluster/itemcount;
		ed += percentage*clusterScore;
		
		return ed;
	}
	
	/**
	 * Returns a sorted list of item IDs which belong to the two clusters specified by their ids - maxId and secondId.
	 * @param clusterNumbers Current assignment of vertices to clusters.
	 * @param maxId The ID of the first of the two clusters.
	 * @param secondId The ID of the second of the two clusters.
	 * @return Sorted integer array of items belonging to the two clusters specified.
	 */
	private int[] getItemsOfCluster(int[] clusterNumbers, int maxId, int secondId) {
		// Ids are collected in ascending order, so the result is sorted.
		int[] tmp = new int[clusterNumbers.length];
		int count = 0;
		
		for (int i=0; i<clusterNumbers.length; i++) {
			if (clusterNumbers[i]==maxId || clusterNumbers[i]==secondId) {
				tmp[count] = i;
				count++;
			}
		}
		
		int[] ioc = new int[count];
		
		System.arraycopy(tmp, 0, ioc, 0, count);
		
		return ioc;		
	}

	/**
	 * Returns a sorted list of item IDs which belong to the cluster with the given id.
	 * @param clusterNumbers Current assignment of vertices to clusters.
	 * @param id The ID of the cluster.
	 * @return Sorted integer array of items belonging to the cluster specified.
	 */
	private int[] getItemsOfCluster(int[] clusterNumbers, int id) {
		int[] tmp = new int[clusterNumbers.length];
		int count = 0;
		
		for (int i=0; i<clusterNumbers.length; i++) {
			if (clusterNumbers[i]==id) {
				tmp[count] = i;
				count++;
			}
		}
		
		int[] ioc = new int[count];
		
		System.arraycopy(tmp, 0, ioc, 0, count);
		
		return ioc;		
	}
	
	/*
	 * Hooks for Adjacency matrix versions.
	 */
	
	public Clustering cluster(AdjacencyMatrix g, double threshold) {
		int[] clusterNumbers = new int[g.getVertexCount()];
		
		for (int i=0; i<clusterNumbers.length; i++) {
			clusterNumbers[i] = i;
		}
		return cluster(g, new Clustering(clusterNumbers), threshold);
	}
	
	/**
	 * Clusters the adjacency matrix starting from the given clustering.
	 * 
	 * @param g The adjacency matrix we want to cluster; edge weights may be changed.
	 * @param startClustering The initial assignment of vertices to clusters.
	 * @param threshold The threshold that specifies which edge weights we should use.
	 * @return Clustering that assigns each vertex to a cluster.
	 */
	public Clustering cluster(AdjacencyMatrix g, Clustering startClustering, double threshold) {
		boolean terminate = false;
		g.setThreshold(threshold);
		int[] clusterNumbers = startClustering.getClusterAssignment();
		
		int n = g.getVertexCount();
		int[] vertexIdPermutation = new int[n];
		double[] sumOfEdgeWeights = new double[n];
		
		int iterationCount = 0;
		
		// Reassign clusters for vertices until stable state.
		while (!terminate) {
			
			iterationCount++;
			terminate = true;
			
			// initialize result array.
			for (int i=0; i<n; i++) {
				vertexIdPermutation[i] = i;
			}
			
			// shuffle it with random transpositions.
			for (int i = 0; i < n; i++) {
				int firstIndex = random.nextInt(n);
				int secondIndex = random.nextInt(n);
				
				// swapping...
				int temp = vertexIdPermutation[firstIndex];
				vertexIdPermutation[firstIndex] = vertexIdPermutation[secondIndex];
				vertexIdPermutation[secondIndex] = temp;
			}

			// For all nodes in random order...
			int curVertexIndex = 0;
			int count = 0;
			
			while (curVertexIndex < n) {
				// get current vertex id.
				int curVertexId = vertexIdPermutation[curVertexIndex];
				// prepare next loop.
				curVertexIndex++;
				
				// sum of edge weights for each cluster.
				
				// set all sums to 0;
				for (int i = 0; i < n; i++) {
					sumOfEdgeWeights[i] = 0;
				}
				
				// to densityContest later.
				int maxId = clusterNumbers[curVertexId];
				double maxWeight = 0;
				int secondId = clusterNumbers[curVertexId];
				double secondWeight = 0;
				
				// adjacency array to store vertices adjacent to "curVertexId".
				int[] outgoingEdges = g.getAdjacentVertices(curVertexId);
				
				for (int i=0; i<outgoingEdges.length;i++) {
					int vertexTo = outgoingEdges[i];
					
					int clusterId = clusterNumbers[vertexTo];
					
					double edgeWeight = g.getEdgeWeight(curVertexId, vertexTo);
					if (edgeWeight >= threshold) {
						sumOfEdgeWeights[clusterId] += edgeWeight;
					}
				}
				
				// finding the winning cluster.
				for (int i = 0; i < sumOfEdgeWeights.length; i++) {					
					if (sumOfEdgeWeights[i] > maxWeight) {
						secondId = maxId;
						maxId = i;
						secondWeight = maxWeight;
						maxWeight = sumOfEdgeWeights[i];
					}
					else if (sumOfEdgeWeights[i] > secondWeight) {
						secondId = i;
						secondWeight = sumOfEdgeWeights[i];
					}
				}
				
				int winningId = maxId;
				// The contest runs only when the two best sums lie within a tenth of the best.
				// With best 10, second 9.5 gives a gap of 0.5 < 1 and a contest; second 8 gives a
				// gap of 2, and maxId wins at once. If maxWeight is 0, the test is false and the
				// vertex keeps its cluster.
				if((maxWeight-secondWeight)<(maxWeight/10))
				{
				// hook for densityContest.
				   winningId = densityContest(g,curVertexId,clusterNumbers,maxId,maxWeight,secondId,secondWeight,threshold);  
				}
				int newClusterNumber = winningId;
			
				if (clusterNumbers[curVertexId] != newClusterNumber) {
					count++;
					terminate = false;
					clusterNumbers[curVertexId] = newClusterNumber;
				}
			}
		}
		
		return new Clustering(clusterNumbers);
	}
	
	/**
	 * Uses a density contest to decide between the best and the second best cluster.
	 * @param g The adjacency matrix we are working on.
	 * @param curVertexId Current vertex we are finding cluster number for.
	 * @param clusterNumbers The current cluster numbers.
	 * @param maxId Id of the dense cluster.
	 * @param maxWeight Weight of the dense cluster.
	 * @param secondId Id of the second best cluster.
	 * @param secondWeight Weight of the second best cluster.
	 * @param threshold The threshold used.
	 * @return The winner of the cluster contest.
	 */
	private int densityContest(AdjacencyMatrix g, int curVertexId, int[] clusterNumbers, int maxId, double maxWeight, int secondId, double secondWeight, double threshold) {
		// checking whether it is fair to make a bid.
		if (maxId == secondId || secondWeight <= 0)
			return maxId;
		
		// Save current cluster number.
		int currentClusterId = clusterNumbers[curVertexId];
		
		// Compute expected densities when vertex is contained in
		// either the max or the second best cluster.
		
		// First, put the vertex in the dense cluster.
		clusterNumbers[curVertexId] = maxId;
		
		// Now we can compute the expected density for this.
		double edMax = computePartialExpectedDensity(g, clusterNumbers,maxId,secondId, threshold);

		
		// The gap between the best and the second best.
		double gap = maxWeight - secondWeight;
		
		// This method simulates a removal of the insecure edges and passes
		// the edges that would be removed in the return value.
		int[] removedEdges = removeEdgesTillGapClosed(g, curVertexId, gap, maxId, clusterNumbers, threshold);
		
		if (removedEdges == null)  // the gap was too big to be closed.
			return maxId;

		// compute the other ED. 
		clusterNumbers[curVertexId] = secondId;
		double edSecond = computePartialExpectedDensity(g, clusterNumbers, maxId, secondId, threshold);
		clusterNumbers[curVertexId] = currentClusterId;
		
		// Now it is time to compare the two ED's.
        if((edSecond- edMax)>0)
		{
        	
        	if(removedEdges.length>0)
        	{
        		for(int i=0;i<removedEdges.length;i++)
            	{
            		// The removed edge gets the matrix's missing value instead of being deleted.
            		g.setEdgeWeight(curVertexId,removedEdges[i],g.getMissingValue());
            	}
				return secondId; 
        	}
        	else
        		return secondId;
        	
		}
		else
		{
			return maxId;
		}
	}
	
	/**
	 * Collects edges from the current vertex into the max cluster until their weight closes the gap.
	 * @param g The adjacency matrix we are using.
	 * @param curVertexId The current vertex in the focus of density contest.
	 * @param gap The gap between edge weights of best and second best cluster.
	 * @param maxId The ID of the cluster which has the maximal edge weight adjacent to the vertex.
	 * @param clusterNumbers The current cluster assignment.
	 * @param threshold The threshold used.
	 * @return Target vertices of the edges to be removed, or null if the gap cannot be closed.
	 */
	private int[] removeEdgesTillGapClosed(AdjacencyMatrix g, int curVertexId, double gap, int maxId, int[] clusterNumbers, double threshold) {
		
		// pick up outgoing edges of current vertex.
		int[] outgoingEdges = g.getAdjacentVertices(curVertexId);
		
		// remove outgoing edges until the gap is closed
		int[] removedEdges = new int[outgoingEdges.length];
		
		double weightRemoved = 0;
		
		int count = 0;
		
		boolean done = false;

		// weightRemoved is still 0 here, so this branch runs only when gap <= 0. It returns an
		// empty array rather than null, so the contest still goes on.
		if (weightRemoved >= gap) {
			done = true;// We're already done, nothing have to be removed.
			removedEdges = new int[0];
		}
		else {
			for (int i=0; i<outgoingEdges.length; i++) {
				int vertexTo = outgoingEdges[i];
				int clusterId = clusterNumbers[vertexTo];
				
				// Edges are taken greedily in adjacency order, and collection stops at the first
				// edge that reaches the gap. Unlike the graph variant, the bag is never trimmed.
				if (clusterId == maxId) {
					double weight = g.getEdgeWeight(curVertexId, outgoingEdges[i]);
					removedEdges[count] = vertexTo;
					count++;
					weightRemoved += weight;
					
					if (weightRemoved >= gap) {
						done = true;
						break;
					}
				}
			}
			
			int[] shrinkedRemovedEdges = new int[count];
			System.arraycopy(removedEdges, 0, shrinkedRemovedEdges, 0, count);
			
			removedEdges = shrinkedRemovedEdges;
		}
		
		// null means all edges into the max cluster together stay below the gap.
		if (done)
			return removedEdges;
		else
			return null;
	}
	
	/**
	 * Calculates a part of the expected density of the clustering, the part regards only the two clusters
	 * specified by maxId and secondId. 
	 * @param g The graph.
	 * @param clusterNumbers Current assignments of cluster numbers to vertices.
	 * @param maxId The ID of the first cluster to be considered.
	 * @param secondId The ID of the second cluster to be considered.
	 * @return Partial expected density for the two clusters.
	 */
	private double computePartialExpectedDensity(AdjacencyMatrix g, int[] clusterNumbers, int maxId, int secondId, double threshold) {
		int[] maxClusterItems = getItemsOfCluster(clusterNumbers, maxId);
		double maxClusterWeight = g.getSumOfEdgeWeights(maxClusterItems);
		
		int[] secClusterItems = getItemsOfCluster(clusterNumbers, secondId);
		double secClusterWeight = g.getSumOfEdgeWeights(secClusterItems);
		
		int nodesInMaxCluster = maxClusterItems.length;
		int nodesInSecCluster = secClusterItems.length;
		
		int itemcount = nodesInMaxCluster + nodesInSecCluster;
		
		int[] bothItems = getItemsOfCluster(clusterNumbers, maxId, secondId);
		
		double graphWeight = g.getSumOfEdgeWeights(bothItems) + itemcount;	
		
		double theta = Math.log(graphWeight)/Math.log(itemcount);
		double ed = 0;
		
		maxClusterWeight += nodesInMaxCluster;
		double vitheta = Math.pow(nodesInMaxCluster, theta);
		double clusterScore = maxClusterWeight/vitheta;
		double percentage = (double)nodesInMaxCluster/itemcount;
		ed += percentage*clusterScore;
		
		secClusterWeight += nodesInSecCluster;
		vitheta = Math.pow(nodesInSecCluster, theta);
		clusterScore = secClusterWeight/vitheta;
		percentage = (double)nodesInSecCluster/itemcount;
		ed += percentage*clusterScore;
		
		return ed;
	}
	
	
	public static void main(String[] args) {
		ExampleGraphs eg = new ExampleGraphs();
		MajorClustPro mcp = new MajorClustPro();
		UndirectedGraph g = new UndirectedGraph();
		eg.getGraph(g, 2);
		
		System.out.println(g);
		
		// A threshold of 0 lets every non-negative edge weight count.
		Clustering clusters = mcp.cluster(g,.00);
		clusters.renumberClusters();
		
		int clusterCount = clusters.getClusterCount();
		for (int i=0; i<clusterCount; i++) {
			System.out.print("items of cluster "+i+":");
			int[] curItems = clusters.getItemsOfCluster(i);
			
			for (int j=0; j<curItems.length; j++) {
				System.out.print(curItems[j]+" ");
			}
		}
		System.out.println();
		System.out.println("MajorClust reference:");
		
		MajorClust mc = new MajorClust();
		// A fresh graph gives the reference run the same input.
		g = new UndirectedGraph();
		eg.getGraph(g, 2);
		clusters = mc.cluster(g, .0);
		clusters.renumberClusters();
		
		clusterCount = clusters.getClusterCount();
		for (int i=0; i<clusterCount; i++) {
			System.out.print("items of cluster "+i+":");
			int[] curItems = clusters.getItemsOfCluster(i);
			
			for (int j=0; j<curItems.length; j++) {
				System.out.print(curItems[j]+" ");
			}
		}
	}
}
