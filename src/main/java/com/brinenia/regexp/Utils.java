package com.brinenia.regexp;

import java.util.ArrayList;

/**
 * @class Utils
 * 
 * Container class with general utils functions for special array list actions.
 */
public class Utils {

	/**
	 * Print a given list in a more readable format to the prompt.
	 * 
	 * @param list
	 *            The list to print
	 */
	public static void printList(ArrayList<RegularExpressionBase> list) {
		for (RegularExpressionBase symbol : list)
			System.out.print(symbol.getIndexedLanguageDescription() + " ");

		System.out.println();
	}

	/**
	 * Retrieve the union of two different array-lists.
	 * 
	 * @param list1
	 *            List to be extended; it is modified in place.
	 * @param list2
	 *            List with elements which should be inserted.
	 * @return The first list, extended by all new elements of the second
	 *         list.
	 */
	public static ArrayList<RegularExpressionBase> union(
			ArrayList<RegularExpressionBase> list1,
			ArrayList<RegularExpressionBase> list2) {
		// No copy is made: list1 itself is extended and returned.
		ArrayList<RegularExpressionBase> result = list1;
		boolean newSymbol;

		// Add second set without already existing symbols to the list
		for (int i = 0; i < list2.size(); i++) {
			newSymbol = true;
			// New elements are also checked against ones added earlier in this loop, so duplicates
			// inside list2 collapse. Duplicates already in list1 remain.
			for (int n = 0; n < result.size(); n++)
				if (result.get(n).getIndexedLanguageDescription()
						.equals(list2.get(i).getIndexedLanguageDescription())) {
					newSymbol = false;
					break;
				}
			if (newSymbol)
				result.add(list2.get(i));
		}

		return result;
	}

	/**
	 * Get the index of a specified symbol in a given list.
	 * 
	 * @param symbol
	 *            The symbol to look for.
	 * @param list
	 *            The list look through.
	 * @return the index of the given symbol or -1.
	 */
	public static int indexOf(RegularExpressionBase symbol,
			ArrayList<RegularExpressionBase> list) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getIndexedLanguageDescription()
					.equals(symbol.getIndexedLanguageDescription()))
				return i;

		return -1;
	}

	/**
	 * Return the complements of two list (based on array-list-class).
	 * 
	 * @param list
	 *            First list with elements which should be element of the
	 *            resulting list.
	 * @param list_remove
	 *            List with elements which should be removed from the first
	 *            array-list.
	 * @return New list containing all elements of the result of the first list
	 *         without any (CASE SENSITIVE) matching elements of the second
	 *         list.
	 */
	public static ArrayList<RegularExpressionBase> complement(
			ArrayList<RegularExpressionBase> list,
			ArrayList<RegularExpressionBase> list_remove) {
		// The clone is shallow: the result is a new list that holds the same element objects.
		ArrayList<RegularExpressionBase> result = (ArrayList<RegularExpressionBase>) (list)
				.clone();
		int index;

		for (int i = 0; i < list_remove.size(); i++) {
			// Each element of list_remove removes only the first match. With "a" twice in list and
			// once in list_remove, one "a" remains.
			index = indexOf(list_remove.get(i), result);
			if (index > -1)
				result.remove(index);
		}

		return result;
	}

	/**
	 * Convert a list of regex-base-symbols to a list of regex-symbol-types.
	 * 
	 * @param list
	 *            List to be tried to retype.
	 * @return retyped list (e.g. SymbolLists)
	 */
	public static ArrayList<RegExpSymbol> ConvertRegExpBaselistToSymbollist(
			ArrayList<RegularExpressionBase> list) {
		ArrayList<RegExpSymbol> result = new ArrayList<RegExpSymbol>();

		for (RegularExpressionBase symbol : list) {
			// Any element that is not a RegExpSymbol throws ClassCastException here.
			result.add((RegExpSymbol) symbol);
		}

		return result;
	}

	/**
	 * Convert a list of regex-symbols to a list of regex-base-symbol-types
	 * (first order type).
	 * 
	 * @param list
	 *            List to be tried to retype.
	 * @return retyped list (e.g. BaseList)
	 */
	public static ArrayList<RegularExpressionBase> ConvertSymbollistToRegExpBaselist(
			ArrayList<RegExpSymbol> list) {
		ArrayList<RegularExpressionBase> result = new ArrayList<RegularExpressionBase>();

		for (RegExpSymbol symbol : list) {
			result.add(symbol);
		}

		return result;
	}

}
