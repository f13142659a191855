/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.storagemanager;

/**
 * Keeps an index's entries in memory.
 */
public class MemoryStorageManager implements IStorageManager {
}
