package com.beldemex.general.terminal.UpDataGradePlan;

/**
 * Preference keys of the update download.
 */
public class UpDataTask {
	/**
	 * Key of the int preference holding the length of the update package.
	 */
	public static final String APP_LENGTH = "appLength";
}
