package com.brinenia.regexp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * @class StateTable
 *
 * The class StateTable contains all the information available on a state
 * table of automatons. Therefore it stores all states and all allowed
 * transitions and their input symbols.
 * Furthermore this class can hand all states and transitions to a
 * context relation table object, which builds itself up from each input
 * symbol, state and related transitions.
 */
public class StateTable {
	/** Input symbols of the table */
	HashMap<Integer, RegExpSymbol> headerSymbols;
	/** All possible input symbols for each state (row) */
	HashMap<Integer, ArrayList<RegExpSymbol>> inputSymbols;
	/** The Matrix (=table) contains all actual matrix information */
	HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> Matrix;
	/** A list which contains all states to be hidden in the printed and exported table */
	ArrayList<Integer> unusedStates;

	/**
	 * Initialize a new, empty state table.
	 */
	public StateTable() {
		this.headerSymbols = new HashMap<Integer, RegExpSymbol>();
		this.inputSymbols = new HashMap<Integer, ArrayList<RegExpSymbol>>();
		this.Matrix = new HashMap<Integer, HashMap<Integer,ArrayList<Integer>>>();
		this.unusedStates = new ArrayList<Integer>();
	}

	/**
	 * Initialize a new state table with all necessary information.
	 * @param headerSymbols The header symbols of the table
	 * @param inputSymbols All incoming input symbols for each state (row in the table)
	 * @param Matrix All information of transitions from one state (=row) to another state (=row)
	 */
	public StateTable(
			HashMap<Integer, RegExpSymbol> headerSymbols,
			HashMap<Integer, ArrayList<RegExpSymbol>> inputSymbols,
			HashMap<Integer, HashMap<Integer,ArrayList<Integer>>> Matrix) {
		// The three maps are kept as references, not copied, so later changes by the caller show
		// up in this table. The header keys must run 0..n-1 without gaps, because every column
		// lookup loops over that range.
		this.headerSymbols = headerSymbols;
		this.inputSymbols = inputSymbols;
		this.Matrix = Matrix;
		this.unusedStates = new ArrayList<Integer>();
	}

	/**
	 * Get the index of a specific header symbol (column) which corresponds to a specific input symbol.
	 * @param symbol The input symbol
	 * @return The table column index of the given symbol or -1 if it is not found
	 */
	private Integer getIndexOfHeaderSymbol(RegExpSymbol symbol) {
			// Columns match on the plain language description, so symbols that differ only in
			// their index share one column.
			for (int i = 0; i < headerSymbols.size(); i++)
				if (headerSymbols.get(i).getLanguageDescription().equals(symbol.getLanguageDescription()))
					return i;
					
		return -1;
	}

	/**
	 * Get the index (row) of a specific state which is kept by the table.
	 * @param symbol The input symbol
	 * @return The table row index or -1 if it is not found
	 */
	private Integer getIndexOfInputSymbol(RegExpSymbol symbol) {
		// Only row keys 0..size-1 are visited, and symbols are compared by indexed description.
		// The first row holding a match wins.
		for (int i = 0; i < inputSymbols.size(); i++)
			if (inputSymbols.get(i) != null)
				for (int j = 0; j < inputSymbols.get(i).size(); j++)
					if (inputSymbols.get(i).get(j).getIndexedLanguageDescription().equals(symbol.getIndexedLanguageDescription()))
						return i;
		return -1;
	}

