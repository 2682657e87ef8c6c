/*
 * Records, for one symbol name, which pairs of forward and backward index may occur together, and
 * derives the forbidden pairs from them. Pairs are collected in allowedRelations through the
 * addRelation overloads, each of which rejects non-positive indices and duplicates. finish()
 * crosses every forward index seen with every backward index seen and stores the combinations not
 * allowed in forbiddenRelations. Its finished flag then blocks additions until unfinish() clears
 * that list. The relationIsForbidden overloads call finish() themselves when needed, so a single
 * query also locks the relation against additions.
 */
package de.dalremex.adt.word_analysis.compability;

import de.dalremex.adt.word_analysis.IndexedSymbol;

import java.util.ArrayList;

public class CompabilityRelation
{
	/**
	 * Name that the IndexedSymbol overloads compare against; a symbol with another name is never
	 * added, allowed or forbidden.
	 */
	public final String Symbol;
	
	private final static String upIndexing = "i'";
	private final static String downIndexing = ",j";
	private final static String list = " :";
	private final static String whitespace = " ";
	
	/**
	 * Filled by the constructors and addRelation; finish() reads it to derive forbiddenRelations.
	 */
	public final ArrayList<RelationPair> allowedRelations;
	public final ArrayList<RelationPair> forbiddenRelations;
	/**
	 * Set by finish() and cleared by unfinish(); while it is true every addRelation call returns
	 * false.
	 */
	private boolean finished;
	
	public CompabilityRelation(String sym)
	{
		this.Symbol = sym;
		this.allowedRelations = new ArrayList<RelationPair>();
		this.forbiddenRelations = new ArrayList<RelationPair>();
	}
	/**
	 * Seeds the allowed list with the symbol's own index pair.
	 */
	public CompabilityRelation(IndexedSymbol sym)
	{
		this.Symbol = sym.Symbol;
		this.allowedRelations = new ArrayList<RelationPair>();
		this.allowedRelations.add(new RelationPair(sym.forwardIndex,sym.backwardIndex));
		this.forbiddenRelations = new ArrayList<RelationPair>();
	}
	
