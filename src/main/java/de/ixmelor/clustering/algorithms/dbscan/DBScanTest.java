package de.ixmelor.clustering.algorithms.dbscan;

/**
 * The parmeters of the density based clustering algorithm DBScan.
 * <br>
 * Ester, Kriegel, Sander and Xu: "A density-based algorithm for discovering
 * clusters in large spatial databases with noise."
 */
public class DBScanTest {

    /** Minimal number of points inside an eps-region. */
    private int minPts;

    /** The radius around the points. */
    private double eps;

    /**
     * Creates a new instance of DBScanTest
     */
    public DBScanTest(int m, double e) {
        // Both values are stored as given, with no range check.
        minPts = m;
        eps = e;
    }

    public double getEps() {
        return eps;
    }

    public int getMinPts() {
        return minPts;
    }

    public void setEps(double d) {
        eps = d;
    }

    public void setMinPts(int i) {
        minPts = i;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when minPts and eps both match exactly; eps is compared with ==, so values
        // that differ by rounding are unequal.
        DBScanTest test = (DBScanTest) obj;
        if (minPts == test.minPts && eps == test.eps) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder("Eps = ").append(eps).append(", MinPts = ")
                .append(minPts).toString();
    }
}
