package de.ixmelor.clustering.algorithms.dbscan;

import java.util.HashMap;
import java.util.Vector;

import spatialindex.rtree.RTree;
import spatialindex.spatialindex.Euclid;
import spatialindex.spatialindex.IData;
import spatialindex.spatialindex.INode;
import spatialindex.spatialindex.IShape;
import spatialindex.spatialindex.IVisitor;
import spatialindex.spatialindex.Point;
import spatialindex.spatialindex.Region;
import spatialindex.storagemanager.IStorageManager;
import spatialindex.storagemanager.MemoryStorageManager;
import spatialindex.storagemanager.PropertySet;

/**
 * A geometric representation of the instances.
 */
public class GeometricData {

    /** A list of all points. */
    private Vector<Point> points = new Vector<Point>();

    /** A R*-tree on the points. */
    private RTree rTree = null;

    /** The most left and bottom values of each dimension. */
    private double[] minBoundaries = null;

    /** The most right and top values of each dimension. */
    private double[] maxBoundaries = null;

    /** The number of cache hits. */
    private int hits = 0;

    /** The number of cache requests. */
    private int totalQueries = 0;

    /** Enables/disables the caching of the results. */
    private boolean cacheEnabled = true;

    /**
     * A cache for the results of the region queries, mapping from the
     * center-points to a vector of their neighbors specified by the search
     * region.
     */
    private HashMap<Point, Vector<Point>> queries =
            new HashMap<Point, Vector<Point>>();

    /**
     * Adds a point.
     *
     * @param p a point.
     */
    public void addPoint(Point p) {

        // Determines the maximum and minimum values for each dimension.
        if (minBoundaries == null) {
            // The boundary arrays are sized by the first point; every later point is read with
            // that many dimensions.
            minBoundaries = new double[p.m_pCoords.length];
            maxBoundaries = new double[p.m_pCoords.length];
            for (int i = 0; i < p.m_pCoords.length; i++) {
                // Starting at the infinities makes the first point's coordinates both the minimum
                // and the maximum.
                minBoundaries[i] = Double.POSITIVE_INFINITY;
                maxBoundaries[i] = Double.NEGATIVE_INFINITY;
            }
        }

        for (int i = 0; i < p.m_pCoords.length; i++) {
            minBoundaries[i] = Math.min(minBoundaries[i], p.m_pCoords[i]);
            maxBoundaries[i] = Math.max(maxBoundaries[i], p.m_pCoords[i]);
        }

        points.add(p);
        // A new point invalidates the tree and every cached query result; the tree is rebuilt
        // lazily on the next query.
        rTree = null;
        queries.clear();
    }

    public void cacheEnabled(boolean e) {
        cacheEnabled = e;
    }

    public double[] getMinBoundaries() {
        return minBoundaries;
    }

    public double[] getMaxBoundaries() {
        return maxBoundaries;
    }

    /** Generates an RTree on the points. */
    public RTree generateRTree() {

        if (rTree == null) {

            PropertySet properties = new PropertySet();
            // getDimension reads the first point, so building the tree on an empty point set
            // throws NoSuchElementException.
            properties.setProperty("Dimension", new Integer(getDimension()));
            IStorageManager sm = new MemoryStorageManager();

            // Create a new R*-tree:
            rTree = new RTree(properties, sm);

            // Fill the R*-tree with data:
            for (int i = 0; i < points.size(); i++) {
                // Each point is inserted with its list index as identifier, which is how query
                // results map back to getPoint.
                rTree.insertData(null, points.get(i), i);
            }
        }

        return rTree;
    }

    /**
     * The region query. It returns all points within an eps-region around the
     * given point.
     *
     * @param p the point around which we look for points.
     * @param region if false an euclid query is done, otherwise a region query
     *            (faster).
     * @return a vector of Points.
     */
    public Vector<Point> regionQuery(Point p, double eps,
            boolean region) {

        generateRTree();
        totalQueries++;

        // Ask the cache if this query has been requested before.
        if (cacheEnabled) {
            // The cache is keyed by the point alone; eps and region are not part of the key, so a
            // cached entry answers later queries with other values until resetCache or addPoint
            // clears it.
            Vector<Point> cachedQuery = queries.get(p);
            if (cachedQuery != null) {
                hits++;
                // The cached vector itself is returned, so a caller that modifies the result has
                // to copy it first, as DBScan does.
                return cachedQuery;
            }
        }

        IShape query;

        // The rectangle with half-side eps encloses the eps-ball, so it may return points up to
        // eps*sqrt(d) away: in 2D with eps 1, a corner point at distance about 1.41 is included.
        if (region) {

            // Query a rectangular region around the point:
            Point p1 = (Point) p.clone();
            Point p2 = (Point) p.clone();

            for (int i = 0; i < p.getDimension(); i++) {
                p1.m_pCoords[i] -= eps;
                p2.m_pCoords[i] += eps;
            }

            query = new Region(p1, p2);

        } else {

            // Query a round eps-region around the point.
            query = new Euclid(p, eps);
        }

        DataVisitor v = new DataVisitor();
        rTree.containmentQuery(query, v);

        Vector<Point> results = v.getResults();
        if (cacheEnabled) {
            queries.put(p, results);
        }
        return results;
    }

    /** Resets the cache for the region-queries. */
    public void resetCache() {

        // Guards the percentage against division by zero when no query was made.
        if (totalQueries > 0) {
            System.out.println(new StringBuilder("Cache hits: ")
                    .append(((double) hits / totalQueries) * 100).append("%")
                    .toString());
        }

        queries.clear();
        totalQueries = 0;
        hits = 0;
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public int getDimension() {
        return points.firstElement().m_pCoords.length;
    }

    /* ************************************************************* */
    /* The following class is for the region query of the r-tree:    */
    /* ************************************************************* */
    class DataVisitor implements IVisitor {

        private Vector<Point> results = new Vector<Point>();

        @Override
        public void visitNode(INode n) {
        }

        @Override
        public void visitData(IData d) {
            // Only the identifier is kept, wrapped as a one-dimensional point; the coordinates are
            // not returned.
            results.add(new Point(new double[] {d.getIdentifier()}));
        }

        public Vector<Point> getResults() {
            return results;
        }
    }
}
