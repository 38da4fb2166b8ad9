/*
 * Runs the payout screen: it reads a ticket number from the camera scanner or from manual entry,
 * asks the server whether the ticket won, and then shows the matching dialog, pays out, prints a
 * stamp or hands off to another payout activity. Input flows through sendNetPayout to request, and
 * every reply comes back to onResult, which branches on transType and responseCode. The isScan
 * flag acts as a one-shot gate shared by the scanner callback and startQRcodeDealy, so only one
 * scan is in flight at a time. mOrders holds the last check reply for the copy-ticket paths, and
 * tsn carries the ticket number from the payout confirm click to the payout reply. Each scanner
 * call is guarded by the same Build.MODEL test, because only the default device branch creates
 * mScannerView and mCapture.
 */
package com.beldemex.general.terminal.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.PayoutListAdapter;
import com.beldemex.general.terminal.common.OptTicketUtil;
import com.beldemex.general.terminal.common.OptTicketUtilListener;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Calendar;
import java.util.List;

/**
 * Implements RequestCallback so that each request made with this activity as the callback is
 * answered in onResult.
 */
public class PayoutActivity extends BaseActivity implements RequestCallback {
    /**
     * Looked up only on the N510 and N5 branches of onCreate; it stays null on other models.
     */
    private SurfaceView paySurface = null;

    /**
     * The four boxes of the manual ticket number. The watchers expect 7, 4, 4 and 4 characters, so
     * a full entry is 7+4+4+4 = 19 characters, the length the pay button requires.
     */
    private EditText mPayEdit1;
    private EditText mPayEdit2;
    private EditText mPayEdit3;
    private EditText mPayEdit4;
    /**
     * The manual-entry popup content, built once by createManView and reused on later popManView
     * calls.
     */
    private View mPopView;

    /**
     * Icon resource passed to every showDialog_CopyTicket call in this class.
     */
    private int mDialogBtnId = R.drawable.icon_print;


    /**
     * Created only on models other than N510 and N5; every use is behind the same model check.
     */
    private DecoratedBarcodeView mScannerView;
    private CaptureManager mCapture;
    /**
     * One-shot gate for continuous decoding. The first barcode result clears it, and later frames
     * are ignored until startQRcodeDealy sets it again.
     */
    private boolean isScan = false;

    /**
     * This field and the two radio buttons below are bound lazily in createManView and kept for
     * the life of the activity.
     */
    private EditText shortCodeEdit;
    private RadioButton ticketRadio;
    private RadioButton shortCodeRadio;
    private int claimingMode = 0;// 0: scanned; 1: ticket number; 2: short code

    /**
     * Ticket number of the payout in flight. It is set on the confirm click and read by both
     * success and error handling of the 2016 reply, then reset to empty.
     */
    private String tsn = "";
    /**
     * These hold the same 7 and 4 that the manual-entry watchers compare against as literals.
     */
    private final int firstMaxLength = 7;
    private final int otherMaxLength = 4;

    /**
     * Chooses a scanner setup by device model. N510 shows the pay_scan_bj view and the surface, N5
     * hides every scanner view, and all other models get a DecoratedBarcodeView driven by a
     * CaptureManager, with decoding started at once. The manual-entry button opens the popup on
     * every model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        String menuName = getStringFromResources(R.string.menuPayout);
        menuName = menuName.replace("\n", " ");
        setTitleText(menuName);
        // The N510 test is a substring match, so any model name containing N510 takes this branch.
        // The N5 test below is an exact match.
        if (Build.MODEL.contains("N510")) {
            findViewById(R.id.pay_scan).setVisibility(View.GONE);
            findViewById(R.id.pay_scan_bj).setVisibility(View.VISIBLE);
            paySurface = findViewById(R.id.pay_surface);
            paySurface.setVisibility(View.VISIBLE);
        } else if (Build.MODEL.equals("N5")) {
            findViewById(R.id.pay_scan).setVisibility(View.GONE);
            findViewById(R.id.pay_scan_bj).setVisibility(View.GONE);
            paySurface = findViewById(R.id.pay_surface);
            paySurface.setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_surface).setVisibility(View.GONE);
            findViewById(R.id.pay_scan_bj).setVisibility(View.GONE);
            mScannerView = findViewById(R.id.pay_scan);
            mScannerView.setVisibility(View.VISIBLE);
            mScannerView.setStatusText("");
            mCapture = new CaptureManager(this, mScannerView);
            startQRcode();
        }
        Button payout_man = findViewById(R.id.payout_man);
        payout_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popManView();
            }
        });
    }

    /**
     * Reopens the scan gate on every model, but only the default model installs the decode
     * callback. N510 and N5 get no camera decoding from this method.
     */
    public void startQRcode() {
        isScan = true;
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            // decodeContinuous keeps delivering results. The isScan check inside ensures that one
            // scan triggers at most one server check until the gate is reopened.
            mScannerView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    if (isScan) {
                        // Closing the gate before the request stops repeated frames of the same
                        // code from sending duplicate checks.
                        isScan = false;
                        claimingMode = 0;
                        sendNetPayout(result.getText());
                    }
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
    }

