package de.ixmelor.clustering.algorithms;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.datastructures.graph.Edge;
import de.ixmelor.common.datastructures.graph.UndirectedGraph;
import de.ixmelor.common.datastructures.graph.Vertex;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.common.logging.Debug;
import de.ixmelor.util.graph.Net2;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Agglomerative clustering that merges two clusters only when the merged score beats the old one.
 * Cluster sizes are weighed with the exponent theta, which is derived from the total edge weight
 * and the vertex count.
 */
public class RWC implements ClusteringAlgorithm {

  /**
   * Snapshot of the assignment after every merge. Each call to cluster replaces it.
   */
  private Vector clusterHistory;

	public Clustering cluster(UndirectedGraph g, double threshold, 
			int seed) {
		
		/**
		 * assign each vertex to its own cluster. we assume that the vertex-ids are already nicely
		 * numbered from 0 to n-1.
		 */
		int[] clusterNumbers = new int[g.getVertexCount()];
		Iterator vertexIterator =g.vertexIterator(); 
		while (vertexIterator.hasNext()){
			int vertexId = ((Vertex) vertexIterator.next()).getId();
			// Vertex ids index the array directly, so they must lie in 0..n-1. Only the upper
			// bound is checked here.
			if(vertexId>=clusterNumbers.length){
				throw new RuntimeException
				("you must assign Ids from 0 to |V|-1 to the vertices properly. "
						+ vertexId+" is too big.");
			}
			clusterNumbers[vertexId]=vertexId;
		}
		Clustering initialClustering = new Clustering(clusterNumbers);
		return cluster(g,initialClustering,threshold,seed);
	}