	/**
	 * Set a transition from one state to another state for a given input symbol.
	 * @param from Source state
	 * @param to Target state
	 * @param InputSymbol Input symbol that edge has
	 */
	public void addTransition(String from, String to, RegExpSymbol InputSymbol) {
		// first of all get or create the column index for the given input symbol
		int ColumnIndex = getIndexOfHeaderSymbol(InputSymbol);
		// Appending at size() keeps the header keys contiguous, which the index loops over
		// headerSymbols rely on.
		if (ColumnIndex == -1)
		{
			ColumnIndex = headerSymbols.size();
			headerSymbols.put(ColumnIndex, InputSymbol);
		}
		
		// Work with string to int converted variables (we only enter valid integers as
		// fromStates and toStates, otherwise an exception is thrown
		int RowIndexFrom = Integer.parseInt(from);
		// A non-numeric state throws NumberFormatException here. By then a new header column may
		// already have been added.
		int RowIndexTo = Integer.parseInt(to);
		
		// Now add source -> target node informations and check if we already got an
		// edge or not and if we need a new column or not
		if (Matrix.get(RowIndexFrom) == null) {
			HashMap<Integer, ArrayList<Integer>> tmpRow = new HashMap<Integer, ArrayList<Integer>>();
			ArrayList<Integer> tmpArrayList = new ArrayList<Integer>();
			tmpArrayList.add(RowIndexTo);
			tmpRow.put(ColumnIndex, tmpArrayList);
			Matrix.put(RowIndexFrom, tmpRow);
		} else if (Matrix.get(RowIndexFrom).get(ColumnIndex) == null) {
			ArrayList<Integer> tmpArrayList = new ArrayList<Integer>();
			tmpArrayList.add(RowIndexTo);
			Matrix.get(RowIndexFrom).put(ColumnIndex, tmpArrayList);
		} else if (!Matrix.get(RowIndexFrom).get(ColumnIndex).contains(RowIndexTo)) {
			// The contains check keeps each target at most once per cell, so repeating the same
			// call changes nothing.
			Matrix.get(RowIndexFrom).get(ColumnIndex).add(RowIndexTo);
		}
		
		// if any of the given states already exists, we do not have to define it
		// anymore
		if (Matrix.get(RowIndexTo) == null) {
			// The target gets its own row, with an empty list in this column. It then shows up in
			// Matrix.keySet(), is printed, and getDescendantOf finds a row for it.
			HashMap<Integer, ArrayList<Integer>> tmpRow = new HashMap<Integer, ArrayList<Integer>>();
			ArrayList<Integer> tmpArrayList = new ArrayList<Integer>();
			tmpRow.put(ColumnIndex, tmpArrayList);
			Matrix.put(RowIndexTo, tmpRow);
		}

		// add the given input symbol for the target state, if it is not known yet
		if (inputSymbols.get(RowIndexTo) == null) {
			ArrayList<RegExpSymbol> tmpList = new ArrayList<RegExpSymbol>();
			tmpList.add(InputSymbol);
			inputSymbols.put(RowIndexTo, tmpList);
		} else if (Utils.indexOf(InputSymbol, Utils
				.ConvertSymbollistToRegExpBaselist(inputSymbols.get(RowIndexTo))) == -1) {
			// The duplicate check compares indexed descriptions. The list is converted only
			// because indexOf takes a base-type list.
			inputSymbols.get(RowIndexTo).add(InputSymbol);
		}
	}

