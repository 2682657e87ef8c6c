package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * represents a memory element for a boolean equasion system
 */
public class MemorySignal extends BooleanSignal {
	
	/**
	 * collects all equasions of this signal for the on/off situation as logical connection of the identifiers
	 */
	public BooleanEquasion equasion;

	/**
	 * buffer bit that is used to solve all equasions and can afterwards be set to the signal
	 */
	public boolean new_status;
	
	
	public MemorySignal(String identifier) {
		super(identifier);
		equasion = new BooleanEquasion();
	}
	
	/***
	 * calculates the next signal status and stores it into a buffer signal (new_status)
	 * @return next signal status as buffered signal status (old one is maintained)
	 */
	public boolean solveNewState() {
		// Only new_status changes here. status keeps the old value until a caller writes it back,
		// so memory signals solved in one step all read the previous state, whatever their order.
		new_status = equasion.solve();
		return new_status;
	}
	

	/**
	 * @return the current (old) status of this memory signal
	 */
	@Override
	public boolean solve() {
		// Returns the stored value without evaluating equasion, unlike OutputSignal.
		return status;
	}
	
	/**
	 * @return equasionString, that describes the equasion that returns 1 on this memory signal, using the default meta characters
	 */
	public String getEquasionString(){
		DefaultMetaCharacters mc = new DefaultMetaCharacters();
		return getEquasionString( mc );
	}
	
	/**
	 * @param mc meta characters to detect structure like NOT, AND, OR etc
	 * @return equasionString, that describes the equasion that returns 1 on this memory signal
	 */
	public String getEquasionString(BooleanMetaCharacters mc){
		StringBuilder s = new StringBuilder();
		s.append(identifier.toUpperCase());
		s.append(mc.whitespace);
		s.append(mc.equasionSymbol);
		s.append(mc.whitespace);
		s.append(equasion.toString(mc));
		return s.toString();
	}
}
