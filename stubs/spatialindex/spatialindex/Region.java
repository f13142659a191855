/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * An axis-aligned box, its bounds included.
 */
public class Region implements IShape {

	private Point low;

	private Point high;

	public Region(Point low, Point high) {
		this.low = low;
		this.high = high;
	}

	@Override
	public boolean contains(IShape shape) {
		double[] coords = ((Point) shape).m_pCoords;
		for (int i = 0; i < coords.length; i++) {
			if (coords[i] < low.m_pCoords[i] || coords[i] > high.m_pCoords[i]) {
				return false;
			}
		}
		return true;
	}
}
