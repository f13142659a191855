package de.ixmelor;

import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * Twelve points in three groups of four, apart both in distance and in angle;
 * the third group lies far from the other two.
 */
public class ThreeGroups {

	/**
	 * Indices 0-3, 4-7 and 8-11 are the three groups, in the order CLUSTERS lists them.
	 */
	public static final double[][] POINTS = {{10, 1}, {11, 1}, {10, 2}, {11, 2}, {1, 10}, {1, 11}, {2, 10}, {2, 11},
			{30, 30}, {31, 31}, {30, 31}, {31, 30}};

	/** Clustering.toString of the three groups */
	public static final String CLUSTERS = "found clusters: 3\ncluster 0: 0 1 2 3 \ncluster 1: 4 5 6 7 \ncluster 2: 8 9 10 11 \n";

	public static VectorRepresentation[] points() {
		VectorRepresentation[] points = new VectorRepresentation[POINTS.length];
		for (int i=0; i<points.length; i++)
			points[i] = new NDimensionalPoint(POINTS[i].clone());
		return points;
	}
}
