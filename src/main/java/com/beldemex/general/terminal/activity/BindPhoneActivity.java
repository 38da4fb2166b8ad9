/*
 * Binds this terminal to a retailer id and phone number through a verification-code exchange, then
 * sends the user back to login. onCreate pre-fills the retailer id, wires the two buttons, resets
 * the shared request state and sends a version query. The send-code button starts a 60-second
 * lockout and requests a code; the bizId from a successful reply is kept in a field and sent with
 * the later binding request. Every server reply comes into onResult, which routes it by transType.
 * A successful binding stores an encrypted login key in the "main" preferences and opens
 * LoginActivity.
 */
package com.beldemex.general.terminal.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.Crypto;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;

public class BindPhoneActivity extends BaseActivity implements RequestCallback {
    EditText bind_retailer_id = null;
    EditText bind_phone_number = null;
    EditText bind_verification_code=null;
    Button verification_send_button=null;

    int count_down_number=0;
    CountDownTimer count_down_timer=null;

    String bizId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone);

        setTitleLeft(null);
        setTitleToCenter(R.string.identity_binding);



        bind_retailer_id = (EditText) findViewById(R.id.bind_retailer_id);
        bind_phone_number = (EditText) findViewById(R.id.bind_phone_number);
        bind_verification_code =  (EditText) findViewById(R.id.bind_verification_code);
        verification_send_button =  (Button) findViewById(R.id.verification_send_button);
        // getPreferences reads this activity's own preferences file, not the "main" file that
        // goToLogin writes.
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        String user = preferences.getString("user", "");
        if (!user.isEmpty()) {
            bind_retailer_id.setText(user);
        }

        verification_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_verification_code();
            }
        });

        findViewById(R.id.bind_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_binding();
            }
        });

        // The session address is set and the request state reset before the first command, the
        // version query built from getSN().
        SessionMgr.setAddress(getAddress());
        NetRequest.get().reSet();
        request(Cmd.VERSION, Cmd.getVersionCmd(getSN()), this);

    }

    /**
     * The back key is swallowed, so the only way off this screen in this code is goToLogin's
     * finish() after a successful binding.
     */
    @Override
    public void onBackPressed() {
        return;
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer so its callbacks no longer touch the button after the activity is
        // destroyed.
        if(count_down_timer != null) {
            count_down_timer.cancel();
            count_down_timer=null;
            count_down_number=0;
        }
    }

    /**
     * Runs only from onResult after a successful IDENTITY_BINDING reply, and reads the fields at
     * that moment. For phone 5551234 and retailer R01 the plain text is "5551234;R01;" followed by
     * the IMEI.
     */
    private void goToLogin() {
        String adk=bind_retailer_id.getText().toString();
        String cdk=bind_phone_number.getText().toString();
        // Stores "phone;retailerId;IMEI" encrypted as the login key
        String data=cdk+";"+adk+";"+getIMEI();
        // The bytes go through Crypto.des with the inherited des3Key and are then Base64-encoded
        // so they fit in a string preference.
        byte[] des=Crypto.des(data.getBytes(),des3Key.getBytes(),0);
        String base64=Crypto.base64Encode(des);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("main", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("l_k", base64);
        // commit() writes synchronously, so the key is on disk before LoginActivity is opened.
        editor.commit();

        backActivity(LoginActivity.class);
        finish();
    }

    private void send_verification_code() {
        // A positive count means a countdown is still running, so repeated taps are ignored until
        // onFinish resets it.
        if(count_down_number > 0){
            return;
        }

        if (count_down_timer == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verification_send_button.setEnabled(false);
                }
            });

            count_down_number = 60;
            verification_send_button.setText("" + count_down_number);
            count_down_timer = new CountDownTimer(count_down_number * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Rounds the remaining milliseconds up to whole seconds: 59001 ms gives
                    // (59001+999)/1000 = 60, and 1 ms gives 1. The label therefore never shows 0;
                    // onFinish restores the text.
                    count_down_number = (int) ((l + 999) / 1000);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verification_send_button.setText("" + count_down_number);
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Clearing both the count and the timer lets the next tap start a new
                    // 60-second countdown.
                    count_down_number = 0;
                    count_down_timer = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verification_send_button.setEnabled(true);
                            verification_send_button.setText(R.string.send_verification);
                        }
                    });
                }
            };

            count_down_timer.start();
        }

        // Unlike send_binding, this checks no fields; they are sent exactly as typed.
        String retailer_id=bind_retailer_id.getText().toString();
        String phone_number=bind_phone_number.getText().toString();

        JSONObject json=new JSONObject();
        try {
            json.put("phone", phone_number);
            json.put("agencyCode", retailer_id);
            json.put("uniqueDeviceId", getIMEI());
            json.put("bizType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives in onResult, which stores its bizId for send_binding.
        request(Cmd.VERIFICATION_CODE,json,this);
    }

    /**
     * Checks the fields in order. The first empty one shows a toast and stops the method, so no
     * request is sent.
     */
    private void send_binding() {
        String retailer_id=bind_retailer_id.getText().toString();
        String phone_number=bind_phone_number.getText().toString();
        String verification=bind_verification_code.getText().toString();

        if (retailer_id.isEmpty()) {
            toast("Retailer Id not null");

            return;
        }

        if (phone_number.isEmpty()) {
            toast("Phone Number not null");

            return;
        }

        if (verification.isEmpty()) {
            toast("Verification Code not null");

            return;
        }

        JSONObject json=new JSONObject();
        try {
            json.put("phone", phone_number);
            json.put("agencyCode", retailer_id);
            json.put("verificationCode",verification);
            json.put("uniqueDeviceId", getIMEI());
            // bizId is still the initial "" if no successful code reply has arrived yet.
            json.put("bizId",bizId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(Cmd.IDENTITY_BINDING,json,this);
    }

    @Override
    public void onResult(JSONObject object) {
        if (object != null) {
            int transtype=object.getIntValue("transType");

            if(object.containsKey("responseCode")) {
                // Successful replies of any other transType, such as the version reply, are
                // ignored. A failure shows a dialog only when the reply carries responseMsg;
                // otherwise nothing is shown.
                if (object.getInteger("responseCode") == 0) {
                    if (transtype == Cmd.VERIFICATION_CODE) {
                        bizId=object.getString("bizId");
                    }
                    else if (transtype == Cmd.IDENTITY_BINDING) {
                        goToLogin();
                    }
                }
                else {
                    if(object.containsKey("responseMsg")) {
                        showDialog("Error",object.getString("responseMsg"),"Ok");
                    }
                }
            }
        }
    }
}
