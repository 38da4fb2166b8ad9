/*
 * Resets the login password in two requests. The send button calls send_verification_code, which
 * checks the retailer and phone, starts a 60-second countdown and asks for an SMS code; the
 * VERIFICATION_CODE reply stores bizId. The submit button calls send_new_password, which checks
 * all fields and sends the code, bizId and hashed password. Both replies arrive in onResult and
 * are told apart by transType. count_down_number and count_down_timer are shared by the button
 * handler, the timer callbacks and onDestroy; count_down_number above 0 blocks a second code
 * request.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

/**
 * Sets a new login password without the old one. The retailer proves the bound phone with a code
 * sent by SMS (VERIFICATION_CODE), then sends the code with the new password (FORGOT_PASSWORD).
 * On success the user goes back to the login screen to log in with the new password.
 */
public class ForgetPasswordActivity extends BaseActivity implements RequestCallback {
    /**
     * bizType of VERIFICATION_CODE for a password reset; binding the phone uses 1.
     */
    private static final int BIZ_TYPE_FORGOT_PASSWORD = 2;

    /**
     * The EditTexts and the button are found once in onCreate and used by both send methods.
     */
    EditText forget_retailer_id = null;
    EditText forget_phone_number = null;
    EditText forget_verification_code = null;
    EditText forget_new_password = null;
    EditText forget_confirm_password = null;
    Button forget_send_button = null;

    /**
     * Seconds left before another code may be asked for; 0 means a request is allowed.
     */
    int count_down_number = 0;
    CountDownTimer count_down_timer = null;

    /**
     * From the VERIFICATION_CODE reply; sent back with the code.
     */
    String bizId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitleText(getStringFromResources(R.string.forget_password_title));

        forget_retailer_id = (EditText) findViewById(R.id.forget_retailer_id);
        forget_phone_number = (EditText) findViewById(R.id.forget_phone_number);
        forget_verification_code = (EditText) findViewById(R.id.forget_verification_code);
        forget_new_password = (EditText) findViewById(R.id.forget_new_password);
        forget_confirm_password = (EditText) findViewById(R.id.forget_confirm_password);
        forget_send_button = (Button) findViewById(R.id.forget_send_button);

        forget_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_verification_code();
            }
        });

        findViewById(R.id.forget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_new_password();
            }
        });

        // This runs in onCreate, so it is done before either button can send a request.
        SessionMgr.setAddress(getAddress());
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so onTick and onFinish do not touch the button after the screen
        // is gone.
        super.onDestroy();
        if (count_down_timer != null) {
            count_down_timer.cancel();
            count_down_timer = null;
            count_down_number = 0;
        }
    }

    private void send_verification_code() {
        // A tap during the countdown is ignored, even though the button is also disabled.
        if (count_down_number > 0) {
            return;
        }
        String retailer_id = forget_retailer_id.getText().toString();
        String phone_number = forget_phone_number.getText().toString();
        // When validation fails, no countdown is started and nothing is sent.
        if (!retailerAndPhoneGiven(retailer_id, phone_number)) {
            return;
        }

        // The button stays disabled for 60 s, counting down, so the code is not asked for again.
        forget_send_button.setEnabled(false);
        count_down_number = 60;
        forget_send_button.setText("" + count_down_number);
        // This gives 60 000 ms in total with a tick every 1 000 ms.
        count_down_timer = new CountDownTimer(count_down_number * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Rounds the remaining milliseconds up to whole seconds. For example, l = 59 995
                // gives (59 995 + 999) / 1000 = 60, and l = 1 200 gives 2.
                count_down_number = (int) ((l + 999) / 1000);
                forget_send_button.setText("" + count_down_number);
            }

            @Override
            public void onFinish() {
                // Resetting to 0 lets the next tap send a new code request.
                count_down_number = 0;
                count_down_timer = null;
                forget_send_button.setEnabled(true);
                forget_send_button.setText(R.string.send_verification);
            }
        };
        count_down_timer.start();

        // The countdown is already running when this request goes out, so it keeps running whether
        // the reply succeeds or fails.
        JSONObject json = new JSONObject();
        json.put("phone", phone_number);
        json.put("agencyCode", retailer_id);
        json.put("uniqueDeviceId", getIMEI());
        json.put("bizType", BIZ_TYPE_FORGOT_PASSWORD);
        request(Cmd.VERIFICATION_CODE, json, this);
    }

    /** Toasts which of the two is empty; true when both are given. */
    private boolean retailerAndPhoneGiven(String retailer_id, String phone_number) {
        // The retailer is checked before the phone, so only the first missing field is toasted.
        if (retailer_id.isEmpty()) {
            toast(getStringFromResources(R.string.forget_retailer_empty));
            return false;
        }
        if (phone_number.isEmpty()) {
            toast(getStringFromResources(R.string.forget_phone_empty));
            return false;
        }
        return true;
    }

    /**
     * Each check toasts and returns on the first failure, so no request is sent until every field
     * passes.
     */
    private void send_new_password() {
        String retailer_id = forget_retailer_id.getText().toString();
        String phone_number = forget_phone_number.getText().toString();
        String verification = forget_verification_code.getText().toString();
        String newPassword = forget_new_password.getText().toString();
        String confirmPassword = forget_confirm_password.getText().toString();

        if (!retailerAndPhoneGiven(retailer_id, phone_number)) {
            return;
        }
        if (verification.isEmpty()) {
            toast(getStringFromResources(R.string.forget_code_empty));
            return;
        }
        // Same rules as changing the password: at least 6 characters, typed twice alike.
        if (newPassword.length() < 6 || confirmPassword.length() < 6) {
            toast(getStringFromResources(R.string.setting_modify_password_hint1));
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            toast(getStringFromResources(R.string.setting_modify_password_hint3));
            return;
        }
        // The soft keyboard is hidden before the request so it does not cover the result.
        if (isSoftShowing()) hideSoftKeyBorad();

        JSONObject json = new JSONObject();
        json.put("phone", phone_number);
        json.put("agencyCode", retailer_id);
        json.put("verificationCode", verification);
        json.put("uniqueDeviceId", getIMEI());
        // This is "" unless a VERIFICATION_CODE reply has succeeded on this screen, but it is sent
        // either way.
        json.put("bizId", bizId);
        // Sent as the login sends passwords: lower-case MD5 hex.
        json.put("newPasswd", Crypto.getMd5Hash(newPassword.getBytes()));
        request(Cmd.FORGOT_PASSWORD, json, this);
    }

    @Override
    public void onResult(JSONObject object) {
        // A null reply, or one without responseCode, is ignored without any message.
        if (object == null || !object.containsKey("responseCode")) {
            return;
        }
        // Both requests use this one callback, so transType decides which reply this is.
        int transtype = object.getIntValue("transType");
        if (object.getIntValue("responseCode") == 0) {
            if (transtype == Cmd.VERIFICATION_CODE) {
                // A successful reply without "bizId" sets bizId to null, which then goes into the
                // FORGOT_PASSWORD request.
                bizId = object.getString("bizId");
            } else if (transtype == Cmd.FORGOT_PASSWORD) {
                toast(getStringFromResources(R.string.setting_modify_password_successful));
                // After a reset the user is sent to LoginActivity, and this screen is finished so
                // Back does not return to it.
                backActivity(LoginActivity.class);
                finish();
            }
        } else if (object.containsKey("responseMsg")) {
            // A failure is shown in a dialog only when the reply has responseMsg. After a failed
            // code request, the countdown still blocks a retry until it ends.
            showDialog("Error", object.getString("responseMsg"), "Ok");
        }
    }
}
