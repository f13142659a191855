/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * A point in n dimensions.
 */
public class Point implements IShape {

	public double[] m_pCoords;

	public Point(double[] coords) {
		m_pCoords = coords.clone();
	}

	public int getDimension() {
		return m_pCoords.length;
	}

	@Override
	public Object clone() {
		return new Point(m_pCoords);
	}

	@Override
	public boolean contains(IShape shape) {
		return java.util.Arrays.equals(m_pCoords, ((Point) shape).m_pCoords);
	}
}
