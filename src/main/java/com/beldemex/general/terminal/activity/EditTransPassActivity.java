/*
 * Changes the trade password. onClick checks the three fields, MD5-hashes the old and new
 * passwords and sends only the hashes as MODIFY_TRADE_PASSWROD. On success onResult clears the
 * fields, goes back and shows a success toast; on failure it toasts the server message.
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

public class EditTransPassActivity extends BaseActivity implements View.OnClickListener, RequestCallback
{
	private Button confirm_btn;
	private EditText oldPassword_edit, newPassword_edit, confirmPassword_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_trans_pass);
		setTitleText(getStringFromResources(R.string.setting_modify_trans_password));
		confirm_btn = (Button) findViewById(R.id.change_trans_password);
		confirm_btn.setOnClickListener(this);
		oldPassword_edit = (EditText) findViewById(R.id.old_trans_password_edit);
		newPassword_edit = (EditText) findViewById(R.id.new_trans_password_edit);
		confirmPassword_edit = (EditText) findViewById(R.id.confirm_trans_password_edit);
	}
	
	@Override
	public void onClick(View v)
	{
		String oldPassword = oldPassword_edit.getText().toString();
		String newPassword = newPassword_edit.getText().toString();
		String confirmPassword = confirmPassword_edit.getText().toString();
		
		if (isSoftShowing()) hideSoftKeyBorad();
		
		if (v.getId() == R.id.change_trans_password)
		{
			// Same checks in the same order as the login password screen: all at least 6
			// characters, new differs from old, and confirmation matches. The first failure toasts
			// and returns.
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
			// The default-charset bytes of each password are hashed, and only the hashes go into
			// the request body.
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
			request(Cmd.MODIFY_TRADE_PASSWROD, body, this);
		}
	}
	
	@Override
	public void onResult(final JSONObject result)
	{
		String error = null;
		// A null result, or one missing responseCode, produces no feedback.
		if (result != null && result.containsKey("responseCode"))
		{
			if (result.getInteger("responseCode").intValue() == 0)
			{
				// The fields are cleared on the main thread so no password text stays in the views
				// after success.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						oldPassword_edit.setText("");
						newPassword_edit.setText("");
						confirmPassword_edit.setText("");
						if (isSoftShowing()) hideSoftKeyBorad();
					}
				});
				// goback leaves this screen, and the success toast follows.
				goback();
				toast(getStringFromResources(R.string.setting_modify_password_successful));
				return;
			}
			else error = result.getString("responseMsg");
		}
		if (error != null) toast(error);
	}
}
