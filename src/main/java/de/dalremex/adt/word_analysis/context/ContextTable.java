/*
 * Builds a context table of indexed symbols, in which each entry records the symbols seen directly
 * to its left and to its right. A table works in one direction, chosen at construction:
 * forward-indexed tables accept symbols with a positive forward index and an unindexed backward
 * index, the other kind the reverse. The string-based methods build or match symbols through the
 * index of that direction. addContextPair creates any missing entries and links both sides, so the
 * left entry's right context and the right entry's left context stay in step. contextPairAllowed
 * answers from one of those sides, and toString renders three centred text columns.
 */
package de.dalremex.adt.word_analysis.context;

import de.dalremex.adt.word_analysis.IndexedSymbol;

import java.util.ArrayList;

public class ContextTable
{

	/**
	 * Entries in insertion order; every add method here looks a symbol up before appending a new
	 * entry for it.
	 */
	public final ArrayList<ContextTableEntry> table;
	public final boolean forwardIndexed;
	
	public ContextTable(boolean forwardIndexed)
	{
		table = new ArrayList<ContextTableEntry>();
		this.forwardIndexed = forwardIndexed;
	}
	
	public boolean addSymbolIfAbsent(IndexedSymbol sym)
	{
		boolean accepted = false;
		// && binds tighter than ||, so the test reads: forward table with forward index above zero
		// and backward unindexed, or backward table with the reverse; a wrongly indexed symbol
		// leaves accepted false and skips the scan.
		if(this.forwardIndexed && sym.forwardIndex > 0 && sym.backwardIndex == IndexedSymbol.unIndexed || 
				!this.forwardIndexed && sym.forwardIndex == IndexedSymbol.unIndexed && sym.backwardIndex > 0)
		{
			accepted = true;
		}
		
		int i = 0;
		while(accepted && i < this.table.size())
		{
			// An existing entry for an equal symbol turns accepted false and ends the scan.
			accepted = !sym.equals(this.table.get(i).currentSymbol);
			i++;
		}
		if(accepted)
		{
			this.table.add(new ContextTableEntry(sym));
		}
		return accepted;
	}
	public boolean addSymbolIfAbsent(String sym, int index)
	{
		// Indices of zero or below are rejected outright.
		boolean accepted = index > 0;
		
		int i = 0;
		IndexedSymbol s;
		
		if(forwardIndexed)
		{
			// The int-first constructor serves a forward table and the string-first one a backward
			// table, matching how getEntry(String, int) compares forwardIndex or backwardIndex.
			s = new IndexedSymbol(index,sym);
			while(accepted && i < this.table.size())
			{
				accepted = !this.table.get(i).currentSymbol.equals(s);
				i++;
			}
		}
		else
		{
			s = new IndexedSymbol(sym,index);
			while(accepted && i < this.table.size())
			{
				accepted = !this.table.get(i).currentSymbol.equals(s);
				i++;
			}
		}
		
		if(accepted)
		{
			accepted = this.table.add(new ContextTableEntry(s));
		}
		
		return accepted;
	}
	
	public boolean addContextPair(String symLeft, int indexSymLeft, String symRight, int indexSymRight)
	{
		// Only positivity is checked, and the call returns true even when the pair was already
		// linked.
		boolean accept = indexSymLeft > 0 && indexSymRight > 0;
		
		if(accept)
		{
			// Matches by name and by the index of this table's direction only.
			ContextTableEntry entrySymLeft = this.getEntry(symLeft,indexSymLeft);
			if(entrySymLeft == null)
			{
				IndexedSymbol symL;
				if(forwardIndexed)
				{
					symL = new IndexedSymbol(indexSymLeft,symLeft);
				}
				else
				{
					symL = new IndexedSymbol(symLeft,indexSymLeft);
				}
				entrySymLeft = new ContextTableEntry(symL);
				this.table.add(entrySymLeft);
			}
			ContextTableEntry entrySymRight = this.getEntry(symRight,indexSymRight);
			if(entrySymRight == null)
			{
				IndexedSymbol symR;
				if(forwardIndexed)
				{
					symR = new IndexedSymbol(indexSymRight,symRight);
				}
				else
				{
					symR = new IndexedSymbol(symRight,indexSymRight);
				}
				entrySymRight = new ContextTableEntry(symR);
				this.table.add(entrySymRight);
			}
			
			// Both links are written so either side can answer contextPairAllowed; each add skips
			// a symbol already present in that context.
			entrySymLeft.addToRightContext(entrySymRight.currentSymbol);
			entrySymRight.addToLeftContext(entrySymLeft.currentSymbol);
			
		}
		
		return accept;
	}
	public boolean addContextPair(IndexedSymbol symLeft, IndexedSymbol symRight)
	{
		boolean accept = false;
		
		if(this.forwardIndexed)
		{
			// Unlike the string overload, this also requires the opposite index of both symbols to
			// be unindexed.
			if(symLeft.forwardIndex > 0 && symLeft.backwardIndex == IndexedSymbol.unIndexed && 
					symRight.forwardIndex > 0 && symRight.backwardIndex == IndexedSymbol.unIndexed)
			{
				accept = true;
			}
		}
		else
		{
			if(symLeft.forwardIndex == IndexedSymbol.unIndexed && symLeft.backwardIndex > 0 && 
					symRight.forwardIndex == IndexedSymbol.unIndexed && symRight.backwardIndex > 0)
			{
				accept = true;
			}
		}
		
		if(accept)
		{
			ContextTableEntry entrySymLeft = this.getEntry(symLeft);
			if(entrySymLeft == null)
			{
				entrySymLeft = new ContextTableEntry(symLeft);
				this.table.add(entrySymLeft);
			}
			ContextTableEntry entrySymRight = this.getEntry(symRight);
			if(entrySymRight == null)
			{
				entrySymRight = new ContextTableEntry(symRight);
				this.table.add(entrySymRight);
			}
			
			entrySymLeft.addToRightContext(entrySymRight.currentSymbol);
			entrySymRight.addToLeftContext(entrySymLeft.currentSymbol);
			
		}
		
		return accept;
	}
	