	public boolean addRelation(IndexedSymbol sym)
	{
		// Accepted only while unfinished, for the same symbol name and with both indices above
		// zero; any failure here also skips the duplicate scan below.
		boolean accept = !this.finished && sym.Symbol.equals(this.Symbol) && sym.forwardIndex > 0 && sym.backwardIndex > 0;
		
		int i = 0;
		// Stops at the first stored pair with the same indices, leaving accept false.
		while(accept && i < this.allowedRelations.size())
		{
			RelationPair p = this.allowedRelations.get(i);
			accept = !p.equals(sym.forwardIndex,sym.backwardIndex);
			i++;
		}
		
		if(accept)
		{
			accept = this.allowedRelations.add(new RelationPair(sym.forwardIndex,sym.backwardIndex));
		}
		
		return accept;
	}
	public boolean addRelation(int forwardIndex, int backwardIndex)
	{
		// Same rules as the IndexedSymbol overload, except that no symbol name is checked.
		boolean accept = !this.finished && forwardIndex > 0 && backwardIndex > 0;
		
		int i = 0;
		while(accept && i < this.allowedRelations.size())
		{
			RelationPair p = this.allowedRelations.get(i);
			accept = !p.equals(forwardIndex,backwardIndex);
			i++;
		}
		
		if(accept)
		{
			
			accept = this.allowedRelations.add(new RelationPair(forwardIndex, backwardIndex));
		}
		
		return accept;
	}
	public boolean addRelation(RelationPair p)
	{
		boolean accept = !this.finished && p.forwardIndex > 0 && p.backwardIndex > 0;
		
		int i = 0;
		while(accept && i < this.allowedRelations.size())
		{
			RelationPair p2 = this.allowedRelations.get(i);
			// Compares index values through RelationPair.equals(RelationPair), so a distinct pair
			// object with the same indices is still rejected.
			accept = !p2.equals(p);
			i++;
		}
		
		if(accept)
		{
			accept = this.allowedRelations.add(p);
		}
		
		return accept;
	}
	public void unfinish()
	{
		// Emptying the forbidden list lets a later finish() rebuild it from the enlarged allowed
		// list.
		this.forbiddenRelations.clear();
		this.finished = false;
	}
	// Every combination of known forward and backward indices that is not allowed becomes forbidden.
	public void finish()
	{
		// Example: allowed (1,2) and (3,4) give forward indices [1,3] and backward [2,4]; of the
		// four combinations, (1,4) and (3,2) are not allowed and become forbidden.
		this.finished = true;
		ArrayList<Integer> forward = new ArrayList<Integer>();
		ArrayList<Integer> backward = new ArrayList<Integer>();
		
		// Collects each distinct index once, in the order first seen.
		for(RelationPair p : this.allowedRelations)
		{
			if(!forward.contains(p.forwardIndex))
			{
				forward.add(p.forwardIndex);
			}
			if(!backward.contains(p.backwardIndex))
			{
				backward.add(p.backwardIndex);
			}
		}
		
		for(Integer f : forward)
		{
			for(Integer b : backward)
			{
				if(!this.relationIsAllowed(f,b))
				{
					this.forbiddenRelations.add(new RelationPair(f, b));
				}
			}
		}
	}
	/**
	 * Linear scan of the allowed list; it does not depend on finish() having run.
	 */
	public boolean relationIsAllowed(RelationPair p)
	{
		boolean allowed = false;
		int i = 0;
		while(!allowed && i < this.allowedRelations.size())
		{
			allowed = this.allowedRelations.get(i).equals(p);
			i++;
		}
		return allowed;
	}
	public boolean relationIsAllowed(IndexedSymbol sym)
	{
		if(sym.Symbol.equals(this.Symbol))
		{
			boolean allowed = false;
			int i = 0;
			while(!allowed && i < this.allowedRelations.size())
			{
				allowed = this.allowedRelations.get(i).equals(sym.forwardIndex,sym.backwardIndex);
				i++;
			}
			return allowed;
		}
		return false;
	}
	public boolean relationIsAllowed(int forwardIndex, int backwardIndex)
	{
		boolean allowed = false;
		int i = 0;
		while(!allowed && i < this.allowedRelations.size())
		{
			allowed = this.allowedRelations.get(i).equals(forwardIndex,backwardIndex);
			i++;
		}
		return allowed;
	}
	public boolean relationIsForbidden(RelationPair p)
	{
		// Derives the forbidden list on first query, which also sets finished, so later
		// addRelation calls fail until unfinish().
		if(!this.finished)
		{
			this.finish();
		}
		boolean forbidden = false;
		int i = 0;
		while(!forbidden && i < this.forbiddenRelations.size())
		{
			forbidden = this.forbiddenRelations.get(i).equals(p);
			i++;
		}
		return forbidden;
	}
	public boolean relationIsForbidden(IndexedSymbol sym)
	{
		if(!this.finished)
		{
			this.finish();
		}
		if(sym.Symbol.equals(this.Symbol))
		{
			boolean forbidden = false;
			int i = 0;
			while(!forbidden && i < this.forbiddenRelations.size())
			{
				forbidden = this.forbiddenRelations.get(i).equals(sym.forwardIndex, sym.backwardIndex);
				i++;
			}
			return forbidden;
		}
		return false;
	}
	public boolean relationIsForbidden(int forwardIndex, int backwardIndex)
	{
		if(!this.finished)
		{
			this.finish();
		}
		// A pair whose forward or backward index never appears in an allowed pair, such as (5,2)
		// in the example above, is neither allowed nor forbidden.
		boolean forbidden = false;
		int i = 0;
		while(!forbidden && i < this.forbiddenRelations.size())
		{
			forbidden = this.forbiddenRelations.get(i).equals(forwardIndex, backwardIndex);
			i++;
		}
		return forbidden;
	}
	
	/**
	 * Writes upIndexing, the symbol, downIndexing and list, then for each allowed pair a space,
	 * the forward index, IndexedSymbol.upIndex, the symbol, IndexedSymbol.downIndex and the
	 * backward index.
	 */
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append(CompabilityRelation.upIndexing);
		s.append(this.Symbol);
		s.append(CompabilityRelation.downIndexing);
		s.append(CompabilityRelation.list);
		for(RelationPair p : this.allowedRelations)
		{
			s.append(CompabilityRelation.whitespace);
			s.append(p.forwardIndex);
			s.append(IndexedSymbol.upIndex);
			s.append(this.Symbol);
			s.append(IndexedSymbol.downIndex);
			s.append(p.backwardIndex);
		}
		return s.toString();
	}
}
