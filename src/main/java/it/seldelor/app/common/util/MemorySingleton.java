package it.seldelor.app.common.util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton class for maintaing memory stuff
 */
public class MemorySingleton implements Serializable {
	private static final long serialVersionUID = -5424828067366973163L;
	/**
	 * Lazy creation without synchronization: two threads calling getInstance at once can each
	 * construct an instance.
	 */
	private static MemorySingleton instance = null;
	private static Vector items;
	private static Hashtable table;
	
	/** Creates a new instance of MemorySingleton */
	protected MemorySingleton() {
		items = new Vector();
		table = new Hashtable();
	}	
	
	/**gets the only instance allowed of the memory singleton class
	 * 
	 * @return the instance
	 */
	public static MemorySingleton getInstance () {
		if (instance == null) {
			instance = new MemorySingleton();
		}
		return instance;
	}
	
	/**add an object to the vector
	 * 
	 * @param o the object to add
	 */
	public void add (String o) {
		items.add (o);
	}
	
	/**set the vector to a specified new vector
	 * 
	 * @param vh the vector to replace the current vector with
	 */
	public void setVector (Vector vh) {
		// The passed vector is stored by reference, not copied, so later changes by the caller
		// show through getVector.
		items = vh;
	}
	
	/**Gets the vector held by the MemorySingleton
	 * 
	 * @return the vector
	 */
	public Vector getVector () {
		// The live vector is returned, so callers can modify the singleton's contents directly.
		return items;
	}
	
	/**removes all the elements from the current vector
	 */
	public void removeAll () {
		items.removeAllElements();
	}
	
	
	/**puts a key-value pair in the hashtable that is
	 *	being managed by the singleton
	 * 
	 * @param key the string representing the hashtable key
	 * @param value the object to save the values in
	 */
	public void putHashtable (String key, Object value) {
		// Hashtable rejects null keys and values with a NullPointerException.
		table.put (key, value);
	}
	
	/**returns the entry corresponding to the key value
	 * 
	 * @param key  to find the info associated with it in the table
	 */
	public Object getHashtable (String key) {
		// Returns null when the key is absent, the same as a missing entry.
		Object o = table.get(key);
		return o;
	}
	
	/**removes the entry corresponding to the key value
	 * 
	 * @param key  to be removed and all information associated to it
	 * 			from the table
	 */
	public void removeElement (String key) {
		// Removes only from the table; the vector is untouched.
		table.remove(key);
	}
}
