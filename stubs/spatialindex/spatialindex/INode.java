/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * A node of the index, as a query hands it to its visitor.
 */
public interface INode {
}
