/*
 * Scans a ticket code, sends it as a winning-check request, and screens the returned ticket before
 * handing it on for copying. Behaviour depends on Build.MODEL: models containing N510 show a
 * surface view, the exact model N5 hides both scanner views and finishes when stopped, and every
 * other model runs a DecoratedBarcodeView driven by a CaptureManager. For the barcode view, this
 * activity forwards the lifecycle calls to the CaptureManager. A decoded code goes to
 * sendGetTicketInfoRequest. onResult then either rejects the ticket and re-arms scanning after a
 * delay, or totals its order amounts, checks its bet lines and passes the response to
 * go_to_bet_list.
 */
package com.beldemex.general.terminal.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.OptTicketUtil;
import com.beldemex.general.terminal.common.OptTicketUtilListener;
import com.beldemex.general.terminal.common.PrintUtil;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class CopyTicketActivity extends BaseActivity implements RequestCallback {
    /**
     * Set to true whenever scanning is re-armed. In this class it is only logged.
     */
    private boolean isScan = false;
    /**
     * Variables and Variable Objects
     */
    private JSONObject mRespones;
    /**
     * Sum of the amounts of the orders in mRespones, computed by setTotalAmount.
     */
    private long mAmount;

    /**
     * Widgets - buttons, layouts, etc
     */
    private DecoratedBarcodeView mScannerView;
    /**
     * Created only on models that are neither N510 nor N5. Every use below is guarded by the same
     * model test, because on those models this field stays null.
     */
    private CaptureManager mCapture;
    private SurfaceView paySurface = null;

    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyticket);
        setTitleText(getStringFromResources(R.string.copy_ticket_title));


        // N510 is matched as a substring, so any model name containing it takes this branch. N5
        // must match exactly, and any other model falls to the barcode-view branch.
        if (Build.MODEL.contains("N510")) {
            findViewById(R.id.copyticket_scan).setVisibility(View.GONE);
            paySurface = (SurfaceView) findViewById(R.id.pay_surface);
            paySurface.setVisibility(View.VISIBLE);

        } else if (Build.MODEL.equals("N5")) {
            findViewById(R.id.copyticket_scan).setVisibility(View.GONE);
            findViewById(R.id.copy_scan_bg).setVisibility(View.GONE);
            paySurface = (SurfaceView) findViewById(R.id.pay_surface);
            paySurface.setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_surface).setVisibility(View.GONE);
            findViewById(R.id.copy_scan_bg).setVisibility(View.GONE);
            mScannerView = (DecoratedBarcodeView) findViewById(R.id.copyticket_scan);
            mScannerView.setVisibility(View.VISIBLE);
            mScannerView.setStatusText("");

            mCapture = new CaptureManager(this, mScannerView);

            // Scanning starts immediately. onResume also re-arms it after 1000 ms.
            startQRcode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On N5 the screen does not survive being stopped.
        if (Build.MODEL.equals("N5")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.MODEL.contains("N510")) {
            startQRcode();
        } else if (Build.MODEL.equals("N5")) {
            // On N5, startQRcode only sets isScan and logs. The 500 ms delay just postpones that.
            timeing(new Runnable() {
                @Override
                public void run() {
                    startQRcode();
                }
            }, 500);
        } else {
            mCapture.onResume();
            // The delayed task is sent back through runOnUiThread before it touches the scanner
            // view.
            timeing(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startQRcodeDealy();
                        }
                    });
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same model guard as in onCreate, because mCapture exists only on the barcode-view
        // branch.
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5"))
            mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5"))
            mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5"))
            mCapture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5"))
            mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Build.MODEL.contains("N510") || Build.MODEL.equals("N5")) {
            return super.onKeyDown(keyCode, event);
        } else {
            // The scanner view gets the key event first. super handles it only if the view does
            // not consume it.
            return mScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
    }

    public void startQRcode() {
        isScan = true;
        LogManager.getInstance().getLog(-1000, "isScan: " + isScan);
        if (Build.MODEL.contains("N510") || Build.MODEL.equals("N5")) {

        } else {
            // decodeSingle delivers one result and then stops decoding, so every outcome in
            // onResult must call startQRcodeDealy to scan again.
            mScannerView.decodeSingle(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    sendGetTicketInfoRequest(result.getText());
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
    }

    private void sendGetTicketInfoRequest(String qrCode) {
        JSONObject body = new JSONObject();
        body.put("ticketNo", qrCode);
        // The reply reaches onResult, which dispatches on its transType.
        request(Cmd.WINNING_CHECK, body, this);
    }

    @Override
    public void onResult(final JSONObject result) {
        final int transType = result.getIntValue("transType");
        // The presence of orders is taken as success. Without it, the server message is shown and
        // scanning is re-armed after 800 ms.
        if (result.containsKey("orders")) {
            // A response with orders but another transType is ignored, and scanning is not
            // re-armed.
            if (transType == Cmd.WINNING_CHECK) {
                // Tickets containing a billing game are refused. Re-scanning is scheduled first
                // and the toast is shown right after.
                if (checkIsBilling(result)) {
                    timeing(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startQRcodeDealy();
                                }
                            });
                        }
                    }, 800);
                    toast("This ticket cannot be copied.");
                } else if (!checkGameSupport(result)) {
                    toast(getStringFromResources(R.string.uncopy_ticket));
                    timeing(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startQRcodeDealy();
                                }
                            });
                        }
                    }, 800);
                    return;
                } else {
                    // resetData runs before the assignment, so it clears the previous response
                    // object, not the new one. setTotalAmount then reads the new one.
                    resetData();
                    mRespones = result;
                    setTotalAmount();
                    showTicketInfo();
                }
            }
        } else {
            timeing(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startQRcodeDealy();
                        }
                    });
                }
            }, 800);
            toast(result.getString("responseMsg"));
        }
    }

    private void resetData() {
        mAmount = 0;
        if (mRespones != null) {
            mRespones.clear();
        }
    }

    ///////////////////////////////////ticket info///////////////////////////////////

    private void showTicketInfo() {
        // On a failed bet-line check the data is reset and scanning re-armed. No toast is shown
        // here.
        if (!checkBetLine(mAmount, mRespones)) {
            resetData();
            timeing(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startQRcodeDealy();
                        }
                    });
                }
            }, 800);
            return;
        } else {
            go_to_bet_list(mRespones);
        }
    }


    private void copyTicketOpt(long betTimes) {

        OptTicketUtil mOptTicketUtil = new OptTicketUtil(CopyTicketActivity.this, getJSONArrayData("gameList"), getLongData("outletClaimLimit", 0L), getStringData("lmcId", ""), mainHandler, CopyTicketActivity.this, mRespones, mAmount, new OptTicketUtilListener() {
            @Override
            public void onOptTicketResult(int resultCode, String resultReason, JSONObject result) {
                startQRcodeDealy();
                if (resultCode == 0) {

                } else if (resultReason != null) {
                    toast(resultReason);
                }
            }
        });
        LogManager.getInstance().getLog(-1000, "copyTicketOpt: ");
        //betTimes everytime bet amount
        mOptTicketUtil.startCopy(betTimes);
    }

    /**
     * Adds every order's amount. For example, orders of 200 and 300 give 500. A missing amount
     * counts as 0 through getLongValue, and a missing orders key leaves the total at 0.
     */
    private void setTotalAmount() {
        mAmount = 0;
        if (mRespones != null && mRespones.containsKey("orders")) {
            JSONArray orders = mRespones.getJSONArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                JSONObject order = orders.getJSONObject(i);
                long amount = order.getLongValue("amount");
                mAmount += amount;
            }
        }
    }

    /**
     * Returns true at the first bet line whose game name equals the name of either billing game.
     * An empty orders array returns false.
     */
    boolean checkIsBilling(JSONObject result) {
        JSONArray betlines = result.getJSONArray("orders");
        boolean isBilling = false;
        for (int j = 0; j < betlines.size(); j++) {
            JSONObject betline = betlines.getJSONObject(j);
            String game = betline.getString("game");
            if (game.equals(cls.taishan.gamebet.common.Game.BILLING_CASH_10.getName()) || game.equals(Game.BILLING_GOLD_DUST.getName())) {
                isBilling = true;
                break;
            }
        }
        return isBilling;
    }

    /*
    判断要copy的ticket中是否包含不支持copy的false
     @return true:支持copy   false:不支持copy
     */
    boolean checkGameSupport(JSONObject result) {
        JSONArray betlines = result.getJSONArray("orders");
        boolean isGameSupport = true;
        JSONObject betline = null;
        // Each game name is first normalised by PrintUtil.modifyLotName. A false from
        // checkUnSupportGame marks the whole ticket unsupported and stops the loop, and an empty
        // orders array returns true.
        for (int j = 0; j < betlines.size(); j++) {
            betline = betlines.getJSONObject(j);
            String lotName = PrintUtil.modifyLotName(betline.getString("game"));
            boolean isFind = PrintUtil.checkUnSupportGame(lotName);
            if (isFind == false) {
                isGameSupport = false;
                break;
            }
        }
        return isGameSupport;
    }

    /**
     * Has no delay of its own; callers schedule it through timeing. On N5 it finishes the screen,
     * on N510 it only sets isScan, and on other models it arms a new single decode.
     */
    private void startQRcodeDealy() {
        if (Build.MODEL.equals("N5")) {
            isScan = true;
            finish();
            return;
        }
        if (Build.MODEL.contains("N510")) {
            isScan = true;
        } else {
            startQRcode();
        }
    }

}
