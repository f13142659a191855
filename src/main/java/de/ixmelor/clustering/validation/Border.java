package de.ixmelor.clustering.validation;

import Jama.Matrix;

import de.ixmelor.common.math.linearalgebra.NDimensionalPoint;
import de.ixmelor.common.math.linearalgebra.VectorRepresentation;

/**
 * A Border can be seen as an nDimensional cuboid aligned with the coordinate axes, employing min and max points as opposite corners.
 */
public class Border {
	NDimensionalPoint max;
	
	NDimensionalPoint min;
	
	
	/**-------------Constructor------------------**/
	/** 
	 * initializes the border with the data matrix or the input
	 * @param observedData	the vectors to be used as basis.
	 */
	public Border( VectorRepresentation[] observedData)
	{
		max= new NDimensionalPoint(VectorRepresentation.getMaxDimension(observedData));
		min= new NDimensionalPoint(max.getDimension());
		
		analyseVectorArray(observedData);
	}
	

	public Border(Matrix m){
		max= new NDimensionalPoint(m.getColumnDimension());
		min= new NDimensionalPoint(max.getDimension());

		analyseMatrix(m);
	}

	private void analyseMatrix(Matrix m) {
		for(int k=0;k<m.getRowDimension();k++){
			for(int i=0;i<m.getColumnDimension();i++){
				if (k==0){
					max.set(i, m.get(k,i));
					min.set(i, m.get(k,i));
				} else if( m.get(k,i) >max.getValue(i)){
					max.set(i,m.get(k,i));
				} else if(m.get(k,i)<min.getValue(i)){
					min.set(i, m.get(k,i));
				}
			}
		}
	}	

	private void analyseVectorArray(
			VectorRepresentation[] observedData) {
		for(int k=0;k<observedData.length;k++){
			for(int i=0;i<observedData[k].getDimension();i++){
				if (k==0){
					max.set(i, observedData[k].getValue(i));
					min.set(i, observedData[k].getValue(i));
				} else if( observedData[k].getValue(i) >max.getValue(i)){
					max.set(i,observedData[k].getValue(i));
				} else if(observedData[k].getValue(i)<min.getValue(i)){
					min.set(i, observedData[k].getValue(i));
				}
			}
		}
	}
	
	/** 
	 * @param i a value from 0 to this.numberOfDimensions-1
	 * @return the minimum in dimension i
	 */
	public double min(int i){
		return min.getValue(i);
	}

	/**
	 * @param i a value from 0 to this.numberOfDimensions-1
	 * @return the maximum in dimension i
	 */
	public double max(int i){
		return max.getValue(i);
	}
	
	
	
	
}
