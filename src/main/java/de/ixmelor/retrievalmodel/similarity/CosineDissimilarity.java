package de.ixmelor.retrievalmodel.similarity;

import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * 1 minus the cosine of the angle between two vectors; 1 where a vector is zero.
 */
public class CosineDissimilarity implements DistanceMeasure {

	@Override
	public double f(VectorRepresentation a, VectorRepresentation b) {
		double product = 0;
		double normA = 0;
		double normB = 0;
		for (int i=0; i<a.getDimension(); i++)
			normA += a.getValue(i)*a.getValue(i);
		for (int i=0; i<b.getDimension(); i++)
			normB += b.getValue(i)*b.getValue(i);
		for (int i=0; i<Math.min(a.getDimension(), b.getDimension()); i++)
			product += a.getValue(i)*b.getValue(i);
		if (normA==0 || normB==0)
			return 1;
		return 1-product/Math.sqrt(normA*normB);
	}
}
