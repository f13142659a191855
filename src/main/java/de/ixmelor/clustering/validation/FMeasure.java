/*
 * Compares a clustering against a reference clustering of the same items by the F measure. Both
 * sides are renumbered, and a table counts items per reference class and cluster. Each cell gets
 * recall, precision and their harmonic mean, and the best F per class is weighted by class size.
 * measureFair switches to the best class per cluster when the reference has more classes than the
 * clustering has clusters.
 */
package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;

/**
 * F Measure.
 */
public class FMeasure extends ClusterQualityMeasure{

   /**
    * --------------Attributes--------------
    */
   Clustering reference;
   
   public FMeasure(Clustering reference) {
      this.reference= reference;
      // Renumbering is done once here; the reference ids are later used directly as row indices,
      // so they must lie below getClusterCount().
      reference.renumberClusters();
   }
   
   @Override
   public double measure(Clustering clustering) {
      // The clustering passed in is renumbered on each call, before its ids serve as column
      // indices.
      clustering.renumberClusters();
      int classCount= reference.getClusterCount();
      int clusterCount= clustering.getClusterCount();
      int[][] n= new int[classCount][clusterCount];
      // Items are counted up to the reference's item count, so the clustering must cover the same
      // item indices.
      for(int i=0;i<reference.getItemCount();i++){
         int referenceId= reference.getClusterOfItem(i);
         int clusterId= clustering.getClusterOfItem(i);
         n[referenceId][clusterId]++;  
      }
      double[][] recall= new double[classCount][clusterCount];
      double[][] precision= new double[classCount][clusterCount];
      double[][] f= new double[classCount][clusterCount];
      // compute precision, recall and f for this clustering with reference clustering
      for(int i=0;i<classCount;i++){
         for(int j=0;j<clusterCount;j++){

            recall[i][j]= (double) n[i][j]/reference.getSizeOfCluster( i);
            precision[i][j]= (double) n[i][j]/clustering.getSizeOfCluster(j);
            // A zero count makes precision and recall both 0, and this 0/0 gives NaN; because NaN
            // > max is false, such cells never become a maximum below.
            f[i][j]=2d*recall[i][j]*precision[i][j]/(precision[i][j]+recall[i][j]);
         }
      }
      // compare with human and return
      double sum=0d;
      for(int i=0;i<classCount;i++){
         double max=0d;
         for(int j=0;j<clusterCount;j++){
            if (f[i][j]>max){
               max=f[i][j];
            }
         }
         // Example: classes of 3 and 1 items with best F 1.0 and 0.5 give 0.75·1.0 + 0.25·0.5 =
         // 0.875.
         sum+= max*reference.getSizeOfCluster(i)/reference.getItemCount();
      }
      return sum;
   }
   public double measureFair(Clustering clustering){
      clustering.renumberClusters();
      int classCount= reference.getClusterCount();
      int clusterCount= clustering.getClusterCount();
      int[][] n= new int[classCount][clusterCount];
      for(int i=0;i<reference.getItemCount();i++){
         int referenceId= reference.getClusterOfItem(i);
         int clusterId= clustering.getClusterOfItem(i);
         n[referenceId][clusterId]++;  
      }
      double[][] recall= new double[classCount][clusterCount];
      double[][] precision= new double[classCount][clusterCount];
      double[][] f= new double[classCount][clusterCount];
      // compute precision, recall and f for this clustering with reference clustering
      for(int i=0;i<classCount;i++){
         for(int j=0;j<clusterCount;j++){

            recall[i][j]= (double) n[i][j]/reference.getSizeOfCluster( i);
            precision[i][j]= (double) n[i][j]/clustering.getSizeOfCluster(j);
            f[i][j]=2d*recall[i][j]*precision[i][j]/(precision[i][j]+recall[i][j]);
         }
      }
      // compare with human and return
      double sum=0d;
      // With more classes than clusters, each cluster adds only its best-matching class, weighted
      // by that class's size, so unmatched classes add nothing; otherwise the result equals
      // measure.
      if(classCount>clusterCount){
         for(int i=0;i<clusterCount;i++){
            double max=0d;
            int maxj=0;
            for(int j=0;j<classCount;j++){
               if (f[j][i]>max){
                  max=f[j][i];
                  maxj= j;
               }
            }
            sum+= max*reference.getSizeOfCluster(maxj)/reference.getItemCount();
         }
      } else{
      
      for(int i=0;i<classCount;i++){
         double max=0d;
         for(int j=0;j<clusterCount;j++){
            if (f[i][j]>max){
               max=f[i][j];
            }
         }
         sum+= max*reference.getSizeOfCluster(i)/reference.getItemCount();
      }
      }
      
      
      return sum;

   }

   public double measure(Clustering clustering, double threshold) {
      throw new RuntimeException("threshold handling not implemented");
   }

}
