package de.ixmelor.common.math.linearalgebra;

import Jama.Matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * A matrix stored in a file: one row per line, the numbers separated by white space.
 */
public class MatrixFile {

	private Matrix matrix;

	private String filename;

	public MatrixFile(Matrix matrix, String filename) {
		this.matrix = matrix;
		this.filename = filename;
	}

	/**
	 * Reads the matrix from the file.
	 */
	public void load() {
		// Replaces any matrix given to the constructor; an I/O failure is rethrown unchecked,
		// naming the file.
		try (BufferedReader br = new BufferedReader(new FileReader(this.filename))) {
			this.matrix = Matrix.read(br);
		} catch (IOException ioe) {
			throw new RuntimeException("can't load matrix file "+this.filename+": "+ioe.getMessage(), ioe);
		}
	}

	public Matrix getMatrix() {
		return this.matrix;
	}
}
