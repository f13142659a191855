/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.storagemanager;

/**
 * Where an index keeps its entries.
 */
public interface IStorageManager {
}
