package de.ixmelor.common.math.linearalgebra;

/**
 * A dense vector.
 */
public class NDimensionalPoint extends VectorRepresentation {

	public double[] component;

	/**
	 * Creates the zero vector of the given dimension.
	 */
	public NDimensionalPoint(int dimension) {
		this.component = new double[dimension];
	}

	public NDimensionalPoint(double[] component) {
		this.component = component;
	}

	@Override
	public int getDimension() {
		return this.component.length;
	}

	@Override
	public double getValue(int i) {
		return this.component[i];
	}

	@Override
	public void set(int i, double value) {
		this.component[i] = value;
	}

	/**
	 * Adds factor times v to this vector.
	 */
	public void addScaled(VectorRepresentation v, double factor) {
		for (int i=0; i<v.getDimension(); i++)
			this.component[i] += factor*v.getValue(i);
	}
}
