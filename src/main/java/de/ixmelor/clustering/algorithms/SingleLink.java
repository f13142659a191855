package de.ixmelor.clustering.algorithms;

import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.Graph;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.datastructures.graph.WeightedGraph;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.util.graph.Net2;

import java.util.Iterator;

/**
 * Single-link clustering, either on a WeightedGraph, where the maximum similarity is merged, or on
 * an UndirectedGraph, where the minimum distance 1-weight is merged.
 */
public class SingleLink implements ClusteringAlgorithm {

  /**
   * from names the surviving cluster and to names the cluster that is absorbed and removed.
   */
  public class MyEdge{
    public int from;
    public int to;
    @Override
    public String toString(){
      return from+" -> "+to;
    }
    
  }
 
  /**
   * State that computeDistanceMatrix hands to the merge loop: the closest pair, and for each
   * cluster its nearest neighbour and the distance to it. Each call to
   * cluster(UndirectedGraph,int) overwrites it.
   */
  private int minX;
	private int minY;
	private int[] minDistanceIndex;
	private double[] minDistanceValue;
	private ClusterHistory clusterHistory;
	private String clusterHistoryFilename;
	private boolean computeClusterHistory=false;


  /**
   * clusters graph without self loops in form of a weighted graph until the edge 
   * weights become &lt; minEdgeWeight.
   * 
   * @param graph the graph to be clustered. must not contain any self loops.
   * @param minEdgeWeight
   */
  public Clustering cluster(WeightedGraph graph, double minEdgeWeight){
    // Merging works on a clone, and removes nodes from it as it goes.
    WeightedGraph clusterGraph = (WeightedGraph)graph.clone();
    int n = graph.getNodeCount();
    if(n==0)
      return null;
    if(n==1){
      int[] oneCluster = new int[1];
      return new Clustering(oneCluster);
    }
    int[] nodes2cluster = new int[n];
    int[] clustersize = new int[n];
    for (int i=0;i<n;i++){
      nodes2cluster[i]=i;
      clustersize[i]=1;
    }
    double edgeWeight = Double.MAX_VALUE;
    // Merging stops once the strongest remaining edge is at or below minEdgeWeight. Equal weights
    // are not merged.
    while(edgeWeight>minEdgeWeight){
      MyEdge maxEdge = getStrongestEdge(clusterGraph);
      edgeWeight = clusterGraph.getEdgeWeight(maxEdge.from,maxEdge.to);
      if(edgeWeight<=minEdgeWeight)
        break;
      // reassign nodes
      for(int i=0; i<n;i++){
        // A cluster's label is the id of its surviving representative node.
        if(nodes2cluster[i]==maxEdge.to)
          nodes2cluster[i]=maxEdge.from;
      }
      update(clusterGraph,maxEdge,clustersize);
    }
    return new Clustering(nodes2cluster);
  }


  /**
   * clusters graph without self loops in form of a weighted graph until the 
   * remaining number of nodes is not larger than desiredClusterCount.
   * in this representation, the nodes [0..n-1] are the first, current siblings
   * of a cluster, being the representative elements of the original nodes.
   * @param graph the graph to be clustered
   * @param desiredClusterCount
   */
  public Clustering cluster(WeightedGraph graph, int desiredClusterCount){
    WeightedGraph clusterGraph = (WeightedGraph)graph.clone();
    int n = graph.getNodeCount();
    if(n==0)
      return null;
    if(n==1){
      int[] oneCluster = new int[1];
      return new Clustering(oneCluster);
    }
    int[] nodes2cluster = new int[n];
    int[] clustersize = new int[n];
    for (int i=0;i<n;i++){
      nodes2cluster[i]=i;
      clustersize[i]=1;
    }
    // If no positive edge is left, getStrongestEdge still returns a pair, so the count is always
    // reached.
    while(clusterGraph.getNodeCount()>desiredClusterCount){
      MyEdge maxEdge = getStrongestEdge(clusterGraph);
      // reassign nodes
      for(int i=0; i<n;i++){
        if(nodes2cluster[i]==maxEdge.to)
          nodes2cluster[i]=maxEdge.from;
      }
      update(clusterGraph,maxEdge,clustersize);
    }
    return new Clustering(nodes2cluster);
  }

  private MyEdge getStrongestEdge(WeightedGraph clusterGraph) {
    int[] nodes = clusterGraph.getNodes();
    // Starting at 0 means only edges of positive weight can be chosen.
    double strongestEdgeWeight=0;
    MyEdge edge = new MyEdge();
    // no edge of positive weight left: two remaining clusters are merged
    if(nodes.length>1){
      edge.from=nodes[0];
      edge.to=nodes[1];
    }
    for(int i:nodes){
      int[] adjacentNodes = clusterGraph.getAdjacentNodes(i);
      for(int j:adjacentNodes){
        // Each undirected edge is checked only once, from the smaller id. On ties the first edge
        // found is kept.
        if(i<j){
          double weight = clusterGraph.getEdgeWeight(i,j);
          if(strongestEdgeWeight<weight){
            strongestEdgeWeight=weight;
            edge.from=i;
            edge.to=j;
          }
        }
      }
    }
    return edge;
  }

