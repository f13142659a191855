package de.ixmelor.clustering.algorithms.dbscan;

import de.ixmelor.clustering.Clustering;

import java.util.Vector;

import spatialindex.spatialindex.Point;

/**
 * An implementation of the density based clustering algorithm DBScan.
 * <br>
 * Ester, Kriegel, Sander and Xu: "A density-based algorithm for discovering
 * clusters in large spatial databases with noise."
 */

public class DBScan {

    /** A point that has not been classified. */
    private static final int UNCLASSIFIED = -1;

    /** A point that is noise. */
    private static final int NOISE = 0;

    /** Identifier of the first cluster. */
    private static final int FIRST_CLUSTER_ID = 1;

    /**
     * Performs the density based clustering algorithm DBScan.
     *
     * @param data the geometric representation of the instances.
     * @param parameters the parameters of the algorithm.
     * @return the clustering of the instances.
     */
    public static Clustering cluster(GeometricData data,
            DBScanTest parameters) {

        // At the beginning, all instances are unclassified:
        int[] clustering = new int[data.getPointCount()];
        // Cluster ids start at 1 so that 0 can mark noise and -1 an unclassified point; the array
        // is indexed by the point's position in data.
        int curClusterId = FIRST_CLUSTER_ID;
        for (int i = 0; i < clustering.length; i++) {
            clustering[i] = UNCLASSIFIED;
        }

        // Expand the clusters:
        for (int curPoint = 0; curPoint < data.getPointCount(); curPoint++) {
            // Only unclassified points can start a cluster. Points already reached by an earlier
            // expansion, and points marked as noise, are skipped.
            if (clustering[curPoint] == UNCLASSIFIED) {
                if (expandCluster(data, curPoint, clustering, curClusterId,
                        parameters)) {
                    // The id advances only when a core point was found, so the cluster ids stay
                    // consecutive and noise uses up no id.
                    curClusterId++;
                }
            }
        }

        // A clustering is more than an integer-array.
        return new Clustering(clustering);
    }

    /**
     * Expands a cluster around the given point.
     * 
     * @return true if the cluster was expanded, false if the given point is
     *         noise.
     */
    private static boolean expandCluster(GeometricData data,
            int curPoint, int[] clustering, int curClusterId,
            DBScanTest parameters) {

        // Find all data points that are directly reachable to the current one.
        // The result is copied, since the query result may be cached.
        Vector<Point> seeds = new Vector<Point>(data.regionQuery(
                data.getPoint(curPoint), parameters.getEps(), true));

        // Check if the current point is noise.
        if (seeds.size() < parameters.getMinPts()) {
            // The seed count includes the point itself, since its own region contains it: with
            // minPts 3 a point needs two other neighbours. A noise point can still be relabelled
            // later as a border point of some cluster.
            clustering[curPoint] = NOISE;
            return false;
        }

        // Since the current point is directly reachable to its seeds, these
        // have the same cluster id right from the beginning.
        for (int curSeed = 0; curSeed < seeds.size(); curSeed++) {
            // A query result carries the point's index in coordinate 0, not its coordinates,
            // because that is what DataVisitor returns.
            clustering[(int) seeds.get(curSeed).m_pCoords[0]] = curClusterId;
        }

        // The current point was already treated.
        seeds.remove(new Integer(curPoint));

        // DBScan considers now the seeds one by one. It is important that this
        // is done as often as there are new seeds. This is the reason why we
        // just iterate as long as there are seeds.
        while (!seeds.isEmpty()) {

            // Find all seeds our current seed is reachable to.
            int curSeed = (int) seeds.firstElement().m_pCoords[0];
            Vector<Point> result = data.regionQuery(data.getPoint(curSeed),
                    parameters.getEps(), true);

            // Only core seeds extend the cluster. A border seed keeps its label but queues no
            // neighbours.
            if (result.size() >= parameters.getMinPts()) {

                for (int i = 0; i < result.size(); i++) {

                    int curResultPoint = (int) result.get(i).m_pCoords[0];

                    // This point is a seed if it has not been classified
                    // before. If it has been classified before, it might have
                    // classified as noise.
                    if (clustering[curResultPoint] == UNCLASSIFIED
                            || clustering[curResultPoint] == NOISE) {

                        // Former noise points are relabelled but not queued: they already had
                        // fewer than minPts neighbours and cannot extend the cluster.
                        if (clustering[curResultPoint] == UNCLASSIFIED) {
                            // The current point was unclassified before.
                            seeds.add(new Point(new double[] {curResultPoint}));
                        }

                        clustering[curResultPoint] = curClusterId;
                    }
                }
            }

            // We have finished with our current seed, which is the first one.
            seeds.remove(0);
        }

        return true;
    }
}