    /**
     * Wraps the ticket number, whether scanned, manually typed or a short code, as ticketNo and
     * sends it as a WINNING_CHECK request. The reply arrives in onResult.
     */
    private void sendNetPayout(String ticketNo) {
        JSONObject send = new JSONObject();
        send.put("ticketNo", ticketNo);
        request(Cmd.WINNING_CHECK, send, PayoutActivity.this);
    }

    /**
     * The last successful check reply. onResult stores the same object, so resetData's clear
     * empties that reply as well.
     */
    private JSONObject mOrders;

    /**
     * Builds and shows the payout dialog from a check reply. It reads terminalType, ticketNo,
     * amountBeforeTax and the orders array. Each button closes the dialog first, then either
     * re-arms scanning, sends the payout request, or opens another activity with the amount and
     * ticket number.
     */
    private void payout(JSONObject rev) {
        long terminalType = rev.getLong("terminalType");
        String ticketNo = rev.getString("ticketNo");
        final long amount = rev.getLong("amountBeforeTax");
        final JSONArray orders = rev.getJSONArray("orders");

        View view_layout = getLayoutInflater().inflate(R.layout.pay_layout, null);
        TextView ticketNoTxt = view_layout.findViewById(R.id.pay_ticketno);
        TextView amountTxt = view_layout.findViewById(R.id.pay_amount);
        final ListView list = view_layout.findViewById(R.id.payout_list);
        View listTitle = view_layout.findViewById(R.id.payout_list_title);
        // Cancel only closes the dialog and re-arms scanning after the delay; no request is sent.
        view_layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                startQRcodeDealy();
            }
        });
        // On this path tsn must be set before the WINNING_PAYOUT request, because the reply
        // handler reads it for the printed stamp, the log line and the error dialog.
        view_layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                // Skipped on N5 because there startQRcodeDealy finishes the activity. The page
                // must stay open until the payout reply, and the 2016 success branch calls
                // startQRcodeDealy itself on N5.
                if (!Build.MODEL.equals("N5")) {

                    startQRcodeDealy();
                }
                JSONObject send = new JSONObject();
                tsn = ticketNo;
                clearAll();
                send.put("ticketNo", ticketNo);
                request(Cmd.WINNING_PAYOUT, send, PayoutActivity.this);
            }
        });
        // This button and the next open MomoPayoutActivity and differ only in the momoType string.
        // The amount passed is amountBeforeTax from the check reply.
        view_layout.findViewById(R.id.mobileMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                Bundle bundle = new Bundle();
                bundle.putString("momoType", "mtn");
                bundle.putLong("amount", amount);
                bundle.putString("ticketNo", ticketNo);
                goActivity(MomoPayoutActivity.class, bundle);
            }
        });
        view_layout.findViewById(R.id.vodafoneMomo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                Bundle bundle = new Bundle();
                bundle.putString("momoType", "vodafone");
                bundle.putLong("amount", amount);
                bundle.putString("ticketNo", ticketNo);
                goActivity(MomoPayoutActivity.class, bundle);
            }
        });
        // Opens CashMoneyActivity with type 1 and the same amount and ticket number.
        view_layout.findViewById(R.id.bankMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putLong("amount", amount);
                bundle.putString("ticketNo", ticketNo);
                goActivity(CashMoneyActivity.class, bundle);
            }
        });
        // The per-order win list is shown only when terminalType is 6 or 7; for any other value
        // both the list and its title are hidden.
        if (6L != terminalType && 7L != terminalType) {
            list.setVisibility(View.GONE);
            listTitle.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            // Only orders with a nonzero winAmount are listed; see trimWinData.
            JSONArray wins = trimWinData(orders);

            list.getLayoutParams();
            PayoutListAdapter adapter = null;

            adapter = new PayoutListAdapter(this, wins);


            list.setAdapter(adapter);
        }
        ticketNoTxt.setText(getStringFromResources(R.string.ticket_no) + ticketNo);
        // The amount is passed to getRealValue as its decimal string before display.
        amountTxt.setText(getRealValue("" + amount));

        showDialog3(getStringFromResources(R.string.payout), view_layout);
    }

    /**
     * Shown after a successful payout reply with the paid amount. Close clears the manual boxes
     * and re-arms scanning; copy ticket works from mOrders.
     */
    public void win(long amount) {
        View view_layout = getLayoutInflater().inflate(R.layout.win_layout, null);
        TextView amountTxt = view_layout.findViewById(R.id.win_amount);
        amountTxt.setText(getRealValue("" + amount));
        showDialog_CopyTicket(getStringFromResources(R.string.payout),
                view_layout,
                mDialogBtnId,
                getStringFromResources(R.string.close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startQRcodeDealy();
                        clearAll();
                    }
                },
                getStringFromResources(R.string.copy_ticket),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTicketInfo();
                    }
                }
        );
    }

    /**
     * Shown when the check reply has isWin equal to 0. Both buttons behave as in win.
     */
    public void noWin(String ticketNo) {
        View view_layout = getLayoutInflater().inflate(R.layout.no_win_layout, null);
        TextView ticketNoTxt = view_layout.findViewById(R.id.no_win_ticketno);
        ticketNoTxt.setText(getStringFromResources(R.string.ticket_no) + ticketNo);
        showDialog_CopyTicket(getStringFromResources(R.string.payout),
                view_layout,
                mDialogBtnId,
                getStringFromResources(R.string.close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearAll();
                        startQRcodeDealy();
                    }
                },
                getStringFromResources(R.string.copy_ticket),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTicketInfo();
                    }
                }
        );
    }

    /**
     * Same dialog shape as noWin, but it also shows amountBeforeTax through getRealValue.
     */
    public void bigWin(String ticketNo, long amountBeforeTax) {
        View view_layout = getLayoutInflater().inflate(R.layout.big_win_layout, null);
        TextView ticketNoTxt = view_layout.findViewById(R.id.big_win_ticketno);
        TextView amountTxt = view_layout.findViewById(R.id.big_win_amount);
        ticketNoTxt.setText(getStringFromResources(R.string.ticket_no) + ticketNo);
        amountTxt.setText(getRealValue("" + amountBeforeTax));
        showDialog_CopyTicket(getStringFromResources(R.string.payout),
                view_layout,
                mDialogBtnId,
                getStringFromResources(R.string.close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearAll();
                        startQRcodeDealy();
                    }
                },
                getStringFromResources(R.string.copy_ticket),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTicketInfo();
                    }
                }
        );
    }

    /**
     * Slides a view up from one full own height below its place to its place, over a duration of
     * 200. It is used when the manual popup opens.
     */
    private TranslateAnimation createPopAni() {
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);

        ta.setDuration(200);
        return ta;
    }

    /**
     * The reverse of createPopAni: it slides from the view's place down by one own height, over
     * the same duration.
     */
    private TranslateAnimation createHideAni() {
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);

        ta.setDuration(200);
        return ta;
    }

    /**
     * Inflates the manual-entry popup and wires it. Each field is bound and gets its listener only
     * while still null, so listeners are attached once even if the view is inflated again. The
     * ticket radio and the short-code radio are kept exclusive by hand, and focusing the
     * short-code box selects its radio.
     */
    public View createManView() {
        View view = getLayoutInflater().inflate(R.layout.pay_man_layout, null);

        View main_view = view.findViewById(R.id.pay_main_view);
        // The slide-in animation is attached only to the inner pay_main_view.
        main_view.setAnimation(createPopAni());

        ImageButton pay_man_scan = view.findViewById(R.id.pay_man_scan);
        Button pay_man_pay = view.findViewById(R.id.pay_man_pay);
        // Focusing the short-code box checks its radio, and that radio's listener then unchecks
        // the ticket radio.
        if (shortCodeEdit == null) {
            shortCodeEdit = view.findViewById(R.id.pay_no_ticket_edit);
            shortCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        shortCodeRadio.setChecked(true);
                    }
                }
            });
        }
        // Checking one radio unchecks the other and moves focus to its input. The isFocused test
        // avoids requesting focus again when focus caused the check.
        if (shortCodeRadio == null) {
            shortCodeRadio = view.findViewById(R.id.short_code_radio);
            shortCodeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        ticketRadio.setChecked(false);
                        if (shortCodeEdit != null && !shortCodeEdit.isFocused()) {
                            shortCodeEdit.requestFocus();
                        }
                    }
                }
            });
        }
        // shortCodeRadio has to be bound before this block, because setChecked(true) below fires
        // this listener, which unchecks shortCodeRadio.
        if (ticketRadio == null) {
            ticketRadio = view.findViewById(R.id.ticket_number_radio);
            ticketRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        shortCodeRadio.setChecked(false);
                        if (mPayEdit1 != null && !mPayEdit1.isFocused()) {
                            mPayEdit1.requestFocus();
                        }
                    }
                }
            });
            // This runs while mPayEdit1 is still null, so the listener's focus request is skipped;
            // focus is set explicitly at the end of createManView instead.
            ticketRadio.setChecked(true);
        }
        // The watchers move focus forward when a box is full. For example, typing the seventh
        // character here jumps to mPayEdit2, and four characters there jump to mPayEdit3.
        if (mPayEdit1 == null) {
            mPayEdit1 = view.findViewById(R.id.pay_man_edit1);
            mPayEdit1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s.toString().length() == 7) {//达到字符数量前往下一个文本框
                        mPayEdit2.requestFocus();
                    }
                }
            });
        }
        if (mPayEdit2 == null) {
            mPayEdit2 = view.findViewById(R.id.pay_man_edit2);
            mPayEdit2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Only exactly four characters advance focus; any other length stays in this
                    // box.
                    if (s.toString().length() != 5) {
                        if (s.toString().length() == 4) {//达到字符数量前往下一个文本框
                            mPayEdit3.requestFocus();
                        }
                    }
                }
            });
        }
        if (mPayEdit3 == null) {
            mPayEdit3 = view.findViewById(R.id.pay_man_edit3);
            mPayEdit3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // As in the box above, focus moves on only when the length is exactly 4.
                    if (s.toString().length() != 7) {
                        if (s.toString().length() == 4) {//达到字符数量前往下一个文本框
                            mPayEdit4.requestFocus();
                        }
                    }
                }
            });
        }
        if (mPayEdit4 == null) {
            mPayEdit4 = view.findViewById(R.id.pay_man_edit4);
            mPayEdit4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("dbg7", "s.toString()");
                    // The last box is capped by truncation. For example, pasting 123456 leaves
                    // 1234.
                    if (s.toString().length() > 4) {

                        String str = s.toString();

                        // setText triggers afterTextChanged again, but the text is then four
                        // characters long, so the recursion stops.
                        mPayEdit4.setText(str.substring(0, 4));
                    }
                }
            });
        }
        // The scan button just closes the popup, which also clears the boxes, and returns to the
        // scanner view.
        pay_man_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideManView();
            }
        });
        // Validates the selected mode, records claimingMode, then sends the same check request
        // used for scans.
        pay_man_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ticketNo;
                // The ticket number is the plain concatenation of the four boxes. For example,
                // 1234567, 8901, 2345 and 6789 give a 19-character number; any other total length
                // shows the ticket error toast and sends nothing.
                if (ticketRadio.isChecked()) {
                    ticketNo = mPayEdit1.getText().toString()
                            + mPayEdit2.getText()
                            + mPayEdit3.getText()
                            + mPayEdit4.getText();
                    if (ticketNo.length() != 19) {
                        toast(getStringFromResources(R.string.pay_man_ticket_error));
                        return;
                    }
                    claimingMode = 1;
                } else {
                    ticketNo = shortCodeEdit.getText().toString();
                    // A short code must be exactly 8 characters long; otherwise nothing is sent.
                    if (ticketNo.length() != 8) {
                        toast(getStringFromResources(R.string.pay_man_short_code_error));
                        return;
                    }
                    claimingMode = 2;
                }

                sendNetPayout(ticketNo);
            }
        });
        // Sets the initial focus that the ticketRadio listener could not set during setup.
        mPayEdit1.requestFocus();
        return view;
    }

    /**
     * Posted to the UI thread so it can be called from any callback. It does nothing until all
     * four boxes are bound; the short-code box is not cleared.
     */
    public void clearAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPayEdit1 != null && mPayEdit2 != null && mPayEdit3 != null && mPayEdit4 != null) {
                    mPayEdit1.setText("");
                    mPayEdit2.setText("");
                    mPayEdit3.setText("");
                    mPayEdit4.setText("");
                    mPayEdit1.requestFocus();
                }
            }
        });
    }

    /**
     * Reuses the cached popup view and empties the four ticket boxes directly before showing it
     * again. popWindow may return null, in which case no dismiss listener is set.
     */
    public void popManView() {
        if (mPopView == null) {
            mPopView = createManView();
        } else {
            mPayEdit1.setText("");
            mPayEdit2.setText("");
            mPayEdit3.setText("");
            mPayEdit4.setText("");
        }

        PopupWindow p = popWindow(mPopView);
        if (p != null) {
            // Dismissing the popup in any way runs hideManView and sets the background alpha back
            // to 1.0.
            p.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideManView();
                    setBackgroundAlpha(1.0f);
                }
            });
        }
    }

    /**
     * Posted to the UI thread; it clears the ticket boxes and then hides the window.
     */
    public void hideManView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearAll();
                hideWindow();
            }
        });
    }

    /**
     * Resumes the camera on the default model, then reopens the scan gate. N5 waits 500 before
     * calling startQRcode; other models call it at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            mCapture.onResume();
        }
        if (Build.MODEL.equals("N5")) {
            timeing(new Runnable() {
                @Override
                public void run() {
                    startQRcode();
                }
            }, 500);
        } else {

            startQRcode();
        }
    }

    /**
     * On N5 the activity is finished whenever it is stopped, so it never stays in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Build.MODEL.equals("N5")) {

            finish();
        }
    }

    /**
     * The pause, destroy, save and permission overrides below all forward to mCapture only on the
     * default model, where it exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            mCapture.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            mCapture.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            mCapture.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On the default model the scanner view gets the key first, and the activity's handler runs
     * only if the view does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!Build.MODEL.contains("N510") && !Build.MODEL.equals("N5")) {
            return mScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Handles every reply for this screen. Replies that arrive while this activity is not
     * displayed are dropped. With responseCode 0, transType 2015 runs the check flow and 2016 runs
     * the paid flow. Non-zero codes for 2005 and 2016 show dialogs, and any other failure re-arms
     * scanning and toasts responseMsg.
     */
    @Override
    public void onResult(JSONObject rev) {
        int transType = rev.getIntValue("transType");
        int responseCode = rev.getIntValue("responseCode");

        if (!activityIsDisplay("PayoutActivity")) {

            return;
        }
        // A successful reply with a transType other than 2015 or 2016 is ignored, and scanning is
        // not re-armed.
        if (0 == responseCode) {
            if (2015 == transType) {
                // The previous reply is emptied before the new one is kept.
                resetData();
                mOrders = rev;

                // Defaults of -1 and null stand in for absent keys. Only an explicit isWin of 0
                // leads to noWin, so a reply without isWin goes to payout.
                int isWin = -1;
                if (rev.containsKey("isWin")) {
                    isWin = rev.getIntValue("isWin");
                }
                long amountBeforeTax = -1;
                if (rev.containsKey("amountBeforeTax")) {
                    amountBeforeTax = rev.getLong("amountBeforeTax");
                }
                String ticketNo = null;
                if (rev.containsKey("ticketNo")) {
                    ticketNo = rev.getString("ticketNo");
                }
                // Order matters: a cancelled ticket is reported before the paid check, and both
                // are tested before isWin.
                if (1 == rev.getIntValue("isCancel")) {
                    showDialog2(getStringFromResources(R.string.payout), getStringFromResources(R.string.payout_cancel), getStringFromResources(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startQRcodeDealy();
                        }
                    });
                    return;
                }
                // An already-paid ticket gets a text dialog with the ticket number, and it can
                // still be copied.
                if (1 == rev.getIntValue("isPayed")) {
                    String text = getStringFromResources(R.string.ticket_no) + rev.getString("ticketNo");

                    showDialog_CopyTicket(getStringFromResources(R.string.payout),
                            text + "\n\n" + getStringFromResources(R.string.payout_finish),
                            mDialogBtnId,
                            getStringFromResources(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearAll();
                                    startQRcodeDealy();
                                }
                            },
                            getStringFromResources(R.string.copy_ticket),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTicketInfo();
                                }
                            }
                    );
                    return;
                }
                if (0 == isWin) {
                    noWin(ticketNo);
                } else {
                    payout(rev);
                }
            } else if (2016 == transType) {
                long amount = rev.getLong("amountBeforeTax");
                win(amount);
                // Local copy taken because the field is cleared further down.
                String tsn = this.tsn;
                // terminalCode is saved before it is read back, so the outlet code uses the value
                // from this reply.
                setStringData("terminalCode", rev.getString("terminalCode"));
                // The outlet code is agencyCode, a space, and the last two characters of
                // terminalCode; for example A1 and T0042 give A1 42. terminalCode must be at least
                // two characters long for the substring call.
                String outletCode = getStringData("agencyCode", "") + " " + getStringData("terminalCode", "").substring(getStringData("terminalCode", "").length() - 2);

                // Calendar months are zero-based, hence month + 1 in the format below.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int date = cal.get(Calendar.DATE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                int second = cal.get(Calendar.SECOND);
                String sec = "";
                if (second > 9 || second < 0) {
                    sec = "" + second;
                } else {
                    sec = "0" + second;
                }
                // Builds dd/MM/yyyy HH:mm:ss with zero padding. For example, day 5, month index 2,
                // hour 9, minute 7 and second 3 give 05/03/ then the year, then 09:07:03.
                String date_string = (date < 10 ? "0" : "") + date + '/' + ((month + 1) < 10 ? "0" : "") + (month + 1) + '/' + year + ' ' + (hour < 10 ? "0" : "") + hour + ':'
                        + (minute < 10 ? "0" : "") + minute + ':' + sec;

                // This log line reads this.tsn, which still holds the ticket number until it is
                // cleared below.
                String text = "Amount: ".concat(String.valueOf(amount)).concat(" ReqFn: ").concat(rev.getString("reqFn")).concat(" Tsn: ").concat(this.tsn);
                LogManager.getInstance().getLog(2016, text);

                // The stamp is printed only when the stored printMode is 0, which is also the
                // default when the value is unset.
                if (getIntData("printMode", 0) == 0) {
                    printerControl.printPayStamp(tsn, date_string, outletCode, amount);
                }
                this.tsn = "";


                // On N5 this finishes the page after the delay; on other models the win dialog
                // buttons re-arm scanning.
                if (Build.MODEL.equals("N5")) {
                    startQRcodeDealy();

                }
            }

        } else if (2005 == transType) {
            // This dialog has no click handler, so scanning is not re-armed here.
            showDialog2(getStringFromResources(R.string.per_title), rev.getString("responseMsg"), getStringFromResources(R.string.ok));
        } else if (2016 == transType) {
            // Payout failure: responseCodes 12028 and 12030 replace the server message with the
            // payout_out_money string.
            String error = rev.getString("responseMsg");
            if (responseCode == 12028 || responseCode == 12030) {
                error = getStringFromResources(R.string.payout_out_money);
            }
            String text = getStringFromResources(R.string.ticket_no) + tsn;
            showDialog2(getStringFromResources(R.string.per_title), text + "\n\n" + error, getStringFromResources(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tsn is cleared only when the user confirms, so it stays shown in the dialog
                    // until then.
                    tsn = "";
                    startQRcodeDealy();
                }
            });
        } else {
            // Scanning is re-armed before the toast, so the delay starts at once.
            startQRcodeDealy();
            toast(rev.getString("responseMsg"));
        }
    }

    /**
     * Runs OptTicketUtil on the stored reply with the saved game list, claim limit, lmcId and the
     * summed order amount. Its result listener toasts any non-null error message when errorCode is
     * non-zero, and re-arms scanning in every case.
     */
    private void copyTicketOpt(final long amount) {
        new OptTicketUtil(this,
                getJSONArrayData("gameList"),
                getLongData("outletClaimLimit", 0l),
                getStringData("lmcId", ""),
                mainHandler, this, mOrders, getTotalAmount(), new OptTicketUtilListener() {
            @Override
            public void onOptTicketResult(int errorCode, String errorMessage, JSONObject ordersErr) {

                if (errorCode != 0) {
                    if (errorMessage != null) {
                        toast(errorMessage);
                    }
                }

                startQRcodeDealy();
            }
        }).startCopy(amount);
    }

    /**
     * Returns true as soon as any order's game equals the name of BILLING_CASH_10 or
     * BILLING_GOLD_DUST; an empty orders array gives false.
     */
    boolean checkIsBilling(JSONObject orders) {
        boolean isBilling = false;
        JSONArray orderArray = orders.getJSONArray("orders");
        for (int i = 0; i < orderArray.size(); i++) {
            String game = orderArray.getJSONObject(i).getString("game");
            if (game.equals(Game.BILLING_CASH_10.getName()) || game.equals(Game.BILLING_GOLD_DUST.getName())) {
                isBilling = true;
                break;
            }
        }
        return isBilling;
    }


    /**
     * Copy-ticket gate. If checkBetLine rejects the total, the stored reply is dropped and
     * scanning re-armed; billing tickets are refused with a toast; otherwise the stored reply goes
     * to go_to_bet_list.
     */
    private void showTicketInfo() {
        if (!checkBetLine(getTotalAmount(), mOrders)) {
            resetData();
            startQRcodeDealy();

            return;
        }
        if (checkIsBilling(mOrders)) {
            toast("This ticket cannot be copied.");
            return;
        }
        go_to_bet_list(mOrders);
    }

    /**
     * Clearing the object as well as the reference empties the reply object itself.
     */
    private void resetData() {
        if (null != mOrders) {
            mOrders.clear();
            mOrders = null;
        }
    }

    /**
     * Sums each order's amount, where a missing amount counts as 0. For example, amounts 200, 300
     * and an absent one give 500. It returns 0 when there is no stored reply or it has no orders
     * key.
     */
    private long getTotalAmount() {
        if (null != mOrders && mOrders.containsKey("orders")) {
            JSONArray orders = mOrders.getJSONArray("orders");
            long sum = 0;
            for (int i = 0; i < orders.size(); i++) {
                sum += orders.getJSONObject(i).getLongValue("amount");
            }

            return sum;
        }
        return 0;
    }

    /**
     * Keeps only orders whose winAmount is present and non-zero, in their original order. For
     * example, winAmount 0, winAmount 500 and no winAmount leave just the 500 entry.
     */
    private JSONArray trimWinData(JSONArray payoutList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < payoutList.size(); i++) {
            JSONObject jObj = payoutList.getJSONObject(i);
            if (jObj.containsKey("winAmount") && 0 != jObj.getLongValue("winAmount")) {
                array.add(jObj);
            }
        }
        return array;
    }

    /**
     * On models other than N5 this does not start the camera. It reopens the isScan gate after the
     * 5000 delay passed to timeing, so a code left in front of the camera is not read again at
     * once.
     */
    private void startQRcodeDealy() {
        if (Build.MODEL.equals("N5")) {
            // N5 closes the page instead of resuming the scanner
            hideManView();

            timeing(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
            return;
        }
        timeing(new Runnable() {
            @Override
            public void run() {
                isScan = true;
            }
        }, 5000);
    }
}
