package de.ixmelor.clustering.validation;

import de.ixmelor.clustering.Clustering;

import java.awt.geom.Point2D;

public class BestGradientFinder{
   /** 
    * -------------Attributes-----------------
    */
   Point2D[] data, firstDerivation, secondDerivation;
  public BestGradientFinder() {
    }
    
   /**
    * determines the best gradient in a cluster evaluation vector
    * @param clusterings	the array of clusterings to search in
    * @param cqm	a clusterquality measure on which the cluster evaluation vector depends
    * @return	the position within the cluster evaluation vector of the highest gradient
    */
public int findBestGradient(Clustering[] clusterings, ClusterQualityMeasure cqm){
      makeData(clusterings,cqm);
      return findBestGradient(data);
   }
   
   private void makeData(Clustering[] clusterings, ClusterQualityMeasure cqm) {
      data= new Point2D[clusterings.length]; 
      for(int i=0;i<clusterings.length;i++){
         data[i]= new Point2D.Double(i,cqm.measure(clusterings[i]));
      }
   }
   /** 
    * @return the data
    */
   public Point2D[] getData() {
      return data;
   }
   /**
    * takes the evaluation vector and identifies the most striking angle (turn) in it
    * works with convex cluster evaluation curves
    * @param clusterings
    * @param cqm
    * @return		the position with the most striking or highest angle of the curve
    */
   public int findBestAngle(Clustering[] clusterings,ClusterQualityMeasure cqm) {
      int bestIndex= -1;
      double bestAngle= 2*Math.PI;
      makeData(clusterings,cqm);
      if(data.length<3){
         throw new RuntimeException("findBestAngle: data must contain at least 3 points.");
      }
      for(int i=1;i<data.length-1;i++){
          double curAngle= Math.PI;
          // links
          double gegenkatheteLinks= data[i].getX()- data[i-1].getX();
          double ankatheteLinks= data[i-1].getY()- data[i].getY();
          double hypothenuseLinks= Math.sqrt(Math.pow(ankatheteLinks,2)+Math.pow(gegenkatheteLinks,2));
          double angleLinks= Math.asin(Math.abs(gegenkatheteLinks)/hypothenuseLinks);
          // rechts
          double ankatheteRechts= data[i+1].getX()- data[i].getX();
          double gegenkatheteRechts= data[i].getY()- data[i+1].getY();
          double hypothenuseRechts= Math.sqrt(Math.pow(ankatheteRechts,2)+Math.pow(gegenkatheteRechts,2));
          double angleRechts= Math.asin(Math.abs(gegenkatheteRechts)/hypothenuseRechts);
          // determine part of the angle belonging to the deltaY
          // left
          if (ankatheteLinks>=0){
             curAngle -= (Math.PI/2);
             curAngle += angleLinks;
          } else {
             curAngle += angleLinks;
          }
          // right
          if(gegenkatheteRechts>=0){
             curAngle +=angleRechts;
          } else {
             curAngle -=angleRechts;
          }
          System.out.println("angle "+i+": "+ curAngle/(2*Math.PI)*360);
          if(curAngle<bestAngle){
             bestAngle=curAngle;
             bestIndex=i;
          }
          else if((bestAngle/curAngle>0.98)&&(data[bestIndex].getY()>data[i].getY())){
              bestAngle= curAngle;
              bestIndex=i;
          }
       }
      return bestIndex;
   }

   
   /**
    * finds the best gradient within a given cluster quality vector (assuming a convex curve)
    * @param data	the cluster quality vector to search in
    * @return		the position of the highest gradient within the cluster quality vector
    */
   public int findBestGradient(Point2D[] data) {
      int bestIndex= -1;
      int length= data.length;
      double minNegGradient=0, maxPosGradient=0;
      int minNegIndex=-1,maxPosIndex=-1;
      for(int i=0;i<length-1;i++){
         double curGradient= getGradient(data[i],data[i+1]);
         if (curGradient>0){
            if (curGradient> maxPosGradient){
               maxPosGradient= curGradient;
               maxPosIndex= i;
            }
         } else{
            if (curGradient<minNegGradient){
               minNegGradient= curGradient;
               minNegIndex= i+1;
            }
         }
      }
      if(Math.abs(minNegGradient)>Math.abs( maxPosGradient)){
         bestIndex= minNegIndex;
      } else{
         bestIndex= maxPosIndex;
      }
      return bestIndex;
   }

   private double getGradient(Point2D p1, Point2D p2) {
      double result=(p2.getY()-p1.getY())/(p2.getX()-p1.getX()); 
      return result;
   }
}
