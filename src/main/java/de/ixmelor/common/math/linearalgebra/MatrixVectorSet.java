package de.ixmelor.common.math.linearalgebra;

import Jama.Matrix;

/**
 * The rows of a matrix as a set of vectors.
 */
public class MatrixVectorSet {

	private CompressedDoubleVector[] vectors;

	public MatrixVectorSet(Matrix m) {
		this.vectors = CompressedDoubleVector.matrixConstructor(m);
	}
}
