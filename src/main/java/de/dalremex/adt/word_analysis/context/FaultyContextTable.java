/*
 * Builds a context table of error prototypes: one entry per forbidden relation pair of the
 * compatibility table, each an indexed symbol with a forward and a backward index. For each entry,
 * the constructor merges left contexts from the forward and backward tables by symbol name, and
 * right contexts the same way. Each merged index pair is resolved against this table's own
 * entries. Lookups are linear scans, and toString renders the result as a centred, bordered text
 * table.
 */
package de.dalremex.adt.word_analysis.context;

import de.dalremex.adt.word_analysis.IndexedSymbol;
import de.dalremex.adt.word_analysis.compability.CompabilityRelation;
import de.dalremex.adt.word_analysis.compability.CompabilityTable;
import de.dalremex.adt.word_analysis.compability.RelationPair;

import java.util.ArrayList;

public class FaultyContextTable {

	public final ArrayList<ContextTableEntry> table = new ArrayList<ContextTableEntry>();

	public FaultyContextTable(CompabilityTable ct, ContextTable ftable, ContextTable btable) {
		// The forbidden relations are read right after this, so the compatibility table is
		// finished first if needed.
		if (!ct.isFinished()) {
			ct.finishTable();
		}
		for (CompabilityRelation cr : ct.compList) {
			for (RelationPair p : cr.forbiddenRelations) {
				table.add(new ContextTableEntry(new IndexedSymbol(p.forwardIndex, cr.Symbol, p.backwardIndex)));
			}
		}

		// Contexts are filled in a second pass because getSymbol only finds entries already in the
		// table, so every prototype must exist before any combined symbol is resolved.
		for (ContextTableEntry entry : table) {
			ContextTableEntry forwardEntry = ftable.getTableEntry(entry.currentSymbol.Symbol,
					entry.currentSymbol.forwardIndex);
			ContextTableEntry backwardEntry = btable.getTableEntry(entry.currentSymbol.Symbol,
					entry.currentSymbol.backwardIndex);
			// Left Context
			for (IndexedSymbol flc : forwardEntry.getLeftContext()) {
				// A left-context symbol keeps its forward index from the forward table and takes
				// the backward index of each same-named left-context symbol of the backward table.
				// For example, forward 2A and backward A3 give the prototype 2A3, provided it is
				// in this table.
				ArrayList<IndexedSymbol> list = backwardEntry.getLeftContextSymbolsWithName(flc.Symbol);
				if (list.size() >= 1) {
					for (IndexedSymbol blc : list) {
						IndexedSymbol sym = getSymbol(flc.forwardIndex, flc.Symbol, blc.backwardIndex);
						if (sym != null) {
							entry.addToLeftContext(sym);
						} else {
							System.out.println("Error: Can't find symbol " + flc.forwardIndex + flc.Symbol + blc.backwardIndex);
						}
					}
				} else {
					// With no same-named symbol in the backward left context, the forward symbol
					// is added unchanged.
					entry.addToLeftContext(flc);
				}

			}
			// Right Context
			for (IndexedSymbol brc : backwardEntry.getRightContext()) {
				ArrayList<IndexedSymbol> list = forwardEntry.getRightContextSymbolsWithName(brc.Symbol);
				if (list.size() >= 1) {
					for (IndexedSymbol frc : list) {
						IndexedSymbol sym = getSymbol(frc.forwardIndex, brc.Symbol, brc.backwardIndex);
						if (sym != null) {
							entry.addToRightContext(sym);
						} else {
							System.out.println("Error: Can't find symbol " + frc.forwardIndex + brc.Symbol + brc.backwardIndex);							
						}
					}
				} else {
					entry.addToRightContext(brc);
				}
			}
		}
	}

	/**
	 * Returns the stored symbol object itself, or null when no entry matches the
	 * index-symbol-index triple.
	 */
	public final IndexedSymbol getSymbol(int forwardIndex, String sym, int backwardIndex) {
		for(ContextTableEntry entry : table) {
			if(entry.currentSymbol.equals(forwardIndex, sym, backwardIndex)) {
				return entry.currentSymbol;
			}
		}
		return null;
	}
	
