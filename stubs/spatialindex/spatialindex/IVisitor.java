/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.spatialindex;

/**
 * Receives what a query finds.
 */
public interface IVisitor {

	public void visitNode(INode n);

	public void visitData(IData d);
}
