package de.ixmelor.retrievalmodel.similarity;

import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * A distance between two vectors.
 */
public interface DistanceMeasure {

	public double f(VectorRepresentation a, VectorRepresentation b);
}