  /**
   * Single-link update: the new similarity to every other node is the larger of the two old ones,
   * and a missing edge counts as 0.
   */
  private void update(WeightedGraph clusterGraph, MyEdge edge,int[] clustersize) {
    int[] nodes = clusterGraph.getNodes();
    for(int i:nodes){
      if(i==edge.from||i==edge.to)
        continue;
      double dfrom = 0; 
      double dto = 0;
      if(clusterGraph.containsEdge(edge.from, i))
        dfrom = clusterGraph.getEdgeWeight(edge.from,i);
      if(clusterGraph.containsEdge(edge.to, i))
        dto = clusterGraph.getEdgeWeight(edge.to,i);
      clusterGraph.setEdge(edge.from,i,Math.max(dfrom,dto));
    }
    clustersize[edge.from]+=clustersize[edge.to];
    clustersize[edge.to]=0;
    clusterGraph.removeNode(edge.to);
  }
    
  public void computeClusterHistory(boolean b){
	  if(b)
		  clusterHistory = new ClusterHistory(1000);
	  computeClusterHistory=b;
  }

  public ClusterHistory getClusterHistory(){
	  return clusterHistory;
  }
  
  public void setClusterHistoryFilename(String name){
	  clusterHistoryFilename=name;
  }
  
  public Clustering cluster(UndirectedGraph g, int desiredClusterCount) {
    
	  // The arrays are allocated before the size check, and clusterItems needs n*n ints.
	  int n = g.getVertexCount();
    int[] clusterNumbers = new int[n];
    int[][] clusterItems = new int[n][n]; // elements in clusters
	  int[] end = new int[n]; // end value of the cluster items array. cluster[0] contains the members of cluster 0, up until end[0], exclusive.
  													// redundant, but let's leave it for now.
    if(n==0)
      return null;
    if(n==1){
      int[] oneCluster = new int[1];
      return new Clustering(oneCluster);
    }

    for (int i=0;i<n;i++){
		  clusterNumbers[i]=i;
      clusterItems[i][0]=i;
      end[i]=1;
    }
	
	/* create distance matrix. 
     * let d be the distance matrix.
     * we do single link, so the distance between two clusters is just the minimum distance of two elements.
     * distances = 1 - edgeweights. the diagonal values are set to 0.
	 * TODO: how do we deal with graphs that are not connected (sporadic 0-connectivity) here? 
	 */
	double[][] distanceMatrix=computeDistanceMatrix(g);
    int clusterCount =n;  // equals to the number of different cluster numbers

	/** 
     * cluster until until the desired cluster number is reached
     */
    while(clusterCount>desiredClusterCount){
      // merge
        for(int i=0;i<end[minY];i++){
        	// The members of minY are appended to minX, and their labels become minX.
        	clusterItems[minX][end[minX]]=clusterItems[minY][i]; 
        	clusterNumbers[clusterItems[minY][i]]=minX;         	
	    	end[minX]++;
        }
        end[minY]=0; // kill cluster minY.
       
        /** 
         * update distance matrix. 
         */
        for (int i=0;i<n;i++)
        {
        	// Clusters already merged away have end 0 and are skipped, as is the new cluster
        	// itself.
        	if(end[i]<1 || i==minX)
        		continue;
        	// Single link: the distance to the merged cluster is the smaller of the two old
        	// distances.
        	double newDistance = Math.min(distanceMatrix[minX][i],distanceMatrix[minY][i]); 
        	distanceMatrix[minX][i] = newDistance; distanceMatrix[i][minX]=newDistance;
        	if (newDistance < minDistanceValue[i]){
            minDistanceValue[i]=newDistance;
            minDistanceIndex[i]=minX;
        	}
        	// A neighbour that pointed at minY now points at minX, whose distance is at most as
        	// large.
        	if (minDistanceIndex[i]==minY)
        		minDistanceIndex[i]=minX;
        }
        // now we search for the new closest clusters
        minDistanceValue[minX]=Double.MAX_VALUE;
        for(int i=0;i<n;i++) // find closest cluster to our new one
        {
        	if (!(i==minX) )
          {
        		if (end[i]<1)
        			continue;
            if (distanceMatrix[minX][i] < minDistanceValue[minX])
            {
              minDistanceValue[minX]=distanceMatrix[minX][i];
              minDistanceIndex[minX]=i;
            }
        	}
        }
        
        // now we find the total smallest distance
        double minDistance=Double.MAX_VALUE;
        // Picks the globally closest live pair for the next merge. On ties the lowest index wins.
        for(int i=0;i<n;i++)
        {
        	if(end[i]<1)
        		continue;
        	if(minDistanceValue[i] < minDistance)
          {
            minDistance=minDistanceValue[i];
            minX=i;
            minY=minDistanceIndex[i];
          }
        }

	    clusterCount--;
        
        // cluster history
        if(computeClusterHistory){
        	Clustering curClustering = new Clustering(clusterNumbers); 
        	clusterHistory.add(curClustering);
        }
    }
    
    return new Clustering(clusterNumbers);
  }

