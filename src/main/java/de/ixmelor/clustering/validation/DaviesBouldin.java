/*
 * Scores a clustering of fixed data points by the Davies–Bouldin index. The constructor keeps the
 * point vectors and a distance measure and notes the largest point dimension. measure then builds
 * one centroid per cluster, the distances between centroids and each cluster's mean
 * member-to-centroid spread, and averages each cluster's worst ratio of combined spread to
 * centroid separation. Item indices from the clustering are used directly as indices into the
 * stored vector array.
 */
package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;
import de.ixmelor.retrievalmodel.similarity.DistanceMeasure;

public class DaviesBouldin extends ClusterQualityMeasure {


   /**
    * ----------------------Attributes---------------------
    */
   private VectorRepresentation[] vr;
   private DistanceMeasure dm;
   /**
    * Largest dimension among all stored vectors; every centroid is created with this many
    * components so that any member vector can be added to it.
    */
   private int maxDimension;

   /**
    * ----------------------Constructor---------------------
    */
   public DaviesBouldin(VectorRepresentation[] vr, DistanceMeasure dm) {
      maxDimension=0;
      this.vr=vr;
      this.dm=dm;
      for(int i=0;i<vr.length;i++){
         if (vr[i].getDimension()>maxDimension){
            maxDimension=vr[i].getDimension();
         }
      }
   }
   public double measure( Clustering clustering) {
      int clusterCount= clustering.getClusterCount();
      double[] s= new double[clusterCount];
      double[] r= new double[clusterCount];
      double[][] d= new double[clusterCount][clusterCount];
      VectorRepresentation[] z= new VectorRepresentation[clusterCount];
      for(int i=0; i<clusterCount; i++){
         z[i]= computeCentroid(vr,clustering.getItemsOfCluster(i));
      }
      // Only the upper triangle is computed and then mirrored, because the distance is treated as
      // symmetric; the diagonal stays 0 and is never read, since the ratio loop skips i equal to
      // j.
      for(int i=0; i<clusterCount; i++){
         for(int j=i+1; j<clusterCount; j++){
            double dist= dm.f(z[i],z[j]);
            d[i][j]= dist;
            d[j][i]= dist;
         }
      }
      for(int i=0;i<clusterCount;i++){
         double sum=0;
         int[] curCluster= clustering.getItemsOfCluster(i);
         for(int j=0;j<curCluster.length;j++){
            VectorRepresentation x= vr[curCluster[j]];
            sum+= dm.f(z[i],x);
         }
         sum/=curCluster.length;
         s[i]=sum;
      }
      for(int i=0;i<clusterCount;i++){
         double max= 0d;
         for(int j=0;j<clusterCount;j++){
            if(i!=j){
               // Example: spreads 1 and 2 with centroids 6 apart give (1+2)/6 = 0.5; r[i] keeps
               // the largest such ratio over all other clusters and stays 0 when there is only one
               // cluster.
               double curVal= (s[i]+s[j])/d[i][j];
               if(curVal>max){
                  max=curVal;
               }
            }
         }
         r[i]=max;
      }
      double db=0d;
      for(int i=0;i<clusterCount;i++){
         // Each r[i] is weighted by 1/clusterCount, so the result is their plain mean.
         db+= (1d/clusterCount)*r[i];
      }
      return db;
   }
   
   /**
    * determines the centroid of a cluster
    * @param vr	the Vector Representation of all data points
    * @param indices	the data points which belong to the current cluster
    * @return		the centroid of the given cluster
    */
   private VectorRepresentation computeCentroid(
         VectorRepresentation[] vr, int[] indices) {
      // Sums the member vectors into a new point of maxDimension components and scales by one over
      // the member count, giving the component-wise mean.
      VectorRepresentation z= new NDimensionalPoint(maxDimension);
      for(int i=0;i<indices.length;i++){
         z.add( vr[ indices[i]]);
      }
      z.scale(1d/indices.length);
      return z;
   }

   public double measure(Clustering clustering, double threshold) {
      throw new RuntimeException("threshold handling not implemented");
   }

   public static void main(String[] args) {
   }
}
