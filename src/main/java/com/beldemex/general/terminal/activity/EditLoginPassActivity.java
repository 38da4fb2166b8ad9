/*
 * Changes the login password, optionally in a forced mode that blocks leaving the screen. onClick
 * checks the three fields, MD5-hashes the old and new passwords with Crypto.getMd5Hash and sends
 * only the hashes as MODIFY_LOGIN_PASSWORD. onResult then sends the user back to LoginActivity on
 * success, or toasts the server message.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.RequestCallback;

public class EditLoginPassActivity extends BaseActivity implements View.OnClickListener, RequestCallback
{
	/**
	 * True only when the ForcedModify extra is the string "true". In that case the title's left
	 * item is set to null and onBackPressed ignores the back key.
	 */
	private boolean isForcedModify;
	private Button confirm_btn;
	private EditText oldPassword_edit,newPassword_edit, confirmPassword_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_login_pass);
		setTitleText(getStringFromResources(R.string.setting_modify_login_password));
		confirm_btn = (Button) findViewById(R.id.change_login_password);
		confirm_btn.setOnClickListener(this);
		oldPassword_edit=(EditText) findViewById(R.id.old_password_edit);
		newPassword_edit = (EditText) findViewById(R.id.new_password_edit);
		confirmPassword_edit = (EditText) findViewById(R.id.confirm_password_edit);
		
		Bundle bundle = getIntent().getExtras();
		isForcedModify = false;
		if (bundle != null && bundle.containsKey("ForcedModify"))
		{
			String value = bundle.getString("ForcedModify");
			if (value == null) isForcedModify = false;
			else if (value.equals("true"))
			{
				isForcedModify = true;
				this.setTitleLeft(null);
			}
		}
		else
			isForcedModify = false;
	}
	
	@Override
	public void onClick(View v)
	{
		// All three fields are read before the button id is checked.
		String oldPassword = oldPassword_edit.getText().toString();
		String newPassword = newPassword_edit.getText().toString();
		String confirmPassword = confirmPassword_edit.getText().toString();
		if (isSoftShowing()) hideSoftKeyBorad();
		if (v.getId() == R.id.change_login_password)
		{
			// The checks run in this order and the first failure toasts and stops. For example,
			// old "abc123" with new "abc123" passes the length check but fails the next one.
			if (oldPassword.length() < 6 || newPassword.length() < 6 || confirmPassword.length() < 6)
			{
				toast(getStringFromResources(R.string.setting_modify_password_hint1));
				return;
			}
			if (newPassword.equals(oldPassword))
			{
				toast(getStringFromResources(R.string.setting_modify_password_hint2));
				return;
			}
			if (!newPassword.equals(confirmPassword))
			{
				toast(getStringFromResources(R.string.setting_modify_password_hint3));
				Log.e("hfw", "Two times Password is not equal with each other");
				return;
			}
			// getBytes uses the platform default charset. The plain passwords are never put into
			// the body.
			String oldHash = Crypto.getMd5Hash(oldPassword.getBytes());
			String newHash = Crypto.getMd5Hash(newPassword.getBytes());
			JSONObject body = new JSONObject();
			try
			{
				body.put("oldPasswd", oldHash);
				body.put("newPasswd", newHash);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			request(Cmd.MODIFY_LOGIN_PASSWORD, body, this);
		}
	}
	
	@Override
	public void onResult(final JSONObject result)
	{
		String error = null;
		// A null result, or one without responseCode, shows nothing.
		if (result != null && result.containsKey("responseCode"))
		{
			if (result.getInteger("responseCode").intValue() == 0)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (isSoftShowing()) hideSoftKeyBorad();
					}
				});
				// On success the user is taken to LoginActivity, and finish removes this screen.
				backActivity(LoginActivity.class);
				finish();
				return;
			}
			else
			{
				error = result.getString("responseMsg");
			}
		}
		if (error != null) toast(error);
	}
	
	@Override
	public void onBackPressed()
	{
		// In forced mode the back key is consumed, so the screen cannot be left by going back.
		if (isForcedModify == true) return;
		super.onBackPressed();
	}
}
