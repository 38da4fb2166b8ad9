/*
 * Turns lottery tickets, payment and claim receipts, settlement and teller reports and draw
 * results into printer command bytes, and sends them to a paired Bluetooth printer through a
 * BluetoothService. The constructor builds the service and calls connectDevice(), which picks the
 * first bonded device whose name is listed under "bluetooth" in BaseActivity.globalData. Every
 * byte then passes through sendDataByte, which writes only while the service state is 3. A job
 * keeps one order: reset, line feed, centre alignment and character size byte 0, then text lines,
 * images and codes, then paper feed, cut and a final reset. Alignment is chosen by rewriting byte
 * 2 of the shared static Command.ESC_Align array before it is sent, so the current alignment lives
 * in that array and in the printer. Billing tickets are drawn on a 375-pixel-wide Canvas from
 * asset images and sent as one picture, and JSON print templates are read line by line by
 * formatN5Str after loadPrintImage has cached their images.
 */
package com.beldemex.general.terminal.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.LogManager;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.UpDataGradePlan.util.MyActivityManager;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;
import com.beldemex.general.terminal.command.sdk.Command;
import com.beldemex.general.terminal.command.sdk.PrintPicture;
import com.beldemex.general.terminal.command.sdk.PrinterCommand;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.service.BluetoothService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class PrinterControl {

    private String ticketSlogan;
    private String flowNumber;
    private String tellerNumber;
    private String printTimes;
    private String game_name;
    private String[] issueList;
    private String bet_times;
    private String Amount;
    private String DateTime;
    private String agency_code;
    private String tsn_str; //no splice
    private Bitmap tsn_qrcode;
    private Bitmap url_qrcode;
    private int finalCutPosition;

    private TicketEntity ticket_900;
    private Bitmap last_ticket;
    private Vector<BetLine> bet_list;

    private WeakReference<BaseActivity> weakB;
    private BaseActivity activity;

    /**
     * Value that formatN5Str hands to appendPrnStr as the font for *text lines. It starts at 1,
     * the value of FONT_SIZE_NORMAL, and lives in the field, so a change made while reading one
     * template stays in force for later templates and tickets.
     */
    private int n5WelcomeFont = 1;
    /**
     * Bitmaps keyed by the name after the colon in an "*image" template line. loadImageToCache
     * fills it before a template is printed and formatN5Str reads it while printing. Entries are
     * only added or overwritten, never removed, so a name loaded once keeps a bitmap for the life
     * of this object.
     */
    private Map<String, Bitmap> printImageCache = new HashMap<>();


    private MultiFormatWriter writer;
    /**
     * Alignment codes taken by appendPrnStr and appendImage. They are not the printer's own
     * values: those methods map 0 to 0x00, 2 to 0x01 and 1 to 0x02 in Command.ESC_Align[2].
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_RIGHT = 1;
    private static final int ALIGN_CENTER = 2;
    private static final int FONT_SIZE_NORMAL = 1;
    /**
     * Works out to 2 * 1 + 18 = 20, and FONT_SIZE_BIG below to 3 * 1 + 21 = 24; both are values
     * that formatN5Str can store in n5WelcomeFont.
     */
    private final int FONT_SIZE_SMALL = 2 * FONT_SIZE_NORMAL +18;
    private final int FONT_SIZE_BIG = 3 * FONT_SIZE_NORMAL + 21;

    private String hint1 = "Please keep your ticket";
    private String hint2 = "Don`t show it to others";
    private String hint3 = "Thanks for supporting";

    //兼容N5
    UsbThermalPrinter mUsbThermalPrinter = null;


    private static List<Map<String, Object>> boundedPrinters;

    /**
     * Connects the paired printer that connectDevice() picks and returns once the link is up or has failed.
     */
    public void connectPrinter() {
        // Blocks the calling thread. After connectDevice() starts or skips a connection, the loop
        // polls the service every 50 ms until its state leaves STATE_CONNECTING. If no connection
        // was started, for example because the printer is already connected or no bonded device
        // matches, the state is not CONNECTING and the method returns at once.
        connectDevice();
        while (mService.getState() == BluetoothService.STATE_CONNECTING) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag, so this line sets it
                // again and code further up the thread can still see the interrupt. The method
                // then stops waiting without knowing whether the link came up.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Instance field initialisers run before this body, so mHandler already exists when it is
     * passed to the service. That initialiser builds a Handler with no Looper argument, which
     * binds to the constructing thread's Looper, so the object must be created on a thread that
     * has one, such as the main thread.
     */
    public PrinterControl() {
        mService = new BluetoothService(mHandler);
        // Starts connecting without waiting. Callers that must print at once should use
        // connectPrinter() or check isConnectedPrinter() first, because sendDataByte discards data
        // until the state reaches 3.
        connectDevice();
    }

    /**
     * Message codes for the handler given to BluetoothService. The handler below tests only
     * MESSAGE_STATE_CHANGE and takes no action on it, so connection progress is read by polling
     * mService.getState() instead.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    // 应答信息
    public static final int MESSAGE_READ = 2;
    // 写入应答信息
    public static final int MESSAGE_WRITE = 3;
    // 连接初始化信息
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String ICON = "ICON";
    public static final String PRINTERMAC = "PRINTERMAC";
    public static final String PRINTERNAME = "PRINTERNAME";
    public static final String TOAST = "toast";

    /**
     * Replaced in the constructor before any other method can run. isConnectedPrinter still tests
     * for null, but sendDataByte and the connect methods call it directly.
     */
    private BluetoothService mService = null;
    public static int typeFlag = 0;
    static int index = 0;

    /**
     * Address from the last connectDevice(String) call, kept even when it fails the address check.
     * disConnectDevice uses it, so until an address has been set, disconnecting does nothing.
     */
    private String currAddress = "";

    /**
     * 消息处理器
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is passed to the base class and otherwise ignored, state changes
            // included.
            if (msg.what == MESSAGE_STATE_CHANGE) {
                // state changes of the connection are not handled here
            }
        }

    };

    /**
     * Looks up the activity now in front through MyActivityManager and stores it, through a
     * WeakReference and in a strong field. It returns true when there is none, so true means no
     * activity.
     */
    private Boolean currentActivity(){
        weakB = new WeakReference<BaseActivity>((BaseActivity) MyActivityManager.getInstance().getCurrentActivity());
        activity = weakB.get();

        if (activity==null) {
            return true;
        } else return false;
    }


    /**
     * Returns false when the device has no Bluetooth adapter or the adapter is switched off.
     * connectDevice() uses the default adapter directly and needs one to exist, so callers can use
     * this check to make sure first.
     */
    public boolean checkBluetoothStatus() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // 设备蓝牙未打开
            return false;
        }
        return true;
    }

    /**
     * 是否已经连接到打印机设备
     *
     * @return
     */
    public boolean isConnectedPrinter() {
        // Connected means the service state equals 3; the CONNECTING state that connectPrinter
        // waits on does not count.
        if (mService == null) return false;
        // 3: connected
        return (mService.getState() == 3);
    }

    /**
     * 连接指定地址的蓝牙打印机
     *
     * @param address
     */
    public void connectDevice(String address) {
        currAddress = address;
        // checkBluetoothAddress accepts only a six-byte hexadecimal address written in upper case
        // with colons. Any other string is still stored in currAddress, but no connection is
        // tried.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(currAddress);
            // The service does the connecting; the result shows up only through
            // mService.getState().
            mService.connect(device);
        }
    }

    /**
     * 断开当前连接的蓝牙打印机
     *
     */

    public void disConnectDevice() {
        if(currAddress==null) return;
        // Disconnects only the device whose address was last passed to connectDevice(String), not
        // whatever the service happens to be linked to.
        if (BluetoothAdapter.checkBluetoothAddress(currAddress)) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(currAddress);
            mService.disConnect(device);
        }
    }


    public void connectDevice() {
        // Does nothing when a link is already up, so calling this before each job costs little.
        if (isConnectedPrinter()) {
            return;
        }

        // Needs a Bluetooth adapter on the device (see checkBluetoothStatus). With no bonded
        // devices there is nothing to choose and no connection is tried.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.getBondedDevices().isEmpty()) {
            return;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        String address = "";
        // Walks the bonded devices in the set's iteration order and takes the first whose name is
        // in the configured printer list. With several matching printers, the choice depends on
        // that order.
        for (int i = 0; i < pairedDevices.size(); i++) {
            BluetoothDevice device = (BluetoothDevice) pairedDevices.toArray()[i];
            String deviceName = device.getName();
            if (bluetoothIsSupported(deviceName)) {
                address = device.getAddress();
                break;
            }
        }
        // The address stays unset when no name matched, and then no connection is tried.
        if (address != null && !address.isEmpty())
            connectDevice(address);
    }

    public void printSellTicket(String icon_name, TicketEntity ticket) {
        // Logs the ticket's JSON text under code -1000 before printing. The log therefore records
        // the ticket even when the printer is not connected and the bytes are dropped.
        String jsonstr=ticket.toString();
        LogManager.getInstance().getLog(-1000,jsonstr +" :printSellTicket"  + "+ icon_name"+icon_name);
        // printTicket runs on the caller's thread. Unlike the billing and report methods, this
        // path starts no thread of its own.
        printTicket(ticket, getImageFromAssetsFile(icon_name));

    }

    /**
     * Print a billing ticket
     *
     * @param game
     * @param ticketInfo
     * @param icon_name
     */
    public void printBillingTicket(final Game game, final JSONObject ticketInfo, String icon_name) {
        // The bitmap is drawn and sent on a new thread, so the caller returns at once. Nothing
        // reports when printing ends or whether it failed.
        new Thread(new Runnable() {
                public void run() {
                    Bitmap ticketBitmap = null;
                    // Only the two billing games have a layout. The whole bitmap is drawn before
                    // any byte is sent.
                    if (game == Game.BILLING_GOLD_DUST) {
                        ticketBitmap = createBillingGoldDustTicket(ticketInfo);
                    } else if (game == Game.BILLING_CASH_10) {
                        ticketBitmap = createBillingCash10Ticket(ticketInfo);
                    }
                    // Reset, one line feed, centre alignment and character size byte 0 set through
                    // GS_ExclamationMark[2]: the same opening that printTitle sends.
                    sendDataByte(Command.ESC_Init);
                    sendDataByte(Command.LF);
                    Command.ESC_Align[2] = 0x01;
                    sendDataByte(Command.ESC_Align);
                    Command.GS_ExclamationMark[2] = 0x00;
                    sendDataByte(Command.GS_ExclamationMark);
                    appendImage(ticketBitmap, ALIGN_CENTER);
                    // After the picture comes a feed of 38, passed to POS_Set_PrtAndFeedPaper,
                    // then the cut, then a reset so the next job starts from defaults.
                    sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(38));
                    sendDataByte(PrinterCommand.POS_Set_Cut(1));
                    sendDataByte(PrinterCommand.POS_Set_PrtInit());
                }
            }).start();
    }

    /**
     * Create a bitmap of CASH_10
     *
     * @param jsonObject
     * @return
     */
    private Bitmap createBillingCash10Ticket(JSONObject jsonObject) {
        // Layout for the 10 GHS billing ticket. It needs ticketNo, agentCode, flowNumber, an
        // optional reprintCount, a lucky_content array of at least two values, a my_content array
        // of at least eight [number, amount] pairs, times, ticketCode and tradeTime. Image names
        // are built from these values, and a value without a matching asset makes
        // getImageFromAssetsFile return null. Only times 1, 2, 4 and 10 have a badge in
        // imageMapForTimes.
        Map<String, String> imageMapForTimes = new HashMap<>();
        imageMapForTimes.put("1", "Cash10/CASH10-1x.png");
        imageMapForTimes.put("2", "Cash10/CASH10-2x.png");
        imageMapForTimes.put("4", "Cash10/CASH10-4x.png");
        imageMapForTimes.put("10", "Cash10/CASH10-10x.png");
        Map<String, String> amountImageMap = new HashMap<>();
        amountImageMap.put("", "Cash10/CASH10-m10.png");
        amountImageMap.put("", "Cash10/CASH10-m20.png");
        amountImageMap.put("", "Cash10/CASH10-m40.png");
        amountImageMap.put("", "Cash10/CASH10-m100.png");
        amountImageMap.put("", "Cash10/CASH10-m200.png");
        amountImageMap.put("", "Cash10/CASH10-m1000.png");
        amountImageMap.put("", "Cash10/CASH10-m5000.png");
        amountImageMap.put("", "Cash10/CASH10-m20000.png");
        // Fixed 375 x 1144 ARGB canvas. Every x position below is computed against this 375-pixel
        // width, mostly with 18-pixel side margins.
        Bitmap ticketBitmap = Bitmap.createBitmap(375,1144, Bitmap.Config.ARGB_8888);
        int x, y;
        Bitmap logoBitmap = getImageFromAssetsFile("Cash10/CASH10-logo.png"), bitmap;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        paint.setTextSize(24.0f);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Rect boundsRect = new Rect();
        Canvas canvas = new Canvas(ticketBitmap);
        // A new bitmap starts fully transparent, so it is filled opaque white before anything is
        // drawn.
        canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
        // Centres a bitmap horizontally with x = (canvas width - bitmap width) / 2; a 275-pixel
        // logo gives (375 - 275) / 2 = 50.
        x = (ticketBitmap.getWidth() - logoBitmap.getWidth()) / 2;
        y = 0;
        canvas.drawBitmap(logoBitmap, (float) x, (float) y, null);

        y += logoBitmap.getHeight() + 40;
        String ticketNo = jsonObject.getString("ticketNo");
        // A 19-character number becomes four dash-separated groups; other lengths print as they
        // are (see tsnFormat).
        ticketNo = tsnFormat(ticketNo, '-');
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y, paint);
        String agentCodeFlowNumber = "" + jsonObject.getString("agentCode") + " " +
                jsonObject.getString("flowNumber");
        // A reprinted ticket carries its count in brackets after the flow number; reprintCount 2
        // gives "<agent> <flow> (2)".
        if (jsonObject.containsKey("reprintCount")) {
            agentCodeFlowNumber += " (" + jsonObject.getIntValue("reprintCount") + ")";
        }
        y += 30;
        paint.getTextBounds(agentCodeFlowNumber, 0, agentCodeFlowNumber.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(agentCodeFlowNumber, (float) x, (float) y, paint);

        y += 30;
        bitmap = getImageFromAssetsFile("Cash10/CASH10-luckyNum.png");
        int x1 = 18, x2;
        Bitmap tickImg1 = getImageFromAssetsFile(
            "Cash10/CASH10-lucky" + jsonObject.getJSONArray("lucky_content").getString(0) + ".png");
        Bitmap tickImg2 = getImageFromAssetsFile(
            "Cash10/CASH10-lucky" + jsonObject.getJSONArray("lucky_content").getString(1) + ".png");
        // The two lucky-number images sit right-aligned with an 18-pixel margin and 6 pixels
        // between them. With both 50 pixels wide, x2 = 375 - 18 - 50 = 307 and x1 = 307 - 6 - 50 =
        // 251, while the luckyNum label starts at x = 18.
        x2 = 375 - 18 - tickImg2.getWidth();
        x1 = x2 - 6 - tickImg1.getWidth();
        canvas.drawBitmap(bitmap, (float) 18, (float) y, null);
        canvas.drawBitmap(tickImg1, (float) x1, (float) y, null);
        canvas.drawBitmap(tickImg2, (float) x2, (float) y, null);
        // The first grid row starts 16 pixels below the lucky images, measured by the first lucky
        // image's height.
        int y1 = y + 16 + tickImg1.getHeight();

        // Each decoded bitmap is recycled as soon as it has been drawn, which frees its pixels.
        // The canvas keeps what was drawn into ticketBitmap.
        tickImg1.recycle();
        tickImg2.recycle();
        bitmap.recycle();

        JSONArray myContent = jsonObject.getJSONArray("my_content");
        // Entries 0 to 2 form the first row. The column comes from (i + 1) % 3: 1 puts the number
        // image at x = 18, 2 centres it, and 0 places it at 375 - 18 - width. For i = 0, 1, 2 that
        // gives left, centre, right.
        for (int i = 0; i < 3; ++i) {
            String key = myContent.getJSONArray(i).getString(0);
            String amount = myContent.getJSONArray(i).getString(1);
            if (amount.contains("")) {
                amount = amount.replace("", "");
            }
            tickImg1 = getImageFromAssetsFile(
                "Cash10/CASH10-m" + amount + ".png");
            tickImg2 = getImageFromAssetsFile(
                "Cash10/CASH10-num" + key + ".png");
            if ((i + 1) % 3 == 2) {
                x2 = (375 - tickImg2.getWidth()) / 2;
                x1 = x2;
            } else if ((i + 1) % 3 == 0) {
                x1 = 375 - 18 - tickImg2.getWidth();
                x2 = x1;
            } else {
                x1 = 18;
                x2 = x1;
            }

            canvas.drawBitmap(tickImg2, (float) x2, (float) y1, null);
            // The amount image is drawn at the same y, offset from the number image's x by half
            // the difference of the two widths.
            canvas.drawBitmap(tickImg1,
                (float) (x2 + (tickImg1.getWidth() - tickImg2.getWidth()) / 2), (float) y1, null);

            tickImg1.recycle();
            tickImg2.recycle();
        }
        // Rows are a fixed 90 pixels apart, whatever the images' heights.
        y1 += 90;

        // Entries 3 and 4 form the middle row, with only a left cell and a right cell. The centre
        // is left for the times badge.
        for (int i = 3; i < 5; ++i) {
            String key = myContent.getJSONArray(i).getString(0);
            String amount = myContent.getJSONArray(i).getString(1);
            if (amount.contains("")) {
                amount = amount.replace("", "");
            }
            tickImg1 = getImageFromAssetsFile(
                "Cash10/CASH10-m" + amount + ".png");
            tickImg2 = getImageFromAssetsFile(
                "Cash10/CASH10-num" + key + ".png");
            if (i == 4) {
                x2 = 375 - 18 - tickImg2.getWidth();
                x1 = x2;
            } else {
                x1 = 18;
                x2 = x1;
            }

            canvas.drawBitmap(tickImg2, (float) x2, (float) y1, null);
            canvas.drawBitmap(tickImg1,
                (float) (x2 + (tickImg1.getWidth() - tickImg2.getWidth()) / 2), (float) y1, null);

            tickImg1.recycle();
            tickImg2.recycle();
        }

        // The times value picks the badge from imageMapForTimes. The badge is centred and lifted
        // 18 pixels above this row's top.
        bitmap = getImageFromAssetsFile(imageMapForTimes.get(jsonObject.getString("times")));
        int y2 = y1 - 18;
        canvas.drawBitmap(bitmap, (float) ((375 - bitmap.getWidth()) / 2), (float) y2, null);
        bitmap.recycle();
        y1 += 90;

        // Entries 5 to 7 form the third row. Here (i + 1) % 3 gives 0, 1 and 2 for i = 5, 6 and 7,
        // so these entries go right, left and centre.
        for (int i = 5; i < 8; ++i) {
            String key = myContent.getJSONArray(i).getString(0);
            String amount = myContent.getJSONArray(i).getString(1);
            if (amount.contains("")) {
                amount = amount.replace("", "");
            }
            tickImg1 = getImageFromAssetsFile(
                "Cash10/CASH10-m" + amount + ".png");
            tickImg2 = getImageFromAssetsFile(
                "Cash10/CASH10-num" + key + ".png");
            if ((i + 1) % 3 == 2) {
                x2 = (375 - tickImg2.getWidth()) / 2;
                x1 = x2;
            } else if ((i + 1) % 3 == 0) {
                x1 = 375 - 18 - tickImg2.getWidth();
                x2 = x1;
            } else {
                x1 = 18;
                x2 = x1;
            }

            canvas.drawBitmap(tickImg2, (float) x2, (float) y1, null);
            canvas.drawBitmap(tickImg1,
                (float) (x2 + (tickImg1.getWidth() - tickImg2.getWidth()) / 2), (float) y1, null);

            tickImg1.recycle();
            tickImg2.recycle();
        }

        logoBitmap.recycle();
        tickImg1 = null;
        tickImg2 = null;
        bitmap = null;
        logoBitmap = null;

        // The ticket code's baseline is 116 pixels (60 + 40 + 16) below the top of the third row.
        y1 += 60;
        ticketNo = jsonObject.getString("ticketCode");
        y1 += 40;
        y1 += 16;
        // Switches to FILL with width 1 for the remaining text and the separator line.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.0f * 1);
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y1, paint);

        y1 += 24;
        bitmap = getImageFromAssetsFile("Cash10/CASH10-txt.png");
        canvas.drawBitmap(bitmap, (float) ((375 - bitmap.getWidth()) / 2), (float) y1, null);
        y1 += bitmap.getHeight();
        bitmap.recycle();

        y1 += 20;
        // The separator runs from x = 24 to 351, which leaves 24 pixels on each side of the
        // 375-pixel canvas.
        canvas.drawLine(24.0f, (float) y1, 351.0f, (float) y1,
            paint);

        y1 += 40;
        ticketNo = "Ticket Amount 10 GHS";
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y1, paint);

        y1 += 12;
        // Asks for a 300 x 300 QR code of the raw ticket number, without dashes, and centres it.
        // encodeAsBitMap returns null when encoding fails.
        bitmap = encodeAsBitMap(jsonObject.getString("ticketNo"), 300);
        canvas.drawBitmap(bitmap, (float) ((ticketBitmap.getWidth() - bitmap.getWidth()) / 2),
            (float) y1, null);

        // With the QR's top at Y, the tradeTime baseline lands at Y + 20 and the dashed ticket
        // number's at Y + 20 + 280 = Y + 300, the bottom of the requested QR size. Both lines are
        // placed against the QR's position rather than after it.
        y1 += 20;
        ticketNo = jsonObject.getString("tradeTime");
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y1, paint);

        ticketNo = tsnFormat(jsonObject.getString("ticketNo"), '-');
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) (y1 + 280), paint);
        return ticketBitmap;
    }

    /**
     * Create a bitmap of Gold Dust
     *
     * @param jsonObject
     * @return
     */
    private Bitmap createBillingGoldDustTicket(JSONObject jsonObject) {
        // Layout for the Gold Dust billing ticket on a 375 x 970 canvas. It reads ticketNo,
        // agentCode, flowNumber, an optional reprintCount, times, a content array of [key, ...]
        // entries, ticketCode and tradeTime.
        String ticketNo = jsonObject.getString("ticketNo");
        ticketNo = tsnFormat(ticketNo, '-');
        Map<String, String> imageMapForTimes = new HashMap<>();
        imageMapForTimes.put("", "GoldDust/GoldDust-1x.png");
        imageMapForTimes.put("", "GoldDust/GoldDust-2x.png");
        imageMapForTimes.put("", "GoldDust/GoldDust-4x.png");
        imageMapForTimes.put("", "GoldDust/GoldDust-10x.png");
        Map<String, String> amountImageMap = new HashMap<>();
        amountImageMap.put("", "GoldDust/GoldDust-m5.png");
        amountImageMap.put("", "GoldDust/GoldDust-m10.png");
        amountImageMap.put("", "GoldDust/GoldDust-m20.png");
        amountImageMap.put("", "GoldDust/GoldDust-m50.png");
        amountImageMap.put("", "GoldDust/GoldDust-m100.png");
        amountImageMap.put("", "GoldDust/GoldDust-m200.png");
        amountImageMap.put("", "GoldDust/GoldDust-m1000.png");
        amountImageMap.put("", "GoldDust/GoldDust-m2000.png");
        amountImageMap.put("", "GoldDust/GoldDust-m2000.png");
        amountImageMap.put("", "GoldDust/GoldDust-m18000.png");
        Map<String, String> wordImageMap = new HashMap<>();
        wordImageMap.put("", "GoldDust/GoldDust-FIV.png");
        wordImageMap.put("", "GoldDust/GoldDust-ONE.png");
        wordImageMap.put("", "GoldDust/GoldDust-TTY.png");
        wordImageMap.put("", "GoldDust/GoldDust-FTY.png");
        wordImageMap.put("", "GoldDust/GoldDust-ONE-HUND.png");
        wordImageMap.put("", "GoldDust/GoldDust-TWO-HUND.png");
        wordImageMap.put("", "GoldDust/GoldDust-ONE-THOU.png");
        wordImageMap.put("", "GoldDust/GoldDust-TWO-THOU.png");
        wordImageMap.put("", "GoldDust/GoldDust-TWO-THOU.png");
        wordImageMap.put("", "GoldDust/GoldDust-ETY-THOU.png");
        Bitmap ticketBitmap = Bitmap.createBitmap(375,970, Bitmap.Config.ARGB_8888);
        int x, y;
        Bitmap logoBitmap = getImageFromAssetsFile("GoldDust/GoldDust-logo.png");
        Bitmap bitmap = getImageFromAssetsFile(
            imageMapForTimes.get(jsonObject.getString("times") + ""));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24.0f);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Rect boundsRect = new Rect();
        Canvas canvas = new Canvas(ticketBitmap);
        canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
        // The logo is drawn at the top-left corner without centring. The times badge is
        // right-aligned, with its bottom edge level with the logo's bottom: y = logo height -
        // badge height.
        canvas.drawBitmap(logoBitmap, 0.0f, 0.0f, null);
        y = logoBitmap.getHeight() - bitmap.getHeight();
        canvas.drawBitmap(bitmap, (float) (375 - bitmap.getWidth()), (float) y, null);

        y = logoBitmap.getHeight() + 40;
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y, paint);
        String agentCodeFlowNumber = "" + jsonObject.getString("agentCode") + " " +
                jsonObject.getString("flowNumber");
        if (jsonObject.containsKey("reprintCount")) {
           agentCodeFlowNumber += " (" + jsonObject.getIntValue("reprintCount") + ")";
        }
        y += 30;
        paint.getTextBounds(agentCodeFlowNumber, 0, agentCodeFlowNumber.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(agentCodeFlowNumber, (float) x, (float) y, paint);
        y += 30;
        // y1 marks the bottom of a 210-pixel rounded box whose top is y: x from 12 to 363, a
        // 4-pixel stroke and a 10-pixel corner radius. The box height is fixed and does not grow
        // with the number of entries.
        int y1 = y;

        y1 += 210;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f * 4);
        canvas.drawRoundRect((float) 12, (float) y, (float) 363, (float) y1, 10.0f, 10.0f,
            paint);
        y += 20;

        int x1;
        JSONArray content = jsonObject.getJSONArray("content");
        // Lays the content entries out three per row. (i + 1) % 3 gives 1 for the left cell at x =
        // 22, 2 for the centred cell and 0 for the right cell at 375 - 22 - width. The word image
        // is drawn at the same y, offset by half the width difference.
        for (int i = 0; i < content.size(); ++i) {
            String key = content.getJSONArray(i).getString(0);
            Bitmap tickImg1 = getImageFromAssetsFile(amountImageMap.get(key));
            Bitmap tickImg2 = getImageFromAssetsFile(wordImageMap.get(key));
            if ((i + 1) % 3 == 2) {
                x1 = (375 - tickImg1.getWidth()) / 2;
            } else if ((i + 1) % 3 == 0) {
                x1 = 375 - 22 - tickImg1.getWidth();
            } else {
                x1 = 22;
            }

            canvas.drawBitmap(tickImg1, (float) x1, (float) y, null);
            canvas.drawBitmap(tickImg2,
                (float) (x1 + (tickImg1.getWidth() - tickImg2.getWidth()) / 2), (float) y, null);

            // The row advances only after each third cell, by the first image's height plus 12.
            // Seven entries advance after the 3rd and 6th, so the 7th sits alone on a third row
            // with no further step.
            if ((i + 1) % 3 == 0) {
                y += tickImg1.getHeight() + 12;
            }
            tickImg1.recycle();
            tickImg2.recycle();
            tickImg1 = null;
            tickImg2 = null;
        }

        logoBitmap.recycle();
        bitmap.recycle();
        bitmap = null;
        logoBitmap = null;

        // The ticketCode baseline is 56 pixels below the last row's y.
        y += 56;
        ticketNo = jsonObject.getString("ticketCode");
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.0f * 1);
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y, paint);

        y += 20;
        bitmap = getImageFromAssetsFile("GoldDust/GoldDust-txt.png");
        canvas.drawBitmap(bitmap, (float) ((375 - bitmap.getWidth()) / 2), (float) y, null);
        y += bitmap.getHeight();
        bitmap.recycle();

        y += 20;
        canvas.drawLine(24.0f, (float) y, 351.0f, (float) y,
            paint);

        y += 40;
        ticketNo = "Ticket Amount 5 GHS";
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y, paint);

        y += 12;
        // Same arrangement as the Cash10 ticket: a QR of the raw ticket number, tradeTime 20
        // pixels below the QR's top and the dashed number 300 pixels below it.
        bitmap = encodeAsBitMap(jsonObject.getString("ticketNo"), 300);
        canvas.drawBitmap(bitmap, (float) ((ticketBitmap.getWidth() - bitmap.getWidth()) / 2),
            (float) y, null);

        y += 20;
        ticketNo = jsonObject.getString("tradeTime");
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) y, paint);

        ticketNo = tsnFormat(jsonObject.getString("ticketNo"), '-');
        paint.getTextBounds(ticketNo, 0, ticketNo.length(), boundsRect);
        x = (ticketBitmap.getWidth() - boundsRect.width()) / 2;
        canvas.drawText(ticketNo, (float) x, (float) (y + 280), paint);

        return ticketBitmap;
    }


    /**
     * create the bar code
     *
     * @param str_content
     * @return
     */

    Bitmap encode39AsBitMap(String str_content) {

        // The code is Code 128, encoded at 500 x 80 pixels. On a WriterException the stack trace
        // is printed and null is returned.
        Code128Writer barWriter = new Code128Writer();
        Bitmap bitmap = null;
        try {
            BitMatrix result = barWriter.encode(str_content,
                BarcodeFormat.CODE_128, 500, 80);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(result);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * create the qr code
     *
     * @param str_content
     * @param length
     * @return
     */
    Bitmap encodeAsBitMap(String str_content, int length) {

        // Each call replaces the writer field with a new MultiFormatWriter, so the field holds
        // only the last one used.
        writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hints = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
        // Level H is zxing's highest QR error-correction level. It tolerates the most damage but
        // needs more modules for the same content.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        Bitmap bitmap = null;

        try {
            BitMatrix result = writer.encode(str_content,
                BarcodeFormat.QR_CODE, length, length, hints);
            BarcodeEncoder barcodeEncoder2 = new BarcodeEncoder();
            bitmap = barcodeEncoder2.createBitmap(result);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the encoder also yields null, without printing a
            // trace.
            return bitmap = null;
        }
        return bitmap;
    }

    private int ticketNumLength = 19;

    /**
     * Splits a 19-character ticket number into groups of 7, 4, 4 and 4 joined by split;
     * "1234567890123456789" with '-' gives "1234567-8901-2345-6789". Any other length comes back
     * unchanged, and a null argument throws when its length is read.
     */
    private String tsnFormat(String tsn19, char split) {
        String tsn = new String();
        if (tsn19.length() != ticketNumLength) {
            return tsn19;
        }
        tsn = tsn19.substring(0, 7) + split + tsn19.substring(7, 11) + split +
            tsn19.substring(11, 15) + split + tsn19.substring(15, 19);
        return tsn;
    }


    /**
     * print pay receipt
     *
     * @param paid_tsn tsn
     * @param date     date
     * @param agency   agency
     * @param amount   amount
     */
    public void printPayStamp(String paid_tsn, String date, String agency, long amount) {
        // Runs on the caller's thread, unlike the report methods. The opening sequence is the same
        // as printTitle's and the ending the same as printEnd(28).
        sendDataByte(Command.ESC_Init);
        sendDataByte(Command.LF);
        Command.ESC_Align[2] = 0x01;
        sendDataByte(Command.ESC_Align);
        Command.GS_ExclamationMark[2] = 0x00;
        sendDataByte(Command.GS_ExclamationMark);
        appendPrnStr("Payment Receipt", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        // The paid ticket number is shown in dashed groups when it has 19 characters.
        appendPrnStr(tsnFormat(paid_tsn, '-'), FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Outlet: " + agency, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        // amount goes through parseLineAmount as text, so it is divided by BaseActivity.exchRate
        // (1 when that is 0) before formatting.
        appendPrnStr("Amount: " + parseLineAmount("" + amount), FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Time: " + date, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(28));
        sendDataByte(PrinterCommand.POS_Set_Cut(1));
        sendDataByte(PrinterCommand.POS_Set_PrtInit());
    }

    /**
     * print a non-cash claim receipt
     *
     * @param flowNo  flow number
     * @param date    date
     * @param outlet  outlet
     * @param account masked account or phone
     * @param amount  amount
     */
    public void printClaimStamp(String flowNo, String date, String outlet, String account, long amount) {
        // Same frame as printPayStamp, built from the shared printTitle and printEnd helpers, and
        // also run on the caller's thread.
        printTitle("Claim Receipt");
        appendPrnStr("Outlet: " + outlet, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Account: " + account, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Amount: " + parseLineAmount("" + amount), FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Time: " + date, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Flow No.: " + flowNo, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        printEnd(28);
    }

    /**
     * print the helpful information
     *
     * @param tip_array
     * @param loaded_bitmap
     */
    public void printHelpInfo(JSONArray tip_array, Map<String, Bitmap> loaded_bitmap) {
    }

    /**
     * Read the image from the sdcard, or the default one from the assets when it is missing
     *
     * @param line
     * @param loaded_bitmap The bitmap which has been loaded into cache.
     */
    private boolean loadImageToCache(String line, Map<String, Bitmap> loaded_bitmap) {
        // The image name is everything after the first colon, so "*image c:logo.png" gives
        // "logo.png". A line with no colon yields the whole line, because indexOf returns -1 and
        // -1 + 1 = 0.
        String key = line.substring(line.indexOf(":") + 1, line.length());
        Bitmap bitmap = getImageFromSdcard(key);
        // A file missing from the help folder falls back to the bundled lotto_blue_star.png asset,
        // so that one picture stands in for any missing name. false is returned only when the
        // asset cannot be read either.
        if (bitmap == null) {
            // bitmap is not found at sdcard, use default one
            bitmap = getImageFromAssetsFile("lotto_blue_star.png");
            if (bitmap == null) {
                return false;
            }
        }
        // The cache that formatN5Str reads and the caller's map, when one is given, receive the
        // same Bitmap object.
        printImageCache.put(key, bitmap);
        if (loaded_bitmap != null) {
            loaded_bitmap.put(key, bitmap);
        }
        return true;
    }


    /**
     * @param bitmap
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String file_path) {
        // Any existing file at file_path is deleted first, then the bitmap is written as PNG.
        // Errors are printed and swallowed, so callers get no failure signal.
        File file = new File(file_path);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("----------save success-------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns "yyyy-MM-dd" into "dd/MM/yyyy". Everything from index 8 on is kept as the day, so a
     * longer input carries its tail along, and an input shorter than 8 characters throws.
     */
    private String parseDateYMD(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8);
        return day + "/" + month + "/" + year;
    }

    /**
     * Turns a 7-character "yyyy-MM" value into "MM/yyyy". printSettlementReport uses it when
     * tradeDate has exactly 7 characters.
     */
    private String parseDateYM(String date) {
        String year = date.substring(0, 4);
        String day = date.substring(5);
        return day + "/" + year;
    }


    /**
     * Swaps the two leading two-character fields, joins them with '/', and keeps everything from
     * index 5 on, so "dd-MM HH:mm" becomes "MM/dd HH:mm". Whatever character sits at index 2 is
     * dropped; input shorter than 5 characters throws.
     */
    public String parseDateMDO(String date) {
        String day = date.substring(0, 2);
        String month = date.substring(3, 5);
        String otherStr = date.substring(5);
        return month + "/" + day + otherStr;
    }

    /**
     * Expects a compact "yyyyMMdd..." value of at least 8 characters and rebuilds it as yyyy-MM-dd
     * for parsing. If parsing fails, the stack trace is printed and the Calendar keeps the current
     * time, so today's weekday is returned.
     */
    public String getWeek(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        date = year + "-" + month + "-" + day;

        String[] weekDays = {"VAG Sunday", "VAG Monday", "VAG Tuesday", "VAG Wednesday", "VAG Thursday", "VAG Friday", "VAG Saturday"};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
        // to 6 into weekDays.
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[w];
    }

    /**
     * Pint the settlement information
     *
     * @param settlement_tip_array
     * @param settlement_info
     */
    public void printSettlementReport(final JSONArray settlement_tip_array, final JSONObject settlement_info) {
        // Runs on a new thread, so the caller returns at once. settlement_info must give title,
        // code, balance and credit. Each row of settlement_tip_array needs tradeDate unless
        // settlement_info has periodDate.
        new Thread(new Runnable() {
           public void run() {
                printHead(settlement_info.getString("title"), settlement_info.getString("code"));
                appendPrnStr("Balance", parseLineAmount(settlement_info.getString("balance")), FONT_SIZE_NORMAL, true);
                appendPrnStr("Credit", parseLineAmount(settlement_info.getString("credit")), FONT_SIZE_NORMAL, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                String[][] lines = {{"Sales", "sale"}, {"Payout", "payout"}, {"Return", "returned"},
                        {"Sales Commission", "saleCommission"}, {"Payout Commission", "payoutCommission"},
                        {"Cancel Commission", "cancelCommission"}, {"Top-up", "topup"}, {"Withdraw", "withdraw"},
                        {"Withdraw Cancel", "withdrawCancel"}};
                for (int i = 0; i < settlement_tip_array.size(); i++) {
                    JSONObject row = settlement_tip_array.getJSONObject(i);
                    String date = row.getString("tradeDate");
                    // A periodDate in settlement_info replaces every row's own date, so all rows
                    // print the same heading.
                    if (settlement_info.containsKey("periodDate")) {
                        date = settlement_info.getString("periodDate");
                    } else {
                        // Seven characters are read as year and month, anything else as a full
                        // date (see parseDateYM and parseDateYMD).
                        date = date.length() == 7 ? parseDateYM(date) : parseDateYMD(date);
                    }
                    appendPrnStr(date, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    // Amount lines come out in the fixed order of the lines array. A key missing
                    // from the row is skipped rather than printed as zero.
                    for (String[] line : lines) {
                        if (row.containsKey(line[1])) {
                            appendPrnStr(line[0], parseLineAmount(row.getString(line[1])), FONT_SIZE_NORMAL, true);
                        }
                    }
                    appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                printEnd(38);
            }
        }).start();
    }


    public void printTellerSettment(final JSONArray printtextList, final String agencyCode) {
        // Background thread, as in printSettlementReport. Each row needs tellerCode, tellerName,
        // saleAmount, payoutAmount and returnAmount; saleDate is optional.
        new Thread(new Runnable() {
        public void run() {
            printHead("Teller Report", agencyCode);
            // The report time is the device's clock at the moment printing runs, not a value taken
            // from the rows.
            appendPrnStr("Time", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()), FONT_SIZE_NORMAL, true);
            appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            for (int i = 0; i < printtextList.size(); i++) {
                JSONObject row = printtextList.getJSONObject(i);
                if (row.containsKey("saleDate")) {
                    appendPrnStr(parseDateYMD(row.getString("saleDate")), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                appendPrnStr(row.getString("tellerCode") + " " + row.getString("tellerName"), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("Sales", parseLineAmount(row.getString("saleAmount")), FONT_SIZE_NORMAL, true);
                appendPrnStr("Payout", parseLineAmount(row.getString("payoutAmount")), FONT_SIZE_NORMAL, true);
                appendPrnStr("Return", parseLineAmount(row.getString("returnAmount")), FONT_SIZE_NORMAL, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }
            printEnd(38);
            }
        }).start();
    }

    /** A receipt's first lines: the printer reset, then its title centred and a blank line. */
    private void printTitle(String title) {
        // ESC_Align is shared, and other calls leave left or right alignment in it, so byte 2 is
        // set to 0x01 before it is sent.
        sendDataByte(Command.ESC_Init);
        sendDataByte(Command.LF);
        Command.ESC_Align[2] = 0x01;
        sendDataByte(Command.ESC_Align);
        Command.GS_ExclamationMark[2] = 0x00;
        sendDataByte(Command.GS_ExclamationMark);
        appendPrnStr(title, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
    }

    /** A report's first lines: its title and the retailer. */
    private void printHead(String title, String agencyCode) {
        printTitle(title);
        // Retailer and agency code go through the two-column overload, so they land at the left
        // and right ends of one 32-character line.
        appendPrnStr("Retailer", agencyCode, FONT_SIZE_NORMAL, true);
    }

    /** Feeds the given lines, cuts and resets the printer after a receipt or report. */
    private void printEnd(int feed) {
        // feed is the count passed to POS_Set_PrtAndFeedPaper: reports use 38 and receipts 28. The
        // final reset leaves the printer at its defaults for the next job.
        sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(feed));
        sendDataByte(PrinterCommand.POS_Set_Cut(1));
        sendDataByte(PrinterCommand.POS_Set_PrtInit());
    }


    /**
     * Prints two texts as one left-aligned 32-character line, the first at the left and the second
     * pushed right with spaces; "Sales" and "12.00" get 32 - 5 - 5 = 22 spaces between them. When
     * the two together exceed 32 characters, the loop runs zero times and they are joined with no
     * space. Each call sets left alignment before sending.
     */
    private void appendPrnStr(String str1, String str2, int fontSize, boolean nextLine) {
        // the font size is ignored, only the normal font is used
        int startPos = 32 - str1.length() - str2.length();
        for (int idx = 0; idx < startPos; ++idx) {
            str1 = str1 + " ";
        }
        str1 = str1 + str2;
        str1 = str1 + "\n";
        Command.ESC_Align[2] = 0x00;
        sendDataByte(Command.ESC_Align);
        // Character counts, not byte counts, decide the padding. getBytes uses the platform's
        // default charset.
        sendDataByte(str1.getBytes());
    }

    /**
     * String printing but printing the data in the middle, left or right, and control the font style.
     *
     * @param str 需要打印的字符串
     * @param type 字号大小：0为小字体,1为正常字体,2为极大字体<br>
     *             0 for small font, 1 for normal font,2 for very big font, for now only normal font support
     * @param align 对齐位置，0居左，1居右， 2居中<br>
     *             0 for align left，1 for align right， 2 for align middle
     *
     * @param next 是否换行 next line or not
     */
    private void appendPrnStr(String str, int type, int align, boolean next) {
        // Maps this class's alignment codes to the printer byte: 0 (left) to 0x00, 2 (centre) to
        // 0x01 and 1 (right) to 0x02. Any other value leaves byte 2 as the last call set it, so
        // that earlier alignment is sent again.
        if (align == 0) {
            Command.ESC_Align[2] = 0x00;
        } else if (align == 2) {
            Command.ESC_Align[2] = 0x01;
        } else if (align == 1) {
            Command.ESC_Align[2] = 0x02;
        }
        sendDataByte(Command.ESC_Align);
        // Every call ends its text with a newline, so each call prints at least one line.
        str = str + "\n";
        sendDataByte(str.getBytes());
    }

    /**
     * @param image
     * @param alignment
     */
    private void appendImage(Bitmap image, int alignment) {
        // Uses the same alignment mapping as appendPrnStr, including keeping the previous byte for
        // unknown codes.
        if (alignment == 0) {
            Command.ESC_Align[2] = 0x00;
        } else if (alignment == 2) {
            Command.ESC_Align[2] = 0x01;
        } else if (alignment == 1) {
            Command.ESC_Align[2] = 0x02;
        }
        sendDataByte(Command.ESC_Align);

        // The bitmap goes to PrintPicture.POS_PrintBMP with 384 - 11 = 373 as its width argument,
        // and the returned bytes are sent unchanged.
        byte[] imageData = PrintPicture.POS_PrintBMP(image, 384 - 11, ALIGN_CENTER);
        sendDataByte(imageData);
    }

    /**
     * @param content
     * @param Height
     * @param barcode_Width
     * @param location
     * @param format
     * @param weith
     * @param enable
     */
    private void appendBarcode(String content, int Height, int barcode_Width, int location,
                               BarcodeFormat format, int weith, boolean enable) {
        // the barcode is printed as a CODE_128 bitmap
        Bitmap bitmap = encode39AsBitMap(content);
        // The content is drawn as a Code 128 bitmap and printed centred. The bitmap is then
        // recycled, and 6 is passed to POS_Set_PrtAndFeedPaper to leave space under it.
        appendImage(bitmap, ALIGN_CENTER);

        bitmap.recycle();
        sendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(6));

    }

    /**
     * print qr code
     *
     * @param QRcontent
     * @param dimension
     */
    private void appendQRcode(String QRcontent, int dimension, int Center_flag) {
        // The printer builds the QR code from PrinterCommand.getBarCommand(QRcontent, 0, 3, 6)
        // rather than receiving a drawn bitmap. Setting byte 2 to 0x01 centres it.
        Command.ESC_Align[2] = 0x01;
        sendDataByte(Command.ESC_Align);
        sendDataByte(new byte[]{});
        sendDataByte(PrinterCommand
                .getBarCommand(QRcontent, 0, 3, 6));
        sendDataByte(new byte[]{});

    }


    /**
     * Sends the text with a newline but no alignment byte, so it prints with whatever alignment
     * the previous call left.
     */
    private void addLine(String str) {
        str = str + "\n";
        sendDataByte(str.getBytes());
    }


    /**
     * Removes thousands separators, parses a whole number and divides it by BaseActivity.exchRate,
     * with 0 read as 1. For example, "1,500" with exchRate 100 gives 1500 / 100.0 = 15.0, which
     * Tools.showTheTypeOfMoney1 then formats. A value with a decimal point or any other text
     * throws NumberFormatException.
     */
    private String parseLineAmount(String plainAmount) {
        long exchRate = BaseActivity.exchRate;
        if (exchRate == 0) {
            exchRate = 1;
        }
        plainAmount = plainAmount.replace(",", "");
        return Tools.showTheTypeOfMoney1(Long.parseLong(plainAmount) / ((double) exchRate));
    }

     /**
      * Turns "yyyy-MM-dd HH:mm..." into "dd/MM/yyyy HH:mm...", keeping everything from index 11 on
      * as the time. Input shorter than 11 characters throws.
      */
     private String parseDate(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String dd = date.substring(8, 10);
        String time = date.substring(11);
         return dd + "/" + month + "/" + year + " " + time;

     }

    /**
     * @param align      is align to left or not
     * @param line
     * @param perLineLen
     */
    private void printLongString(int align, String line, int perLineLen) {
        // Breaks line into pieces of perLineLen characters, each printed as its own line with the
        // given alignment. With align 0, every piece after the first is indented by 11 spaces and
        // the width shrinks by 11, so each printed line stays 29 characters. For 50 characters at
        // width 29, align 0 gives pieces [0, 29), [29, 47) and [47, 50); any other align gives [0,
        // 29) and [29, 50).
        int printTimes = 0;
        int beginPos = 0, endPos = beginPos + perLineLen;
        String substringLine = "";
        while (true) {
            if (align == 0) {
                if (printTimes == 0) {
                    // The loop stops as soon as a full-width piece no longer fits. A piece ending
                    // exactly at the line's end is printed inside the loop, and nothing is left
                    // for the tail.
                    if (endPos > line.length()) {
                        break;
                    }
                } else {
                    if (endPos > line.length()) {
                        break;
                    }
                }
            } else {
                if (endPos > line.length()) {
                    break;
                }
            }
            substringLine = line.substring(beginPos, endPos);
            /* 这里判断 是否是-  和< < 表示客选 防止 占两个字符 将-完全打印出来 */
            if (substringLine.charAt(substringLine.length() - 2) == '-'
                    || substringLine.charAt(substringLine.length() - 2) == '<') {
                // Moving endPos back by 2 makes the next piece start at the '-' or '<'. A piece
                // ending in "07-0" loses "-0", and the next line starts with "-08".
                substringLine = substringLine.substring(0, substringLine.length() - 2);
                endPos -= 2;
            }

            if (printTimes > 0) {
                if (align == 0) {
                    appendPrnStr("           " + substringLine, FONT_SIZE_NORMAL, align, true);
                } else {
                    appendPrnStr(substringLine, FONT_SIZE_NORMAL, align, true);
                }
            } else {
                appendPrnStr(substringLine, FONT_SIZE_NORMAL, align, true);
                if (align == 0) {
                    perLineLen -= 11;
                }
            }

            printTimes++;
            beginPos = endPos;
            endPos = beginPos + perLineLen;
        }

        // Whatever is left after the loop is printed as the last line. It is indented when align
        // is 0 and at least one piece came before it.
        if (beginPos < line.length()) {
            substringLine = line.substring(beginPos, line.length());
            if (align == 0 && (printTimes > 0)) {
                appendPrnStr("           " + substringLine, FONT_SIZE_NORMAL, align, true);
            } else {
                appendPrnStr(substringLine, FONT_SIZE_NORMAL, align, true);
            }
        }
    }

    /**
     * @param line
     */
    private void formatN5Str(String line) {
        // Reads one template string line by line. Lines whose trimmed text starts with "*text c",
        // "*text l" or "*text r" print the text from index 8 on, centred, left or right. That
        // index is counted on the untrimmed line, so the directive must open the line and be
        // followed by exactly one separator character.
        String[] split = line.split("\n");
        for (int m = 0; m < split.length; m++) {
            line = split[m];

            if (!StringUtils.isEmpty(line)) {
                if (line.trim().startsWith("*text c")) {
                    String text =
                            (line.substring(8, line.length()));
                    appendPrnStr(text, n5WelcomeFont, ALIGN_CENTER, true);
                } else if (line.trim().startsWith("*text l")) {
                    String text =
                            (line.substring(8, line.length()));
                    appendPrnStr(text, n5WelcomeFont, ALIGN_LEFT, true);
                } else if (line.trim().startsWith("*text r")) {
                    String text =
                            (line.substring(8, line.length()));
                    appendPrnStr(text, n5WelcomeFont, ALIGN_RIGHT, true);
                } else if (line.trim().startsWith("!yspace")) {//行间距
                    // The !yspace number is read from index 8, and spacing = (n - 8) * 10, capped
                    // at 30, plus 30. So 10 gives 50; 12 gives 40, capped to 30, then 60; 8 gives
                    // 30; 5 gives 0. A value that is not a number throws NumberFormatException.
                    int linespace = Integer.valueOf(line.substring(8, line.length()));
                    int space = (linespace - 8) * 10;
                    if (space > 30) {
                        space = 30;
                    }
                    space = space + 30;

                    Log.v("AfricaGhana", "space " + space);
                    setLetterSpacing(space);
                } else if (line.trim().startsWith("")) {
                    n5WelcomeFont = ((3 * FONT_SIZE_NORMAL) + 21);
                } else if (line.trim().startsWith("")) {
                    n5WelcomeFont = FONT_SIZE_NORMAL;
                } else if (line.trim().startsWith("")) {
                    n5WelcomeFont = FONT_SIZE_SMALL;
                } else if (line.trim().startsWith("*image")) {
                    // An *image line prints the bitmap cached under the name after the first
                    // colon. The c, l and r letters are matched on the untrimmed line.
                    String imageName = line.substring(line.indexOf(":") + 1, line.length());
                    if (line.startsWith("*image c")) {
                        appendImage(printImageCache.get(imageName), ALIGN_CENTER);
                    } else if (line.startsWith("*image l")) {
                        appendImage(printImageCache.get(imageName), ALIGN_LEFT);
                    } else if (line.startsWith("*image r")) {
                        appendImage(printImageCache.get(imageName), ALIGN_RIGHT);
                    }
                } else if (line.trim().startsWith("*feedline")) {//空行
                    appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
            }
        }
    }

    /**
     * Expects tips to be JSON holding printTextList, an array of arrays of template strings.
     * Images named in all templates are loaded first, and if any cannot be loaded nothing is
     * printed. Any exception, such as malformed JSON or a bad template line, is caught and
     * ignored: printing stops quietly at that point, and lines already sent stay on the paper.
     */
    private void addPrintTestList(String tips) {
        try {
            JSONObject tipsObj = JSONObject.parseObject(tips);
            if (!tipsObj.containsKey("printTextList")) {
                return;
            }
            JSONArray array = tipsObj.getJSONArray("printTextList");
            if (array == null || array.size() == 0) {
                return;
            }
            if (!loadPrintImage(array)) {
                return;
            }
            for (int i = 0; i < array.size(); ++i) {
                JSONArray obj = array.getJSONArray(i);
                for (int j = 0; j < obj.size(); ++j) {
                    String str = obj.getString(j);
                    formatN5Str(str);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads without a second map, so images go only into printImageCache.
     */
    private boolean  loadPrintImage(JSONArray arr_obj) {
        return loadPrintImage(arr_obj, null);
    }

    /**
     * Load the print image from the assets if the bitmap cannot be found in the sdcard
     * @param arr_obj
     * @param loaded_bitmap: the image which has been loaded in the cache, Here pass it to
     * loadImageToCache to make sure getting the image each time before the printing
     * @return
     */
    private boolean loadPrintImage(JSONArray arr_obj, Map<String, Bitmap> loaded_bitmap) {
        // Walks the same nested structure as addPrintTestList and loads every line that begins
        // with "*image", stopping at the first failure. The line must begin with *image with no
        // leading spaces to be loaded here.
        for (int i = 0; i < arr_obj.size(); ++i) {
            JSONArray obj = arr_obj.getJSONArray(i);
            for (int j = 0; j < obj.size(); ++j) {
                String str = obj.getString(j);
                String[] split = str.split("\n");
                for (int m = 0; m < split.length; m++) {
                    String line = split[m];
                    if (StringUtils.isEmpty(line)) {
                        continue;
                    }
                    if (line.startsWith("*image")) {
                        if (!loadImageToCache(line, loaded_bitmap)) return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Prints a sale or reprint ticket on the caller's thread. The first issue number is split on
     * '-' and must have at least two parts: part 0 names the game, which picks the logo and
     * optional sections, and part 1 is printed as the draw number. The title, jackpot and bottom
     * images are loaded from assets and recycled at the end, so those assets must exist.
     */
    public void printTicket(TicketEntity ticket, Bitmap icon) {
        sendDataByte(Command.ESC_Init);// 打印机初始化
        sendDataByte(Command.LF);// 换行
        Command.ESC_Align[2] = 0x01;
        sendDataByte(Command.ESC_Align);// 画面对齐
        Command.GS_ExclamationMark[2] = 0x00;
        sendDataByte(Command.GS_ExclamationMark);
        String tempStr = null;
        issueList = ticket.getIssue_number();
        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
        String issue_detail = issueList[0];
        String[] issue_detail_array = issue_detail.split("-");
        String game_first = issue_detail_array[0];
        Bitmap title_icon = getBitmap(game_first);
        Bitmap jackpot = getImageFromAssetsFile("jackpot.png");
        Bitmap ticket_bottom = getImageFromAssetsFile("tickpet_bottom.png");
        // The jackpot header is a 384-pixel-wide picture with the pool amount drawn right-aligned
        // over jackpot.png (see drawJackpotText).
        Bitmap jackpot_text =drawJackpotText(ticket.getPoolAmount()+"", jackpot);
        Bitmap trainingBMP=null;
        if("Prod".toLowerCase().contains("test")) trainingBMP= getImageFromAssetsFile("training2.png");
        if ((game_first.equals("") || game_first.equals("")) && ticket.getIsPrintPool() != 0) {
            appendImage(jackpot_text, ALIGN_CENTER);
        }
        appendImage(title_icon, ALIGN_CENTER);

        if (game_first.equals("") || game_first.equals(Game.NNCF.getName()) ||
                MainActivity.getBOOLEAN_OR_NNCF_WEEK(game_first) ||
                MainActivity.getBOOLEAN_OR_NCF_WEEK(game_first) ||
                MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(game_first) ||
                MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(game_first)) {
            String s = ticket.getIssueNumStr() == null ? " " : ticket.getIssueNumStr();
            appendPrnStr(s, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        }
        // Sends the ticket number as a centred Code 128 picture, followed by the number in dashed
        // groups.
        appendBarcode(ticket.getTsnStr(), 60, 10, 1, BarcodeFormat.CODE_39,
            2, false);
        tempStr = tsnFormat(ticket.getTsnStr(), '-');// tsn;
        appendPrnStr(tempStr, FONT_SIZE_NORMAL, ALIGN_CENTER, true);

        if("Prod".toLowerCase().contains("test")) appendImage(trainingBMP,ALIGN_CENTER);
        appendPrnStr("", ticket.getLmcId(), FONT_SIZE_NORMAL, true);// 合法码
        // A printTimes value other than "0" marks a reprint: the count goes in brackets after the
        // flow number, and the time line is labelled Reprint instead of Sale Time.
        if (!ticket.getPrintTiems().equals("0")) {
            appendPrnStr("Terminal",
                    ticket.getAgencyCode()
                            + " "
                            + ticket.getFlowNumber()
                            + " ("
                            + ticket.getPrintTiems()
                            + ")",
                    FONT_SIZE_NORMAL, true);// 终端号和流水号
        } else {
            appendPrnStr("Terminal",
                    ticket.getAgencyCode() + " " + ticket.getFlowNumber(),
                    FONT_SIZE_NORMAL, true);// 终端号和流水号
        }
        // Both times must be "yyyy-MM-dd HH:mm..." strings, as parseDate expects.
        String times_ticket= parseDate(ticket.getDateTime());
        String time_str = parseDate(ticket.getDrawTime());
        Log.e("hh", "issue_detail[1] " + issue_detail_array[1]);
        if (!ticket.getPrintTiems().equals("0")) {
            appendPrnStr("Reprint", times_ticket, FONT_SIZE_NORMAL, true);
        } else {
            appendPrnStr("Sale Time", times_ticket, FONT_SIZE_NORMAL, true);
        }
        appendPrnStr("Draw No.", issue_detail_array[1], FONT_SIZE_NORMAL,
                true);
        appendPrnStr("Draw Time", time_str, FONT_SIZE_NORMAL, true);
        appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        long exchRate = BaseActivity.exchRate;
        if (exchRate == 0) {
            exchRate = 1;
        }

        // The unit price comes from the first bet line only, so the bet list must not be empty; it
        // is divided by the exchange rate, with 0 read as 1. Each line's multiplier row shows that
        // formatted price times the line's bet_times, computed with BigDecimal from the formatted
        // text.
        double d = ticket.getBetList().elementAt(0).unit_price / ((double) exchRate);
        String unit_price = Tools.showTheTypeOfMoney1(d);

        for (int i = 0; i < ticket.getBetList().size(); i++) {
            String newbetline;
            BetLine result = ticket.getBetList().elementAt(i);
            String money = parseLineAmount(result.single_line_amount);
            String bat = Tools.showTheTypeOfMoney1(
                    new BigDecimal(unit_price).multiply(new BigDecimal(result.bet_times)).doubleValue());
            if (result.bet_line_str.contains("")) {
                newbetline = result.bet_line_str.replace("", "");
            } else if (result.bet_line_str.contains("")) {
                newbetline = result.bet_line_str.replace("", "");
            } else {
                newbetline = result.bet_line_str;
            }
            newbetline = newbetline.replace("+", "-");

            // '+' is replaced by '-' in the BetLine itself, not only in the local copy, so the
            // ticket's bet lines keep the dashes after printing.
            result.bet_line_str = result.bet_line_str.replace("+", "-");
            String str = result.bet_line_str;
            str = str.replace("+", "-");
            if (str.contains("")) {
                str = str.replace("", "");
            } else if (str.contains("")) {
                str = str.replace("", "");
            }

            tempStr = Integer.toString(i + 1) + " ";

            // A bet type containing "8", or a line containing '<', is printed as Banker Against.
            // The text before the first '<' is the bankers and the text after it the againsts.
            if (result.bet_type.contains("8") || result.bet_line_str.contains("<")) {
                tempStr += "Banker Against";
            } else {
                tempStr += result.bet_type;
            }
            String money_flag = "";
            if(StringUtils.isEmpty(money_flag)){
                appendPrnStr(tempStr, FONT_SIZE_NORMAL, ALIGN_LEFT, true);// 类型
            }else{
                appendPrnStr(tempStr, money_flag, FONT_SIZE_NORMAL, true);
            }
            // Lines longer than 29 characters are wrapped by printLongString at 29 columns. The "
            // Bankers  " prefix is 11 characters, the same as the indent printLongString gives
            // later pieces with align 0, so the continuation numbers line up under the first
            // piece.
            if (str.length() > 29) {
                if (result.bet_type.contains("8") || result.bet_line_str.contains("<")) {
                    printLongString(0, "  Bankers  " +
                            newbetline.substring(0, newbetline.indexOf("<")), 29);
                    printLongString(0, "  Againsts  " +
                            newbetline.substring(newbetline.indexOf("<") + 1), 29);
                } else {
                    // Other long lines wrap centred (align 2), without indentation.
                    printLongString(2, newbetline, 29);
                }

                    appendPrnStr("", bat,
                        FONT_SIZE_NORMAL, true);// 投注倍数
                    appendPrnStr("No. of Line(s)", result.bet_count, FONT_SIZE_NORMAL,
                        true);// 投注注数

                    appendPrnStr("Amount(GHS)", money, FONT_SIZE_NORMAL, true);// 投注金额
            } else {
                if (result.bet_type.contains("8") || result.bet_line_str.contains("<")) {
                    appendPrnStr("  Bankers  " + str.substring(0, str.indexOf("<")),
                        FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    appendPrnStr("  Againsts  " + str.substring(str.indexOf("<") + 1),
                        FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                } else {
                    // Short lines print centred on one line.
                    appendPrnStr(str, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
                }
                    appendPrnStr("", bat,
                        FONT_SIZE_NORMAL, true);// 投注倍数
                    appendPrnStr("No. of Line(s)", result.bet_count, FONT_SIZE_NORMAL,
                        true);// 投注注数

                    appendPrnStr("Amount(GHS)", money, FONT_SIZE_NORMAL, true);// 投注金额
            }
            appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        }

            appendPrnStr("No. of Draws", ticket.getIssueCount() + "",
                    FONT_SIZE_NORMAL, true);// 投注期次
            // Total stake is the ticket amount divided by the same rate used for the bet lines.
            appendPrnStr("Total Stake(GHS)",
                    Tools.showTheTypeOfMoney1(
                            ticket.getAmount() / ((double) exchRate)), FONT_SIZE_NORMAL,
                    true);// 总投注金额
            appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);

            appendPrnStr("Ticket Validity",
                    ticket.getPayLimitDay() + " days", FONT_SIZE_NORMAL,
                    true);

        if("Prod".toLowerCase().contains("test")) appendImage(trainingBMP,ALIGN_CENTER);

        appendPrnStr(tsnFormat(ticket.getTsnStr(), '-'), FONT_SIZE_NORMAL,
                ALIGN_CENTER, true);
        appendQRcode(ticket.getTsnStr(), 200, 2);
        appendPrnStr("Prize not more than " +
            ticket.getOutletClaimLimit() / 100L + "", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Claim ticket only at the same", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("ticket sale point.", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        if (game_first.equals("")) {
            if (ticket.getIsPrintPromotion() != 0) {
                addLine("--------------------------------");

                // The number of promotion chances is end - start + 1 when both codes are
                // non-empty, so 100 to 104 gives 5; otherwise it is 0. Both codes must then be
                // whole numbers, or parseInt throws.
                int pdcStart = (ticket.getPromotionCodeStart().equals("") ||
                        ticket.getPromotionCodeEnd().equals("")) ?
                    0 : Integer.parseInt(ticket.getPromotionCodeEnd()) - Integer.parseInt(ticket.getPromotionCodeStart()) + 1;

                appendPrnStr(
                    "Lucky Draw No. " + ticket.getDrawNo(), pdcStart + " Chances", FONT_SIZE_NORMAL,
                    true);
                // A single code prints alone; a range prints as "start - end".
                if (ticket.getPromotionCodeStart().equals(ticket.getPromotionCodeEnd())) {
                    appendPrnStr(
                        ticket.getPromotionCodeStart(), FONT_SIZE_NORMAL, ALIGN_CENTER, true);
                } else {
                    appendPrnStr(
                        ticket.getPromotionCodeStart() + " - " + ticket.getPromotionCodeEnd(), FONT_SIZE_NORMAL,
                        ALIGN_CENTER, true);
                }
                if (!StringUtils.isEmpty(ticket.getLuckyDrawTime())) {
                    appendPrnStr(
                            "Draw Time", parseDate(ticket.getLuckyDrawTime()), FONT_SIZE_NORMAL, true);
                }
                // 索引读取促销内容
                JSONObject promotion_content = JSONObject.parseObject(ticket.getWelcomeTip());
                // getWelcomeTip() must be JSON with a luckyDraw array here. This path catches no
                // exceptions, so malformed JSON or a missing array stops printTicket before the
                // feed and cut are sent.
                JSONArray selected_content = promotion_content.getJSONArray("luckyDraw");
                for (int j = 0; j < selected_content.size(); j++) {
                    String welcome_line = selected_content.getString(j);
                    formatN5Str(welcome_line);
                }
            } else {
                // Without a promotion, the welcome tip is printed as a template list. Errors in it
                // are swallowed by addPrintTestList, so the ticket still gets its feed and cut.
                addPrintTestList(ticket.getWelcomeTip());
            }

        } else {
            addPrintTestList(ticket.getWelcomeTip());
        }
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_LEFT, true);// 换行
        byte[] cut = PrinterCommand.POS_Set_PrtAndFeedPaper(38);
        sendDataByte(cut);
        byte[] cutPaper = PrinterCommand.POS_Set_Cut(1);
        sendDataByte(cutPaper);
        byte[] resetPrinter = PrinterCommand.POS_Set_PrtInit();
        sendDataByte(resetPrinter);

        // The bitmaps are recycled only after every byte has been sent, because appendImage reads
        // their pixels while building its data.
        title_icon.recycle();
        ticket_bottom.recycle();
        jackpot.recycle();
        jackpot_text.recycle();
    }

    /**
     * Without a link, this only starts connecting and returns without printing, so the caller has
     * to call again once the printer is connected.
     */
    public void printTestTicket() {
        if (!isConnectedPrinter()) {
            connectDevice();    // 没有连接，尝试重新连接
            return;
        }
        sendDataByte(Command.ESC_Init);// 打印机初始化
        sendDataByte(Command.LF);// 换行

        Command.ESC_Align[2] = 0x01;
        sendDataByte(Command.ESC_Align);// 画面对齐
        Command.GS_ExclamationMark[2] = 0x00;
        sendDataByte(Command.GS_ExclamationMark);

        String headtext = "Sample Gaming Board\n\n";
        sendDataByte(headtext.getBytes());

        sendDataByte(new byte[]{});
        // The QR code is generated by the printer from a command, the same way appendQRcode does
        // it.
        sendDataByte(PrinterCommand.getBarCommand("http://www.ticket-info.example",
                0, 3, 6));
        sendDataByte(new byte[]{});

        String bottomtext = "http://www.ticket-info.example\nThanks for supporting\n";
        sendDataByte(bottomtext.getBytes());

        byte[] cut = PrinterCommand.POS_Set_PrtAndFeedPaper(38);
        sendDataByte(cut);
        byte[] cutPaper = PrinterCommand.POS_Set_Cut(1);
        sendDataByte(cutPaper);
        byte[] resetPrinter = PrinterCommand.POS_Set_PrtInit();
        sendDataByte(resetPrinter);

    }

    /**
     *
     */
    public void printTest() {
        if (currentActivity()) return;
    }

    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     */
    public void printDrawResult_Digital(JSONArray issue_number, String draw_time, String game_name, String image_name, String game_detailed) {
        // Each printDrawResult variant loads its logo from assets and passes a heading as local to
        // getDrawResultBitmap. That heading is printed under "Draw Result" and also chooses how
        // each draw number is laid out.
        Bitmap draw_logo = getImageFromAssetsFile(image_name);
        getDrawResultBitmap(issue_number, "", draw_time, game_name, draw_logo);

    }
    public void printAllDrawResult(JSONArray issue_number, String draw_time, String game_name, String image_name, int type) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);
        // Prints the results of several games on one slip. The layout is chosen per entry from its
        // gameCode, not by the caller.
        getAllDrawResultBitmap(issue_number, draw_time, game_name, draw_logo, type);

    }
    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     */
    public void printDrawResult(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "win6+", draw_time, game_name, draw_logo);

    }

    public void printDrawResult_55x6(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "Super 6", draw_time, game_name, draw_logo);

    }

    public void printDrawResult_25x4(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "", draw_time, game_name, draw_logo);

    }

    public void printDrawResult_39x5(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "", draw_time, game_name, draw_logo);

    }

    public void printDrawResult_nla3d(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "", draw_time, game_name, draw_logo);

    }

    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     * @param image_name
     */
    public void printDrawResult_Tema(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        // The "Extra win" heading makes getDrawResultBitmap print each number with its season name
        // (see appendSeasonNumber).
        getDrawResultBitmap(issue_number, "Extra win", draw_time, game_name, draw_logo);
    }

    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     * @param image_name
     */
    public void printDrawResult_Lucky5(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "Quick 5", draw_time, game_name, draw_logo);
    }

    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     * @param image_name
     */
    public void printDrawResult_45x5(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "Lotto 45", draw_time, game_name, draw_logo);
    }


    /**
     * @param issue_number
     * @param draw_time
     * @param game_name
     * @param image_name
     */
    public void printDrawResult_30x6(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "Super 6", draw_time, game_name, draw_logo);

    }

    public void printDrawResult_TTY(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "DailyWins", draw_time, game_name, draw_logo);
    }

    public void printDrawResult_90x5(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        // The "Vag Lotto" heading selects the plain two-line layout: issue and time, then the draw
        // code.
        getDrawResultBitmap(issue_number, "Vag Lotto", draw_time, game_name, draw_logo);
    }

    public void printDrawResult_noon_90x5(JSONArray issue_number, String draw_time, String game_name, String image_name) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, "Noon Rush Lotto", draw_time, game_name, draw_logo);
    }

    public void printDrawResul_blue_star_90x5(JSONArray issue_number, String draw_time, String game_name, String image_name, String game_detailed) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        // This variant takes its heading from game_detailed, so the caller's text decides the
        // layout branch.
        getDrawResultBitmap(issue_number, game_detailed, draw_time, game_name, draw_logo);
    }

    public void printDrawResult_nla_90x5(JSONArray issue_number, String draw_time, String game_name, String image_name, String game_detailed) {
        Bitmap draw_logo = getImageFromAssetsFile(image_name);

        getDrawResultBitmap(issue_number, game_detailed, draw_time, game_name, draw_logo);
    }

    /**
     * Set from the arguments at the start of each draw-result call and read only during that call.
     * game_draw can also be changed while entries are printed.
     */
    Bitmap logo_draw;
    String game_draw;
    String dateTime_draw;
    String agencyCode_draw;
    JSONArray array;

    /**
     * Print the draw results of one game
     *
     * @param issue_number
     * @param local
     * @param draw_time
     * @param game_name
     * @param icon
     */
    public void getDrawResultBitmap(JSONArray issue_number, String local,
                                    String draw_time, String game_name, Bitmap icon) {
        // Each entry of issue_number needs issueNumber, drawTime (reformatted by parseDateMDO),
        // drawCode and fullTime. fullTime must have at least 8 characters, because getWeek parses
        // it.
        logo_draw = icon;
        game_draw = local;
        dateTime_draw = draw_time;
        agencyCode_draw = game_name;
        array = issue_number;
        appendPrnStr("Draw Result", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(game_draw, FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String issue_detail = object.getString("issueNumber");
            String draw_time_ = object.getString("drawTime");
            draw_time_ = parseDateMDO(draw_time_);
            String draw_number = object.getString("drawCode");
            String date = object.getString("fullTime");
            String week_ = getWeek(date);
            // A draw code of exactly 23 characters takes this first branch whatever the heading,
            // and it is split on commas.
            if (game_draw.equals("") || draw_number.length() == 23) {
                String[] parts = draw_number.split(",");
                if((parts[0]).length() == 4) {
                    game_draw = "";
                }else if((parts[0]).length() == 3) {
                    game_draw = "";
                }else if((parts[0]).length() == 2) {
                    game_draw = "";
                }else if((parts[0]).length() == 5) {
                    game_draw = "";
                }
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, " ", FONT_SIZE_NORMAL, true);
            } else if(game_draw.equals("Extra win")){
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendSeasonNumber(draw_number);
            } else if(game_draw.equals("Vag Lotto") || MainActivity.getBOOLEAN_OR_NCF_WEEK_NNAME(game_draw)
                    || MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK_NNAME(game_draw)
                    || MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(game_draw)){
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, " ", FONT_SIZE_NORMAL, true);
            } else if(game_draw.equals(Game.NNCF.getnName()) || MainActivity.getBOOLEAN_OR_NNCF_WEEK_NNAME(game_draw)){
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr("Original:".concat(draw_number.substring(0, 14) ), " ", FONT_SIZE_NORMAL, true);
            }else{
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, " ", FONT_SIZE_NORMAL, true);

            }
            appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        }
        // After the last entry come a feed of 38, the cut and the reset: the same ending as
        // printEnd(38).
        byte[] cut = PrinterCommand.POS_Set_PrtAndFeedPaper(38);
        sendDataByte(cut);
        byte[] cutPaper = PrinterCommand.POS_Set_Cut(1);
        sendDataByte(cutPaper);
        byte[] resetPrinter = PrinterCommand.POS_Set_PrtInit();
        sendDataByte(resetPrinter);
    }

    /** An Extra win number with its season: 1-10 Spring, 11-20 Summer, 21-30 Autumn, 31-40 Winter. */
    private void appendSeasonNumber(String draw_number) {
        // A draw number outside 1 to 40 prints nothing, and one that is not an integer throws
        // NumberFormatException. Each line is the number and the season padded to 20 columns, so
        // "7" and "Spring" give "7", 13 spaces, then "Spring".
        int draw_int = Integer.parseInt(draw_number);
        if ((draw_int >= 1 && draw_int <= 10)) {
            appendPrnStr(getFormatString_length(draw_number, "Spring", 20), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        }else if ((draw_int >= 11 && draw_int <= 20)) {
            appendPrnStr(getFormatString_length(draw_number, "Summer",  20), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        }else if ((draw_int >= 21 && draw_int <= 30)) {
            appendPrnStr(getFormatString_length(draw_number, "Autumn", 20), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        }else if ((draw_int >= 31 && draw_int <= 40)) {
            appendPrnStr(getFormatString_length(draw_number, "Winter",  20), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
        }
    }

    /**
     * Each entry has the same fields as in getDrawResultBitmap, plus gameCode, which picks the
     * layout. The game_name argument is printed as the retailer, and each entry prints its own
     * game name where its branch has one.
     */
    public void getAllDrawResultBitmap(JSONArray issue_number, String draw_time, String game_name, Bitmap icon, int type) {
        logo_draw = icon;
        dateTime_draw = draw_time;
        agencyCode_draw = game_name;
        array = issue_number;
        appendPrnStr("Draw Result", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        appendPrnStr("Retailer", agencyCode_draw, FONT_SIZE_NORMAL, true);
        appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String issue_detail = object.getString("issueNumber");
            String draw_time_ = object.getString("drawTime");
            draw_time_ = parseDateMDO(draw_time_);
            String draw_number = object.getString("drawCode");
            String gameCode = object.getString("gameCode");
            String date = object.getString("fullTime");
            String week_ = getWeek(date);
            if (gameCode.equals("25") || gameCode.equals("26") || gameCode.equals("27") || gameCode.equals("18")){
                // Codes 25, 26, 27 and 18 print the comma-separated draw code in 8-column cells.
                // The code needs at least three parts; a fourth is printed when present.
                String[] parts = draw_number.split(",");
                if((parts[0]).length() == 4) {
                    game_draw = "";
                }else if((parts[0]).length() == 3) {
                    game_draw = "";
                }else if((parts[0]).length() == 2) {
                    game_draw = "";
                }else if((parts[0]).length() == 5) {
                    game_draw = "";
                }
                appendPrnStr(game_draw + "   " + issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(getFormatString_4(game_draw + "", game_draw + "", game_draw + "", game_draw + ""), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                // Code 18 is shared by games of three (New 3D) and four numbers.
                appendPrnStr(getFormatString_4(parts[0],parts[1], parts[2], parts.length > 3 ? parts[3] : ""), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }else if (gameCode.equals("7")) {
                // Codes 7 and 6 print the game name and issue on the left and the time on the
                // right, then the draw code on its own line.
                appendPrnStr("Win6+  " + issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number , FONT_SIZE_NORMAL, ALIGN_LEFT,true);
            } else if (gameCode.equals("6")) {
                appendPrnStr("DailyWins  " + issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if (gameCode.equals("12")) {
                    // Codes 12, 23 and 24 print the name, a rule, then the issue, the time and the
                    // draw code, each on its own line.
                    appendPrnStr("Quick 5", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    appendPrnStr(issue_detail, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    appendPrnStr(draw_time_, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                    appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if (gameCode.equals("23")){
                appendPrnStr("Super 6", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(draw_time_, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }else if (gameCode.equals("24")){
                appendPrnStr("Lotto 45", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(draw_time_, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }else if (gameCode.equals("31") || MainActivity.getCode_OR_NCF_WEEK(String.valueOf(gameCode))){
                if (gameCode.equals(Game.NCF_MON.getCode()+"")){
                    appendPrnStr(Game.NCF_MON.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_TUE.getCode()+ "")){
                    appendPrnStr(Game.NCF_TUE.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_WED.getCode()+"")){
                    appendPrnStr(Game.NCF_WED.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_THU.getCode() +"")){
                    appendPrnStr(Game.NCF_THU.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_FRI.getCode()+"")){
                    appendPrnStr(Game.NCF_FRI.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_SAT.getCode()+"")){
                    appendPrnStr(Game.NCF_SAT.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number.substring(0, 14), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if(MainActivity.getCode_OR_NCF_NOON_WEEK(String.valueOf(gameCode))){
                if (gameCode.equals(Game.NCF_NOON_MON.getCode()+"")){
                    appendPrnStr(Game.NCF_NOON_MON.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_NOON_TUE.getCode()+ "")){
                    appendPrnStr(Game.NCF_NOON_TUE.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_NOON_WED.getCode()+"")){
                    appendPrnStr(Game.NCF_NOON_WED.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_NOON_THU.getCode() +"")){
                    appendPrnStr(Game.NCF_NOON_THU.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_NOON_FRI.getCode()+"")){
                    appendPrnStr(Game.NCF_NOON_FRI.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NCF_NOON_SAT.getCode()+"")){
                    appendPrnStr(Game.NCF_NOON_SAT.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number.substring(0, 14), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }else if(MainActivity.getCode_OR_BLUE_STAR(String.valueOf(gameCode))){
                if (gameCode.equals(Game.BS90X5_A.getCode()+"")){
                    appendPrnStr(Game.BS90X5_A.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.BS90X5_B.getCode()+ "")){
                    appendPrnStr(Game.BS90X5_B.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number.substring(0,14), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if(gameCode.equals(String.valueOf(Game.NNCF.getCode())) || MainActivity.getCode_OR_NNCF_WEEK(String.valueOf(gameCode))){
                if (gameCode.equals(Game.NNCF_MON.getCode()+"")){
                    appendPrnStr(Game.NNCF_MON.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_TUE.getCode()+ "")){
                    appendPrnStr(Game.NNCF_TUE.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_WED.getCode()+"")){
                    appendPrnStr(Game.NNCF_WED.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_THU.getCode() +"")){
                    appendPrnStr(Game.NNCF_THU.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_FRI.getCode()+"")){
                    appendPrnStr(Game.NNCF_FRI.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_SAT.getCode()+"")){
                    appendPrnStr(Game.NNCF_SAT.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }else if (gameCode.equals(Game.NNCF_SUN.getCode()+"")){
                    appendPrnStr(Game.NNCF_SUN.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                }
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr("Original:" + draw_number.substring(0,14), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            }else if (gameCode.equals("34")){
                appendPrnStr("Super 6", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number , FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if (gameCode.equals("42")){
                appendPrnStr(Game.T25X4.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if (gameCode.equals("43")){
                appendPrnStr(Game.NLA3D.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if(gameCode.equals("44")){
                appendPrnStr(Game.DAYWA39X5.getnName(), FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr("--------------------------------", FONT_SIZE_NORMAL, ALIGN_LEFT, true);
                appendPrnStr(issue_detail, draw_time_, FONT_SIZE_NORMAL, true);
                appendPrnStr(draw_number, FONT_SIZE_NORMAL, ALIGN_LEFT, true);
            } else if(gameCode.equals("13")){

                // Code 13 prints only the season line for its number, with no issue or time line.
                appendSeasonNumber(draw_number);
            }
            // An entry whose code matches no branch prints only this blank line.
            appendPrnStr(" ", FONT_SIZE_NORMAL, ALIGN_CENTER, true);
        }
        byte[] cut = PrinterCommand.POS_Set_PrtAndFeedPaper(38);
        sendDataByte(cut);
        byte[] cutPaper = PrinterCommand.POS_Set_Cut(1);
        sendDataByte(cutPaper);
        byte[] resetPrinter = PrinterCommand.POS_Set_PrtInit();
        sendDataByte(resetPrinter);
    }

    /**
     * Builds a black-on-white bitmap of the requested size for any zxing format, with UTF-8 as the
     * character-set hint. Matrix cell (x, y) becomes pixel y * width + x, so with width 200 the
     * cell (5, 2) is pixel 405. An encoding failure reaches the caller as a WriterException.
     */
    public Bitmap CreateCode(String content, BarcodeFormat format, int reqWidth, int reqHeight) throws WriterException {
        // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new MultiFormatWriter().encode(content, format,
            reqWidth, reqHeight, hst);

        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888);
        // 通过像素数组生成bitmap,具体参考api
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * @param jackpot_balance
     * @param title_bitmap
     * @return
     */
    private Bitmap drawJackpotText(String jackpot_balance, Bitmap title_bitmap) {
        // Draws the pool amount onto a 384-pixel-wide white strip as tall as title_bitmap. The
        // title image sits at x = 10 and the text is right-aligned with a 10-pixel margin.
        int h = title_bitmap.getHeight();
        if (jackpot_balance.equals("")) {
            jackpot_balance = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // The text size is 14 dp converted to pixels through CommonTools.dip2px.
        paint.setTextSize(CommonTools.dip2px(App.getInstance(), 14));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Rect boundsRect = new Rect();
        paint.getTextBounds(jackpot_balance, 0, jackpot_balance.length(), boundsRect);
        Bitmap bitmap = Bitmap.createBitmap(384, h,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, 384, h, paint);
        canvas.drawBitmap(title_bitmap, 10.f, 0.f, null);

        int t_y;
        // Baseline that centres the text vertically from its measured height: with h = 60 and text
        // 20 pixels high, t_y = (60 + 20) / 2 = 40.
        t_y = (h + boundsRect.height()) / 2;
        paint.setColor(Color.BLACK);
        // x = 384 - text width - 10 keeps 10 pixels between the end of the text and the right
        // edge; a 120-pixel text starts at 384 - 120 - 10 = 254.
        canvas.drawText(jackpot_balance, 384 - boundsRect.width() - 10, t_y,
            paint);

        return bitmap;

    }

    /**
     * Chooses the ticket's logo asset from the game name taken from the issue number. Names that
     * match no branch get piao_logo.png.
     */
    private Bitmap getBitmap(String game_name) {
        if (game_name.equals("Lucky5")) {
            return getImageFromAssetsFile("quick5.png");
        } else if (game_name.equals("")) {
            return getImageFromAssetsFile("super6.png");
        } else if (game_name.equals("")) {
            return getImageFromAssetsFile("lotto45.png");
        } else if(game_name.equals("")
                || MainActivity.getBOOLEAN_OR_NCF_WEEK(game_name)){
            return getImageFromAssetsFile("super.png");
        } else if (MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(game_name)) {
            return getImageFromAssetsFile("noon_rush.png");
        } else if (game_name.equals(Game.BS90X5_A.getName()) || game_name.equals(Game.BSX_A_MON.getName()) || game_name.equals(Game.BSX_A_TUE.getName())
                || game_name.equals(Game.BSX_A_WED.getName()) || game_name.equals(Game.BSX_A_THU.getName()) || game_name.equals(Game.BSX_A_FRI.getName())
                || game_name.equals(Game.BSX_A_SAT.getName()) || game_name.equals(Game.BSX_A_SUN.getName())) {
            // Any Blue Star A name, the main one or a weekday one, uses the diamond logo; the B
            // names below use the gold one.
            return getImageFromAssetsFile("bluestar_90x5_diamond.png");
        } else if (game_name.equals(Game.BS90X5_B.getName()) || game_name.equals(Game.BSX_B_MON.getName()) || game_name.equals(Game.BSX_B_TUE.getName())
                || game_name.equals(Game.BSX_B_WED.getName()) || game_name.equals(Game.BSX_B_THU.getName()) || game_name.equals(Game.BSX_B_FRI.getName())
                || game_name.equals(Game.BSX_B_SAT.getName()) || game_name.equals(Game.BSX_B_SUN.getName())) {
            return getImageFromAssetsFile("bluestar_90x5_gold.png");
        } else if (game_name.equals("")){
            return getImageFromAssetsFile("super6.png");
        } else if (game_name.equals(Game.NNCF.getName()) || MainActivity.getBOOLEAN_OR_NNCF_WEEK(game_name)) {
            return getImageFromAssetsFile("");
        } else if (game_name.equals("") || game_name.equals("")) {
            return getImageFromAssetsFile("");
        } else if (game_name.equals("")||game_name.equals("")) {
            return getImageFromAssetsFile("");
        } else if(game_name.equals("")||game_name.equals("")){
            return getImageFromAssetsFile("39x5.png");
        } else{
            return getImageFromAssetsFile("piao_logo.png");
        }
    }


    /**
     * Opens the named file in the app's assets and decodes it. A missing file prints a stack trace
     * and returns null, so callers that draw or recycle the result need the asset to exist.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Resources resources = App.mAppContext.getResources();
        AssetManager am = resources.getAssets();
        Bitmap image = null;
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Pads first with spaces so that first, the spaces and second together are length characters:
     * "7", "Spring" and 20 give 20 - 1 - 6 = 13 spaces. When the two texts already reach length,
     * no space is added.
     */
    private String getFormatString_length(String first, String second, int length) {
        int size = length - first.length();
        for (int i = 0; i < size - second.length(); i++){
            first = first + " ";
        }
        first = first + second;
        return first;
    }


    /**
     * @param imageName
     * @return
     */
    private Bitmap getImageFromSdcard(String imageName) {
        // Images are looked up in the help folder of the app's external cache directory. A missing
        // file prints a stack trace and returns null, which loadImageToCache answers with its
        // asset fallback.
        String pictureFilePath = App.mAppContext.getExternalCacheDir().getPath().concat("/help/");
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(new File(pictureFilePath, imageName));
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Joins four texts in 8-column cells: each of the first three is followed by 8 minus its
     * length spaces, so "12", "345", "6" and "7" give "12", 6 spaces, "345", 5 spaces, "6", 7
     * spaces, "7". A text of 8 or more characters gets no padding and pushes the later cells
     * right.
     */
    private String getFormatString_4(String first, String second, String third, String fourth) {
        int length1 = first.length() ;
        for (int i = 0; i < 8 - length1; i++){
            first = first + " ";
        }
        first = first +second;
        int length2 = second.length();
        for (int i = 0; i < 8 - length2; i++){
            first = first + " ";
        }
        first = first + third;
        int length3 = third.length();
        for (int i = 0; i < 8 - length3; i++){
            first = first + " ";
        }
        first = first + fourth;
        return first;
    }

    // 发送数据
    private void sendDataByte(byte[] buffer) {
        // 3: connected
        if (mService.getState() != 3) {
            // Data sent while the state is not 3 is dropped without error. A job started while
            // disconnected, or cut off by a lost link, prints partly or not at all, and the caller
            // gets no report of it.
            return;
        }
        mService.write(buffer);
    }

    /**
     * Checks whether the device name is one of the configured bluetooth printers
     */
    private boolean bluetoothIsSupported(String deviceName) {
        // Printer names come from the "bluetooth" array in BaseActivity.globalData, one per object
        // under its "printer" key. With no such array, no device is accepted.
        JSONArray inners = BaseActivity.globalData.getJSONArray("bluetooth");
        if (inners == null)
            return false;
        for (int i = 0; i < inners.size(); i++) {
            // The match with the device name is exact and case-sensitive, and a device whose name
            // is null matches nothing.
            if (inners.getJSONObject(i).getString("printer").equals(deviceName))
                return true;
        }
        return false;
    }

    private void setLetterSpacing(int spacing) {
    }

}