	public ContextTableEntry getTabeEntry(IndexedSymbol sym) {
		// Both indexes must be positive; otherwise null is returned without searching.
		if (sym.forwardIndex > 0 && sym.backwardIndex > 0) {
			for (ContextTableEntry entry : table) {
				if (entry.currentSymbol.equals(sym)) {
					return entry;
				}
			}
		}
		return null;
	}

	public ContextTableEntry getTabeEntry(int forwardIndex, String sym, int backwardIndex) {
		if (forwardIndex > 0 && backwardIndex > 0) {
			for (ContextTableEntry entry : table) {
				if (entry.currentSymbol.equals(forwardIndex, sym, backwardIndex)) {
					return entry;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		final String nl = "\n";
		final String sepVert = "|";
		final String sepHor = "-";
		final String sepJoint = "+";
		final String ws = " ";
		final String leftC = "f'L,b";
		final String rightC = "f'R,b";
		final String symb = "Symbol";
		
		// Each column width starts at its header length and grows to the longest cell in that
		// column.
		int[] columnLength = { leftC.length(), symb.length(), rightC.length() };
		String[] header = { leftC, symb, rightC };
		ArrayList<String> lx = new ArrayList<String>();
		ArrayList<String> sy = new ArrayList<String>();
		ArrayList<String> rx = new ArrayList<String>();

		for (ContextTableEntry entry : table) {
			String currentString = entry.getLeftContextString();
			columnLength[0] = Math.max(columnLength[0], currentString.length());
			lx.add(currentString);
			currentString = entry.currentSymbol.toString();
			columnLength[1] = Math.max(columnLength[1], currentString.length());
			sy.add(currentString);
			currentString = entry.getRightContextString();
			columnLength[2] = Math.max(columnLength[2], currentString.length());
			rx.add(currentString);
		}

		/* Print Table */
		StringBuilder s = new StringBuilder();
		s.append(" ## RIGHT-LEFT-CONTEXT-TABLE OF ERROR PROTOTYPES ##\n");
		// Index -1 emits the header row. Every entry row is preceded by a separator line of dashes
		// joined by plus signs, so an empty table prints only the title and header.
		for(int i = -1; i < table.size(); i++)  {
			if(i == -1) {
				for(int y = 0; y < 3; y++) {
					int kdiff = columnLength[y] - header[y].length();
					if(kdiff == 0) {
						s.append(header[y]);
					} else {
						// Centres the text in kdiff padding spaces, inserting it at step kdiff/2.
						// For example, "Symbol" in width 9 gives kdiff 3: one space, "Symbol",
						// then two spaces.
						for(int k = 0; k < kdiff; k++) {
							if(k == kdiff/2) {
								s.append(header[y]);
								s.append(ws);
							} else {
								s.append(ws);
							}
						}
					}
					if(y < 2) {
						s.append(sepVert);
					}
				}
				s.append(nl);
			} else {
				for(int y = 0; y < 3; y++) {
					for(int k = 0; k < columnLength[y]; k++) {
						s.append(sepHor);
					}
					if(y < 2) {
						s.append(sepJoint);
					}
				}
				s.append(nl);
				for(int y = 0; y < 3; y++) {
					String currentString;
					switch(y) {
					case 0 :
						currentString = lx.get(i);
						break;
					case 1:
						currentString = sy.get(i);
						break;
					case 2:
						currentString = rx.get(i);
						break;
					default:
						currentString = "";
						break;
					}
					int kdiff = columnLength[y] - currentString.length();
					if(kdiff == 0) {
						s.append(currentString);
					} else {
						for(int k = 0; k < kdiff; k++) {
							if(k == kdiff/2) {
								s.append(currentString);
								s.append(ws);
							} else {
								s.append(ws);
							}
						}
					}
					if(y < 2) {
						s.append(sepVert);
					}
				}
				s.append(nl);
			}
		}
		

		return s.toString();
	}
}