	/**
	 * Public lookup that returns null without scanning for a symbol not indexed in this table's
	 * direction.
	 */
	public ContextTableEntry getTableEntry(IndexedSymbol sym)
	{
		if(this.forwardIndexed && sym.forwardIndex > 0 && sym.backwardIndex == IndexedSymbol.unIndexed || 
				!forwardIndexed && sym.forwardIndex == IndexedSymbol.unIndexed && sym.backwardIndex > 0)
		{
			for(int i = 0; i < this.table.size(); i++)
			{
				ContextTableEntry entry = this.table.get(i);
				if(entry.currentSymbol.equals(sym))
				{
					return entry;
				}
			}
		}
		
		return null;
	}
	/**
	 * Unvalidated lookup for callers that have already checked the indices.
	 */
	private ContextTableEntry getEntry(IndexedSymbol sym)
	{
		for(int i = 0; i < this.table.size(); i++)
		{
			ContextTableEntry entry = this.table.get(i);
			if(entry.currentSymbol.equals(sym))
			{
				return entry;
			}
		}
		return null;
	}
	/**
	 * Example: in a forward table, ("a", 2) finds the entry named a with forward index 2, whatever
	 * its backward index.
	 */
	private ContextTableEntry getEntry(String sym, int index)
	{
		for(int i = 0; i < this.table.size(); i++)
		{
			ContextTableEntry entry = this.table.get(i);
			if(entry.currentSymbol.Symbol.equals(sym))
			{
				if(forwardIndexed)
				{
					if(entry.currentSymbol.forwardIndex == index)
					{
						return entry;
					}
				}
				else
				{
					if(entry.currentSymbol.backwardIndex == index)
					{
						return entry;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same match as getEntry(String, int), but returns null for an index of zero or below.
	 */
	public ContextTableEntry getTableEntry(String sym, int index)
	{
		if(index > 0)
		{
			for(int i = 0; i < this.table.size(); i++)
			{
				ContextTableEntry entry = this.table.get(i);
				if(entry.currentSymbol.Symbol.equals(sym))
				{
					if(forwardIndexed)
					{
						if(entry.currentSymbol.forwardIndex == index)
						{
							return entry;
						}
					}
					else
					{
						if(entry.currentSymbol.backwardIndex == index)
						{
							return entry;
						}
					}
				}
			}
		}
		
		return null;
	}
	public boolean isForwardIndexed()
	{
		return this.forwardIndexed;
	}
	
	/**
	 * Forward tables search the left entry's right context; otherwise, when both backward indices
	 * are positive, the right entry's left context is searched. An unknown entry or non-positive
	 * indices give false.
	 */
	public boolean contextPairAllowed(IndexedSymbol symLeft, IndexedSymbol symRight)
	{
		
		if(this.forwardIndexed && symLeft.forwardIndex > 0 && symRight.forwardIndex > 0)
		{
			ContextTableEntry te = this.getEntry(symLeft);
			if(te != null)
			{
				boolean found = false;
				int i = 0;
				ArrayList<IndexedSymbol> rc = te.getRightContext();
				IndexedSymbol sym;
				while(!found && i < rc.size())
				{
					sym = rc.get(i);
					found = sym.equals(symRight);
					i++;
				}
				return found;
			}
			else
			{
				return false;
			}
		}
		else if(symLeft.backwardIndex > 0 && symRight.backwardIndex > 0)
		{
			ContextTableEntry te = getEntry(symRight);
			if(te != null)
			{
				boolean found = false;
				int i = 0;
				ArrayList<IndexedSymbol> lc = te.getLeftContext();
				IndexedSymbol sym;
				while(!found && i < lc.size())
				{
					sym = lc.get(i);
					found = sym.equals(symLeft);
					i++;
				}
				return found;
			}
			else
			{
				return false;
			}
		}
		else return false;
		
	}
	public boolean contextPairAllowed(String symLeft, int indexSymLeft, String symRight, int indexSymRight)
	{
		
		// Both indices must be positive; the table's direction alone decides which entry and which
		// context are searched.
		if(indexSymLeft > 0 && indexSymRight > 0 )
		{
			if(this.forwardIndexed)
			{
				ContextTableEntry te = this.getEntry(symLeft,indexSymLeft);
				if(te != null)
				{
					boolean found = false;
					int i = 0;
					ArrayList<IndexedSymbol> rc = te.getRightContext();
					IndexedSymbol sym;
					while(!found && i < rc.size())
					{
						sym = rc.get(i);
						found = sym.equals(indexSymRight,symRight);
						i++;
					}
					return found;
				}
				else
				{
					return false;
				}
			}
			else
			{
				ContextTableEntry te = this.getEntry(symRight, indexSymRight);
				if(te != null)
				{
					boolean found = false;
					int i = 0;
					ArrayList<IndexedSymbol> lc = te.getLeftContext();
					IndexedSymbol sym;
					while(!found && i < lc.size())
					{
						sym = lc.get(i);
						found = sym.equals(symLeft, indexSymLeft);
						i++;
					}
					return found;
				}
				else
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Draws a text table with columns for the left context, the symbol and the right context, with
	 * headers chosen by the table's direction.
	 */
	public String toString()
	{
		String nl = "\n";
		String sepVert = "|";
		String sepHor = "-";
		String sepJoint = "+";
		String ws = " ";
		
		String leftC;
		String rightC;
		if(this.forwardIndexed)
		{
			leftC = "x\'L";
			rightC = "x\'R";
		}
		else
		{
			leftC = "L,x";
			rightC = "R,x";
		}
		String symb = "Symbol";
		
		// Each column starts at its header width and grows to its longest cell; the loop below
		// measures every cell before anything is written.
		int[] columnLength = {leftC.length(),symb.length(),rightC.length()};
		String[] header = {leftC,symb,rightC};
		
		ArrayList<String> lx = new ArrayList<String>();
		ArrayList<String> sy = new ArrayList<String>();
		ArrayList<String> rx = new ArrayList<String>();
		
		int i = 0;
		// The three lists keep the cell strings in entry order so the drawing loop can fetch them
		// by row.
		for(ContextTableEntry entry : this.table)
		{
			String currentString;
			
			currentString = entry.getLeftContextString();
			columnLength[0] = Math.max(columnLength[0], currentString.length());
			lx.add(currentString);
			
			currentString = entry.currentSymbol.toString();
			columnLength[1] = Math.max(columnLength[1], currentString.length());
			sy.add(currentString);
			
			currentString = entry.getRightContextString();
			columnLength[2] = Math.max(columnLength[2], currentString.length());
			rx.add(currentString);
		}
		
		StringBuilder s = new StringBuilder();
		if(this.forwardIndexed)
		{
			s.append(" ## RIGHT-LEFT-CONTEXT-TABLE OF T ##\n");
		}
		else
		{
			s.append(" ## RIGHT-LEFT-CONTEXT-TABLE OF T* ##\n");
		}
		// Row -1 is the header, every other row is preceded by a separator line
		for( i = -1; i < this.table.size(); i++)
		{
			if(i == -1)
			{
				for(int y = 0; y < 3; y++)
				{
					// Centres the header, with kdiff/2 spaces before it and the rest after; for
					// example, a width of 9 for Symbol gives kdiff 3, so one space, Symbol, then
					// two spaces.
					int kdiff = (columnLength[y] - header[y].length());
					if(kdiff == 0)
					{
						s.append(header[y]);
					}
					else
					{
						for(int k = 0; k < kdiff; k++)
						{
							if(k == kdiff/2)
							{
								s.append(header[y]);
								s.append(ws);
							}
							else
							{
								s.append(ws);
							}
						}
					}
					if(y < 2)
					{
						s.append(sepVert);
					}
				}
				s.append(nl);
			}
			else
			{
				// Each data row is preceded by a dashed line of the column widths joined by +,
				// which also separates the header from the first row; no line follows the last
				// row.
				for(int y = 0; y < 3; y++)
				{
					for(int k = 0; k < columnLength[y]; k++)
					{
						s.append(sepHor);
					}
					if(y < 2)
					{
						s.append(sepJoint);
					}
				}
				s.append(nl);
				
				for(int y = 0; y < 3; y++)
				{
					String currentString = "";
					switch(y)
					{
						case 0: currentString = lx.get(i);
									break;
						case 1: currentString = sy.get(i);
									break;
						case 2: currentString = rx.get(i);
									break;
					}
					// Same centring as the header; kdiff is never negative because each width is
					// the maximum over all cells of its column.
					int kdiff = (columnLength[y] - currentString.length());
					if(kdiff == 0)
					{
						s.append(currentString);
					}
					else
					{
						for(int k = 0; k < kdiff; k++)
						{
							if(k == kdiff/2)
							{
								s.append(currentString);
								s.append(ws);
							}
							else
							{
								s.append(ws);
							}
						}
					}
					if(y < 2)
					{
						s.append(sepVert);
					}
				}
				s.append(nl);
			}
		}
		
		return s.toString();
		
	}
	
}
