package de.ixmelor.clustering;

import de.ixmelor.clustering.validation.ClusterQualityMeasure;
import de.ixmelor.common.io.gnuplot.GnuPlotData;
import de.ixmelor.common.io.gnuplot.GnuPlotDataBlock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides a datastructure for storing a sequence of clusterings.
 * It implements some functionalities to (de)serialize the clusterings and store them
 * on disk, and to analyze and present what happens to the clustering during the
 * clustering steps.
 */
public class ClusterHistory {

	/**
	 * Stores all clusterings of the clustering history.
	 */
	private Vector clusterHistory;

	/**
	 * Target file for save() and the no-argument load(). It stays null until set, and save()
	 * refuses to run while it is null.
	 */
	private String filename;

	/** Only relevant for i/o */
	private int lineCount = 0;

	/**
	 * The given vector is used as is, so later changes to it through the caller show up in this
	 * history.
	 */
	public ClusterHistory(Vector v) {
		this.clusterHistory = v;
		this.filename = null;
	}

	public ClusterHistory() {
		this.filename = null;
		this.clusterHistory = new Vector();
	}

	public ClusterHistory(int initialCapacity) {
		this.filename = null;
		this.clusterHistory = new Vector(initialCapacity);
	}

	/**
	 * Adds the clustering c to this cluster history.
	 * @param c The clustering to add to the history.
	 */
	public void add( Clustering c ) {
		this.clusterHistory.add(c);
	}

	/**
	 * Retrieves the clustering i from the cluster history.
	 * @param i
	 * @return The requested clustering from the clustering history.
	 */
	public Clustering get(int i) {
		return (Clustering)this.clusterHistory.get(i);
	}

	public int size() {
		return this.clusterHistory.size();
	}

	/**
	 * xAxis[i] is the x value for clustering i, so xAxis needs at least size() entries. Each
	 * stored clustering is renumbered in place before it is measured.
	 */
	public GnuPlotData getClusterQualityPlot( ClusterQualityMeasure cqm, double [] xAxis ) {
		GnuPlotData gpd = new GnuPlotData();
		GnuPlotDataBlock gpdb = new GnuPlotDataBlock();
		gpd.add(gpdb);
		for(int i=0;i<size();i++) {
			Clustering curClustering = get(i);
			curClustering.renumberClusters();
			double f = cqm.measure(curClustering);
			gpdb.add(Double.toString(xAxis[i]),Double.toString(f));
		}
		return gpd;
	}

	public GnuPlotData getClusterQualityPlot( ClusterQualityMeasure cqm ) {
		// The x values are just the step indices 0 .. size()-1.
		double [] dummy = new double[size()];
		for(int i=0;i<size();i++) dummy[i]=(double)i;
		return getClusterQualityPlot(cqm, dummy);
	}

	public GnuPlotData getClusterNumberPlot( double clusterSizeThreshold ) {
		Clustering sample = size() > 0 ? get(0) : null;
		if(sample==null) throw new RuntimeException("no clusterings found in this history.");

		GnuPlotData gpd = new GnuPlotData();
		GnuPlotDataBlock gpdb = new GnuPlotDataBlock();
		gpd.add(gpdb);

		int itemCount = sample.getItemCount();
		// The threshold is a fraction of the first clustering's item count, truncated. For
		// example, 200 items * 0.05 gives 10, so only clusters with more than 10 items are
		// counted.
		int itemThreshold = (int)(itemCount*clusterSizeThreshold);

		for(int i=0;i<size();i++) {
			int relevantClusterCount = 0;
			Clustering curClustering = get(i);
			// Renumbering is required here because getSizeOfCluster throws while the numbering is
			// dirty.
			curClustering.renumberClusters();
			for(int j=0;j<curClustering.getClusterCount();j++) {
				int curClusterSize = curClustering.getSizeOfCluster(j);
				if(curClusterSize>itemThreshold) relevantClusterCount++;
			}
			gpdb.add(Integer.toString(i),Integer.toString(relevantClusterCount));
		}
		return gpd;
	}
	/**
	 * Writes this cluster history to the file set as filename.
	 */
	public void save() {

		if(this.filename==null) throw new RuntimeException( "you must specify a filename before you can save a ClusterHistory.");
		System.out.print("saving cluster history file "+filename+"...");
		/* Open trace file */
		PrintWriter pw  = null;

		try
		{
			pw = new PrintWriter(new FileWriter(filename));
		}
		catch (IOException ioe) {
			System.out.println("I/O Exception during rw-opening of file "+filename);
			// Failing to open the file ends the whole JVM instead of throwing.
			System.exit(1);
		}

		// write clusterHistory size
		pw.println(this.clusterHistory.size());
		
		// File layout: the clustering count, then for each clustering its item count, one "item
		// Cid" line per item, and a blank line.
		for(int i=0;i<this.clusterHistory.size();i++) {
			Clustering curClustering = (Clustering)this.clusterHistory.get(i);
			pw.println(curClustering.getItemCount());			
			for(int j=0;j<curClustering.getItemCount();j++) {
				pw.println(j+" C"+curClustering.getClusterOfItem(j));
			}
			pw.println();
		}

		/* Close file */
		pw.close();
		System.out.println("done.");
	}

