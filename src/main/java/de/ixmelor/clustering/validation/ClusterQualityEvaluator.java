package de.ixmelor.clustering.validation;

import Jama.Matrix;

import de.ixmelor.clustering.ClusterHistory;
import de.ixmelor.clustering.Clustering;
import de.ixmelor.common.io.FileContext;
import de.ixmelor.common.math.linearalgebra.MatrixFile;
import de.ixmelor.util.graph.Net2;

import java.util.Vector;

/**
 * Used primarily to start experiments. It can send a ClusterHistory to a queue of ClusterQualityMeasures and return the results in a Matrix.
 * @see BestGradientFinder
 * @see ClusterHistory
 * @see ClusterQualityMeasure
 */
public class ClusterQualityEvaluator {
   
   private Vector measures;

   public ClusterQualityEvaluator() {
      measures= new Vector();
   }
   
   /**
    * adds another Clustering Quality Measure to the measures to be applied
    * @param cqm
    */
   public void add(ClusterQualityMeasure cqm){
      measures.add(cqm);
   }
   
   /**
    * evaluates a given clustering with all the registered clusterQualityMeasures
    * @param clustering
    * @return the results of the registered clusterQualityMeasures, in the order they were added
    */
   public double[] evaluate(Clustering clustering){
      int measureCount= measures.size();
      double[] results= new double[measureCount];
      for(int i=0;i<measureCount;i++){
         // The cast always succeeds because add accepts only ClusterQualityMeasure objects.
         ClusterQualityMeasure curMeasure=(ClusterQualityMeasure)measures.get(i);
         results[i]=curMeasure.measure(clustering);
      }
      return results;
   }
   
   /**
    * evaluates a whole ClusterHistory
    * @param ch	The ClusterHistory to evaluate
    * @return		the resulting cluster evaluation Matrix, containing the evaluations by the registered clusterQualityMeasures of all clusterings in the clusterHistory
    */
   public Matrix evaluate(ClusterHistory ch){
      Vector history= ch.getClusterHistory();
      int numberOfClusterings= history.size();
      // Rows follow the history order and columns follow the order measures were added. For
      // example, 4 clusterings and 2 measures give a 4x2 matrix. An empty history gives a matrix
      // with no rows.
      Matrix resultMatrix= new Matrix(numberOfClusterings,measures.size());
      for (int i=0;i<numberOfClusterings;i++){
         // Every history entry must be a Clustering, or this cast throws.
         Clustering curClustering= (Clustering)history.get(i);
         double[] curResult=evaluate(curClustering);
         for (int j=0;j<curResult.length;j++){
            resultMatrix.set(i,j,curResult[j]);
            // Each row is also printed to standard output, separated by spaces, with one line per
            // clustering.
            System.out.print(curResult[j]+" ");
         }
         System.out.println();
      }
      return resultMatrix;
   }   
   
   public void evaluate(String clusterHistoryFile, String itemMatrixFile) {
   }
   
   public static void main(String[] args) {
      // All three file names are required, and the process exits with status 1 if any is missing.
      if(args.length<3){
         System.out.println("usage: java ClusterQualityEvaluator clusterHistoryFile itemMatrixFile humanCategorizationFile");
         System.exit(1);
      }
      ClusterQualityEvaluator cqe= new ClusterQualityEvaluator();
      FileContext fc= new FileContext();
      ClusterHistory ch= new ClusterHistory();
      // Every file name is resolved against the FileContext input data path.
      ch.load(fc.getInputDataPath()+"/"+args[0]);
      Net2 clusterLoader= new Net2();
      clusterLoader.load(fc.getInputDataPath()+"/"+args[2]);
      Clustering humanClustering= clusterLoader.getClustering();
      FMeasure fMeasure= new FMeasure(humanClustering);
      cqe.add(fMeasure);
      MatrixFile mf= new MatrixFile(null,fc.getInputDataPath()+"/"+args[1]);
      mf.load();
      cqe.evaluate(ch);
   }

}
