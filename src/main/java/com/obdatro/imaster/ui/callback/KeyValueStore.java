package com.obdatro.imaster.ui.callback;

/**
 * Key-value store interface.
 */
public interface KeyValueStore {
	/**
	 * Stores the value under the given key.
	 * 
	 * @param key
	 *            key of the value to store.
	 * @param value
	 *            value to store.
	 */
	public void putValue(String key, Object value);

	/**
	 * Fetches the value of a key.
	 * 
	 * @param key
	 *            to retrieve the value for.
	 * @param defaultValue
	 *            to return in case the key doesn't exist.
	 * @return Value of the key (type casting needs to be done by the caller).
	 */
	public Object getValue(String key, Object defaultValue);
}
