package de.ixmelor.common.math.linearalgebra;

/**
 * A vector of doubles. Vectors are equal when their values are; a vector has
 * the value 0 beyond its dimension.
 */
public abstract class VectorRepresentation {

	public abstract int getDimension();

	public abstract double getValue(int i);

	public abstract void set(int i, double value);

	/**
	 * @return the largest dimension of the vectors.
	 */
	public static int getMaxDimension(VectorRepresentation[] vectors) {
		int maxDimension = 0;
		for (int i=0; i<vectors.length; i++)
			if (vectors[i].getDimension()>maxDimension)
				maxDimension = vectors[i].getDimension();
		return maxDimension;
	}

	/**
	 * Adds the components of v to this vector.
	 */
	public void add(VectorRepresentation v) {
		for (int i=0; i<v.getDimension(); i++)
			set(i, getValue(i)+v.getValue(i));
	}

	/**
	 * Multiplies this vector by factor.
	 */
	public void scale(double factor) {
		for (int i=0; i<getDimension(); i++)
			set(i, getValue(i)*factor);
	}

	public double euclideanDistance(VectorRepresentation v) {
		double sum = 0;
		for (int i=0; i<Math.max(getDimension(), v.getDimension()); i++) {
			double difference = valueOf(this, i)-valueOf(v, i);
			sum += difference*difference;
		}
		return Math.sqrt(sum);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VectorRepresentation))
			return false;
		VectorRepresentation v = (VectorRepresentation)o;
		for (int i=0; i<Math.max(getDimension(), v.getDimension()); i++)
			if (valueOf(this, i)!=valueOf(v, i))
				return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (int i=0; i<getDimension(); i++)
			if (getValue(i)!=0)
				hash += 31*i+Double.hashCode(getValue(i));
		return hash;
	}

	/**
	 * @return the value of v at i, 0 beyond its dimension.
	 */
	static double valueOf(VectorRepresentation v, int i) {
		return i<v.getDimension() ? v.getValue(i) : 0;
	}
}