	/**
	 * Vertex ids index the matrix, so they must lie in 0..n-1.
	 */
	private double[][] computeDistanceMatrix(Graph g) {
	  int n = g.getVertexCount();

	  minDistanceValue = new double[n];
	  minDistanceIndex = new int[n];
	  double[][] distanceMatrix = new double[n][n];

	  // create symmetric pure similarities  
	  Iterator vertexIterator =g.vertexIterator();
	  while (vertexIterator.hasNext()) {  
	    Vertex curVertex = (Vertex)vertexIterator.next();
	    Iterator edgeIterator = curVertex.outgoingEdgeIterator();
	  	while(edgeIterator.hasNext()){
	  	  Edge curEdge = (Edge)edgeIterator.next();
	  	  int fromId = curEdge.getFromVertex().getId();
	  	  int toId = curEdge.getToVertex().getId();
	  	  
		  // Both directions are written, so the matrix is symmetric. If a pair has several edges,
		  // the last one read wins.
		  distanceMatrix[fromId][toId]=curEdge.getWeight();
		  distanceMatrix[toId][fromId]=curEdge.getWeight();
	  	}
	  }
  
	  /* convert similarities to distances  
	   * the actual algorithm normally starts from an empty matrix. Here we just overwrite
	   * the different distance values, and masively use the information already present in the graph.
	   * this way we don't have to assume that similarity values are in a certain range.
	   */
		
	  double curMinDist=Double.MAX_VALUE; // smallest distance found so far
	  minX = 0; minY = 1;
	  /**
	   * convert to a proper distance matrix and
	   * find the actual minimum values - in the same runtime.
	   */
	  
	  for (int i = 0; i < n; i++)
	  {
	    minDistanceValue[i]=Double.MAX_VALUE; 

	    for(int j=0;j<n;j++)
	    {
	      if (i!=j)
	        distanceMatrix[i][j]=1-distanceMatrix[i][j];
	      else
	        distanceMatrix[i][j]=0.0; // this should not be needed, and is only 
	      // enabled here because many networks have no self-loops at all and thus get interpreted as having distances of 1 to themselves.
	      if ((i!=j) && (distanceMatrix[i][j] < curMinDist))
	      {
	        curMinDist=distanceMatrix[i][j];
	        minX=i;
	        minY=j;
	      }
	      if ((i!=j) && (distanceMatrix[i][j] < minDistanceValue[i]))
	      {
	        minDistanceValue[i]=distanceMatrix[i][j];
	        minDistanceIndex[i]=j;
	      }
	    }
	  }
	  
	  return distanceMatrix;
	}
  

  public static void main(String[] args) {
    if(args.length<1){
      System.out.println("usage: java SingleLink infile [classfile [clusterHistoryFile]]");
      System.out.println("where infile is a .net2-file containing a similarity graph, classfile is a .net2 file containing a reference clustering,");
      System.out.println("and clusterHistoryFile is a file in which all the cluster steps will be stored.");
      System.exit(1);
    }
    SingleLink singleLink= new SingleLink();
    String infile = args[0];
    String humanClassificationFile=null;
    if(args.length>1)
      humanClassificationFile = args[1];
    FileContext fc = new FileContext();
    Net2 graphNet2 = new Net2();
    Net2 classNet2 = new Net2();
    graphNet2.load(fc.getOutputDataPath()+"/"+infile);
    if(args.length>1)
      classNet2.load(fc.getOutputDataPath()+"/"+humanClassificationFile);
    String clusterHistoryFile=null;
    if(args.length>2){
	    clusterHistoryFile = args[2];
	    singleLink.setClusterHistoryFilename(args[2]);
	    singleLink.computeClusterHistory(true);
    }
    
    
    UndirectedGraph g = graphNet2.getGraph(); 
    Clustering humanClassification = null;
    if(args.length>1)
    	humanClassification = classNet2.getClustering();

    // Clusters all the way down to a single cluster, so the history holds one clustering per
    // merge, n-1 in all.
    Clustering clustering = singleLink.cluster(g,1); 
    if(args.length >2){
      ClusterHistory clusterHistory = singleLink.getClusterHistory();
      // Needs the class file, which is the second argument whenever a third is given.
      FMeasure fMeasure=new FMeasure(humanClassification);
      for(int i=0;i<clusterHistory.size();i++){
        clustering=clusterHistory.get(i);
        System.out.println("cluster quality: "+fMeasure.measure(clustering));
      }
    }
    
    // save cluster history
    if(clusterHistoryFile!=null){
      ClusterHistory ch = singleLink.getClusterHistory();
      ch.save(fc.getOutputDataPath()+"/"+clusterHistoryFile);
    }

  }
}
