package de.ixmelor.clustering.validation;

/**
 * Used to extract the best element out of a vector.
 */
public interface Extractor {
   /**
    * extracts the index of the element considered best from the given data array.
    * @param data  the values to examine
    * @return index of best element
    */
   public int extract(double[] data);
}
