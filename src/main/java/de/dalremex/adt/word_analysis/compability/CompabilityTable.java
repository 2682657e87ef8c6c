/*
 * Keeps one CompabilityRelation per symbol name and routes each added index pair to the relation
 * for its symbol, creating that relation the first time the name appears. finishTable() and
 * unfinishTable() apply finish or unfinish to every relation and track the table-wide state in a
 * separate flag.
 */
package de.dalremex.adt.word_analysis.compability;

import de.dalremex.adt.word_analysis.IndexedSymbol;

import java.util.ArrayList;

public class CompabilityTable
{

	public final ArrayList<CompabilityRelation> compList;
	
	private boolean finished;
	
	public CompabilityTable()
	{
		compList = new ArrayList<CompabilityRelation>();
		finished = false;
	}
	
	/**
	 * Registers an empty relation for a name not yet present; returns false for a name already
	 * listed.
	 */
	public boolean addSymbol(String name)
	{
		boolean accepted = true;
		int i = 0;
		while(accepted && i < this.compList.size())
		{
			accepted = !this.compList.get(i).Symbol.equals(name);
			i++;
		}
		if(accepted)
		{
			accepted = this.compList.add(new CompabilityRelation(name));
		}
		return accepted;
	}
	public boolean addCompabilityRelation(IndexedSymbol sym)
	{
		// Lookup by name is linear; a missing relation is created and appended before the pair is
		// tried, so even a rejected pair leaves the new empty relation in the table.
		CompabilityRelation cr = this.getCompabilityRelationForSymbol(sym.Symbol);
		if(cr == null)
		{
			cr = new CompabilityRelation(sym.Symbol);
			this.compList.add(cr);
		}
		// Uses the int overload, which skips the name check that the lookup has already settled.
		return cr.addRelation(sym.forwardIndex,sym.backwardIndex);
	}
	public boolean addCompabilityRelation(int forwardIndex, String symbol, int backwardIndex)
	{
		CompabilityRelation cr = this.getCompabilityRelationForSymbol(symbol);
		if(cr == null)
		{
			cr = new CompabilityRelation(symbol);
			this.compList.add(cr);
		}
		return cr.addRelation(forwardIndex,backwardIndex);
	}
	public boolean addCompabilityRelation(String symbol, RelationPair p)
	{
		CompabilityRelation cr = this.getCompabilityRelationForSymbol(symbol);
		if(cr == null)
		{
			cr = new CompabilityRelation(symbol);
			this.compList.add(cr);
		}
		return cr.addRelation(p);
	}
	
	public CompabilityRelation getCompabilityRelationForSymbol(String name)
	{
		for(CompabilityRelation cr : this.compList)
		{
			if(cr.Symbol.equals(name))
			{
				return cr;
			}
		}
		return null;
	}
	/**
	 * The flag reflects only this method and unfinishTable(); single relations can also become
	 * finished through their own relationIsForbidden queries.
	 */
	public void finishTable()
	{
		for(CompabilityRelation cr : this.compList)
		{
			cr.finish();
		}
		this.finished = true;
	}
	public boolean isFinished()
	{
		return finished;
	}
	public void unfinishTable()
	{
		for(CompabilityRelation cr : this.compList)
		{
			cr.unfinish();
		}
		this.finished = false;
	}
	
	public String toString()
	{
		String nl = "\n";
		
		StringBuilder s = new StringBuilder();
		s.append(" ## COMPABILITY RELATIONS ##\n");
		for(int i = 0; i < this.compList.size(); i++)
		{
			s.append(this.compList.get(i).toString());
			s.append(nl);
		}
		return s.toString();
		
	}
}
