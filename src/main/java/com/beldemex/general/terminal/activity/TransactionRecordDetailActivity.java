/*
 * Shows one sold ticket's details fetched from the server and lets the operator print it, send an
 * SMS notification about it, or claim its prize. onCreate reads the ticket number and type from
 * the intent, decides which buttons show and then queries the ticket. Every server reply comes
 * back through onResult, which branches on transType. Claiming takes two requests: a winning
 * check, whose reply is kept in mOrders and opens one of several dialogs, and then a payout
 * request sent from the payout dialog's confirm button. The copy-ticket buttons read mOrders, so
 * they rely on a winning check having run first.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.DetailBetListAdapter;
import com.beldemex.general.terminal.adpter.PayoutListAdapter;
import com.beldemex.general.terminal.common.OptTicketUtil;
import com.beldemex.general.terminal.common.OptTicketUtilListener;
import com.beldemex.general.terminal.common.TicketEntity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Calendar;

public class TransactionRecordDetailActivity extends BaseActivity implements RequestCallback {

    TicketEntity    ticketEntity;
    /**
     * Ticket number passed in by the caller; it is the key of every request sent from this screen
     * and the text encoded in the QR code.
     */
    String          ticketNo            = "";
    /**
     * 1 shows the print button (when the printLater setting is 1) and hides claiming; 0 together
     * with the tapClaiming setting 0 hides the ticket number, short code, claim button and QR
     * code.
     */
    int             type                = 0;
    /**
     * Set when an SMS send succeeds and reset to 0 by stop_sms_timer.
     */
    long            send_time           = 0;
    /**
     * Countdown that keeps the SMS button disabled; onDestroy cancels it through stop_sms_timer.
     */
    CountDownTimer  timer               = null;
    /**
     * Only ticket numbers of exactly this length are split into dash groups by tsnFormat.
     */
    private int     ticketNumLength     = 19;
    /**
     * Last successful winning-check reply; getTotalAmount, checkIsBilling, showTicketInfo and
     * copyTicketOpt all read it.
     */
    private JSONObject mOrders;
    /**
     * Sent with the payout request and passed to the mobile money screen; nothing in this class
     * changes it from 1.
     */
    int             claimingMode        = 1;

    /**
     * Listeners are attached first, then visibility is set from type and stored settings, and the
     * ticket query runs last so its reply can fill the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record_detail);
        setTitleText("Transaction Record Detail");
        type        = getIntent().getIntExtra("type", 0);
        ticketNo    = getIntent().getStringExtra("ticketNo");
        TextView print_ticket = findViewById(R.id.print_ticket);
        // Hidden by default; only the type 1 branch below can show it again.
        print_ticket.setVisibility(View.GONE);
        print_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing happens only after the operator confirms in this dialog.
                showDialog("Print", "Print this ticket?", "Cancel", "Print", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        print(ticket_entity);
                    }
                });
            }
        });

        findViewById(R.id.send_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSmsDialog();
            }
        });

        findViewById(R.id.prize_claiming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming starts with a winning check; the payout itself is only requested from
                // the dialog that check opens.
                sendNetPayout(ticketNo);
            }
        });

        if(type == 1){
            if(getIntData("printLater",0) == 1) {
                print_ticket.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.prize_claiming).setVisibility(View.GONE);
        }else if(type == 0 && getIntData("tapClaiming",1) == 0){
            findViewById(R.id.ticket_line).setVisibility(View.GONE);
            findViewById(R.id.short_code_line).setVisibility(View.GONE);
            findViewById(R.id.prize_claiming).setVisibility(View.GONE);
            findViewById(R.id.zr_code).setVisibility(View.GONE);
        }

        // With an empty ticket number no query is sent and the detail views keep their layout
        // values.
        if(!ticketNo.isEmpty()) {
            sendGetTicketInfoRequest(ticketNo);
        }
    }

    /**
     * Cancels the SMS countdown so it stops updating this screen's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop_sms_timer();
    }

    /**
     * Handles the replies of all four request types, picked by transType; responseCode 0 means
     * success.
     */
    @Override
    public void onResult(JSONObject object) {
        int responseCode = object.getIntValue("responseCode");
        int transType = object.getIntValue("transType");
        switch (transType) {
            case Cmd.SEND_SMS: {
                if (responseCode == 0) {
                    // A successful send records the time and closes this screen.
                    send_time = System.currentTimeMillis();
                    finish();
                    toast("Success");
                }else{
                    toast(object.getString("responseMsg"));
                }
            }
            break;
            case Cmd.QUERY_TICKET: {
                if (responseCode == 0) {
                    // The ticket reply is applied to the views on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValueToView(object);
                        }
                    });
                }
            }
            break;
            case Cmd.WINNING_CHECK: {
                if (responseCode == 0) {
                    mOrders = object;
                    // Defaults to -1 when the flag is absent, so a reply without isWin falls
                    // through to the payout dialog, not the no-win dialog.
                    int isWin = -1;
                    if(object.containsKey("isWin")){
                        isWin = object.getIntValue("isWin");
                    }

                    long winAmount = 0;
                    if(object.containsKey("amountBeforeTax")){
                        winAmount = object.getLong("amountBeforeTax");
                    }

                    // Block-local number taken from the reply and shown in the no-win dialog; it
                    // is null when the reply has no ticketNo.
                    String ticketNo = null;
                    if(object.containsKey("ticketNo")){
                        ticketNo = object.getString("ticketNo");
                    }
                    boolean isCancel = object.getIntValue("isCancel")==1;
                    // Empty listener: the confirm button only closes the dialog.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    };
                    // Checks run in this order: cancelled, then already paid, then not won, and
                    // otherwise the payout dialog.
                    if(isCancel){
                        showDialog2(getStringFromResources(R.string.payout), getStringFromResources(R.string.payout_cancel), getStringFromResources(R.string.confirm), listener);
                    } else {
                        boolean hasClaim = object.getIntValue("isPayed")==1;
                        if(hasClaim){
                            String message = getStringFromResources(R.string.ticket_no) + object.getString("ticketNo");
                            // The already-paid dialog still offers copying, which goes through
                            // showTicketInfo using the mOrders just stored.
                            showDialog_CopyTicket(getStringFromResources(R.string.payout), message + "\n\n" + getStringFromResources(R.string.payout_finish), R.drawable.icon_print, getStringFromResources(R.string.confirm), listener, getStringFromResources(R.string.copy_ticket), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTicketInfo();
                                }
                            });
                        } else if (isWin == 0) {//未中奖
                            noWin(ticketNo);
                        } else {//获取订单信息成功
                            payout(object);
                        }
                    }
                } else {
                    toast(object.getString("responseMsg"));
                }
            }
            break;
            case Cmd.WINNING_PAYOUT: {
                if (responseCode == 0) {

                    // On success the won amount dialog is shown, the terminal code from the reply
                    // is saved, and a pay stamp is built.
                    long amountBeforeTax = object.getLong("amountBeforeTax");
                    win(amountBeforeTax);
                    // Here ticketNo is the field, the number this screen was opened with.
                    String tsCode = ticketNo;
                    String terminalCode = object.getString("terminalCode");
                    setStringData("terminalCode",terminalCode);
                    String agenCode = getStringData("agencyCode", "");
                    String shortCodeCondition = getStringData("terminalCode", "");
                    // Short code is the last two characters of the terminal code saved just above,
                    // e.g. "T0001234" gives "34", so agencyTerminal reads "<agency> 34".
                    String shortCode = shortCodeCondition.substring(shortCodeCondition.length() - 2);
                    String agencyTerminal = agenCode + " " + shortCode;//投注站
                    // Stamp time comes from the device clock.
                    Calendar cal = Calendar.getInstance();
                    //获取交易系统时间
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);
                    String secondStr;
                    if (second <= 9 && second >= 0) {
                        secondStr = "0" + second;
                    } else {
                        secondStr = second + "";
                    }
                    // Builds dd/MM/yyyy HH:mm:ss with zero padding; Calendar.MONTH counts from 0,
                    // hence month + 1, e.g. day 5, month index 2, hour 9, minute 7, second 3 gives
                    // "05/03/<year> 09:07:03".
                    String time = (day < 10 ? "0" + day : day + "") + "/" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "") + "/" + year + " " + (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "") + ":" + secondStr;
                    String amount = amountBeforeTax + "";
                    LogManager.getInstance().getLog(transType, "Amount: " + amount + " ReqFn: " + object.getString("reqFn") + " Tsn: " + ticketNo);
                    // The stamp is printed only when the printMode setting is 0, which is also its
                    // default.
                    if(getIntData("printMode",0) == 0) {
                        printerControl.printPayStamp(
                                tsCode,
                                time,
                                agencyTerminal,
                                amountBeforeTax);
                    }
                } else {
                    String message = object.getString("responseMsg");
                    // For these two codes the server message is replaced with the payout_out_money
                    // string.
                    if(responseCode == 12028 || responseCode == 12030){
                        message = getStringFromResources(R.string.payout_out_money);
                    }

                    String message1 = getStringFromResources(R.string.ticket_no) + ticketNo;
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    };
                    // The failure dialog puts the ticket number above the message.
                    showDialog2(getStringFromResources(R.string.per_title), message1 + "\n\n" + message, getStringFromResources(R.string.confirm), listener);
                }
            }
            break;
        }
    }


    /**
     * The reply is handled in the QUERY_TICKET branch of onResult, which calls setValueToView.
     */
    private void sendGetTicketInfoRequest(String ticketNo) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("ticketNo", ticketNo);
        request(Cmd.QUERY_TICKET, jsonRequest, this);
    }

    /**
     * Shows the won amount formatted by getRealValue; Close only closes the dialog, and the copy
     * button runs showTicketInfo.
     */
    public void win(long amount) {
        View winView = getLayoutInflater().inflate(R.layout.win_layout, null);
        TextView win_amount = winView.findViewById(R.id.win_amount);
        win_amount.setText(getRealValue(amount + ""));
        showDialog_CopyTicket(getStringFromResources(R.string.payout), winView, R.drawable.icon_print, getStringFromResources(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, getStringFromResources(R.string.copy_ticket), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketInfo();
            }
        });
    }

    /**
     * Maps each matrix module to one pixel: set modules become opaque black, others white with
     * zero alpha, so the background shows through; a 300x300 matrix gives a 300x300 bitmap.
     */
    public Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0x00FFFFFF);
            }
        }
        return bmp;
    }

    /**
     * Fills the detail views from a successful ticket query reply.
     */
    private void setValueToView(final JSONObject object) {
        TextView game_name      = findViewById(R.id.game_name);
        TextView game_draw      = findViewById(R.id.game_draw);
        TextView ticket_no      = findViewById(R.id.ticket_no);
        TextView short_code     = findViewById(R.id.short_code);
        TextView customer       = findViewById(R.id.customer);
        TextView betting_time   = findViewById(R.id.betting_time);
        TextView betting_amount = findViewById(R.id.betting_amount);
        ImageView zr_code       = findViewById(R.id.zr_code);
        ListView detail_list    = findViewById(R.id.detail_list);

        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Encodes the field ticketNo, not the number in the reply.
            BitMatrix matrix = writer.encode(ticketNo, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = toBitmap(matrix);
            zr_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // the QR code is left empty if encoding fails
        }

        game_name.setText(object.getString("gameName"));
        game_draw.setText("Draw NO. " + object.getIntValue("drawNo"));

        // A 19-character number is shown in dash-separated groups; any other length is shown as
        // is.
        ticket_no.setText(tsnFormat(ticketNo, '-'));
        // Short code and sale time are set only when the reply has them; otherwise the layout text
        // stays.
        if(object.containsKey("shortTicketNo")){
            short_code.setText(object.getString("shortTicketNo"));
        }
        if(object.containsKey("saleTime")){
            betting_time.setText(object.getString("saleTime"));
        }
        customer.setText(object.getString("smsReceiverPhone"));
        // The bet amount goes through getRealValue and gets a "GHS" suffix.
        betting_amount.setText(getRealValue(object.getLongValue("betAmount")) + "GHS");

        JSONArray orders = object.getJSONArray("orders");
        // A reply without orders yields an empty list rather than a null adapter source.
        if(orders == null){
            orders = new JSONArray();
        }

        DetailBetListAdapter adapter = new DetailBetListAdapter(this, orders);
        detail_list.setAdapter(adapter);
    }

    /**
     * Prints the sale ticket, then disables the print button so this screen does not print it
     * again.
     */
    private void print(TicketEntity ticketEntity) {
        printerControl.printSellTicket("piao_logo.png", ticketEntity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.print_ticket).setEnabled(false);
            }
        });
    }

    /**
     * The two send buttons differ only in sendType: 1 for the smart button, 2 for the feature
     * button.
     */
    private void popSmsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.send_sms_dialog, null);
        final EditText  phone_input     = view.findViewById(R.id.phone_input);
        TextView        send_smart      = view.findViewById(R.id.dialog_send_smart);
        TextView        send_feature    = view.findViewById(R.id.dialog_send_feature);
        TextView        close           = view.findViewById(R.id.dialog_close);

        send_smart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_sms(phone_input.getText().toString(), 1);
            }
        });

        send_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_sms(phone_input.getText().toString(), 2);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        showDialog(view);
    }

    /**
     * The number must be non-empty, start with "0" and have at least 9 characters, e.g.
     * "024123456" passes and "24123456" is rejected.
     */
    private void send_sms(String phone, int send_type) {
        if(phone.isEmpty()){
            toast("Please input phone number");
            return;
        }else if(!phone.startsWith("0") || phone.length() < 9){
            toast("Please enter a correct phone number");
            return;
        }

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("ticketNo", ticketNo);
        jsonRequest.put("phone", phone);
        jsonRequest.put("sendType", send_type);
        request(Cmd.SEND_SMS, jsonRequest, this);
        // The dialog is hidden only after the number passes the checks, so invalid input leaves it
        // open for correction.
        hideDialog();
    }

    /**
     * Disables the SMS button for 60 seconds, updates its label every second and enables it again
     * when the countdown ends; the timer is kept in the field so stop_sms_timer can cancel it.
     */
    private void start_sms_timer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView send_sms = findViewById(R.id.send_sms);
                send_sms.setEnabled(false);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        set_sch_time_text(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView send_sms = findViewById(R.id.send_sms);
                                send_sms.setEnabled(true);
                                send_sms.setText("Send SMS Notification");
                            }
                        });
                    }
                };
                timer.start();
            }
        });
    }
    /**
     * Integer division gives whole seconds, e.g. 59500 ms left shows "(59)".
     */
    private void set_sch_time_text(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView send_sms = findViewById(R.id.send_sms);
                send_sms.setText("Send SMS Notification(" + time / 1000 + ")");
            }
        });
    }

    /**
     * Clears the send time and cancels any running countdown; with no timer only send_time
     * changes.
     */
    private void stop_sms_timer() {
        send_time = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Splits a 19-character number into groups of 7, 4, 4 and 4 joined by check, e.g.
     * "1234567890123456789" becomes "1234567-8901-2345-6789"; other lengths come back unchanged.
     */
    private String tsnFormat(String tsn, char check) {
        String ret = new String();
        if (tsn.length() != ticketNumLength) {
            return tsn;
        }
        ret = tsn.substring(0, 7) + check + tsn.substring(7, 11) + check + tsn.substring(11, 15) + check + tsn.substring(15, 19);
        return ret;
    }

    /**
     * First claiming step; the reply is handled in the WINNING_CHECK branch of onResult.
     */
    private void sendNetPayout(String ticketNo) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("ticketNo", ticketNo);
        request(Cmd.WINNING_CHECK, jsonRequest, this);
    }

    /**
     * Builds the payout dialog from a winning-check reply with cancel, cash confirm, two mobile
     * money options and a bank option.
     */
    private void payout(final JSONObject jsonWin) {
        long terminalType = jsonWin.getLong("terminalType");
        final String ticketNo = jsonWin.getString("ticketNo");
        final long amount = jsonWin.getLong("amountBeforeTax");
        JSONArray orders = jsonWin.getJSONArray("orders");
        View payView = getLayoutInflater().inflate(R.layout.pay_layout, null);
        TextView pay_ticketno = payView.findViewById(R.id.pay_ticketno);
        TextView pay_amount = payView.findViewById(R.id.pay_amount);
        final ListView payout_list = payView.findViewById(R.id.payout_list);
        View payout_list_title = payView.findViewById(R.id.payout_list_title);
        View cancel = payView.findViewById(R.id.cancel);
        View confirm = payView.findViewById(R.id.confirm);
        View mobileMoney = payView.findViewById(R.id.mobileMoney);
        View vodafoneMomo = payView.findViewById(R.id.vodafoneMomo);
        View bankMoney = payView.findViewById(R.id.bankMoney);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // Confirm sends the payout request for the ticket number from the check reply, handled in
        // the WINNING_PAYOUT branch.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("ticketNo", ticketNo);
                jsonRequest.put("claimingMode", claimingMode);
                request(Cmd.WINNING_PAYOUT, jsonRequest, TransactionRecordDetailActivity.this);
            }
        });
        // The two mobile money buttons differ only in momoType, "mtn" here and "vodafone" below.
        mobileMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                Bundle bundle = new Bundle();
                bundle.putString("momoType", "mtn");
                bundle.putLong("amount", amount);
                bundle.putString("ticketNo", ticketNo);
                bundle.putInt("claimingMode", claimingMode);
                goActivity(MomoPayoutActivity.class, bundle);
            }
        });
        vodafoneMomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                Bundle bundle = new Bundle();
                bundle.putString("momoType", "vodafone");
                bundle.putLong("amount", amount);
                bundle.putString("ticketNo", ticketNo);
                bundle.putInt("claimingMode", claimingMode);
                goActivity(MomoPayoutActivity.class, bundle);
            }
        });
        // The bank option opens CashMoneyActivity with type 1 and, unlike the mobile money
        // options, passes no claimingMode.
        bankMoney.setOnClickListener(new View.OnClickListener() {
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
        // The per-order win list is shown only for terminal types 6 and 7; for others the list and
        // its title are hidden.
        if (6L == terminalType || 7L == terminalType) {
            payout_list.setVisibility(View.VISIBLE);
            // Only orders with a nonzero win amount are listed.
            orders = trimWinData(orders);
            payout_list.getLayoutParams();
            PayoutListAdapter payoutListAdapter = new PayoutListAdapter(this, orders);
            payout_list.setAdapter(payoutListAdapter);
        } else {
            payout_list.setVisibility(View.GONE);
            payout_list_title.setVisibility(View.GONE);
        }
        pay_ticketno.setText(getStringFromResources(R.string.ticket_no) + ticketNo);
        pay_amount.setText(getRealValue(amount + ""));

        showDialog3(getStringFromResources(R.string.payout), payView);
    }

    /**
     * Shows the not-won dialog for the given number; Close only closes it and the copy button runs
     * showTicketInfo.
     */
    private void noWin(final String ticketNo) {
        View noWinView = getLayoutInflater().inflate(R.layout.no_win_layout, null);
        TextView no_win_ticketno = noWinView.findViewById(R.id.no_win_ticketno);
        no_win_ticketno.setText(getStringFromResources(R.string.ticket_no) + ticketNo);
        showDialog_CopyTicket(getStringFromResources(R.string.payout), noWinView, R.drawable.icon_print, getStringFromResources(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, getStringFromResources(R.string.copy_ticket), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketInfo();
            }
        });
    }

    /**
     * Sums the "amount" of each order in the last winning-check reply, e.g. orders of 200 and 300
     * give 500; with no reply or no orders it returns 0.
     */
    private long getTotalAmount() {
        long ret = 0;
        if(mOrders != null && mOrders.containsKey("orders")) {
            JSONArray orders = mOrders.getJSONArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                JSONObject order = orders.getJSONObject(i);
                ret += order.getLongValue("amount");
            }
        }
        return ret;
    }

    /**
     * True as soon as any order's game matches either of the two billing game names; the loop
     * stops at the first match.
     */
    boolean checkIsBilling(JSONObject jsonObject){
        boolean ret = false;
        JSONArray bets = jsonObject.getJSONArray("orders");
        for(int i = 0;i<bets.size();i++){
            JSONObject bet = bets.getJSONObject(i);
            String game_name = bet.getString("game");
            if(game_name.equals(Game.BILLING_CASH_10.getName()) || game_name.equals(Game.BILLING_GOLD_DUST.getName())){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Copying proceeds only if checkBetLine accepts the total amount and the ticket has no billing
     * game; then the stored orders open the bet list.
     */
    private void showTicketInfo(){
        if(!checkBetLine(getTotalAmount(), mOrders)){
            return;
        }
        if(checkIsBilling(mOrders)){
            toast("This ticket cannot be copied.");
            return;
        }
        go_to_bet_list(mOrders);
    }

    /**
     * Builds an OptTicketUtil from stored settings, the game list and the last check reply, and
     * starts a copy for the given amount; only a nonzero error code with a message is shown, as a
     * toast.
     */
    private void copyTicketOpt(long amount) {
        OptTicketUtil utility = new OptTicketUtil(
                this,
                getJSONArrayData("gameList"),
                getLongData("outletClaimLimit", 0L),
                getStringData("lmcId", ""),
                mainHandler,
                this,
                mOrders,
                getTotalAmount(),
                new OptTicketUtilListener() {
                    @Override
                    public void onOptTicketResult(int error_code, String error_msg, JSONObject result) {
                        if(error_code != 0 && error_msg != null){
                            toast(error_msg);
                        }
                    }
                }

        );

        utility.startCopy(amount);
    }

    /**
     * Keeps orders that have a winAmount key with a nonzero value, e.g. win amounts 0, 150 and a
     * missing key leave only the 150 order.
     */
    private JSONArray trimWinData(JSONArray array) {
        JSONArray a = new JSONArray();
        for(int i = 0; i <array.size();i++){
            JSONObject o = array.getJSONObject(i);
            if(o.containsKey("winAmount")){
                if(0 == o.getLongValue("winAmount")){

                } else {
                    a.add(o);
                }
            }
        }
        return a;
    }
}