  /**
   * Cluster ids in startClustering must lie in 0..n-1, because they index the size, weight and
   * inter-cluster arrays.
   */
  public Clustering cluster(UndirectedGraph g, Clustering startClustering, double threshold,
      int seed) {
    
    boolean done=false;
    int[] clusterNumbers = startClustering.getClusterAssignment();
    int n = g.getVertexCount();
    double[] clusterWeight = new double[n]; // sum of wights of edges within 
    // cluster. a cluster that contains
    // a single vertex has w[j]=0
    int[] clusterSize = new int[n];
    double[][] interClusterWeights = new double[n][n]; // sums up the weight of intercluster edges.
    // interClusterWeights[i][j] contains the sum of all edges between cluster i and j.
    clusterHistory = new Vector(1000);
    Debug.print(15,"preprocessing...");
    double sum = 0; // total sum of edge weights
    for(int i=0;i<n;i++){
			Vertex curVertex = g.getVertex(i);
			// Sizes are counted per start cluster, so a start clustering with merged groups is
			// accepted.
			clusterSize[clusterNumbers[i]]++;
			Iterator edgeIterator = curVertex.outgoingEdgeIterator();
			while (edgeIterator.hasNext()){
			  Edge curEdge = (Edge)edgeIterator.next();
			  // note: this way, duplicate edges and self-loops are counted twice.
			  // however, we assume that this doesn't happen.....
			  int j = curEdge.getToVertex().getId();
				
				// threshold the matrix right away
			  if(curEdge.getWeight()>=threshold){
				  // Edges below threshold are dropped before any weights are summed, so they
				  // influence neither the clusters nor theta.
				  if(clusterNumbers[i]!=clusterNumbers[j])
					  interClusterWeights[clusterNumbers[i]][clusterNumbers[j]]+=curEdge.getWeight();
				  else // an edge within the cluster, seen from both its vertices
					  clusterWeight[clusterNumbers[i]]+=curEdge.getWeight()/2;
				  sum+=curEdge.getWeight();
				}
      }
    }
    // theta = log(sum)/log(n). For example, n=8 and sum=64 give theta=2. With n=1 the divisor is
    // zero.
    double theta=Math.log(sum)/Math.log(n);
    Debug.println(15,"done, theta="+theta+".");
    Debug.println(15,"clustering a graph with "+g.getVertexCount()+" vertices and "+
        g.getEdgeCount()+" edges.");
    while(!done){
      done = true;
      
      /**
       * loop over all all clusters in random order. calculate scores. eventually merge clusters.
       */
      int curVertexIndex=0;
      int[] vertexIdPermutation =new int[n];
      for (int i=0;i<n;i++)
        vertexIdPermutation[i]=i;
      
      /**
       * generate a random permutation of cluster indices
       */
      Random random;
      // A seed of 0 means an unseeded generator. Any other seed gives the same permutation on
      // every pass, because the generator is rebuilt inside the loop.
      if(seed!=0)
        random=new Random(seed);
      else
        random=new Random();
      // n random pair swaps shuffle the visiting order. Unvisited positions may remain in place.
      for(int i=0;i<n;i++){
        int firstIndex =random.nextInt(n);
        int secondIndex =random.nextInt(n);
        int temp = vertexIdPermutation[firstIndex];
        vertexIdPermutation[firstIndex]=vertexIdPermutation[secondIndex];
        vertexIdPermutation[secondIndex]=temp;
      } 
  
      /**
       * the actual clustering step
       */
      curVertexIndex=0;
      while(curVertexIndex<n){
        curVertexIndex++;
        if(clusterSize[vertexIdPermutation[curVertexIndex-1]]==0) // cluster is empty
          continue;
        
        /**
         * Compute scores
         */
        int curVertexId = vertexIdPermutation[curVertexIndex-1];
        int myClusterId = clusterNumbers[curVertexId];
        double maxScore=0;
        int maxClusterId=-1;
        double score=0.0;
        int m1 = -1; // size of first cluster
        int m2=-1; // size of second cluster
        m1 = clusterSize[myClusterId];
  
        /**
         * compute the score gain for merging every other cluster with this one
         */
        for(int i=0; i<n;i++){
          int adjacentClusterId = clusterNumbers[i];
          
          m2=clusterSize[adjacentClusterId];
          if(m2==0) // adjacent Cluster is empty
            continue;
          
          // A cluster with no connecting weight scores 0 and can never beat maxScore, so only
          // adjacent clusters are candidates.
          score=interClusterWeights[myClusterId][adjacentClusterId];
          
					// The divisor grows with cluster size. With theta=2 and m1=m2=1 it is 4-1-1=2.
					score/=Math.pow(m1+m2,theta)-Math.pow(m1,theta)-Math.pow(m2,theta);
					
          if (score>maxScore){
						maxScore = score;
						maxClusterId = adjacentClusterId;
					}
        }
  
        // No candidate with a positive score was found, so this cluster stays as it is.
        if(maxClusterId==-1 || maxClusterId==myClusterId){
					// no adjacent cluster found that would increase my score
				  continue;
				}
        m2 = clusterSize[maxClusterId];
        
        /**
         * merge my cluster with the most attractive one
         */
    
        /* compute the change and check if it makes sense (paranoia)*/ 
        
        double oldExtSum1=0.0; // old extern sum for my cluster
        double oldExtSum2=0.0; // old extern sum for the cluster that I want to merge with
        double newExtSum1=0.0; // extern sum over the merged cluster
        double newExtSum2=0.0; // extern sum of third cluster when its cluster is merged
        
        // External terms of both clusters before the merge, and of the merged cluster afterwards.
        // Empty clusters are skipped, since they carry no weight.
        for(int i=0;i<n;i++){
          int adjSize=clusterSize[i];
          if(adjSize==0)
            continue;
          
          if (i!=myClusterId){
          	oldExtSum1+=interClusterWeights[myClusterId][i]/(Math.pow(m1+adjSize,theta)-Math.pow(m1,theta)-Math.pow(adjSize,theta));
          }
          if (i!=maxClusterId && i!=myClusterId){
          	oldExtSum2+=interClusterWeights[maxClusterId][i]/(Math.pow(m2+adjSize,theta)-Math.pow(m2,theta)-Math.pow(adjSize,theta));
          	newExtSum1+=(interClusterWeights[myClusterId][i]+interClusterWeights[maxClusterId][i])/(Math.pow(m1+m2+adjSize,theta)-Math.pow(m1+m2,theta)-Math.pow(adjSize,theta));
          }
        }
        double oldExternalScore=oldExtSum1+oldExtSum2;
        double m1Score = clusterWeight[myClusterId]/Math.pow(m1,theta);
        double m2Score = clusterWeight[maxClusterId]/Math.pow(m2,theta);
        double oldScore = m1Score+m2Score-oldExternalScore; // score of the two old clusters
        double newExternalScore=newExtSum1;
        // The weight between the two clusters becomes internal weight of the merged cluster.
        double newScore=(clusterWeight[myClusterId]+clusterWeight[maxClusterId]+interClusterWeights[myClusterId][maxClusterId])
          /Math.pow(m1+m2,theta) - newExternalScore;
        System.out.println("old score="+oldScore+" new score="+newScore);
        // Only a strict improvement merges. A pass with no merge ends the outer loop.
        if(newScore >oldScore)
        {
  				System.out.println("old score="+oldScore+" new score="+newScore);
          
          clusterSize[myClusterId]+=clusterSize[maxClusterId];
          clusterSize[maxClusterId]=0;
          clusterWeight[myClusterId]+=clusterWeight[maxClusterId]+
					interClusterWeights[myClusterId][maxClusterId];
          clusterWeight[maxClusterId]=0;
          
          // Row and column of maxClusterId are folded into myClusterId before being zeroed, so the
          // matrix stays symmetric and the removed cluster holds no weight.
          for(int i=0;i<n;i++){
	           
						if(myClusterId!=i){
							interClusterWeights[myClusterId][i]+=interClusterWeights[maxClusterId][i];
							interClusterWeights[i][myClusterId]+=interClusterWeights[i][maxClusterId];
						}
	          
	          interClusterWeights[maxClusterId][i]=0;
	          interClusterWeights[i][maxClusterId]=0;
          }
    
          // re-label the clusternumbers of all elements in the deleted cluster: the cluster that had maxClusterId has now myClusterId. 
          
          for(int i=0;i<n;i++){
            if(clusterNumbers[i]==maxClusterId)
              clusterNumbers[i] = myClusterId;
          }
          clusterHistory.add(new Clustering(clusterNumbers));

          done=false;
          
        } // if(newScore>oldScore)
      } // while(curClusterIndex<n)
    } // while(!done)
    return new Clustering(clusterNumbers); 
  }
  
