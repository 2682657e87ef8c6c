package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * object that contains the vector of all signals that are used as inputs and stored in memory elements
 */
public class BooleanVector {
		
	
	/**
	 * the vector, must be dimesioned large enough, to contain all signals of the automaton
	 */
	public boolean[] v;
	
	/**
	 * creates a new boolean vector with length i
	 * @param i length of the vector initialized by false
	 */
	public BooleanVector(int i){
		v = new boolean[i];
	}
	
	/**
	 * sets the boolean vector v if it has the same length as this.v
	 * @param v boolean vector with the length of this.v
	 * @return true if sucessfully set, otherwise false
	 */
	public boolean setVector( boolean[] v ){
		if( this.v.length == v.length ){
			// The given array reference is stored, not copied, so later writes through either
			// reference are shared.
			this.v = v;
			return true;
		}
		return false;
	}
	
	
	/**
	 * sets the boolean vector with an incoming BooleanVector with the same length
	 * @param v incoming BooleanVector with the same length of this.v
	 * @return true if sucessfully set, otherwise false
	 */
	public boolean setVector( BooleanVector v ){
		if( this.v.length == v.v.length ){
			// After this, both BooleanVectors share one array.
			this.v = v.v;
			return true;
		}
		return false;
	}
	
	/**
	 * @param bv BooleanVector with length of this.v
	 * @return true, if content of this.v equals bv.v, false if not or length differs
	 */
	public boolean equals( BooleanVector bv ){
		// This overloads rather than overrides Object.equals, so collections still compare
		// BooleanVectors by identity.
		boolean equal = this.v.length==bv.v.length;
		for( int i=0; equal&&i<this.v.length; i++ )
			equal = this.v[i] == bv.v[i];
		return equal;
	}
}
