package de.ixmelor.common.math.linearalgebra;

import Jama.Matrix;

import java.util.TreeMap;

/**
 * A sparse vector: only its non-zero values are stored.
 */
public class CompressedDoubleVector extends VectorRepresentation {

	private int dimension;

	private TreeMap<Integer, Double> values = new TreeMap<Integer, Double>();

	public CompressedDoubleVector(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * @return one vector per row of the matrix: row i is item i.
	 */
	public static CompressedDoubleVector[] matrixConstructor(Matrix m) {
		CompressedDoubleVector[] vectors = new CompressedDoubleVector[m.getRowDimension()];
		for (int i=0; i<vectors.length; i++) {
			vectors[i] = new CompressedDoubleVector(m.getColumnDimension());
			for (int j=0; j<m.getColumnDimension(); j++)
				vectors[i].set(j, m.get(i, j));
		}
		return vectors;
	}

	@Override
	public int getDimension() {
		return this.dimension;
	}

	@Override
	public double getValue(int i) {
		Double value = this.values.get(i);
		return value==null ? 0 : value;
	}

	@Override
	public void set(int i, double value) {
		if (value==0)
			this.values.remove(i);
		else
			this.values.put(i, value);
	}
}
