/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * A shape of a query or of a stored entry.
 */
public interface IShape {

	/**
	 * @return true if the given shape, a Point, lies in this shape.
	 */
	public boolean contains(IShape shape);
}
