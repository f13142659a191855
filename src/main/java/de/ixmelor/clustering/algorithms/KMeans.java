/*
 * Clusters VectorRepresentation points into k groups with k-means under a pluggable
 * DistanceMeasure, and offers a command-line entry point. cluster picks k distinct random points
 * as starting centers, then alternates between assigning each point to its nearest center and
 * recomputing each center as the mean of its cluster through getRepresentatives. It stops once
 * every new center equals some previous center, or when the iteration limit is reached. The
 * representatives and oldRepresentatives arrays trade their point objects each round, so cluster
 * must fill oldRepresentatives with k points before getRepresentatives is first called. main loads
 * a matrix, runs cluster, and can score the result against a reference and save the assignment
 * history.
 */
package de.ixmelor.clustering.algorithms;

import Jama.Matrix;

import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.common.math.linearalgebra.CompressedDoubleVector;
import de.ixmelor.common.math.linearalgebra.MatrixFile;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;
import de.ixmelor.retrievalmodel.similarity.CosineDissimilarity;
import de.ixmelor.retrievalmodel.similarity.DistanceMeasure;
import de.ixmelor.retrievalmodel.similarity.EuclideanDistance;
import de.ixmelor.util.graph.Net2;

import java.util.Hashtable;
import java.util.Random;

public class KMeans implements ClusteringAlgorithm
{

	// the history of all assignments
	private ClusterHistory clusterHistory;
	private String clusterHistoryFilename;
	private NDimensionalPoint representatives[]; // the current representatives
	/**
	 * Holds the previous round's centers; its point objects are swapped with those of
	 * representatives instead of allocating new points every round.
	 */
	private NDimensionalPoint oldRepresentatives[];
	/**
	 * Also switched by setClusterHistoryFilename, so whichever setter is called last wins.
	 */
	private boolean computeClusterHistory = false;
	private ClusterHistory bestClusterHistory;
	private Random random; // the random number generator
	private int maxDimension = 0; // the largest dimension in which one of the points is nonzero.

	
	/**
	 * The seed fixes the random generator, so the same seed and input give the same initial
	 * centers and therefore the same result.
	 */
	public KMeans(int seed)
	{
		clusterHistory = null;
		clusterHistoryFilename = null;
		this.random = new Random(seed);
	}
	
	public KMeans()
	{
		this(0);
	}
	
	
	public void computeClusterHistory(boolean b)
	{
		this.computeClusterHistory = b;
	}
	
	public ClusterHistory getClusterHistory()
	{
		return this.clusterHistory;
	}
	
	public ClusterHistory getBestClusterHistory()
	{
		return this.bestClusterHistory;
	}
	
