/*
 * Picks the knee of a value curve. extract places each value at x equal to its index and measures,
 * at every inner point, the angle between the segments to its two neighbours. It returns the index
 * with the sharpest bend, preferring a lower point when the angles are within about 2 percent.
 */
package de.ixmelor.clustering.validation;

import java.awt.geom.Point2D;

/**
 * Best Elbow Finder.
 */
public class ExtractorElbow implements Extractor {

   /**
    * ---------------Attributes---------------
    */
   private Point2D[] data;

   
   /**
    * --------------Operations----------------
    */

   
   private void makeData(double[] values) {
      data= new Point2D[values.length]; 
      for(int i=0; i<values.length; i++){
         data[i]= new Point2D.Double(i, values[i]);
      }
   }
   
   @Override
   public int extract(double[] values) {
      int bestIndex= -1;
      double bestAngle= 2* Math.PI;
      makeData(values);
      if(data.length<3){
         throw new RuntimeException("findBestAngle: data must contain at least 3 points.");
      }
      // Endpoints are skipped because they lack a neighbour; points are one x unit apart, so the
      // horizontal legs are always 1.
      for(int i=1;i<data.length-1;i++){
          double curAngle= Math.PI;
          // links
          double gegenkatheteLinks= data[i].getX()-data[i-1].getX();
          double ankatheteLinks= data[i-1].getY()-data[i].getY();
          double hypothenuseLinks= Math.sqrt(Math.pow(ankatheteLinks,2)+Math.pow(gegenkatheteLinks,2));
          double angleLinks= Math.asin(Math.abs(gegenkatheteLinks)/hypothenuseLinks);
          // rechts
          double ankatheteRechts= data[i+1].getX()-data[i].getX();
          double gegenkatheteRechts= data[i].getY()-data[i+1].getY();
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
          // For finite values curAngle stays below 2π, so the first inner point always sets
          // bestIndex and the branch below never reads index -1.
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

   public static void main(String[] args) {
   }
}
