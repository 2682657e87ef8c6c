package com.brinenia.regexp;

import java.util.HashMap;
import java.util.Vector;

/**
 * Base class of everything that is kept in a Set: the nodes of the regular expression tree,
 * and the states and transitions of a state machine.
 * An element carries an ID (negative as long as it was not numbered) and the sets holding its parents.
 *@sa Set RegularExpressionBase
 */
public class Element {

	/** ID of the element, negative as long as the element was not numbered */
	public int id = -1;

	/** Sets holding the parents of this element within the tree */
	private Vector<Set> m_parentList = new Vector<Set>();

	/** Sets the ID of the element.
	 *@param a_id new ID
	 */
	public void setID(int a_id) {
		id = a_id;
	}

	/** Numbers this element within the elements of the same key: the first one of a key gets 1.
	 *@param counter counter of the elements numbered so far, per key
	 *@param key name under which the element is counted
	 *@return the counter, containing this element
	 */
	public HashMap<String, Integer> setID(HashMap<String, Integer> counter, String key) {
		Integer count = counter.get(key);
		id = (count == null) ? 1 : count + 1;
		counter.put(key, id);
		return counter;
	}

	/**
	 *@return List of the sets holding the parents of this element
	 */
	public Vector<Set> getParentList() {
		return m_parentList;
	}

	/** Adds a set holding a parent of this element.
	 *@param parent set holding the parent
	 */
	public void addParent(Set parent) {
		m_parentList.add(parent);
	}

	/** Compares the elements by their IDs. Pretended for being extended in derived classes.
	 *@return 0 for equal elements, else the sign of the difference of the IDs
	 */
	public int compareElements(Element rhs) {
		return Integer.compare(id, rhs.id);
	}
}