	/**
	 * A non-null name turns history recording on and null turns it off, overriding any earlier
	 * computeClusterHistory call.
	 */
	public void setClusterHistoryFilename(String file)
	{
		if (file!=null)
			this.computeClusterHistory = true;
		else
			this.computeClusterHistory = false;
		this.clusterHistoryFilename = file;
	}
	
	
	public Clustering cluster(VectorRepresentation[] points, DistanceMeasure dist, int k, int iterationNumber)
	{
		// Every center is an NDimensionalPoint of this size, large enough to hold the nonzero
		// components of any point.
		this.maxDimension = VectorRepresentation.getMaxDimension(points);			
		if (this.computeClusterHistory)
			this.clusterHistory = new ClusterHistory(1000);
		int pointCount = points.length;
		if (pointCount<k || k<1 || iterationNumber<1)
			throw new RuntimeException("bogus parameters.");
		int[] clusterNumbers = new int[pointCount];
		for (int i=0; i<pointCount; i++)
			clusterNumbers[i] = k+i;
		
		// compute initial k representatives
		this.representatives = new NDimensionalPoint[k];
		this.oldRepresentatives = new NDimensionalPoint[k];
		for (int i=0; i<k; i++)
			this.oldRepresentatives[i] = new NDimensionalPoint(this.maxDimension);			
		// Draws random indices until k different ones are found; this ends because pointCount >= k
		// is checked above. For example, with 5 points and k=3, repeated draws are skipped until
		// three distinct indices are chosen.
		boolean[] used = new boolean[pointCount];
		for (int i=0; i<pointCount; i++) used[i] = false;
		boolean ready = false;
		int chosen = 0;
		while (!ready)
		{
			int curInt = random.nextInt(pointCount);
			if (!used[curInt])
			{
				used[curInt] = true;
				// The center is built in a new point rather than sharing points[curInt], because
				// later rounds zero and rescale it in place.
				NDimensionalPoint p = new NDimensionalPoint(this.maxDimension);
				p.add(points[curInt]);
				representatives[chosen] = p;
				chosen++;
				if (chosen==k)
					ready=true;
			}
		}
		// end computing initial k representatives
		
		System.out.println("k="+k);		
			
		
		boolean changing=true;
		for (int iterationCount=0; changing && iterationCount<iterationNumber; iterationCount++)
		{		
			// assign all points to their closest representative.
			for (int i=0; i<pointCount; i++)
			{
				double curMinDist = Double.MAX_VALUE;
				clusterNumbers[i] = -17;
				for (int j=0; j<this.representatives.length; j++)
				{
					double curDist = dist.f(this.representatives[j], points[i]);
					// Using <= means ties go to the higher representative index; for distances 2.0
					// and 2.0 to centers 0 and 1, the point lands in cluster 1.
					if (curDist<=curMinDist)
					{
						curMinDist = curDist;
						clusterNumbers[i] = j;
					}
				}
				// A snapshot is recorded after each single point's assignment, so one iteration
				// adds pointCount clusterings to the history.
				if (this.computeClusterHistory)
					this.clusterHistory.add(new Clustering(clusterNumbers));
			}
			// end assigning.	

			this.representatives = getRepresentatives(this.representatives, new Clustering(clusterNumbers), points);
			
			// check if convergence is reached.
			changing = false;
			// Convergence is tested by membership rather than by slot: the round counts as
			// unchanged if each new center equals some old center, in any order.
			for (int i=0; i<this.representatives.length; i++)
			{
				if (!contains(this.oldRepresentatives, this.representatives[i]))
				{
					changing=true;
					break;
				}					
			}
			if (!changing)
				System.out.println("no change after "+iterationCount+" iterations.");
			// end check convergence
		} // end iterations		


		
		return (new Clustering(clusterNumbers));
	}
	

	// calculates new representatives, given a new clustering
	private NDimensionalPoint[] getRepresentatives(NDimensionalPoint[] representatives, Clustering clustering, VectorRepresentation[] points)
	{
		// Clusters are renumbered first because cluster index i is used directly as the
		// representative slot below.
		clustering.renumberClusters();
		// first do a swap of arrays:
		for (int i=0; i<representatives.length; i++)
		{
			// After the swap, oldRepresentatives holds the centers just used and representatives
			// holds the stale objects from the round before, which are overwritten below.
			NDimensionalPoint temp = this.oldRepresentatives[i];
			this.oldRepresentatives[i] = representatives[i];
			representatives[i] = temp;
		}
		
		
		for (int i=0; i<clustering.getClusterCount(); i++)
		{
			int[] items = clustering.getItemsOfCluster(i);
			// The center is the component-wise mean; for two items (1,3) and (3,5), the sum (4,8)
			// scaled by 1/2 gives (2,4).
			int itemNumber = items.length;
			NDimensionalPoint sum = representatives[i];
			// Zeroing is needed because the reused point still holds a center from two rounds
			// earlier.
			for (int j=0; j<sum.component.length; j++)
				sum.component[j] = 0;				
			// add up all vectors in the cluster
			for (int j=0; j<itemNumber; j++)
				sum.add(points[items[j]]);
			// compute the average
			sum.scale(1.0/items.length);
		} // end computing all clusters
		
		return(representatives);
	}
	