	/**
	 * Read state table from file.
	 *
	 * @param fileName The filename with specified state table to be read.
	 * @return true on success, false on failure of loading state table.
	 */
	public boolean readFile(String fileName) {
		// Open the file; it is closed however the reading ends
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)))) {
			// Each line is a run of "{...}" cells. The first line is the header and later lines
			// are states: state id, input symbols, then one target list per header column.
			String strLine;
			int lineCounter = 0;
			int columnCounter;

			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				columnCounter = 0;
				int stateIndex = -1;
				// A "{" without a later "}" makes substring throw. The catch below then returns
				// false, and rows from earlier lines stay in the maps.
				while (strLine.indexOf("{") > -1) {
					int startPos = strLine.indexOf("{");
					int endPos = strLine.indexOf("}");

					// get content between start- and endpos (content of the table cell)
					ArrayList<String> content = new ArrayList<String>();
					// The cell is split on bare commas, so "{}" gives one empty string and spaces
					// stay part of each value.
					Collections.addAll(content, strLine.substring(startPos+1, endPos).split(","));
					
					// Cut the processed cell off the line
					strLine = strLine.substring(endPos+1);

					// Do line actions
					if (lineCounter == 0) {
						// We got a header definition with symbols defined at the top
						switch (columnCounter) {
						// The first two header cells are the IN and ST labels and carry no symbol.
						case 0:
							break;
						case 1:
							break;
						default:
							// we dont use indexed symbols in header definition
							headerSymbols.put(columnCounter-2,
									new RegExpSymbol(content.get(0)));
							break;
						}
					}
					else
					{
						// We already got a table entry => add cells to the matrix
						switch (columnCounter) {
						case 0:
							// The state id must be the first cell in the row. The cells after it
							// are stored under stateIndex, which is -1 until this cell is read.
							stateIndex = Integer.parseInt(content.get(0));	//ID of the state to change for
							break;
						case 1:
							// List of input symbols in this row
							ArrayList<RegExpSymbol> tmpList = new ArrayList<RegExpSymbol>();
							for (String inputSymbolStr : content)
							{
								// First of all check if the sumbol is indexed or not and set
								// its name and ID
								String SymbolName = inputSymbolStr;
								int SymbolID = -1;
								// A symbol splits only at an underscore after position 0; "a_3"
								// gives name "a" and id 3. Without an underscore the id stays -1.
								if ((inputSymbolStr.indexOf("_") > 0))
								{
									SymbolName = inputSymbolStr.substring(0, inputSymbolStr.indexOf("_"));
									SymbolID = Integer.parseInt(inputSymbolStr.substring(inputSymbolStr.indexOf("_")+1));
								}
								// create a new symbol an set its values (name and index)
								RegExpSymbol tmpSymbol = new RegExpSymbol(SymbolName);
								tmpSymbol.setID(SymbolID);
								tmpList.add(tmpSymbol);
							}
							// set input symbols for these state
							inputSymbols.put(stateIndex, tmpList);	//ID of the state to change for
							// This replaces any row the state already had, so a state listed twice
							// keeps only the cells of its last line.
							Matrix.put(stateIndex, new HashMap<Integer, ArrayList<Integer>>());	//ID of the state to change for
							break;
						default:
							// Check for the content of this table cell
							ArrayList<Integer> linkStates = null;
							// An empty cell is stored as null rather than as an empty list.
							// Readers of Matrix therefore check each cell for null.
							if ((content.size() > 0) && (content.get(0).length() > 0))
							{
								linkStates = new ArrayList<Integer>();
								for (String linkTarget: content)
									linkStates.add(Integer.parseInt(linkTarget));
							}
							// Table column n maps to header index n-2, matching the two label
							// cells skipped in the header line.
							Matrix.get(stateIndex).put(columnCounter-2, linkStates);
							break;
						}
					}
					columnCounter++;
				}
				// Every line counts, including blank ones, so the header must be the very first
				// line. Loaded content is added to whatever the maps already hold.
				lineCounter++;
			}
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * Get the predecessor states of a given state.
	 * 
	 * @param rowID
	 *            The state for which the predecessor list will be retrieved.
	 * @return A list of input-symbols which leads to the given state
	 */
	public ArrayList<RegExpSymbol> getPredecessorOf(int rowID) {
		// prepare variables
		ArrayList<RegExpSymbol> result = new ArrayList<RegExpSymbol>();
		int columnID;

		// No input symbol specified => end function
		if (inputSymbols.get(rowID) == null)
			return result;

		// Get the symbol on which we have to search on the map-values
		// (if a state has multiple symbols, we can not determine the correct
		// one!)
		RegExpSymbol inputSymbol = inputSymbols.get(rowID).get(0);

		// Find the column of the symbol; -1 if it does not exist in the table
		columnID = -1;
		// Only the state's first input symbol is used. Its column is found by plain description,
		// ignoring the index.
		for (int colID = 0; colID < headerSymbols.size(); colID++)
		{
			if (headerSymbols.get(colID).getLanguageDescription().equals(inputSymbol.getLanguageDescription())) {
				columnID = colID;
				break;
			}
		}
		if (columnID == -1)
			return result;

		// Find all predecessor-entries in the table by walking through all entries
		for (int rowRunner : Matrix.keySet()) {
			// Each row whose cell in that column lists rowID is returned as its own first input
			// symbol, with the id set to that row's state.
			if (Matrix.get(rowRunner).get(columnID) != null)
				for (int element = 0; element < Matrix.get(rowRunner).get(columnID).size(); element++)
					if ((Matrix.get(rowRunner).get(columnID).get(element) == rowID) && (inputSymbols.get(rowRunner) != null)) {
						RegExpSymbol tmpSymbol = new RegExpSymbol(inputSymbols.get(rowRunner).get(0).getLanguageDescription());
						tmpSymbol.setID(rowRunner);
						result.add(tmpSymbol);
					}
		}

		return result;
	}

	/**
	 * Get the descendant states of a given state.
	 * @param rowIndex The state for which the descendant list will be retrieved.
	 * @return A list of input-symbols of the given state
	 */
	public ArrayList<RegExpSymbol> getDescendantOf(int rowIndex) {
		ArrayList<RegExpSymbol> result = new ArrayList<RegExpSymbol>();
		int followingState;
		RegExpSymbol tmpSymbol;

		// rowIndex must be a key of Matrix; a negative value returns an empty list.
		if (rowIndex >= 0) {
			for (int column : Matrix.get(rowIndex).keySet()) {
				if (Matrix.get(rowIndex).get(column) != null)
					for (int element = 0; element < Matrix.get(rowIndex).get(column).size(); element++) {
						followingState = Matrix.get(rowIndex).get(column).get(element);
						// Each target becomes its column's header symbol with the target state as
						// id. A cell under header "a" with targets [2,3] yields two "a" symbols
						// with ids 2 and 3.
						tmpSymbol = new RegExpSymbol(headerSymbols.get(column).getLanguageDescription());
						tmpSymbol.setID(followingState);
						result.add(tmpSymbol);
					}
			}
		}

		return result;
	}

	/**
	 * This function returns a list of all input symbols of all states kept by the table.
	 * @return List of input symbols.
	 */
	private ArrayList<RegExpSymbol> getAllDifferentInputSymbols() {
		// Symbols are appended as found, so one shared by several states appears once per state.
		ArrayList<RegExpSymbol> result = new ArrayList<RegExpSymbol>();

		for (ArrayList<RegExpSymbol> list : inputSymbols.values()) {
			for (RegExpSymbol symbol : list) {
					result.add(symbol);
			}
		}

		return result;
	}

	/** Return a cell of a table with the corresponding cellsize of the table.
	 * 
	 * @param cellContent
	 *            String with the content of the cell (e.g. a word or letter)
	 * @param length
	 *            Size of a cell in this table
	 * @return The centered (or shortened) cell content with its right bound.
	 */
	private String printCell(String cellContent, int length) {
		String output = ""; // actual cell
		// One character is reserved for the right bound, so every returned cell is exactly length
		// characters. Truncation needs length of at least 3.
		length--;

		// make sure, that cell content does not exceed the maximum cell size
		if (cellContent.length() > length) {
			// cell content size exceeds maximum cell size => make the content
			// smaller
			output = cellContent.substring(0, length - 2);
			output += "..";
		} else {
			// if cell content doest not exceed maximum cell length => normal
			// table cell

			// try to pad cell-content with empty spaces before and afterwards,
			// the sum should make the maximum cell size
			int diff = length - cellContent.length();
			// With length 30 and "abc", diff is 26, giving 13 spaces before and 13 after. An odd
			// diff puts the extra space on the right.
			for (int i = 0; i < diff / 2; i++) {
				output += " ";
			}
			output += cellContent;
			for (int i = 0; i < ((diff / 2) + (diff % 2)); i++) {
				output += " ";
			}
		}
		output += "|"; // right bound of the cell

		return output;
	}

	/**
	 * Build a horizontal line which separates two table rows.
     * 
     * @param Cells
     * 			Number of cells in a row.
     * @param length
     *             Size of a table-cell
	 * @return line break
	 */
	private String printCellBreak(int Cells, int length) {
		String r = "\n";

		// Every printCell result is exactly length wide, so Cells * length dashes span the whole
		// row.
		for (int i = 0; i < (Cells * length); i++) {
			r += "-";
		}
		r += "\n";

		return r;
	}

	/**
	 * Output state table
	 * 
	 * @return the retrieved state table
	 */
	public String printTable() {
		String res = "";
		String output;
		ArrayList<RegExpSymbol> Predecessors, Descendants;

		int cellSize = 30; // size of each cell in the table
		output = ""; // actual cell
		res += "State Table:\n";

		// algorithm to read all inputsymbols in one row
		res += printCell("IN", cellSize);
		res += printCell("ST", cellSize);
		for (int i = 0; i < headerSymbols.size(); i++) {
			res += printCell(headerSymbols.get(i).getLanguageDescription(),
					cellSize);
		}
		res += printCellBreak((headerSymbols.size() + 2), cellSize);

		// Insert states and their connected input symbols into the table
		for (int r : new TreeSet<Integer>(Matrix.keySet())) {
			// The TreeSet prints rows in ascending state order. States listed in unusedStates are
			// left out.
			if(!unusedStates.contains(r))
			{
				output = "";
				// Go through every state and every header symbol in every state
				if (inputSymbols.get(r) != null)
				{
					for (int j = 0; j < inputSymbols.get(r).size(); j++)
						output += ((j > 0) ? "+" : "") + inputSymbols.get(r).get(j).getIndexedLanguageDescription();
					res += printCell(output, cellSize);
				}
				else
					res += printCell("", cellSize);
				res += printCell(String.valueOf(r), cellSize);
	
				// Get all connected states for the given input symbol entry
				for (int c = 0; c < headerSymbols.size(); c++) {
					output = "";
					if (Matrix.get(r) != null)
						if (Matrix.get(r).get(c) != null)
							for (int e = 0; e < Matrix.get(r).get(c).size(); e++) {
								output += ((e > 0) ? "+" : "")
										+ Matrix.get(r).get(c).get(e);
							}
					res += printCell(output, cellSize);
				}
				res += printCellBreak((headerSymbols.size() + 2), cellSize);
			}
		}
		// End of start table build
		
		// build leftRightContextTable
		cellSize = 30;
		res += "\nRight-Left-Context - Table:\n";
		res += printCell("L_x", cellSize);
		res += printCell("Symbol", cellSize);
		res += printCell("R_x", cellSize);
		res += printCellBreak(3, cellSize);

		// These rows follow the HashMap's key order and do not skip unusedStates.
		for (int rowIndex : Matrix.keySet())
		{
			if (inputSymbols.get(rowIndex) != null)
			{
				output = "";
				Predecessors = getPredecessorOf(rowIndex);
				for (int j = 0; j < Predecessors.size(); j++)
					output += ((j > 0) ? "+" : "") + Predecessors.get(j).getIndexedLanguageDescription();
				res += printCell(output, cellSize);
				// The Symbol column shows the state's first input symbol with its id set to the
				// state number.
				RegExpSymbol symbol = new RegExpSymbol(inputSymbols.get(rowIndex).get(0));
				symbol.setID(rowIndex);
				res += printCell(symbol.getIndexedLanguageDescription(), cellSize);
				output = "";
				Descendants = getDescendantOf(rowIndex);
				for (int j = 0; j < Descendants.size(); j++)
					output += ((j > 0) ? "+" : "") + Descendants.get(j).getIndexedLanguageDescription();
				res += printCell(output, cellSize);
				res += printCellBreak(3, cellSize);
			}
		}

		return res;
	}

	/**
	 * Export the current state table to a vertical separator and a horizontal separator style.
	 * @param VSeperator Vertical separator
	 * @param HSeperator Horizontal separator
	 * @return the exported state table
	 */
	public String exportTable(String VSeperator, String HSeperator) {
		// This uses the same layout as printTable, without padding. VSeperator follows every cell,
		// including the last in a row, and HSeperator ends each row. Cell text is not escaped.
		String res = "";
		String output;
		ArrayList<RegExpSymbol> Predecessors, Descendants;
		
		output = ""; // actual cell
		res += "State Table:\n";

		// algorithm to read all inputsymbols in one row
		res += "IN" + VSeperator;
		res += "ST" + VSeperator;
		for (int i = 0; i < headerSymbols.size(); i++) {
			res += headerSymbols.get(i).getLanguageDescription() + VSeperator;
		}
		res += HSeperator;

		// Insert states and their connected input symbols into the table
		for (int r : new TreeSet<Integer>(Matrix.keySet())) {
			if(!unusedStates.contains(r))
			{
				output = "";
				// Go through every state and every header symbol in every state
				if (inputSymbols.get(r) != null)
				{
					for (int j = 0; j < inputSymbols.get(r).size(); j++)
						output += (j > 0 ? "+" : "") + inputSymbols.get(r).get(j).getIndexedLanguageDescription();
					res += output + VSeperator;
				}
				else
					res += "" + VSeperator;
				res += String.valueOf(r) + VSeperator;
	
				// Get all connected states for the given input symbol entry
				for (int c = 0; c < headerSymbols.size(); c++) {
					output = "";
					if (Matrix.get(r) != null)
						if (Matrix.get(r).get(c) != null)
							for (int e = 0; e < Matrix.get(r).get(c).size(); e++) {
								output += (e > 0 ? "+" : "") + Matrix.get(r).get(c).get(e);
							}
					res += output + VSeperator;
				}
				res += HSeperator;
			}
		}
		// End of start table build
		
		// build leftRightContextTable
		res += "\nRight-Left-Context - Table:\n";
		res += "L_x" + VSeperator;
		res += "Symbol" + VSeperator;
		res += "R_x" + VSeperator;
		res += HSeperator;

		for (int rowIndex : Matrix.keySet())
		{
			if (inputSymbols.get(rowIndex) != null)
			{
				output = "";
				Predecessors = getPredecessorOf(rowIndex);
				for (int j = 0; j < Predecessors.size(); j++)
					output += (j > 0 ? "+" : "") + Predecessors.get(j).getIndexedLanguageDescription();
				res += output + VSeperator;
				RegExpSymbol symbol = new RegExpSymbol(inputSymbols.get(rowIndex).get(0));
				symbol.setID(rowIndex);
				res += symbol.getIndexedLanguageDescription() + VSeperator;
				output = "";
				Descendants = getDescendantOf(rowIndex);
				for (int j = 0; j < Descendants.size(); j++)
					output += (j > 0 ? "+" : "") + Descendants.get(j).getIndexedLanguageDescription();
				res += output + VSeperator;
				res += HSeperator;
			}
		}

		return res;
	}

	/**
	 * Hand all state/descendant pairs of the table to a context relation table.
	 * 
	 * @param classObj
	 *            The object receiving the context relation pairs.
	 */
	public void setContextRelationTable(ContextRelationTableInterface classObj) {
		ArrayList<RegExpSymbol> Descendants;

		// For each state with input symbols there is one pair per descendant: the state's first
		// input symbol and id, then the target's header symbol and id.
		for (int rowIndex : Matrix.keySet()) {
			if (inputSymbols.get(rowIndex) != null) {
				Descendants = getDescendantOf(rowIndex);
				for (int j = 0; j < Descendants.size(); j++)
					classObj.addContextRelationTablePair(
							inputSymbols.get(rowIndex).get(0)
									.getLanguageDescription(), rowIndex,
							Descendants.get(j).getLanguageDescription(),
							Descendants.get(j).id);
			}
		}
	}

	
	/**
	 * Retrieve for a given state table position all specified input symbols.
	 * 
	 * @param row
	 * 			The state row to look for
	 * @param column
	 * 			The symbol column to look for
	 * @return the referred input-symbols
	 */
	private ArrayList<RegExpSymbol> getInputSymbolsFromCell(Integer row, Integer column)
	{
		ArrayList<RegExpSymbol> resultList = new ArrayList<RegExpSymbol>();
		
		// Condition check => return on any false condition
		if((Matrix.get(row) == null) || (Matrix.get(row).get(column) == null))
			return resultList;
		
		// Every target state listed in the cell needs an inputSymbols entry. Symbols are
		// deduplicated by indexed description.
		for (Integer states : Matrix.get(row).get(column))
		{
			for (RegExpSymbol inputSymbol : inputSymbols.get(states))
			{
				boolean alreadyInList = false;
				for (RegExpSymbol existingSymbol : resultList)
					if (existingSymbol.getIndexedLanguageDescription().equals(inputSymbol.getIndexedLanguageDescription()))
					{
						alreadyInList = true;
						break;
					}
				if (!alreadyInList)
					resultList.add(inputSymbol);
			}
		}
		return resultList;
	}
}
