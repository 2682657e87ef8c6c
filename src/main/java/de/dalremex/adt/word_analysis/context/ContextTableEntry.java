/*
 * Holds one symbol of a context table together with the symbols seen to its left and to its right.
 * The add methods keep each context free of repeats, as judged by equalsExactly, and the getters
 * return the lists themselves. The string and lookup helpers read those lists for display and
 * membership tests.
 */
package de.dalremex.adt.word_analysis.context;

import de.dalremex.adt.word_analysis.IndexedSymbol;

import java.util.ArrayList;

public class ContextTableEntry
{
	public final IndexedSymbol currentSymbol;
	private final ArrayList<IndexedSymbol> leftContext;
	private final ArrayList<IndexedSymbol> rightContext;
	
	private final static String delimiter = " + ";
	
	public ContextTableEntry(IndexedSymbol sym)
	{
		this.currentSymbol = sym;
		leftContext = new ArrayList<IndexedSymbol>();
		rightContext = new ArrayList<IndexedSymbol>();
	}
	
	/**
	 * Returns false when an exactly equal symbol is already in the right context; otherwise
	 * appends, keeping insertion order.
	 */
	public boolean addToRightContext(IndexedSymbol sym)
	{
		boolean done = true;
		int i = 0;
		while(done && i < this.rightContext.size())
		{
			done = !sym.equalsExactly(this.rightContext.get(i));
			i++;
		}
		if(done)
		{
			done = this.rightContext.add(sym);
		}
		return done;
	}
	public boolean addToLeftContext(IndexedSymbol sym)
	{
		boolean done = true;
		int i = 0;
		while(done && i < this.leftContext.size())
		{
			done = !sym.equalsExactly(this.leftContext.get(i));
			i++;
		}
		if(done)
		{
			done = this.leftContext.add(sym);
		}
		return done;
	}
	public ArrayList<IndexedSymbol> getLeftContextSymbolsWithName(String name)
	{
		ArrayList<IndexedSymbol> foundSymbols = new ArrayList<IndexedSymbol>();
		
		for(IndexedSymbol sym : this.leftContext)
		{
			if(sym.Symbol.equals(name))
			{
				foundSymbols.add(sym);
			}
		}
		return foundSymbols;
	}
	/**
	 * Returns the stored list itself, so changes by a caller bypass the duplicate check of
	 * addToLeftContext.
	 */
	public ArrayList<IndexedSymbol> getLeftContext()
	{
		return this.leftContext;
	}
	public ArrayList<IndexedSymbol> getRightContextSymbolsWithName(String name)
	{
		ArrayList<IndexedSymbol> foundSymbols = new ArrayList<IndexedSymbol>();
		
		for(IndexedSymbol sym : this.rightContext)
		{
			if(sym.Symbol.equals(name))
			{
				foundSymbols.add(sym);
			}
		}
		
		return foundSymbols;
	}
	public ArrayList<IndexedSymbol> getRightContext()
	{
		return this.rightContext;
	}
	/**
	 * Joins the symbols with " + " between them; an empty context gives an empty string.
	 */
	public String getRightContextString()
	{
		StringBuilder s = new StringBuilder();
		
		for(int i = 0; i < this.rightContext.size(); i++)
		{
			s.append(this.rightContext.get(i).toString());
			if(i < this.rightContext.size() -1)
			{
				s.append(delimiter);
			}
		}
		
		return s.toString();
	}
	
	public String getLeftContextString()
	{
		StringBuilder s = new StringBuilder();
		
		for(int i = 0; i < this.leftContext.size(); i++)
		{
			s.append(this.leftContext.get(i).toString());
			if(i < this.leftContext.size() -1)
			{
				s.append(delimiter);
			}
		}
		
		return s.toString();
		
		
	}
	/**
	 * Returns one flag per input position, true where that symbol is in the left context;
	 * ArrayList.contains uses equals(Object) rather than equalsExactly, and an empty input gives
	 * an empty array.
	 */
	public boolean[] containesAllInLeftContext(ArrayList<IndexedSymbol> symbols)
	{
		boolean[] ret = new boolean[symbols.size()];
		for(int i = 0; i < ret.length; i++)
		{
			ret[i] = this.leftContext.contains(symbols.get(i));
		}
		return ret;
	}
	public boolean[] containesAllInRightContext(ArrayList<IndexedSymbol> symbols)
	{
		boolean[] ret = new boolean[symbols.size()];
		for(int i = 0; i < ret.length; i++)
		{
			ret[i] = this.rightContext.contains(symbols.get(i));
		}
		return ret;
	}
	
	
	
}
