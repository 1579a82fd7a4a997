package com.obdatro.imaster.ui.callback;

/**
 * Supplies the title, subtitle, caption, hint and footer text of one view.
 */
public interface InfoProvider {
	public String getTitle();

	public String getSubtitle();

	public String getCaption();

	public String getHint();

	public String getFooter();
}
