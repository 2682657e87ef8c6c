package com.brinenia.regexp;

import java.util.Vector;

/**
 * An ordered collection of elements (tree nodes, states, transitions).
 *@sa Element
 */
public class Set {

	/** The elements of the set in the order of their addition */
	private Vector<Element> m_elements = new Vector<Element>();

	/** Adds the element without checking whether it is already contained.
	 *@param element element to add
	 */
	public void ForceAddElement(Element element) {
		m_elements.add(element);
	}

	/**
	 *@return the element at the given position
	 */
	public Element elementAt(int index) {
		return m_elements.elementAt(index);
	}

	/**
	 *@return the number of elements of the set
	 */
	public int getSize() {
		return m_elements.size();
	}
}