  public Vector getClusterHistory(){
	  return clusterHistory;
  }


  /**
   * Builds two four-vertex cliques joined only by the edge between vertices 2 and 5.
   */
  public void testme(){
  	UndirectedGraph g = new UndirectedGraph();
  	Vertex v1 = new Vertex("1",0);
  	Vertex v2 = new Vertex("2",1);
  	Vertex v3 = new Vertex("3",2);
  	Vertex v4 = new Vertex("4",3);
  	Vertex v5 = new Vertex("5",4);
  	Vertex v6 = new Vertex("6",5);
  	Vertex v7 = new Vertex("7",6);
  	Vertex v8 = new Vertex("8",7);
  	g.addVertex(v1);
  	g.addVertex(v2);
  	g.addVertex(v3);
  	g.addVertex(v4);
  	g.addVertex(v5);
  	g.addVertex(v6);
  	g.addVertex(v7);
  	g.addVertex(v8);
  	Edge e1 = new Edge(v1,v2,1.0);
  	Edge e2 = new Edge(v1,v3,1.0);
  	Edge e3 = new Edge(v1,v4,1.0);
  	Edge e4 = new Edge(v2,v3,1.0);
  	Edge e5 = new Edge(v2,v5,1.0);
  	Edge e6 = new Edge(v3,v4,1.0);
  	Edge e7 = new Edge(v5,v6,1.0);
  	Edge e8 = new Edge(v5,v7,1.0);
  	Edge e9 = new Edge(v5,v8,1.0);
  	Edge e10 = new Edge(v6,v7,1.0);
  	Edge e11 = new Edge(v6,v8,1.0);
  	Edge e12 = new Edge(v7,v8,1.0);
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

  }
  
  
  public static void main(String[] args) {
    if(args.length<2){
      System.out.println("usage: java MajorClust infile threshold [referenceClassification]");
      System.out.println("where infile is a .net2 similarity graph.");
      System.exit(1);
    }
    Debug.setLevel(30);
    String infile = args[0];
    double threshold = 0.0;
    try{
	    threshold = Double.parseDouble(args[1]);
    } catch(NumberFormatException nfe){
      System.out.println("fatal: argument threshold must be numeric. Exiting.");
      System.exit(1);
    }
    String humanClassificationFile = null;
    if(args.length>=3)
      humanClassificationFile = args[2];
    FileContext fc = new FileContext();
    Net2 net2 = new Net2();
    Net2 classNet2 = new Net2();
    // Both files are read relative to the output data path. The clustering runs unseeded.
    net2.load(fc.getOutputDataPath()+"/"+infile);
    if(args.length>=3)
      classNet2.load(fc.getOutputDataPath()+"/"+humanClassificationFile);
    RWC rwc= new RWC();
    UndirectedGraph g= net2.getGraph(); 
    g.printStatistics();

    Clustering clustering = rwc.cluster(g,threshold,0);
    if(args.length>=3){
      Clustering humanClassification = classNet2.getClustering();
      FMeasure fMeasure=new FMeasure(humanClassification);
      System.out.println("cluster quality: "+fMeasure.measure(clustering));
    }
    
    System.out.println(clustering);
    net2.setClustering(clustering);
    // The result is written next to the input as <infile>-rwc.net2.
    String outfile = infile+"-rwc"+".net2";
    net2.setComment("input was "+infile+", clustering method was RWC"+", threshold="+threshold);
    net2.save(fc.getOutputDataPath()+"/"+outfile);

  }

}
