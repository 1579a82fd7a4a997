package com.obdatro.imaster.ui.callback;

/**
 * Supplies the name, description and category strings of one object.
 */
public interface LabelProvider {
	/**
	 * Provides the name of the object.
	 * 
	 * @return The name as a string.
	 */
	public String getName();

	/**
	 * Provides the description of the object.
	 * 
	 * @return The description as a string.
	 */
	public String getDescription();

	/**
	 * Provides the category of the object.
	 * 
	 * @return The category as a string.
	 */
	public String getCategory();
}
