/*
 * Runs two server-driven ticket flows on the lottery terminal: copying an earlier ticket as a new
 * bet, and reprinting the last ticket. Copying fetches current issue numbers, checks that every
 * copied order has one, then sends a bet right away or after a no-ticket confirm dialog, and
 * prints or opens a record screen from the reply. Reprinting sends a check request, shows a
 * confirm dialog built from its reply, then sends the reprint request and prints a billing or
 * regular ticket. Every request passes through request() with this object as callback, so onResult
 * dispatches each reply by transType and carries state between steps: mIssueList from the issue
 * reply and mCheckReprintJson from the check reply. Outcomes reach the caller through
 * mListener.onOptTicketResult: -1 when there is nothing to copy or an issue number is missing, -10
 * on cancel, 0 once the print wait ends, and the server's code and message otherwise.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.TransactionRecordDetailActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each network reply for this object comes back through onResult, so its switch on transType is
 * where every step of both flows continues.
 */
public class OptTicketUtil implements RequestCallback {

    // Front-end display name
    public static String[] frontPTName = {"Pick2", "Pick3", "Pick4", "Pick5", "Pick6", "Pick7", "Pick8", "A Single", "Straight AB", "Straight ABC",
            "Box AB", "Box ABC", "4DZX", "F3", "FB3", "B3", "F2", "FB2", "B2"};
    // Server side name
    public static String[] serverPTName = {"RX2", "RX3", "RX4", "RX5", "RX6", "RX7", "RX8", "Q1", "Q2ZX", "Q3ZX", "Q2ZU", "Q3ZU", "4ZX", "Q3", "QH3",
            "H3", "Q2", "QH2", "H2"};
    // Issue list returned by the server
    private JSONArray mIssueList;
    /**
     * Static, so it is shared by all instances; the code here only sets it back to true when a
     * reprint check or reprint reply reports failure.
     */
    public static boolean canReprint = true;

    // Response of the reprint check
    private JSONObject mCheckReprintJson;

    /**
     * Orders taken from the source ticket's "orders" array; it stays null when that key is
     * missing, and then startCopy reports -1 without sending a request.
     */
    private JSONArray mCopyTicketOrdersList;

    /**
     * Sent as the bet request's total "amount" as given to the constructor; it is not recomputed
     * from the copied orders.
     */
    private long mCopyTicketAmount;

    /**
     * Game config entries, matched by "game" in the betting reply and by "gameCode" in the reprint
     * reply to find ticketSlogan, gameName or singleAmount.
     */
    private JSONArray gameList;

    public Handler handler;

    /**
     * Supplies dialogs, preference reads (getIntData/getStringData), string resources and the
     * network call; request() sends nothing while this is null.
     */
    private BaseActivity mCurActivity;

    /**
     * May be null; every callback site checks for null before calling it.
     */
    private OptTicketUtilListener mListener;

    /**
     * Passed unchanged to PrintUtil when a ticket entity is built.
     */
    private String lmcId;

    /**
     * Passed to PrintUtil for both sale and reprint entities, and also set directly on the reprint
     * entity afterwards.
     */
    private long outletClaimLimit;
    /**
     * Only the copy constructor sets this; the betting reply casts it to BaseActivity to read
     * print settings and to show the print-wait dialog.
     */
    private Context context =null;
    /**
     * Set by startCopy and shown as the amount in the no-ticket confirm dialog.
     */
    long ticket_money;
    /**
     * Constructor
     *
     * @param mCurActivity
     * @param handler
     * @param outletClaimLimit
     * @param lmcId
     * @param gameList
     * @param listener
     */
    public OptTicketUtil(BaseActivity mCurActivity, Handler handler, long outletClaimLimit, String lmcId, JSONArray gameList, OptTicketUtilListener
            listener) {
        this.handler = handler;
        this.outletClaimLimit = outletClaimLimit;
        this.lmcId = lmcId;
        this.mCurActivity = mCurActivity;
        this.gameList = gameList;
        // The printer is taken from BaseActivity here, before the listener is stored.
        initPrinter();
        this.mListener = listener;
    }
    /**
     * Copy ticket constructor
     * @param handler
     * @param outletClaimLimit
     * @param lmcId
     * @param copyTicketJson
     * @param claimamount
     * @param listener
     */
    public OptTicketUtil(Context context,JSONArray gameList, long outletClaimLimit, String lmcId, Handler handler, BaseActivity mCurActivity, JSONObject
            copyTicketJson, long claimamount, OptTicketUtilListener listener) {
        this.mCurActivity = mCurActivity;
        this.handler = handler;
        this.gameList = gameList;
        this.outletClaimLimit = outletClaimLimit;
        this.lmcId = lmcId;
        this.context =context;
        // Only the orders array of the source ticket is kept; a null json or one without "orders"
        // leaves the list null.
        if (copyTicketJson != null && copyTicketJson.containsKey("orders")) {
            mCopyTicketOrdersList = copyTicketJson.getJSONArray("orders");
        }
        initPrinter();
        this.mCopyTicketAmount = claimamount;
        this.mListener = listener;
    }
  