	public void load() {
		System.out.print("loading cluster history file "+filename+"...");
		/* Open trace file */
		BufferedReader br = null;
		// Reset so that error messages report line numbers within this file only.
		lineCount = 0;
		try
		{
			br = new BufferedReader( new FileReader(filename) );
		}
		catch (IOException e) {
			throw new RuntimeException( e.getMessage() );
		}

		//read clustering count
		String curLine = readNextRelevantLine(br);
		int clusteringCount;
		try {
			// A missing line arrives as null, and parseInt(null) also throws
			// NumberFormatException, so it is reported as a parsing error too.
			clusteringCount = Integer.parseInt(curLine);
		} catch ( NumberFormatException nfe ) {
			throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount,nfe);
		}

		this.clusterHistory = new Vector(clusteringCount);

		for(int i=0;i<clusteringCount;i++) {
			// read item count
			int itemCount;
			curLine = readNextRelevantLine(br);
			try {
				itemCount = Integer.parseInt(curLine);
			} catch ( NumberFormatException nfe ) {
				throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount,nfe);
			}

			int [] clusterResults = new int[itemCount];
			// Cluster labels are opaque strings, mapped to ids 0, 1, ... in order of first
			// appearance. For example, "C7", "C2", "C7" become 0, 1, 0.
			Hashtable dict = new Hashtable(itemCount);
			int clusterStringCount = 0;

			for(int j=0;j<itemCount;j++) {
				// read item clusterings
				curLine = readNextRelevantLine(br);
				if(curLine==null) throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount);
				StringTokenizer st = new StringTokenizer(curLine);
				if(!st.hasMoreTokens()) throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount);
				int itemId = -1;
				try {
					itemId = Integer.parseInt(st.nextToken());
				} catch ( NumberFormatException nfe ) {
					throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount,nfe);
				}
				String clusterString = null;
				if(!st.hasMoreTokens()) throw new RuntimeException("parsing error in file "+this.filename+" at line "+this.lineCount);
				// the next token is the clustering string

				clusterString = st.nextToken();
				if(!dict.containsKey(clusterString)) {
					dict.put(clusterString,new Integer(clusterStringCount++));
				}
				int clusterId = ((Integer)dict.get(clusterString)).intValue();
				// itemId must lie in 0 .. itemCount-1, otherwise the array access throws.
				clusterResults[itemId] = clusterId;
			}


			// at this point we have all cluster information on these items for this clustering
			// so store the clustering within the clusterHistory vector
			this.clusterHistory.add(new Clustering(clusterResults));
		}
		try {
			br.close();
		} catch (IOException e) {
			throw new RuntimeException( e.getMessage() );
		}
		System.out.println(clusteringCount+" clusterings loaded.");
	}

	/**
	 * Reads the next line that is neither empty nor a comment starting with "%".
	 */
	private String readNextRelevantLine(BufferedReader reader) {
		// Returns null at end of file. Lines starting with "%" and empty lines are skipped but
		// still counted in lineCount.
		String curLine = null;
		try {
			curLine = reader.readLine();
			if(curLine==null) return null;
			lineCount++;
			while(curLine!=null && (curLine.startsWith("%") || curLine.length() == 0))  {
				curLine = reader.readLine();
				lineCount++;
			}
		} catch( IOException ioe ) {
			throw new RuntimeException( ioe.getMessage() );
		}

		return curLine;
	}

	public void load( String filename ) {
		this.filename = filename;
		load();
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void save( String filename ) {
		this.filename = filename;
		save();
	}

	public Vector getClusterHistory() {
		return clusterHistory;
	}

	public static void main( String [] args) {
		//test
		ClusterHistory ch = new ClusterHistory();
		ch.load(args[0]);
	}
}
