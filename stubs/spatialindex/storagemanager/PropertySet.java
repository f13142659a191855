/*
 * Stand-in for the Java Spatial Index Library, which no package registry
 * serves: only the members that GeometricData calls.
 */
package spatialindex.storagemanager;

import java.util.HashMap;

/**
 * The settings of an index.
 */
public class PropertySet {

	private HashMap<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
