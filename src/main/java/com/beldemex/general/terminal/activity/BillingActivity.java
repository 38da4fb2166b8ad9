/*
 * The activity shows up to five billing tickets for one game as rendered images in a cover-flow
 * pager, and sells and prints the one the user picks. onCreate reads the game from the intent,
 * looks up its single-ticket amount in the stored game list, builds the function menu and sends a
 * BILLING_QUERY. onResult handles both the query and the sale replies: it trims or shrinks the
 * shared bill_ticket array and redraws the pager through paresTicket, which renders each entry
 * with createTicketBitmap. Pager page indices must match bill_ticket indices, because betting and
 * the sale reply both use the current page to pick the ticket.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.adpter.BillingAdapter;
import com.beldemex.general.terminal.common.App;
import com.beldemex.general.terminal.common.CommonTools;
import com.beldemex.general.terminal.common.OptTicketUtil;
import com.beldemex.general.terminal.common.OptTicketUtilListener;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;
import me.relex.circleindicator.CircleIndicator;

public class BillingActivity extends BaseActivity implements RequestCallback {

    /**
     * Tickets from the last query reply, cut to at most five. It is null until the first query
     * succeeds, and each index is the pager page that shows it.
     */
    private JSONArray bill_ticket = null;
    /**
     * Bitmaps rendered from bill_ticket in the same order. paresTicket recycles and refills them
     * on every redraw.
     */
    private List<Bitmap> bill_ticket_bit = new ArrayList<Bitmap>();
    private Game game;
    /**
     * Created once in initPopMenu. Its dismiss override restores the window alpha that popFnMenu
     * lowers.
     */
    private BillingActivity.NewPopup popFnWindow = null;
    private View pop_view = null;
    /**
     * Price of one ticket. It stays 1 when the stored game list has no entry for this game, and it
     * is both the shown total and the sale amount.
     */
    private long signalAmt = 1L;
    private ViewPager ticket_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // The intent must carry a Game under the key "game". Every later request and game-list
        // lookup uses its name.
        game = (Game) getIntent().getExtras().getSerializable("game");
        setTitleText(game.getnName());
        TextView ticket_view = new TextView(this);
        ticket_view.setText("Change");
        ticket_view.setTextSize(18);
        ticket_view.setTextColor(Color.parseColor("#ffffff"));
        Drawable icon_draw = getResources().getDrawable(R.drawable.icon_change);
        icon_draw.setBounds(0, 0, icon_draw.getMinimumWidth(), icon_draw.getMinimumHeight());
        ticket_view.setCompoundDrawables(icon_draw, null, null, null);
        ticket_view.setCompoundDrawablePadding(6);
        // The title-bar "Change" label re-queries, so a new batch of tickets replaces the ones
        // shown.
        ticket_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNewBilling();
            }
        });
        setTitleRight(ticket_view);
        setIssueCount(1L);
        setIssueDrawEnable(false);
        // Takes singleAmount from the first game-list entry whose "game" equals this game's name.
        JSONArray gameList = getJSONArrayData("gameList");
        if (gameList != null) {
            for (int i = 0; i < gameList.size(); i++) {
                JSONObject gameObj = gameList.getJSONObject(i);
                if (gameObj.getString("game").equals(game.getName())) {
                    signalAmt = gameObj.getLongValue("singleAmount");
                    break;
                }
            }
        }
        setTotalAmount(signalAmt);
        findViewById(R.id.main_betting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                betting();
            }
        });
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popFnWindow != null && popFnWindow.isShowing())
                    closeFnMenu();
                else
                    popFnMenu();
            }
        });
        ticket_pager = (ViewPager) findViewById(R.id.ticket_pager);
        // No page margin is set here; spacing comes from the cover-flow settings applied in
        // paresTicket.
        int radio = 0;
        ticket_pager.setPageMargin(radio);
        // The popup must exist before the menu button is pressed, because popFnMenu uses
        // popFnWindow without a null check.
        initPopMenu();
        // The pager stays empty until this query's reply reaches onResult.
        getNewBilling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is reread from stored data each time the screen comes to the front, so
        // values saved by reprint or other screens are shown.
        long accBalance = getLongData("accountBalance", 0L);
        setBalance(accBalance);
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            int responseCode = result.getIntValue("responseCode");
            int transType = result.getIntValue("transType");
            // Replies that arrive while acIsRun is false are dropped.
            if (!acIsRun)
                return;
            if (responseCode == 0) {
                if (transType == Cmd.BILLING_QUERY) {
                    bill_ticket = result.getJSONArray("dataList");
                    // Removes entries from the end backwards so the indices still to remove stay
                    // valid. For example, 8 entries lose indices 7, 6 and 5, leaving 0–4.
                    if(bill_ticket.size() > 5) {
                        for (int i = bill_ticket.size()-1; i > 4; i--) {
                            bill_ticket.remove(i);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paresTicket(bill_ticket, 0);
                        }
                    });
                } else if (transType == Cmd.BILLING_SALE) {
                    // The loop does not break, so the last matching entry's slogan is used. The
                    // slogan is an empty string when no entry matches.
                    String slogan = "";
                    JSONArray gameList = getJSONArrayData("gameList");
                    if (gameList != null && gameList.size() > 0) {
                        for (int i = 0; i < gameList.size(); i++) {
                            JSONObject gameObj = gameList.getJSONObject(i);
                            if (gameObj.getString("game").equals(game.getName()))
                                slogan = gameObj.getString("ticketSlogan");
                        }
                    }
                    // The sold ticket is taken to be the one on the current page, and it is
                    // removed by that index before redrawing.
                    final int position = ticket_pager.getCurrentItem();
                    bill_ticket.remove(position);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pager reopens one page back, next to the sold ticket. For
                            // example, selling page 2 of 5 leaves 4 tickets and shows page 1. If
                            // nothing is left, paresTicket sends a new query instead.
                            if(position > 0)
                                paresTicket(bill_ticket, position - 1);
                            else
                                paresTicket(bill_ticket, 0);
                        }
                    });

                    // The print payload is the first order's ticketInfo, extended with the reply's
                    // flowNumber, ticketNo and tradeTime, the stored agencyCode under "agentCode",
                    // and the first order's ticketCode.
                    JSONObject ticketInfo = result.getJSONArray("orders").getJSONObject(0).getJSONObject("ticketInfo");
                    ticketInfo.put("flowNumber", result.getString("flowNumber"));
                    ticketInfo.put("agentCode", getStringData("agencyCode", ""));
                    ticketInfo.put("ticketNo", result.getString("ticketNo"));
                    ticketInfo.put("tradeTime", result.getString("tradeTime"));
                    ticketInfo.put("ticketCode", result.getJSONArray("orders").getJSONObject(0).getString("ticketCode"));
                    printerControl.printBillingTicket(game, ticketInfo, slogan);
                }
            } else {
                // These three codes reset the network session and return to the login screen
                // unless it is already displayed. Every failed reply also shows its responseMsg as
                // a toast.
                if (responseCode == 10002 || responseCode == 10003 || responseCode == 10004) {
                    NetRequest.get().reSet();
                    if (!activityIsDisplay("LoginActivity"))
                        backActivity(LoginActivity.class);
                }
                toast(result.getString("responseMsg"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests a fresh batch of tickets for the current game. The reply comes back to onResult as
     * BILLING_QUERY.
     */
    private void getNewBilling() {
        JSONObject data = new JSONObject();
        data.put("game", game.getName());
        request(Cmd.BILLING_QUERY, data, this);
    }

    /**
     * Rebuilds the pager from jsonArray and selects page curr. An empty array triggers a new query
     * instead. Old bitmaps are recycled before new ones are made, and a bitmap is rendered only
     * when the game is one of the two checked here.
     */
    private void paresTicket(JSONArray jsonArray, int curr) {
        if (jsonArray.size() == 0) {
            getNewBilling();
            return;
        }
        if (bill_ticket_bit.size() > 0) {
            for (int i = 0; i < bill_ticket_bit.size(); i++) {
                if (!bill_ticket_bit.get(i).isRecycled())
                    bill_ticket_bit.get(i).recycle();
            }
            bill_ticket_bit.clear();
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            String ticketCode = jsonArray.getJSONObject(i).getString("ticketCode");
            if (game == Game.BILLING_CASH_10)
                bill_ticket_bit.add(createTicketBitmap(R.drawable.pic_cash10, R.drawable.button_cash_10, ticketCode));
            else if (game == Game.BILLING_GOLD_DUST)
                bill_ticket_bit.add(createTicketBitmap(R.drawable.pic_gold_dust, R.drawable.button_gold_dust, ticketCode));
        }
        ticket_pager.setAdapter(new BillingAdapter(this, game, bill_ticket_bit));
        int radio = 3;
        // With at most five tickets and three pages kept on each side of the current one, every
        // page stays built while swiping.
        ticket_pager.setOffscreenPageLimit(radio);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(ticket_pager);
        // Applies the cover-flow transform: a 0.3 scale setting, no margin, no gap and no Y
        // rotation. The container's overlap lets neighbouring tickets show beside the current one.
        new CoverFlow.Builder().with(ticket_pager).pagerMargin(0f).scale(0.3f).spaceSize(0f).rotationY(0f).build();
        final PagerContainer mContainer = (PagerContainer) findViewById(R.id.pager_container);
        mContainer.setOverlapEnabled(true);
        // The page is selected last, after the adapter and transform are in place.
        ticket_pager.setCurrentItem(curr);
    }

    private void setBalance(long balance) {
        TextView banlance_view = (TextView) findViewById(R.id.betListBalance);
        // Shows the banlance resource string followed by the raw stored balance converted through
        // getRealValue.
        banlance_view.setText(getStringFromResources(R.string.banlance) + getRealValue(balance + ""));
    }

    private void setIssueCount(long count) {
        TextView issueCount_view = (TextView) findViewById(R.id.issueCount);
        issueCount_view.setText(String.valueOf(count));
    }

    private void setIssueDrawEnable(boolean hasDraw) {
        // Greys the issue area. A click opens the manual ticket-entry dialog only when the env
        // string contains "test".
        View issueArea = findViewById(R.id.issueArea);
        issueArea.setBackgroundColor(Color.parseColor("#d7d5d5"));
        issueArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String env = "Prod";
                if (env.toLowerCase().contains("test"))
                    showTicketDialog();
            }
        });
    }

    /**
     * The dialog lets the user type a ticket code by hand. OK sends it as a sale through
     * sendBillingTicket, and Cancel only closes the dialog.
     */
    private void showTicketDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        RelativeLayout textEntryView = (RelativeLayout) factory.inflate(R.layout.alert_dialog_001, null);
        // dialogView is given to setView so the dialog builds its window. The window content is
        // then replaced by textEntryView, whose widgets hold the listeners.
        RelativeLayout dialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.alert_dialog_001, null);
        final EditText editPassword = (EditText) textEntryView.findViewById(R.id.sys_set_password);
        editPassword.setHint(R.string.login_edit_hint2);
        editPassword.setTypeface(Typeface.DEFAULT);
        TextView dialogTitle = (TextView) textEntryView.findViewById(R.id.dialog_title);
        dialogTitle.setText("Billing Ticket");
        Button dialogOk = (Button) textEntryView.findViewById(R.id.dialog_ok);
        dialogOk.setText(R.string.ok);
        Button dialogCancel = (Button) textEntryView.findViewById(R.id.dialog_cancel);
        dialogCancel.setText(R.string.cancel);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editPassword.getWindowToken(), 0);
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // A view can have only one parent, so textEntryView is detached before it becomes the
        // window content.
        ViewGroup vg = (ViewGroup) textEntryView.getParent();
        if (vg != null)
            vg.removeView(textEntryView);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is not cancelable, so only OK or Cancel close it.
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.show();
        dialog.getWindow().setContentView(textEntryView);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String ticketCode = editPassword.getText().toString();
                sendBillingTicket(ticketCode);
                dialog.dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void closeFnMenu() {
        // Dismissal goes through NewPopup.dismiss, which also undims the window.
        if (popFnWindow != null && popFnWindow.isShowing())
            popFnWindow.dismiss();
    }

    private void startReprint() {
        // Reprint runs through OptTicketUtil with the stored outlet claim limit, lmcId and game
        // list. On code 0, saleAmount and accountBalance are saved when present, and the balance
        // label is refreshed on the UI thread. Any other code shows msg in an error dialog.
        OptTicketUtil mOptTicketUtil = new OptTicketUtil(this, mainHandler, getLongData("outletClaimLimit", 0L), getStringData("lmcId", ""), getJSONArrayData("gameList"), new OptTicketUtilListener() {
            @Override
            public void onOptTicketResult(int code, String msg, JSONObject result) {
                if (code == 0) {
                    if (result.containsKey("saleAmount")) {
                        long saleAmount = result.getLongValue("saleAmount");
                        setLongData("saleAmount", saleAmount);
                    }
                    if (result.containsKey("accountBalance")) {
                        final long accountBalance = result.getLongValue("accountBalance");
                        setLongData("accountBalance", accountBalance);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBalance(accountBalance);
                            }
                        });
                    }
                } else {
                    showDialog("Error", msg, "Ok");
                }
            }
        });
        mOptTicketUtil.startReprint();
    }

    private void popFnMenu() {
        // Dims the window to half alpha while the menu is shown at the bottom. NewPopup.dismiss
        // sets it back to 1.
        setBackgroundAlpha(0.5f);
        popFnWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the bottom function menu once, with reprint, payout, copy-ticket and close entries.
     * The menu is outside-touchable and focusable, so it can be dismissed without the close
     * button.
     */
    private void initPopMenu() {
        pop_view = getLayoutInflater().inflate(R.layout.item_fn_menu, null, false);
        popFnWindow = new BillingActivity.NewPopup(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popFnWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
        popFnWindow.setOutsideTouchable(true);
        popFnWindow.setFocusable(true);
        TextView betFn_payout = (TextView) pop_view.findViewById(R.id.fn_bet_payout);
        TextView betFn_copy = (TextView) pop_view.findViewById(R.id.fn_bet_copy);
        ImageButton betFn_close = (ImageButton) pop_view.findViewById(R.id.fn_bet_close);
        pop_view.findViewById(R.id.fn_bet_reprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReprint();
            }
        });
        betFn_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPayout();
            }
        });
        betFn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(CopyTicketActivity.class);
            }
        });
        betFn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFnMenu();
            }
        });
    }

    /**
     * Builds a BILLING_SALE request: amount signalAmt, isTrain 1, and a one-element orders array
     * holding index 0, the game name and the ticket code. Printing happens only when the sale
     * reply arrives in onResult.
     */
    private void sendBillingTicket(String ticketCode) {
        JSONObject data = new JSONObject();
        data.put("amount", signalAmt);
        data.put("isTrain", 1);
        JSONArray orderArray = new JSONArray();
        JSONObject orderObj = new JSONObject();
        orderObj.put("index", 0);
        orderObj.put("game", game.getName());
        orderObj.put("ticketCode", ticketCode);
        orderArray.add(orderObj);
        data.put("orders", orderArray);
        request(Cmd.BILLING_SALE, data, this);
    }

    /**
     * Asks the user to confirm printing the ticket on the current page, so bill_ticket must
     * already be loaded. On confirm, and only when Tools.isFastClick returns true, the sale is
     * sent if a printer is connected. Otherwise the user is offered the Bluetooth device screen.
     */
    private void betting() {
        int curr = ticket_pager.getCurrentItem();
        final JSONObject ticket_obj = bill_ticket.getJSONObject(curr);
        String content = "Print ticket: \n" + ticket_obj.getString("ticketCode");
        showDialog(getStringFromResources(R.string.copy_ticket_confirm), content, getStringFromResources(R.string.cancel),
                getStringFromResources(R.string.print_win_number_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            if (!printerControl.isConnectedPrinter()) {
                                showDialog("Print", "The printer is not connected, please set it up！", "Cancel", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }, "Confirm", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goActivity(BluetoothDevicesActivity.class);
                                    }
                                });
                            } else
                                sendBillingTicket(ticket_obj.getString("ticketCode"));
                        }
                    }
                });
    }

    private void setTotalAmount(long totalAmt) {
        TextView amt_view = (TextView) findViewById(R.id.totalAmount);
        // On device models whose name contains "V1", amounts of 1000 or more use 18sp text instead
        // of 21sp so they fit.
        if (Build.MODEL.contains("V1")) {
            if (totalAmt >= 1000) {
                amt_view.setTextSize(18);
            } else {
                amt_view.setTextSize(21);
            }
        }
        amt_view.setText(getRealValue(totalAmt + ""));
    }

    /**
     * Composes a ticket image the size of the layer background. The QR code of ticketCode sits
     * bottom-left, the buttom graphic bottom-right, and a white rounded bar above them holds the
     * code as text. All three source bitmaps are recycled after drawing.
     */
    private Bitmap createTicketBitmap(int layer, int buttom, String ticketCode) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), layer);
        Bitmap wmk = BitmapFactory.decodeResource(getResources(), buttom);
        int srcw = src.getWidth();
        int srch = src.getHeight();
        int wmkw = wmk.getWidth();
        int wmkh = wmk.getHeight();
        double rate = 1.3;
        // The QR code is requested at 1.3 times the button height; for example, a 100px button
        // asks for a 130px square. createBitmap then crops and pads it, so the final size can
        // differ.
        Bitmap codeBit = encodeAsBitMap(ticketCode, (int) (wmkh * rate));
        int codew = codeBit.getWidth();
        int codeh = codeBit.getHeight();

        Bitmap newBit = Bitmap.createBitmap(srcw, srch, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBit);
        Paint pa = new Paint(Paint.ANTI_ALIAS_FLAG);
        pa.setColor(Color.BLACK);
        pa.setDither(true);
        pa.setFilterBitmap(true);
        pa.setAntiAlias(true);

        // draw src into
        cv.drawBitmap(src, 0, 0, pa);
        // Both bottom images are inset 46px from their side edges, so the button's x is srcw - 46
        // - wmkw.
        int left = 46;
        int wmk_tp = 24;
        // the taller of the QR code and the button sits 24px above the bottom, the other is centred on it
        float base;

        // For example, with srch 800, a 150px QR code and a 100px button, base is 800 - 150 - 24 =
        // 626 and the button's top is 25 + 626 = 651.
        if (codeh > wmkh) {
            base = srch - codeh - wmk_tp;
            cv.drawBitmap(codeBit, left, base, pa);
            cv.drawBitmap(wmk, srcw - left - wmkw, (codeh - wmkh) / 2 + base, pa);
        } else {
            base = srch - wmkh - wmk_tp;
            cv.drawBitmap(codeBit, left, (wmkh - codeh) / 2 + base, pa);
            cv.drawBitmap(wmk, srcw - left - wmkw, base, pa);
        }

        pa.setColor(Color.parseColor("#ffffff"));
        int padding = 50;
        float left3 = padding;
        int radio = 27;
        // The bar is 54px tall, ends 16px above base and spans from 50px to srcw - 50. With base
        // 626, it runs from 556 to 610.
        float top = base - 54 - 16;
        float right = srcw - padding;
        float bottom = base - 16;
        cv.drawRoundRect(left3, top, right, bottom, radio, radio, pa);
        pa.setColor(Color.BLACK);
        pa.setTextSize(CommonTools.sp2px(App.getInstance(), 12));
        String text = ticketCode;
        float textw = pa.measureText(text);
        // Centres the text inside the bar: (srcw - 100 - textw) / 2 + 50, with its baseline 38px
        // below the bar's top.
        cv.drawText(text, (srcw - padding * 2 - textw) / 2 + padding, top + 38, pa);
        // The sources can be recycled because their pixels are already drawn into newBit.
        if (!src.isRecycled())
            src.recycle();
        if (!wmk.isRecycled())
            wmk.recycle();
        if (!codeBit.isRecycled())
            codeBit.recycle();
        return newBit;
    }

    /**
     * Encodes code as an sk by sk QR matrix with error correction level H. Both a WriterException
     * and an IllegalArgumentException end with null being returned.
     */
    private Bitmap encodeAsBitMap(String code, int sk) {
        com.google.zxing.Writer writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, sk, sk, hst);
            bitmap = createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException localIllegalArgumentException) {
            return null;
        }
        return bitmap;
    }

    /**
     * Copies the matrix region between its top-left and bottom-right set bits, plus four extra
     * rows, into a pixel array. It then places that array at offset 4 in a white bitmap with a 4px
     * border. For example, corners at 10 and 110 give w 100 and h 104, producing a bitmap 108 wide
     * and 112 tall.
     */
    private Bitmap createBitmap(BitMatrix matrix) {
        int[] rec = matrix.getBottomRightOnBit();
        int[] tl = matrix.getTopLeftOnBit();
        int w = rec[1] - tl[1];
        int h = rec[0] - tl[0];
        int offset = 4;
        h = h + offset;
        int[] pixels = new int[w * h];
        int x1 = 0;
        for (int i = tl[0]; i < rec[0] + offset; i++) {
            int lineOffset = x1 * w;
            int y1 = 0;
            for (int j = tl[1]; j < rec[1]; j++) {
                pixels[lineOffset + y1] = matrix.get(j, i) ? Color.BLACK : Color.WHITE;
                y1++;
            }
            x1++;
        }
        Bitmap bitmap = Bitmap.createBitmap(w + offset * 2, h + offset * 2, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.parseColor("#ffffff"));
        bitmap.setPixels(pixels, 0, w, 4, 4, w, h);
        return bitmap;
    }

    /**
     * A PopupWindow whose dismiss first restores full window alpha, so any call to dismiss,
     * including the close button's, undims the screen.
     */
    class NewPopup extends PopupWindow {
        public NewPopup(View view, int width, int height) {
            super(view, width, height);
        }

        public void dismiss() {
            setBackgroundAlpha(1f);
            super.dismiss();
        }
    }
}
