package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;

import java.util.Collection;
import java.util.Iterator;

public abstract class ClusterQualityMeasure {
   
   /**
    * -------------Operations--------------
    */
   public abstract double measure( Clustering clustering);
   
   /**
    * determines the cluster quality measure results of an array of clusterings
    * @param clustering the array of clusterings to examine
    * @return an array of quality measure results
    */
   public double[] measure( Clustering[] clustering){
      double[] result= new double[clustering.length];
      for(int i=0;i<clustering.length;i++){
         result[i]= measure(clustering[i]);
      }
      return result;
   }
   public double[] measure( Collection clustering) {
		double[] result= new double[clustering.size()];
		int i=0;
		for (Iterator iter = clustering.iterator(); iter.hasNext();) {
			Clustering c = (Clustering) iter.next();
			result[i++]=measure(c);
		}
		return result;
	}
}
