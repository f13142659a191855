/*
 * Delegates to the vector's own Euclidean distance, which counts components past a shorter
 * vector's dimension as 0.
 */
package de.ixmelor.retrievalmodel.similarity;

import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * The Euclidean distance of two vectors.
 */
public class EuclideanDistance implements DistanceMeasure {

	@Override
	public double f(VectorRepresentation a, VectorRepresentation b) {
		return a.euclideanDistance(b);
	}
}
