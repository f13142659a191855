/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * A ball: the points within a radius of a center, the boundary included.
 */
public class Euclid implements IShape {

	private Point center;

	private double radius;

	public Euclid(Point center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	@Override
	public boolean contains(IShape shape) {
		double[] coords = ((Point) shape).m_pCoords;
		double sum = 0;
		for (int i = 0; i < coords.length; i++) {
			double d = coords[i] - center.m_pCoords[i];
			sum += d * d;
		}
		return Math.sqrt(sum) <= radius;
	}
}
