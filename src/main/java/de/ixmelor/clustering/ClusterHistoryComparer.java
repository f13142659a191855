/*
 * Compares two cluster histories step by step. For each step of the shorter history, it builds an
 * FMeasure from that step's clustering and scores the matching step of the longer one. The scores
 * form one GnuPlot block of step index and score. The file-based compare loads both histories from
 * the FileContext input path and saves the plot under the output path. The no-argument compare
 * uses the histories given to the two-argument constructor.
 */
package de.ixmelor.clustering;

import de.ixmelor.clustering.validation.FMeasure;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.common.io.gnuplot.GnuPlotData;
import de.ixmelor.common.io.gnuplot.GnuPlotDataBlock;

import java.util.Vector;

/**
 * This class allows to compare two cluster histories.
 */
public class ClusterHistoryComparer {

	private ClusterHistory clusterHistory1;
	private ClusterHistory clusterHistory2;

	public ClusterHistoryComparer() {
	}

	public ClusterHistoryComparer(ClusterHistory ch1, ClusterHistory ch2) {
		this.clusterHistory1 = ch1;
		this.clusterHistory2 = ch2;
	}

	/**
	 * Strips a trailing ".history" from each name and joins them, so "a.history" and "b" give
	 * "a-vs-b.plot".
	 */
	public String getOutputFilename(String s1, String s2) {
		String suffix = ".history";
		String outprefix1, outprefix2;
		if(s1.endsWith(suffix)) {
			outprefix1 = s1.substring(0,s1.length()-suffix.length());
		} else outprefix1 = s1;
		if(s2.endsWith(suffix)) {
			outprefix2 = s2.substring(0,s2.length()-suffix.length());
		} else outprefix2 = s2;
		String outfile = outprefix1+"-vs-"+outprefix2+".plot";
		return outfile;
	}

	public void compare(FileContext fc, String clusterHistoryFile1, String clusterHistoryFile2) {
		ClusterHistory ch1 = new ClusterHistory();
		ClusterHistory ch2 = new ClusterHistory();
		ch1.load(fc.getInputDataPath()+"/"+clusterHistoryFile1);
		ch2.load(fc.getInputDataPath()+"/"+clusterHistoryFile2);
		GnuPlotData gpd = compare(ch1,ch2);
		gpd.save(fc.getOutputDataPath()+"/"+getOutputFilename(clusterHistoryFile1,clusterHistoryFile2));
	}

	public GnuPlotData compare(ClusterHistory ch1, ClusterHistory ch2) {

		double factor = 1.0;
		Vector items1 = ch1.getClusterHistory();
		Vector items2 = ch2.getClusterHistory();
		// Swaps so that items1 is the shorter history and factor stretches its indices over the
		// longer one. For example, 4 and 10 steps give factor 2.5, so step 3 meets step (int)7.5 =
		// 7. Equal sizes keep factor 1.0 and pair equal indices.
		if(items1.size()!=items2.size()) {
			System.out.println("different number of cluster steps: "+items1.size()+":"+items2.size());
			if(items1.size() > items2.size()) {
				Vector temp = items1;
				items1 = items2;
				items2 = temp;
			}
			factor = (double)items2.size() / (double)items1.size();
		}

		GnuPlotData gpd = new GnuPlotData();
		GnuPlotDataBlock gpdb = new GnuPlotDataBlock();
		gpd.add(gpdb);
		for(int i=0;i<items1.size();i++) {
			FMeasure f = new FMeasure((Clustering)items1.get(i));
			double x = f.measure((Clustering)items2.get((int)(factor * i)));
			String[] line = new String[2];
			line[0] = Integer.toString(i);
			line[1] = Double.toString(x);
			gpdb.add(line);
		}

		return gpd;
	}

	public GnuPlotData compare() {
		return compare(this.clusterHistory1, this.clusterHistory2);
	}

	public static void main(String[] args) {
		// prepare fileContext
		FileContext fc = new FileContext();

		// Exits with status 1 unless two history names are given.
		if(args.length<2) {
			System.out.println("usage: java ClusterHistoryComparer clusterHistory1 clusterHistory2");
			System.out.println("where clusterHistory1,2 are in cluster history format (.history-files)");
			System.exit(1);
		}

		String file1 = args[0];
		String file2 = args[1];

		ClusterHistoryComparer chc = new ClusterHistoryComparer();
		chc.compare(fc,file1,file2);
	}
}
