/*
 * Shows the outcome of a mobile money transaction while asking the server for its status. onCreate
 * reads "momoType", "src_type" and "reqFlowNo", then starts a thread that calls queryResult every
 * 3 seconds and sets the state icon spinning. queryResult restarts the spin on the UI thread and
 * sends "reqFlowNo" with the command from queryCmd. Replies arrive in onResult, where a status
 * below 2 stops the polling and the spin. Every successful reply is passed to dealResult, which
 * subclasses override together with queryCmd; onDestroy stops the thread and the animation.
 */
package com.beldemex.general.terminal.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.TimerTask;

public class BaseMomoResultActivity extends BaseActivity implements RequestCallback {
    /**
     * Taken from the intent's "reqFlowNo" extra; getStringExtra gives null when it is absent.
     */
    String reqFlowNo = "";
    /**
     * Loop flag for the polling thread, cleared by onResult on a final status and by onDestroy.
     */
    boolean isRun = false;
    Thread thread;
    TimerTask timerTask;
    ObjectAnimator objectAnimator = null;
    protected String type = "";
    protected int src_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_momo_result);
        type = getIntent().getStringExtra("momoType");
        src_type = getIntent().getIntExtra("src_type", 0);
        // src_type 0 shows "Back Home" and returns to MainListActivity; any other value shows
        // "Back" and returns to MainActivity.
        if (src_type == 0) {
            ((TextView)findViewById(R.id.momo_result_back)).setText("Back Home");
        } else {
            ((TextView)findViewById(R.id.momo_result_back)).setText("Back");
        }
        findViewById(R.id.momo_result_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (src_type == 0) {
                    backActivity(MainListActivity.class);
                } else {
                    backActivity(MainActivity.class);
                }
            }
        });
        reqFlowNo = getIntent().getStringExtra("reqFlowNo");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                queryResult();
            }
        };
        isRun = true;
        // poll the transaction result every 3 seconds while running
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first query is sent only after the first 3-second sleep, not straight
                    // away.
                    while (isRun) {
                        Thread.sleep(3000);
                        queryResult();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // The animator is always null on a fresh create, so this block runs and dealResult(2) lets
        // the subclass draw a pending state before any reply; 2 isn't below 2, so it is not
        // treated as final.
        if (objectAnimator == null) {
            ImageView img = (ImageView) findViewById(R.id.momo_icon);
            dealResult(2);
            // One turn from 360 to 0 degrees every 500 ms, repeated until the repeat count is
            // changed or the animator is cancelled.
            objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 360f, 0f);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        objectAnimator.setDuration(500).start();
    }

    public void setAmountLabel(String label) {
        ((TextView)findViewById(R.id.amount_label)).setText(label);
    }

    public void setAmount(String amount) {
        ((TextView)findViewById(R.id.amount_v)).setText(amount);
    }

    public void setAccountType(String type) {
        ((TextView)findViewById(R.id.momo_type)).setText(type);
    }

    public void setAccountNo(String no) {
        ((TextView)findViewById(R.id.momo_no)).setText(no);
    }

    public void setStateIcon(int id) {
        ((ImageView)findViewById(R.id.momo_icon)).setRotation(0);
        ((ImageView)findViewById(R.id.momo_icon)).setImageResource(id);
    }

    public void setStateTipTop(String tip) {
        ((TextView)findViewById(R.id.momo_tip_1)).setText(tip);
    }

    public void setStateTipTopColor(String color) {
        ((TextView)findViewById(R.id.momo_tip_1)).setTextColor(Color.parseColor(color));
    }

    public void setStateTipBottom(String tip) {
        ((TextView)findViewById(R.id.momo_tip_2)).setText(tip);
    }

    /**
     * Called from the polling thread, so the animation work is posted to the UI thread.
     */
    public void queryResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (objectAnimator == null) {
                    ImageView img = (ImageView)findViewById(R.id.momo_icon);
                    objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 360f, 0f);
                    objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                }
                objectAnimator.setDuration(500).start();
            }
        });
        JSONObject req = new JSONObject();
        req.put("reqFlowNo", reqFlowNo);
        // The reply comes back through onResult, since this activity is passed as the callback.
        requestBackground(queryCmd(), req, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            isRun = false;
            thread.interrupt();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    @Override
    public void onResult(final JSONObject jo) {
        // responseCode 0 is a successful reply; a status below 2 ends polling, and any other
        // status keeps the thread querying.
        if (jo.getIntValue("responseCode") == 0) {
            if (jo.getIntValue("status") < 2) {
                if (thread != null) {
                    isRun = false;
                    thread.interrupt();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jo.getIntValue("status") < 2) {
                        if (objectAnimator != null) {
                            // A repeat count of 0 lets the current turn finish and then stops, and
                            // the rotation is reset so the final icon sits upright.
                            objectAnimator.setRepeatCount(0);
                        }
                        ((ImageView) findViewById(R.id.momo_icon)).setRotation(0);
                    }
                    dealResult(jo.getIntValue("status"));
                }
            });
        } else if (jo.getString("responseMsg").length() != 0) {
            toast(jo.getString("responseMsg"));
        }
    }

    /**
     * Hook for subclasses to draw the state for a status; it does nothing here.
     */
    public void dealResult(int status) {

    }

    /**
     * Hook for subclasses to give the command used by queryResult; it returns 0 here.
     */
    public int queryCmd() {
        return 0;
    }
}