    public PrinterControl printerControl = null;

    /**
     * Copies BaseActivity's static printer reference once, at construction; a printer assigned to
     * that field later is not picked up by this instance.
     */
    private void initPrinter() {
        if (printerControl == null) {
            printerControl = BaseActivity.printerControl;
        }
    }
    /**
     * Copy ticket
     */
    public void startCopy(long totalptic_money) {
        // Stored before any request so the no-ticket confirm dialog, shown later from onResult,
        // can display it.
        this.ticket_money =totalptic_money;
        // The copy flow goes on only when orders exist; its next step happens when the CUR_ISSUE
        // reply reaches onResult.
        if (mCopyTicketOrdersList != null) {
            postGetIssueRequest();
        } else {
            mListener.onOptTicketResult(-1, null, null);
        }
    }
    

    /**
     * repeat print
     */
    public void startReprint() {
        // Only the check is sent here; the confirm dialog and the actual reprint request follow
        // from the Reprint_Check reply in onResult.
        postCheckReprintRequest();
    }

    /**
     * Confirmation dialog for betting without printing a ticket
     */
    private void popNotTicketBetConfirm() {


        // The amount_ghs resource gets its "@@" placeholder replaced by
        // getRealValue(ticket_money).
        String formatConfirmAmount =  mCurActivity.getStringFromResources(R.string.amount_ghs).replace("@@",String.valueOf(mCurActivity.getRealValue(ticket_money)));
        // The highlight runs from the full-width colon to the end of the text; the resource must
        // contain that colon, since indexOf returns -1 otherwise and setSpan rejects a negative
        // start.
        int startIndex = formatConfirmAmount.indexOf("：");
        int endIndex = formatConfirmAmount.length();

        SpannableString spannable = new SpannableString(formatConfirmAmount);
        // The amount part is shown in orange and bold; both spans use the same range.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6026")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View view = LayoutInflater.from(mCurActivity).inflate(R.layout.betting_no_ticket_confirm_dialog, null);
        TextView tipText = (TextView) view.findViewById(R.id.dialog_tip);
        tipText.setText(spannable);
        final EditText et = (EditText) view.findViewById(R.id.dialog_input);
        et.clearFocus();
        // Keeps the dialog's input field digits-only while the user types.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips every non-digit, e.g. "12a3" becomes "123", and moves the cursor to the
                // end. The equals check matters: setText fires this watcher again, and on that
                // pass nothing changes, so the text is not set a second time.
                String str = et.getText().toString();
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                String strNumber = m.replaceAll("").trim();
                if (!str.equals(strNumber)) {
                    et.setText(strNumber);
                    Editable eText = et.getText();
                    Selection.setSelection(eText, strNumber.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Cancel reports -10 to the listener; confirm sends the bet only when Tools.isFastClick()
        // returns true.
        mCurActivity.showDialog(view, mCurActivity.getStringFromResources(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOptTicketResult(-10, "Print ticket cancel", null);
                }
            }
        }, mCurActivity.getStringFromResources(R.string.string_comfirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isFastClick()) {
                    postBettingRequest();
                }
            }
        });
    }


    /**
     * Response results
     *
     * @param messageContent
     */
    @Override
    public void onResult(JSONObject messageContent) {
        // Starts as the reply itself; in the betting branch it is replaced by getPayLimit's
        // return, the same object with payLimitDay added.
        JSONObject mContentJson = messageContent;
        int transType = messageContent.getIntValue("transType");
        int responseCode = messageContent.getIntValue("responseCode");
        String responseMsg = messageContent.getString("responseMsg");
        switch (transType) {
            // Get issue numbers
            case Cmd.CUR_ISSUE:
                // On success the issue list is stored first, because checkIssue and the later bet
                // request both look up issue numbers in it.
                if (responseCode == 0) {
                    mIssueList = messageContent.getJSONArray("issueList");
                    if (checkIssue()) {
                        // printMode 0 sends the bet at once; any other value asks for confirmation
                        // through the no-ticket dialog first.
                        int isPrintMode = mCurActivity.getIntData("printMode", 0);
                        if (isPrintMode == 0) {
                            postBettingRequest();
                        } else {
                            popNotTicketBetConfirm();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onOptTicketResult(-1, null, null);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onOptTicketResult(responseCode, responseMsg, null);
                    }
                }
                break;
            // Betting result
            case Cmd.BETTING:
                if (responseCode == 0) {
                    // A missing agencyCode preference becomes an empty string on the ticket.
                    String agencyCode = mCurActivity.getStringData("agencyCode", "");
                    String ticketNo = messageContent.getString("ticketNo");
                    TicketEntity ticketEntity = null;
                    try {
                        mContentJson= getPayLimit(messageContent);

                        // Only the first order's game chooses the slogan and lottery name printed
                        // on the ticket.
                        String game = mContentJson.getJSONArray("orders").getJSONObject(0).getString("game");
                        JSONArray gameList = this.gameList;
                        String welcomeTip = "";
                        String lotName = "";
                        if (gameList != null && gameList.size() > 0) {
                            // The loop does not break, so when several config entries share the
                            // game, the last match supplies slogan and name.
                            for (int i = 0; i < this.gameList.size(); i++) {
                                JSONObject jo = this.gameList.getJSONObject(i);
                                if (jo.getString("game").equals(game)) {
                                    welcomeTip = jo.getString("ticketSlogan");
                                    lotName = jo.getString("gameName");
                                }
                            }
                        }
                        // The copied source orders are passed along with the server reply when the
                        // ticket entity is built.
                        ticketEntity = PrintUtil.getTicketEntity(welcomeTip, outletClaimLimit, lmcId, mContentJson, agencyCode, mCopyTicketOrdersList,lotName);

                        // Promotion printing needs the preference set to 1 and then follows the
                        // reply's luckyDrawPrintFlag; e.g. preference 1 with no flag in the reply
                        // gives 0. Other preference values are passed through unchanged.
                        int isPrintPromotion = ((BaseActivity) context).getIntData("isPrintPromotion", 0);
                        if (isPrintPromotion == 1) {
                            isPrintPromotion = mContentJson.containsKey("luckyDrawPrintFlag") ? mContentJson.getIntValue("luckyDrawPrintFlag") : 0;
                        }
                        int isTrain = ((BaseActivity) context).getIntData("isTrain", 0);

                        ticketEntity.setTrain(isTrain);
                        ticketEntity.setIsPrintPromotion(isPrintPromotion);
                        ticketEntity.setIsPrintPool(((BaseActivity) context).getIntData("isPrintPool", 0));
                        ticketEntity.setPrintText(((BaseActivity) context).getStringData("printText",""));
                        ticketEntity.setPromotionCodeStart(mContentJson.getString("promotionCodeStart"));
                        ticketEntity.setPromotionCodeEnd(mContentJson.getString("promotionCodeEnd"));
                        ticketEntity.setDrawNo(mContentJson.getIntValue("luckyDrawIssue"));
                        if(mContentJson.containsKey("luckyDrawTime")){
                            ticketEntity.setLuckyDrawTime(mContentJson.getString("luckyDrawTime"));
                        }
                        // Only FFS and DAYWA39X5 issue entries for the bet's own game that carry
                        // poolAmount set the pool text, formatted by CommonTools.formatMoney with
                        // 0 and true.
                        for(int i = 0 ; i < mIssueList.size(); i++){
                            JSONObject ju = mIssueList.getJSONObject(i);
                            if(
                                    (ju.getString("game").equals(Game.FFS.getName()) ||
                                            ju.getString("game").equals(Game.DAYWA39X5.getName()) )
                                    && ju.containsKey("poolAmount") && ju.getString("game").equals(game)){
                                String poolAmountStr = CommonTools.formatMoney(ju.getString("poolAmount"), 0, true);
                                if(poolAmountStr.contains(".")){}
                                ticketEntity.setPoolAmount(poolAmountStr);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged. If one happens before getTicketEntity
                        // returns, ticketEntity stays null, and the block below shows no dialog,
                        // prints nothing and does not call the listener.
                        e.printStackTrace();
                    }
                    LogManager.getInstance().getLog(100001,"Amount: ".concat(String.valueOf(mContentJson.getLong("amount")))
                            .concat(" TicketNo: ").concat(mContentJson.getString("ticketNo"))
                            .concat(" TradeTime: ").concat(mContentJson.getString("tradeTime")));
                    LogManager.getInstance().getLog(-1000,"ticketEntity: " + ticketEntity);
                    if (ticketEntity != null){
                        final BaseActivity ba = (BaseActivity) context;
                        // The wait dialog closes after 3000 ms, and the listener then gets 0
                        // whatever the printer did in that time.
                        ba.showDialog(ba.getStringFromResources(R.string.print), ba.getStringFromResources(R.string.wait_moment));
                        ba.timeing(new Runnable() {
                            @Override
                            public void run() {
                                ba.hideDialog();
                                if (mListener != null) {
                                    mListener.onOptTicketResult(0, null, null);
                                }
                            }
                        }, 3000);
                        // printMode 0 prints here. Otherwise the entity is handed over through the
                        // static BaseActivity.ticket_entity, set before goActivity so the record
                        // screen (type 1, with ticketNo) can read it.
                        int printMode = mCurActivity.getIntData("printMode",0);
                        if (printMode == 0){
                            printTicket(ticketEntity);
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",1);
                            bundle.putString("ticketNo",ticketNo);
                            BaseActivity.ticket_entity =ticketEntity;
                            mCurActivity.goActivity(TransactionRecordDetailActivity.class, bundle);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onOptTicketResult(responseCode, responseMsg, null);
                    }
                }
                break;
            // Get check ticket information
            case Cmd.Reprint_Check:
                if (responseCode == 0) {
                    mCheckReprintJson = messageContent;
                    long reTicketAmout = 0;
                    String gameCode = "";
                    String batchNo = "";
                    String lastIssueNumber = "";
                    // The first order without "gameName" ends the loop. Its game and batchNo are
                    // used, and a matching singleAmount from gameList replaces the running total.
                    // Orders before it add their amounts and keep overwriting gameCode and
                    // lastIssueNumber. E.g. two named orders of 200 and 300 give 500 with the
                    // second order's name and issue; a first unnamed order whose game has
                    // singleAmount 100 gives 100.
                    JSONArray reticketOrders = mCheckReprintJson.getJSONArray("orders");
                    for (int i = 0; i < reticketOrders.size(); i++) {
                        JSONObject jb = reticketOrders.getJSONObject(i);
                        if (!jb.containsKey("gameName")) {
                            gameCode = jb.getString("game");
                            batchNo = jb.getString("batchNo");
                            if (gameList != null) {
                                for (int j = 0; j < gameList.size(); j++) {
                                    JSONObject jg = gameList.getJSONObject(j);
                                    if (jg.getString("game").equals(gameCode)) {
                                        reTicketAmout = jg.getLongValue("singleAmount");
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        gameCode = jb.getString("gameName");
                        reTicketAmout += jb.getLong("amount");
                        lastIssueNumber = jb.getString("lastIssueNumber");

                    }

                    View reprintView = mCurActivity.getLayoutInflater().inflate(R.layout.reprint_layout, null);
                    TextView reprint_ticketno = (TextView) reprintView.findViewById(R.id.reprint_ticketno);
                    TextView reprint_lot = (TextView) reprintView.findViewById(R.id.reprint_lot);
                    TextView reprint_tran_time = (TextView) reprintView.findViewById(R.id.reprint_tran_time);
                    TextView reprint_amouut = (TextView) reprintView.findViewById(R.id.reprint_amouut);
                    TextView draw_line_label = (TextView) reprintView.findViewById(R.id.draw_line_label);

                    // The two billing games show their display name from Game; other games show
                    // the code upper-cased, and an empty orders array leaves an empty label.
                    if (gameCode.equals(Game.BILLING_CASH_10.getName())){
                        reprint_lot.setText(Game.BILLING_CASH_10.getnName());
                    }else if (gameCode.equals(Game.BILLING_GOLD_DUST.getName())){
                        reprint_lot.setText(Game.BILLING_GOLD_DUST.getnName());
                    }else {
                        reprint_lot.setText(gameCode.toUpperCase());
                    }

                    // Without a batch number the row keeps its layout label and shows the last
                    // issue number; with one, the label is changed to show the batch.
                    if (batchNo.isEmpty()){
                        reprint_tran_time.setText(lastIssueNumber);
                    } else {
                        draw_line_label.setText("Batch No. ");
                        reprint_tran_time.setText(batchNo);
                    }

                    reprint_amouut.setText(mCurActivity.getRealValue(reTicketAmout) +" GH￠");
                    // Close does nothing more; Reprint sends the reprint request built from the
                    // stored check reply.
                    mCurActivity.showDialog("Reprint Confirm", reprintView, mCurActivity.getStringFromResources(R.string.close), new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }, mCurActivity.getStringFromResources(R.string.reprint), new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            postRepintRequest();
                        }
                    });

                } else {
                    // A failed check sets canReprint back to true and passes the server code on.
                    canReprint = true;
                    if (mListener != null) {
                        mListener.onOptTicketResult(responseCode, responseMsg, null);
                    }
                }
                break;
            //get reprint info
            case Cmd.Reprint_Ticket:
                if (responseCode == 0) {
                    mCurActivity.getStringData("agencyCode", "");
                    try {
                         // accountBalance is unboxed from fastjson's Long, so a missing balance
                         // throws. The catch then swallows it before either the listener or the
                         // printer is reached.
                         long availableCredit = messageContent.getLongValue("availableCredit");
                         long accountBalance = messageContent.getLong("accountBalance");
                         long marginalCreditLimit = messageContent.getLongValue("marginalCreditLimit");

                        // The listener gets the balance, and saleAmount when present, before any
                        // printing starts.
                        if (mListener != null) {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("accountBalance", accountBalance);
                            if (messageContent.containsKey("saleAmount")) {
                                resultJson.put("saleAmount", messageContent.getLong("saleAmount"));
                            }
                            mListener.onOptTicketResult(responseCode, responseMsg, resultJson);
                        }
                        JSONObject repintTicketJso = null;
                        // The print data comes from the orders of the earlier check reply; without
                        // it, only the listener above is notified.
                        if (mCheckReprintJson != null) {
                            JSONArray reticketOrders = mCheckReprintJson.getJSONArray("orders");

                            Game game = null;
                            int gameCode = 0;
                            String issueNumber = "";

                            // The first order carrying "ticketInfo" selects the billing-ticket
                            // path. The game is set only for GOLD_DUST or CASH_10, and stays null
                            // for any other game. Orders before it keep overwriting gameCode from
                            // their "gameCode".
                            for (int i = 0; i < reticketOrders.size(); i++) {
                                JSONObject jb = reticketOrders.getJSONObject(i);
                                if (jb.containsKey("ticketInfo")) {
                                    repintTicketJso = jb.getJSONObject("ticketInfo");
                                    issueNumber = jb.getString("ticketCode");
                                    if(jb.getString("game").equals(Game.BILLING_GOLD_DUST.getName())){
                                        gameCode = Game.BILLING_GOLD_DUST.getCode();
                                        game = Game.BILLING_GOLD_DUST;
                                    } else if(jb.getString("game").equals(Game.BILLING_CASH_10.getName())){
                                        gameCode = Game.BILLING_CASH_10.getCode();
                                        game = Game.BILLING_CASH_10;
                                    }
                                    break;
                                }
                                gameCode = jb.getIntValue("gameCode");
                            }
                            String welcomeTip = "";
                            JSONArray gameList = this.gameList;
                            if (gameList != null && gameList.size() > 0) {
                                // The slogan is matched by numeric gameCode, and the last matching
                                // entry wins.
                                for (int i = 0; i < gameList.size(); i++) {
                                    JSONObject jo = gameList.getJSONObject(i);
                                    if (jo.getIntValue("gameCode") == gameCode) {
                                        welcomeTip = jo.getString("ticketSlogan");
                                    }
                                }
                            }

                            // Fields from this reply are written into the ticketInfo object inside
                            // mCheckReprintJson, so that stored reply changes before
                            // printBillingTicket prints it.
                            if (repintTicketJso != null) {
                                 repintTicketJso.put("flowNumber",messageContent.getString("flowNumber"));//Flow number
                                 repintTicketJso.put("agentCode",mCurActivity.getStringData("agencyCode", ""));
                                 repintTicketJso.put("ticketNo",messageContent.getString("ticketNo"));// Ticket number
                                 repintTicketJso.put("tradeTime",messageContent.getString("tradeTime"));//Trading time
                                 repintTicketJso.put("ticketCode",issueNumber);
                                 repintTicketJso.put("reprintCount",messageContent.getIntValue("reprintCount"));//Number of reprints
                                printerControl.printBillingTicket(game,repintTicketJso,welcomeTip);

                            } else {
                                TicketEntity ticketEntity = null;
                                // The regular path builds its json from this reply plus the stored
                                // check orders; a null result prints nothing.
                                repintTicketJso = createRepintJson(messageContent);
                                if (repintTicketJso != null) {
                                    ticketEntity = PrintUtil.getReprintTicketEntity(mCurActivity, repintTicketJso, welcomeTip, outletClaimLimit,
                                            lmcId);
                                    ticketEntity.setOutletClaimLimit(outletClaimLimit);
                                    printTicket(ticketEntity);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    canReprint = true;
                    if (mListener != null) {
                        mListener.onOptTicketResult(responseCode, responseMsg, null);
                    }
                }
                break;
        }
    }

    /**
     * Get issue number request
     */
    private void postGetIssueRequest() {
        // Asks for issue numbers with "game" set to "0"; the reply's issueList is what getIssueNum
        // searches by gameName.
        JSONObject messageContent = new JSONObject();
        messageContent.put("game", "0");
        request(Cmd.CUR_ISSUE, messageContent, this);
    }

    /**
     * Betting requests
     */
    private void postBettingRequest() {
        // Reached only after a successful issue reply and checkIssue, so both mIssueList and
        // mCopyTicketOrdersList are set. Each copied order keeps its bet data but gets the current
        // issue number for its gameName and its position as "index".
        JSONObject messageContent = new JSONObject();
        messageContent.put("amount", mCopyTicketAmount); // Total bet amount

        JSONArray orders = new JSONArray(); // Entire list
        JSONArray betlines = new JSONArray(); // play information

        JSONObject odjson = null;
        JSONObject molobe = null;
        // Items in the cart
        for (int i = 0; i < mCopyTicketOrdersList.size(); i++) {
            odjson = new JSONObject();
            molobe = mCopyTicketOrdersList.getJSONObject(i);
            odjson.put("index", i);
            odjson.put("game", molobe.getString("game"));
            odjson.put("issueNumber", getIssueNum(molobe.getString("gameName")));
            odjson.put("issueCount", molobe.getIntValue("issueCount"));
            odjson.put("amount", molobe.getLongValue("amount"));
            odjson.put("betNumber", molobe.getIntValue("betNumber"));
            JSONObject betStrJson = molobe.getJSONObject("betString");
            JSONArray betlineArray = betStrJson.getJSONArray("betlines");
            odjson.put("betlinesCount", betlineArray.size());
            // A new array for each order keeps one order's bet lines from being sent with the next
            // order.
            betlines = new JSONArray();
            for (int j = 0; j < betlineArray.size(); j++) {
                JSONObject betlineJson = betlineArray.getJSONObject(j);
                JSONObject betJson = new JSONObject();
                betJson.put("subType", betlineJson.getString("subType"));
                betJson.put("betType", betlineJson.getString("betType"));
                betJson.put("codeStr", betlineJson.getString("codeStr"));
                // Missing numeric fields are sent as 0, since getIntValue/getLongValue return 0
                // for absent keys.
                betJson.put("betTimes", betlineJson.getIntValue("betTimes"));
                betJson.put("betNumber", betlineJson.getIntValue("betNumber"));
                betJson.put("amount", betlineJson.getLongValue("amount"));
                betJson.put("flag", betlineJson.getIntValue("flag"));
                betJson.put("lineAmount", betlineJson.getLongValue("lineAmount"));
                betJson.put("prtTimes", betlineJson.getIntValue("prtTimes"));
                betJson.put("prtPrice", betlineJson.getIntValue("prtPrice"));
                betlines.add(betJson);
            }

            odjson.put("betlines", betlines);
            // order list add in single item
            orders.add(odjson);
        }
        messageContent.put("orders", orders);
        // The print mode goes to the server with the bet, and the betting reply is handled by the
        // same preference.
        messageContent.put("printMode", mCurActivity.getIntData("printMode", 0));
        request(Cmd.BETTING, messageContent, this);
    }

    /**
     * All post requests are made through this method
     * @param transType
     * @param messageContent
     * @param connectCallfack
     */
    private void request(int transType, JSONObject messageContent, RequestCallback connectCallfack){
        // With no activity the request is dropped and no callback ever arrives, so the flow stops
        // silently.
        if (mCurActivity !=null){
            mCurActivity.request(transType,messageContent,connectCallfack);
        }
    }

    /**
     * Nothing is printed and nothing is reported when the printer is not connected.
     */
    private void printTicket(final TicketEntity ticketEntity) {
        LogManager.getInstance().getLog(-1000,"printTicket: " + ticketEntity.toString());
        if (!Build.MODEL.equals("N510")) {
            Build.MODEL.equals("N910");
        }
        // The connection check runs on a worker thread; the print call itself is posted back to
        // the UI thread, with "piao_logo.png" as the logo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogManager.getInstance().getLog(-1000,"printerControl: " + printerControl.isConnectedPrinter());
                if (printerControl.isConnectedPrinter()){
                    mCurActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printerControl.printSellTicket("piao_logo.png", ticketEntity);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reports false when there is no activity; otherwise it returns the printer's own connection
     * state.
     */
    private boolean isConnectedPrinter(){
        boolean myPrinter = true;
        if (mCurActivity != null){
            myPrinter = printerControl.isConnectedPrinter();
        }else {
            myPrinter = false;
        }
        return myPrinter;
    }

    /**
     * Check whether the game issue number obtained from the service end is correct
     *
     * @return
     */
    private boolean checkIssue() {
        // Stops at the first order whose game has no current issue (getIssueNum gives 0), shows a
        // toast naming that game, and returns false; an empty order list returns true.
        boolean isGetIssue = true;
        for (int i = 0; i < mCopyTicketOrdersList.size(); i++) {
            String issueTipStart = mCurActivity.getStringFromResources(R.string.issue_tip_start);
            String issueTipEnd = mCurActivity.getStringFromResources(R.string.issue_tip_end);
            String gameName = mCopyTicketOrdersList.getJSONObject(i).getString("gameName");
            
            if (0L == getIssueNum(gameName)) {
                issueTipStart = issueTipStart + PrintUtil.modifyLotName(gameName) + issueTipEnd;
                mCurActivity.toast(issueTipStart);
                isGetIssue = false;
                break;
            }
        }
        return isGetIssue;
    }

    /**
     * Get issue number
     *
     * @param gameName
     * @return
     */
    private long getIssueNum(String gameName) {
        // Returns the first entry whose gameName matches; 0 means no match, which checkIssue
        // treats as a missing issue.
        long issueNumber = 0;
        int length = mIssueList.size();
        for (int j = 0; j < length; j++) {
            JSONObject mIssuejob = mIssueList.getJSONObject(j);
            if (gameName.equals(mIssuejob.getString("gameName"))) {
                issueNumber = mIssuejob.getLongValue("issueNumber");
                break;
            }
        }
        return issueNumber;
    }

    /**
     * Check reprint request
     */
    private void postCheckReprintRequest() {
        // The check request carries no fields.
        JSONObject messageContent = new JSONObject();
        request(Cmd.Reprint_Check,messageContent,this);
    }

    /**
     * Repeat print request
     */
    private void postRepintRequest() {
        // Needs mCheckReprintJson, which exists only after a successful check, since this runs
        // only from that reply's confirm dialog.
        JSONObject messageContent = new JSONObject();
        messageContent.put("schemeFn", mCheckReprintJson.getString("schemeFn"));
        messageContent.put("ticketNo", mCheckReprintJson.getString("ticketNo"));
        request(Cmd.Reprint_Ticket,messageContent,this);
    }

    /**
     * Build the reprint ticket json
     *
     * @param reprintjson Ticket information
     * @return
     */
    private JSONObject createRepintJson(JSONObject reprintjson) {
        // Returns null when no check reply is stored. Otherwise it joins this reply's ticket
        // fields with the outlet code and the check reply's orders. "amount" must be present,
        // since getLong's result is unboxed into a long.
        JSONObject jo = null;
        if (mCheckReprintJson != null) {
            jo = new JSONObject();
            String ticketNo = reprintjson.getString("ticketNo");// Ticket number
            long amount = reprintjson.getLong("amount");// Total bet amount
            String tradeTime = reprintjson.getString("tradeTime");// Transaction time
            String terminalCode = reprintjson.getString("terminalCode");// Terminal No
            String flowNumber = reprintjson.getString("flowNumber");// Serial number
            int reprintCount = reprintjson.getIntValue("reprintCount");// Number of reprints

            String agencyCode = mCurActivity.getStringData("agencyCode", "");// Outlet (Collection point) number
            jo.put("ticketNo", ticketNo);
            jo.put("tradeTime", tradeTime);
            jo.put("amount", amount);
            jo.put("agencyCode", agencyCode);
            jo.put("terminalCode", terminalCode);
            jo.put("flowNumber", flowNumber);
            jo.put("reprintCount", reprintCount);
            if (reprintjson.containsKey("issueStartWeekDay")) {// Effective session date
                jo.put("issueStartWeekDay", reprintjson.getString("issueStartWeekDay"));
            }
            JSONArray orderList = mCheckReprintJson.getJSONArray("orders");
            // The orders are renamed in place inside mCheckReprintJson; renaming them again
            // changes nothing, because no front-end name appears in serverPTName.
            orderList = frontName(orderList);
            jo.put("orders", orderList);
        }
        return jo;
    }

    /**
     * Map a server play type name to its front-end name
     *
     * @param newPlayTypeName
     * @return
     */
    public static String changePlayTypeName(String newPlayTypeName) {
        // The two arrays are parallel, 19 entries each, so index i maps one name to the other,
        // e.g. "Q2ZX" at index 8 becomes "Straight AB". Unknown names come back unchanged, and
        // editing either array must keep both aligned.
        for (int i = 0; i < serverPTName.length; i++) {
            if (newPlayTypeName.equals(serverPTName[i])) {
                return frontPTName[i];
            }
        }
        return newPlayTypeName;
    }

    /**
     * The order list information is translated into front end data
     *
     * @param orderlist
     * @return
     */
    private JSONArray frontName(JSONArray orderlist) {
        // Each order's betString.betlines entries get their subType replaced by the front-end
        // name; the set and put calls store the same objects back, so the returned array is the
        // one passed in.
        JSONObject singleOrder = null;
        JSONObject betStringJson = null;
        JSONArray betlineArray = null;
        JSONObject betlineJson = null;
        for (int i = 0; i < orderlist.size(); i++) {
            singleOrder = orderlist.getJSONObject(i);
            betStringJson = singleOrder.getJSONObject("betString");
            betlineArray = betStringJson.getJSONArray("betlines");
            for (int j = 0; j < betlineArray.size(); j++) {
                betlineJson = betlineArray.getJSONObject(j);
                betlineJson.put("subType", changePlayTypeName(betlineJson.getString("subType")));
                betlineArray.set(j, betlineJson);
            }
            betStringJson.put("betlines", betlineArray);
            singleOrder.put("betString", betStringJson);
            orderlist.set(i, singleOrder);
        }
        return orderlist;
    }

    /**
     * Shows the first stored order's game, via PrintUtil.modifyLotName, its startIssueNumber and
     * the claimed amount. On Reprint it reports the balance to the listener, then builds and
     * prints a reprint entity from the given reply. The three trailing parameters shadow the
     * fields of the same names.
     */
    private void showReprintConfirmDialog(final JSONObject 
            messageContent, final String welcomeTip, final long outletClaimLimit, final String lmcId) {
        final int responseCode = messageContent.getIntValue("responseCode");
        final String responseMsg = messageContent.getString("responseMsg");
        long claimAmount = messageContent.getLong("amount");
        String gameName = "";
        String issueNumberStr = "";
        if (mCheckReprintJson != null) {
            JSONObject job = mCheckReprintJson.getJSONArray("orders").getJSONObject(0);
            gameName = job.getString("game");
            issueNumberStr = job.getString("startIssueNumber");
            gameName = PrintUtil.modifyLotName(gameName);
        }
        View reprintView = mCurActivity.getLayoutInflater().inflate(R.layout.reprint_layout, null);
        TextView reprint_ticketno = (TextView) reprintView.findViewById(R.id.reprint_ticketno);
        TextView reprint_lot = (TextView) reprintView.findViewById(R.id.reprint_lot);
        TextView reprint_tran_time = (TextView) reprintView.findViewById(R.id.reprint_tran_time);
        TextView reprint_amouut = (TextView) reprintView.findViewById(R.id.reprint_amouut);

        reprint_lot.setText(gameName);
        reprint_tran_time.setText(issueNumberStr);
        reprint_amouut.setText(Tools.showTheTypeOfMoney(mCurActivity.getRealValue(claimAmount)) +" GH￠");
        mCurActivity.showDialog(mCurActivity.getStringFromResources(R.string.reprint), reprintView, mCurActivity.getStringFromResources(R.string.close), 
                new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        }, mCurActivity.getStringFromResources(R.string.reprint), new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The value read here is not passed on anywhere.
                String agencyCode = mCurActivity.getStringData("agencyCode", "");
                TicketEntity reprintTicketRntity = null;
                try {
                     long availableCredit = messageContent.getLongValue("availableCredit");
                     long accountBalance = messageContent.getLong("accountBalance");
                     long marginalCreditLimit = messageContent.getLongValue("marginalCreditLimit");

                    if (mListener != null) {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("accountBalance", accountBalance);
                        if (messageContent.containsKey("saleAmount")) {
                            resultJson.put("saleAmount", messageContent.getLong("saleAmount"));
                        }

                        mListener.onOptTicketResult(responseCode, responseMsg, resultJson);
                    }
                    JSONObject repintTicketJso = createRepintJson(messageContent);
                    if (repintTicketJso != null) {
                        reprintTicketRntity = PrintUtil.getReprintTicketEntity(mCurActivity, repintTicketJso, welcomeTip,
                                outletClaimLimit, lmcId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Printing happens outside the try, so only a fully built entity is printed.
                if (reprintTicketRntity != null) {
                    printTicket(reprintTicketRntity);
                }
            }
        });
    }

    /**
     * Mutates and returns the same reply object, adding payLimitDay, which the activity looks up
     * for the first order's game.
     */
    private JSONObject getPayLimit(JSONObject messageContent) {

        String game = messageContent.getJSONArray("orders").getJSONObject(0).getString("game");

        int payLimitDay = mCurActivity.getPayLimitDay(game);
        messageContent.put("payLimitDay", payLimitDay);

        return messageContent;
    }

}
