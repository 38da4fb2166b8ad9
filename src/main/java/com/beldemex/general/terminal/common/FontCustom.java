/*
 * Loads the typeface at asset path App.fontUrl on the first call and returns that cached static
 * instance on every later call; the first context must be a BaseActivity because of the cast in
 * the log line.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.graphics.Typeface;

import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.custom.Log;

public class FontCustom   {

	private static String FONT_USE_NOW;
	private static Typeface tf = null;

	public static Typeface setFont(Context context) {
		if(tf == null)
		{
		    Log.e("lxd6","font"+((BaseActivity)context).getStringData("font", ""));
			tf = Typeface.createFromAsset(context.getAssets(), App.fontUrl);
		}
		return tf;
	}

}