	/**
	 * Linear scan that relies on the equals method of the stored representatives.
	 */
	public boolean contains(VectorRepresentation[] representatives, VectorRepresentation point)
	{
		for (int i=0; i<representatives.length; i++)
			if (representatives[i].equals(point))
				return(true);
		return(false);
	}
	
	
	public static void main(String[] args)
	{
		// Four positional arguments are required; seed, history file and reference file are
		// optional and must appear in that order.
		if (args.length<4)
		{
			System.out.println("usage: java KMeans indexMatrixFile k iterationCount (cosinedissimilarity|euclideandistance) [seed [clusterHistoryFile [referenceClassification]]]");
			System.out.println("where indexMatrixFile is an index matrix; k the number of clusters, iterationCount the maximum number of iterations,");
			System.out.println("followed by the distance measure, seed is an integer for the rng, clusterHistoryFile is an output filename for the cluster history, ");
			System.out.println("referenceClassification is a .net2-file with a reference classification in it.");
			System.exit(1);
		}		
		int staticArgCount = 4;
		int staticArgOffset = 0;
		
		// read arguments:
		String indexMatrixFile = args[staticArgOffset];
		int k = 0;
		try
		{
			k = Integer.parseInt(args[staticArgOffset+1]);
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("argument k must be integer.");
			System.exit(1);
		}
		int iterations = 0;
		try
		{
			iterations = Integer.parseInt(args[staticArgOffset+2]);
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("argument iterationcount must be integer.");
			System.exit(1);
		}
		
		String measure = null;
		if (args.length>=4)
			measure = args[staticArgOffset+3];
		if (!measure.toLowerCase().equals("euclideandistance") &&
			!measure.toLowerCase().equals("cosinedissimilarity"))
		{
			System.out.println("unknown dissimilarity measure: "+measure);
			System.exit(1);
		}
		int seed = 0;
		if (args.length>=5)
		{
			try
			{
				seed = Integer.parseInt(args[staticArgOffset+4]);
			}
			catch (NumberFormatException nfe)
			{
				System.out.println("argument seed must be integer.");
				System.exit(1);
			}
		}
		String clusterHistoryFile = null;
		if (args.length>=6)
		{
			// The value "none", in any letter case, means no history is written even though a
			// later argument may follow.
			if (!args[staticArgOffset + 5].toLowerCase().equals("none"))
				clusterHistoryFile = args[staticArgOffset + 5];
			// else: clusterHistoryFile remains null
		}
		String humanClassificationFile = null;
		if (args.length>=7)
			humanClassificationFile = args[staticArgOffset + 6];
		
		FileContext fc = new FileContext();

		System.out.println("sssssss");
		Hashtable<String, Integer> clusterHash = new Hashtable<String, Integer>();
		Net2 classNet2 = new Net2();
		// load human classification:
		if (args.length>=7)
			classNet2.load(fc.getOutputDataPath()+"/"+humanClassificationFile);
		
		MatrixFile mf = new MatrixFile(null, fc.getOutputDataPath()+"/"+indexMatrixFile);
		mf.load();
		Matrix m = mf.getMatrix();
		CompressedDoubleVector[] points = CompressedDoubleVector.matrixConstructor(m);
		KMeans kmeans = new KMeans(seed);
		kmeans.setClusterHistoryFilename(clusterHistoryFile);
		
		FMeasure fMeasure = null;
		if (args.length>=7)
			fMeasure = new FMeasure(classNet2.getClustering());
		
		Clustering clustering = null;
		if (measure.toLowerCase().equals("cosinedissimilarity"))
			clustering = kmeans.cluster(points, new CosineDissimilarity(), k, iterations);
		else
			clustering = kmeans.cluster(points, new EuclideanDistance(), k, iterations);
		
		System.out.println(clustering);
		if (fMeasure!=null)
			System.out.println("cluster quality: "+fMeasure.measure(clustering));
		// Saving is only attempted when a file name was given, which also turned recording on
		// through setClusterHistoryFilename.
		if (clusterHistoryFile!=null)
		{
			ClusterHistory ch = kmeans.getClusterHistory();
			ch.save(fc.getOutputDataPath()+"/"+clusterHistoryFile);
		}
	}

	
}
