/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.rtree;

import java.util.Vector;

import spatialindex.spatialindex.IData;
import spatialindex.spatialindex.IShape;
import spatialindex.spatialindex.IVisitor;
import spatialindex.storagemanager.IStorageManager;
import spatialindex.storagemanager.PropertySet;

/**
 * An index of shapes. The stand-in keeps its entries in a list and answers a
 * query by a scan of them.
 */
public class RTree {

	/** A stored entry: a shape and the id it was stored under. */
	private static class Data implements IData {

		private IShape shape;

		private int id;

		Data(IShape shape, int id) {
			this.shape = shape;
			this.id = id;
		}

		@Override
		public int getIdentifier() {
			return id;
		}
	}

	private Vector<Data> entries = new Vector<Data>();

	public RTree(PropertySet properties, IStorageManager storageManager) {
	}

	/**
	 * Stores the shape under the id; the data is not kept.
	 */
	public void insertData(byte[] data, IShape shape, int id) {
		entries.add(new Data(shape, id));
	}

	/**
	 * Calls v.visitData for every stored shape that the query contains.
	 */
	public void containmentQuery(IShape query, IVisitor v) {
		for (Data d : entries) {
			if (query.contains(d.shape)) {
				v.visitData(d);
			}
		}
	}
}
