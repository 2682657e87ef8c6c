package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * This signal describes an output symbol in the boolean equasion system
 */
public class OutputSignal extends BooleanSignal {
	
	/**
	 * collects all equasions of this signal for the on/off situation as logical connection of the identifiers (like "A & B | C")
	 */
	public BooleanEquasion equasion;
	
	/**
	 * @param Identifier contains the unique signal identifier
	 */
	public OutputSignal( String Identifier ) {
		super(Identifier);
		equasion = new BooleanEquasion();
	}

	/**
	 * @return the result of the holding equasion
	 */
	public boolean solve() {
		// The value is recomputed from equasion on every call and cached in status. An output read
		// inside another equasion therefore reflects current inputs. It is not refreshed when an
		// earlier true OR term stops evaluation before reaching it.
		this.status = equasion.solve();
		return this.status;
	}
	
	/**
	 * @param mc meta characters to detect structure like NOT, AND, OR etc
	 * @return equasionString, that describes the equasion that returns 1 on this output signal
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
	
	/**
	 * @return equasionString, that describes the equasion that returns 1 on this output signal, using the default meta characters
	 */
	public String getEquasionString(){
		DefaultMetaCharacters mc = new DefaultMetaCharacters();
		return getEquasionString( mc );
	}
}
