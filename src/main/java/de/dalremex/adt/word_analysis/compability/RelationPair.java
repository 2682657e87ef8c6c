/*
 * Immutable pair of a forward and a backward index, compared by value through its own helper
 * methods.
 */
package de.dalremex.adt.word_analysis.compability;

public class RelationPair
{
	public final int forwardIndex;
	public final int backwardIndex;
	
	public RelationPair(int forwardIndex, int backwardIndex)
	{
		this.forwardIndex = forwardIndex;
		this.backwardIndex = backwardIndex;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so ArrayList.contains and hash-based
	 * collections still compare pairs by identity; callers loop and call this method explicitly.
	 */
	public boolean equals(RelationPair p)
	{
		return this.forwardIndex == p.forwardIndex && this.backwardIndex == p.backwardIndex;
	}
	public boolean equals(int forwardIndex, int backwardIndex)
	{
		return this.forwardIndex == forwardIndex && this.backwardIndex == backwardIndex;
	}
	
	public boolean hasSameForwardIndex(int forwardIndex)
	{
		return this.forwardIndex == forwardIndex;
	}
	public boolean hasSameForwardIndex(RelationPair p)
	{
		return this.forwardIndex == p.forwardIndex;
	}
	public boolean hasSameBackwardIndex(int backwardIndex)
	{
		return this.backwardIndex == backwardIndex;
	}
	public boolean hasSameBackwardIndex(RelationPair p)
	{
		return this.backwardIndex == p.backwardIndex;
	}
	
}
