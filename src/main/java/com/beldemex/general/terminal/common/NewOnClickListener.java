/*
 * Holds an int id set by the constructor in a public field; onClick has an empty body.
 */
package com.beldemex.general.terminal.common;

import android.view.View;

public class NewOnClickListener implements View.OnClickListener {
	public int id;


	public NewOnClickListener(int id) {
		this.id = id;

	}

	@Override
	public void onClick(View v) {


	}
	
	
}
