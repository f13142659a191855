package de.ixmelor.clustering.algorithms;

/**
 * Common type of the clustering algorithms.
 */
public interface ClusteringAlgorithm {
}
