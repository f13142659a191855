/*
 * Compares two groupings of items, each a Vector of Sets that load reads from a text file with one
 * set per line. Precision, recall and the weighted F value rate one reference set against one
 * other set by the count of items they share. computeFMicro and computeFMacro pair each reference
 * set with its best-scoring other set and combine these best values, weighted by set size or as a
 * plain mean. computeOldFM instead turns both groupings into per-item integer labels and passes
 * them to Clustering and FMeasure.
 */
package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class FMeasureNew {

	/**
	 * Iterates the smaller set and probes the larger, so the cost follows the smaller size; on
	 * equal sizes a is iterated.
	 */
	private long getIntersectionSize(Set a, Set b) {
		Set x;
		Set y;
		if (a.size() <= b.size()) {
			x = a;
			y = b;
		} else {
			x = b;
			y = a;
		}
		Iterator i = x.iterator();
		int counter = 0;
		while (i.hasNext()) {
			Object o = i.next();
			if (y.contains(o)) {
				counter++;
			}
		}
		return counter;
	}

	public double computePrecision(Set reference, Set other) {
		double prec = 0;

		if (other.size() == 0) {
			throw new RuntimeException("one of the sets is empty.");
		}

		// Shared items over the size of other; e.g. 2 shared items with an other set of size 4
		// give 0.5.
		prec = (double) getIntersectionSize(reference, other) / other.size();

		return prec;
	}

	public double computeRecall(Set reference, Set other) {
		double rec = 0;

		if (reference.size() == 0) {
			throw new RuntimeException("one of the sets is empty.");
		}

		rec = (double) getIntersectionSize(reference, other) / reference.size();

		return rec;
	}

	public double computeF(Set reference, Set other, double alpha) {
		double p = computePrecision(reference, other);
		double r = computeRecall(reference, other);

		// alpha weighs precision against recall: alpha 1 gives 2pr/(p+r), and alpha 0 reduces to
		// p*r/r, precision alone. For non-empty sets p and r are zero together, and then 0/0
		// yields NaN, which the callers' curFM > max test never selects.
		return (1 + alpha) * p * r / (alpha * p + r);
	}

	public double computeF(Set reference, Set other) {
		return computeF(reference, other, 1.0);
	}

	public double computeFMicro(Vector<Set> reference, Vector<Set> other, double alpha) {
		Set all = new HashSet();
		for (int i = 0; i < reference.size(); i++) {
			Set a = reference.get(i);
			all.addAll(a);
		}

		double f = 0;
		for (int i = 0; i < reference.size(); i++) {
			double max = 0.0;

			Set a = reference.get(i);

			for (int j = 0; j < other.size(); j++) {
				Set b = other.get(j);
				double curFM = computeF(a, b, alpha);
				if (curFM > max) {
					max = curFM;
				}
			}

			// The weight is the set's share of all distinct reference items; sets of sizes 3 and 1
			// with no overlap weigh 0.75 and 0.25, so best values 1.0 and 0.5 sum to 0.875.
			// Overlapping reference sets make the weights sum above 1.
			double weight = (double) a.size() / all.size();
			f = f + max * weight;
		}
		return f;
	}

	public double computeFMacro(Vector<Set> reference, Vector<Set> other, double alpha) {
		double f = 0;
		for (int i = 0; i < reference.size(); i++) {
			double max = 0.0;

			Set a = reference.get(i);

			for (int j = 0; j < other.size(); j++) {
				Set b = other.get(j);
				double curFM = computeF(a, b, alpha);
				if (curFM > max) {
					max = curFM;
				}
			}
			f = f + max;
		}
		// A plain mean of the best values; an empty reference vector gives 0/0, which is NaN.
		f = f / reference.size();

		return f;
	}

	public Vector<Set> load(File f) throws IOException {
		Vector<Set> result = new Vector<Set>();

		BufferedReader br = new BufferedReader(new FileReader(f));
		String curLine;
		while ((curLine = br.readLine()) != null) {
			curLine = curLine.trim();
			if (curLine.startsWith("#") || curLine.equals("")) {
				// skip comment and blank lines
				continue;
			}
			Set curSet = new HashSet<String>();
			// Tokens are split on spaces only; a token starting with # ends the set, so trailing
			// remarks are dropped, and repeated tokens collapse in the set.
			StringTokenizer st = new StringTokenizer(curLine, " ");
			while (st.hasMoreTokens()) {
				String curToken = st.nextToken();
				if (curToken.startsWith("#")) {
					break;
				}
				curSet.add(curToken);
			}
			result.add(curSet);

		}
		br.close();

		return result;
	}
	
	public double computeOldFM(Vector<Set> reference, Vector<Set> other) {
		Set all = new HashSet();
		// build all
		for (int i = 0; i < reference.size(); i++) {
			Set a = reference.get(i);
			all.addAll(a);
		}
		
		// build index for each
		Hashtable<Object, Integer> o2i = new Hashtable<Object, Integer>();
		Hashtable<Integer, Object> i2o = new Hashtable<Integer, Object>();
		
		// Ids 0 to n-1 follow the HashSet's iteration order, so they are arbitrary, but each item
		// gets exactly one.
		Iterator iter = all.iterator();
		int id = 0;
		while (iter.hasNext()) {
			Object current = iter.next();
			o2i.put(current, id);
			i2o.put(id, current);
			id++;
		}
		
		// convert sets to arrays 
		int[] ref = new int[all.size()]; 
		for (int i = 0; i < reference.size(); i++) {
			Set curSet = reference.get(i);
			iter = curSet.iterator();
			while (iter.hasNext()) {
				Object curObject = iter.next();
				int curId = o2i.get(curObject);
				// An item held by several reference sets keeps the index of the last such set.
				ref[curId] = i;
									
			}
		}
		// Items that no other set holds keep the default label 0, the same label as the items of
		// other set 0.
		int[] oth = new int[all.size()]; 
		for (int i = 0; i < other.size(); i++) {
			Set curSet = other.get(i);
			iter = curSet.iterator();
			while (iter.hasNext()) {
				Object curObject = iter.next();
				if (!o2i.containsKey(curObject)) {
					// an item that no reference set holds is not compared
					continue;
				}
				int curId = o2i.get(curObject);
				oth[curId] = i;
									
			}
		}
		
		// call f measure
		Clustering cr = new Clustering(ref);
		Clustering co = new Clustering(oth);
		FMeasure fm = new FMeasure(cr);
		
		return fm.measure(co);
	}

	public void dump(Set x) {
		Iterator i = x.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			System.out.print(o.toString());
			System.out.print(" ");
		}
		System.out.println();
	}

	public static void main(String[] args) throws IOException {

		File file1 = new File("D:/spock/spock_challenge/truth.txt");
		File file2 = new File("D:/spock/spock_challenge/real.txt");
		File file3 = new File("D:/spock/spock_challenge/training_set/train_groundTruth");

		File file4 = new File("D:/temp/graphData/eval-gal.txt");

		FMeasureNew fm = new FMeasureNew();

		Vector<Set> a = fm.load(file3);
		Vector<Set> b = fm.load(file4);

		// With alpha 0 each F value is precision alone, per the formula in computeF.
		double f = fm.computeFMicro(a, b, 0.0);
		System.out.println("fMicro=" + f);

		f = fm.computeFMacro(a, b, 0.0);
		System.out.println("fMacro=" + f);

		f = fm.computeOldFM(a, b);
		System.out.println("fOld=" + f);

	}

}
