package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * Implements the logical NOT operation of BooleanEquasions
 */
public class NotEquasion extends BooleanEquasion {

	/**
	 * creates a new not equasion with no parent
	 */
	public NotEquasion() {
		super();
	}
	
	/**
	 * creates a new not equasion with @Parent as parent
	 * @param Parent null or a BooleanEquasion in which this should be nested
	 */
	public NotEquasion(BooleanEquasion Parent){
		super(Parent);
	}
	
	@Override
	public boolean solve(){
		// This negates the whole child chain. An invalid structure makes super.solve return false,
		// so the NOT then yields true.
		return !super.solve();
	}
}
