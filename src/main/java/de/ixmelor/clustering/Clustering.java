package de.ixmelor.clustering;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * Item i belongs to cluster clusterResults[i]. Ids must be non-negative, and list-style caches
 * rely on the dirty flags.
 */
public class Clustering implements Cloneable, Serializable {

	/**
	 * Stores which cluster each item belongs to.
	 */
	private int [] clusterResults;

	/**
	 * Caches the number of clusters of this cluster assignment.
	 * Do not use this directly, instead call getClusterCount().
	 */
	private int cc;

	/**
	 * After each manipulation changing the cluster enumeration you must set this flag.
	 * That way the functions of this class will automatically assert that all requisite
	 * (cluster/item)-lists are up-to-date or they get re-calculated otherwise.
	 */
	public boolean numberingDirty;
	private boolean clusterCountDirty;
	private boolean itemsOfClusterDirty;

	/**
	 * Caches which items belong to the individual clusters.
	 * Do not use this directly, instead call getItemsOfCluster().
	 */
	private int [][] itemsOfCluster;

	/**
	 * The input array is copied, and all derived data starts out dirty.
	 */
	public Clustering(int[] clusterResults) {
		this.numberingDirty = true;
		this.clusterCountDirty = true;
		this.itemsOfClusterDirty = true;
		int[] results = new int[clusterResults.length];
		System.arraycopy(clusterResults, 0, results, 0, clusterResults.length);
		this.clusterResults = results;
	}

	/**
	 * This returns the internal array itself. Writing to it does not set any dirty flag.
	 */
	public int [] getClusterAssignment() {
		return this.clusterResults;
	}

	public int getItemCount() {
		return this.clusterResults.length;
	}

	/**
	 * Compacts the ids to 0 .. cc-1 in order of first appearance. For example, [5,2,5,9] becomes
	 * [0,1,0,2] with cc=3.
	 */
	public void renumberClusters() {
		if(this.numberingDirty) {
			// the clusterids are only from 0 to < itemCount. Find out the max...
			int max=0;
			for(int i=0;i<this.clusterResults.length;i++) {
				if(this.clusterResults[i]>max) {
					max=this.clusterResults[i];
				}
			}
			// One more than the largest id, so the largest id is a valid index.
			max++;
			boolean [] used = new boolean[max];
			for(int i=0;i<max;i++) used[i] = false;
			int [] newIds = new int[max];
			int id=0;
			// now we have an array of flags for cluster-ids used
			// next task: fill mapping array with real ids. such that each id can be mapped to the new renumbered id!
			for(int i=0;i<this.clusterResults.length;i++) {
				int newId;
				if(!used[this.clusterResults[i]]) {
					used[this.clusterResults[i]] = true;
					newId=id++;
				} else {
					newId=newIds[this.clusterResults[i]];
				}
				// the mapping from the old id (this.clusterResults[i]) to the new one (newId)
				newIds[this.clusterResults[i]] = newId;
			}
			this.cc = id;
			this.clusterCountDirty = false;
			// The per-cluster item lists refer to the old ids, so they must be rebuilt.
			this.itemsOfClusterDirty = true;
			int [] mapping = new int[this.clusterResults.length];
			for(int i=0;i<this.clusterResults.length;i++) {
				mapping[i] = newIds[this.clusterResults[i]];
			}
			this.clusterResults = mapping;
			this.numberingDirty = false;
		}
	}

	public int getClusterCount() {
		if(this.clusterCountDirty) {
			// Sized by item count, so every id must be below the item count. Ids do not need to be
			// contiguous here.
			boolean [] used = new boolean[this.clusterResults.length];
			for(int i=0;i<this.clusterResults.length;i++) used[i]=false;
			this.cc=0;
			for(int i=0;i<this.clusterResults.length;i++) {
				if(!used[this.clusterResults[i]]) {
					this.cc++;
					used[this.clusterResults[i]] = true;
				}
			}
			this.clusterCountDirty = false;
		}
		return this.cc;
	}

	public int getSizeOfCluster(int i) {
		return getItemsOfCluster(i).length;
	}

	public int getClusterOfItem(int i) {
		return this.clusterResults[i];
	}

	public int [] getItemsOfCluster(int cluster) {
		// The lists are indexed by cluster id 0 .. count-1, which only holds after renumbering.
		if(this.numberingDirty) throw new RuntimeException("you must first renumber the clusters if you want to use this function");

		if(this.itemsOfClusterDirty) {
			Vector [] ioc = new Vector[getClusterCount()];

			for(int i=0;i<this.clusterResults.length;i++) {
				if(ioc[getClusterOfItem(i)]==null) ioc[getClusterOfItem(i)] = new Vector();
				ioc[getClusterOfItem(i)].add(new Integer(i));
			}

			this.itemsOfCluster = new int[getClusterCount()][];
			for(int i=0;i<getClusterCount();i++) {
				// After renumbering every id 0 .. cc-1 has at least one item, so ioc[i] is never
				// null.
				this.itemsOfCluster[i] = new int[ioc[i].size()];
				for(int j=0;j<ioc[i].size();j++) {
					this.itemsOfCluster[i][j] = ((Integer)ioc[i].get(j)).intValue();
				}
			}

			this.itemsOfClusterDirty = false;
		}
		return this.itemsOfCluster[cluster];
	}

	@Override
	public String toString() {
		renumberClusters();
		String out = "found clusters: "+this.cc+"\n";
		for(int i=0;i<this.cc;i++) {
			out+="cluster "+i+": ";
			int [] itemsOfCluster = getItemsOfCluster(i);
			for(int j=0;j<itemsOfCluster.length;j++) {
				out+= itemsOfCluster[j]+" ";
			}
			out+="\n";
		}
		return out;
	}

	public void testout() {
		for(int i=0;i<this.clusterResults.length;i++) {
			System.out.print(this.clusterResults[i]+" ");
		}
		System.out.println();
	}

	@Override
	public Object clone() {
		Object myClone = null;
		try {
			myClone = super.clone();
		} catch( CloneNotSupportedException e ) {
			System.out.println("clone not supported.");
		}
		Clustering myCloneCasted = (Clustering)myClone;
		// The assignment array is copied so that the clone and the original can be changed
		// independently.
		myCloneCasted.clusterResults = new int[this.clusterResults.length];
		System.arraycopy(this.clusterResults, 0, myCloneCasted.clusterResults, 0, this.clusterResults.length);

		return myCloneCasted;
	}

	public void save( String filename ) {
		// Renumber first so the written labels run contiguously from C0 to C(count-1).
		renumberClusters();
		/* Open trace file */
		PrintWriter pw  = null;

		try
		{
			pw = new PrintWriter(new FileWriter(filename));
		}
		catch (IOException ioe) {
			System.out.println("I/O Exception during rw-opening of file "+filename);
			System.exit(1);
		}

		/*
			V2
			9
				0 -1 C0
				1 -1 C1
			...
				8 -1 C0

			0
			1
			C0
			0
		*/
		pw.println("V2");
		pw.println(this.clusterResults.length);
		for(int i=0;i<this.clusterResults.length;i++) {
			pw.println(i+" -1 C"+getClusterOfItem(i));
		}
		pw.println();
		pw.println("0");
		// The cluster count is followed by one label line per cluster.
		pw.println(getClusterCount());
		for(int i=0;i<getClusterCount();i++) {
			pw.println("C"+i);
		}
		pw.println("0");
		pw.close();
	}
}
