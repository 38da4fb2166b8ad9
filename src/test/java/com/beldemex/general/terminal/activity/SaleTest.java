/*
 * Sells draw-game and instant tickets through the sale screens and checks the result on screen, in
 * the Store, on paper and in sent texts. Each test starts a fresh AppRun. game calls
 * run.drawsOpenFor(10000), logs in and opens a sale screen. addLine walks the pick screen to add
 * one bet line and hands its result back to the sale screen. Bet and confirm then send the cart,
 * and lastTicket reads the newest ticket from the Store. Amounts are in minor units, so a 1.00
 * line is 100 and lowers the agency balance by that much.
 */
package com.beldemex.general.terminal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.standin.Store;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Selling draw-game and instant tickets: the sale screen, the bet entry, the cart and the function menu. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {
    private AppRun run;
    private Store store;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        store = run.server.store();
    }

    @After
    public void stop() {
        run.stop();
    }

    private Activity game(String title) throws Exception {
        run.drawsOpenFor(10000);
        return run.entry(run.menu(AppRun.TELLER), title);
    }

    /** Opens the sale screen's function menu and taps an item. */
    private void function(Activity main, int item) {
        AppRun.click(main, R.id.menu);
        // The function menu is a popup window, and the latest one on the app holds its items.
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppRun.later(10);
    }

    private Store.Ticket lastTicket() {
        Store.Ticket last = null;
        // Picks the newest ticket by time. Because of >=, equal times go to the ticket iterated
        // last. It returns null when the Store holds no tickets.
        for (Store.Ticket t : store.tickets.values()) if (last == null || t.time >= last.time) last = t;
        return last;
    }

    private String firstLine(Store.Ticket t) {
        // Returns the first bet line of the first order as the server keeps it, for example 01+05.
        return t.orders.getJSONObject(0).getJSONArray("betlines").getJSONObject(0).getString("codeStr");
    }

    /** On the sale screen: a play type, the balls (row-index) or random ones, the amount confirmed; back with the line. */
    private void addLine(Activity main, int playType, String... balls) {
        drawOnSale(main);
        // playType is the id of a play-type button on the sale screen, and tapping it opens the
        // pick screen.
        AppRun.click(main, playType);
        SelectLotsActivity pick = (SelectLotsActivity) run.nextWhenStarted();
        // When no balls are given, the bottom-left button picks at random.
        if (balls.length == 0) AppRun.click(pick, R.id.bottomLeftButton);
        for (String ball : balls) pick.getCurrFragment().getView().findViewWithTag(ball).performClick();
        // The first betting tap brings up the amount keyboard and OK accepts the amount. The
        // second tap adds the line and must finish the pick screen.
        AppRun.click(pick, R.id.betting);
        key(R.id.key_ok);
        AppRun.click(pick, R.id.betting);
        assertTrue(pick.isFinishing());
        // The pick screen's intent and result code reach the sale screen through receiveResult,
        // with no data intent.
        shadowOf(main).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), null);
        run.back();
    }

    /** Waits until the sale screen shows the draw it sells: the app has handled its issue query. */
    private static void drawOnSale(Activity main) {
        // The pattern looks for Draw followed by digits anywhere in the text. matches needs the
        // whole string to match, hence the .* at both ends.
        AppRun.until("the draw on sale", () -> AppRun.shows(main).matches(".*Draw \\d+.*"));
    }

    /** Taps a key of the keyboard shown last. */
    private void key(int id) {
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Taps the right-hand (go-ahead) button of the dialog shown last. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppRun.later(10);
    }

    @Test
    @Config(qualifiers = "h800dp") // room below the ticket's header for its lines
    public void sellsATicketAndShowsIt() throws Exception {
        Activity main = game("Quick 5");
        Store.Agency agency = store.agencies.get(AppRun.TELLER);
        long balance = agency.balance;
        addLine(main, R.id.other0, "0-0", "0-4");
        AppRun.click(main, R.id.main_betting);
        confirm();
        Activity detail = run.nextWhenStarted();
        AppRun.until("the ticket", () -> {
            AppRun.later(20);
            return AppRun.shows(detail).contains("Quick 5") && AppRun.shows(detail).contains("01+05");
        });
        assertEquals(balance - 100, agency.balance);
        assertEquals("01+05", firstLine(lastTicket()));
        // 5,000.00 minus the 1.00 stake leaves the 4,999.00 shown.
        assertTrue(AppRun.shows(main), AppRun.shows(main).contains("Balance: 4,999.00"));
    }

    @Test
    public void printsTheTicketWhenTheTerminalPrints() throws Exception {
        // With printControl at 0 the terminal prints its tickets, so selling needs a connected
        // printer.
        store.printControl = 0;
        ByteArrayOutputStream paper = run.printer();
        Activity main = game("Vag Lotto");
        AppRun.until("the printer", () -> BaseActivity.printerControl.isConnectedPrinter());
        // With no balls given, the line on this play type is picked at random.
        addLine(main, R.id.l90x5OP2);
        AppRun.click(main, R.id.main_betting);
        confirm();
        AppRun.until("the printed ticket", () -> paper.toString().contains("Total Stake(GHS)"));
        assertEquals("T90X5", lastTicket().game);
        // The printed ticket number carries a dash after its first seven characters.
        assertTrue(paper.toString(), paper.toString().contains(lastTicket().ticketNo.substring(0, 7) + "-"));
    }

    @Test
    public void sellsForSeveralDraws() throws Exception {
        // With at most 3 draws allowed, a count of 4 is refused and a count of 2 is accepted.
        store.games.get("K11X5").maxIssueCount = 3;
        Activity main = game("Quick 5");
        addLine(main, R.id.other0);
        AppRun.click(main, R.id.issueArea);
        // key_del removes the digit shown before a new count is typed.
        key(R.id.key_del);
        key(R.id.key_4);
        key(R.id.key_ok);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The maximum number of draws is 3"));
        key(R.id.key_del);
        key(R.id.key_2);
        key(R.id.key_ok);
        AppRun.click(main, R.id.main_betting);
        confirm();
        run.nextWhenStarted();
        // One 1.00 line over 2 draws costs 200.
        assertEquals(200, lastTicket().amount);
        assertEquals(2, lastTicket().orders.getJSONObject(0).getIntValue("issueCount"));
    }

    @Test
    public void insufficientBalanceOffersATopUp() throws Exception {
        Store.Agency agency = store.agencies.get(AppRun.TELLER);
        // The balance is set so that balance plus creditLimit comes to 50.
        agency.balance = 50 - agency.creditLimit;
        Activity main = game("Quick 5");
        addLine(main, R.id.other1);
        AppRun.click(main, R.id.main_betting);
        confirm();
        AppRun.until("the refusal", () -> AppRun.dialog().contains("Insufficient account balance"));
        // The refusal dialog's go-ahead button leads to the Momo recharge channel. The unchanged
        // balance shows that nothing was taken.
        confirm();
        assertTrue(run.nextWhenStarted() instanceof MomoChargeChannelActivity);
        assertEquals(50 - agency.creditLimit, agency.balance);
    }

    @Test
    public void aClosedDrawIsRefused() throws Exception {
        Activity main = game("Quick 5");
        addLine(main, R.id.other0);
        AppRun.settle(); // every issue query answered
        store.games.get("K11X5").closeSeconds = 6 * 60; // the draw on screen closed meanwhile
        // The count is taken before the bet, so a refused sale must leave it unchanged.
        int tickets = store.tickets.size();
        AppRun.click(main, R.id.main_betting);
        confirm();
        // String.valueOf turns a missing toast into the text null, so the wait continues.
        AppRun.until("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("is closed for sale"));
        assertEquals(tickets, store.tickets.size());
    }

    @Test
    public void anEmptyCartIsNotSent() throws Exception {
        AppRun.click(game("Quick 5"), R.id.main_betting);
        // This is checked at once with no wait, because the empty cart is caught before any
        // request.
        assertEquals("No bets yet. Please add a bet first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTicketBelowTheMinimumIsNotSent() throws Exception {
        // A minimum of 200 against one 1.00 line of 100 makes the Bet tap refuse before any
        // confirm dialog.
        store.minAmount = 200;
        Activity main = game("Quick 5");
        addLine(main, R.id.other0);
        AppRun.click(main, R.id.main_betting);
        assertEquals("The amount is below the minimum allowed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printingNeedsAConnectedPrinter() throws Exception {
        store.printControl = 0;
        AppRun.click(game("Quick 5"), R.id.main_betting);
        // No printer was set up with run.printer, so with printControl at 0 the check fails before
        // any sale.
        assertTrue(AppRun.dialog().contains("The printer is not connected"));
        confirm();
        assertTrue(run.nextWhenStarted() instanceof BluetoothDevicesActivity);
    }

    @Test
    public void aBigTicketNeedsThePassword() throws Exception {
        // At 100, a ticket of one 1.00 line reaches the amount that asks for the password.
        store.protectionAmount = 100;
        Activity main = game("Quick 5");
        addLine(main, R.id.other0);
        AppRun.click(main, R.id.main_betting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password)).setText("654321");
        confirm();
        // A wrong password only shows a toast, so Bet can be tapped again with the same cart.
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        AppRun.click(main, R.id.main_betting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password)).setText(AppRun.PASSWORD);
        confirm();
        AppRun.until("the bet confirmation", () -> AppRun.dialog().contains("Bet amount"));
    }

    @Test
    public void reprintsTheTellersLastTicket() throws Exception {
        ByteArrayOutputStream paper = run.printer();
        // The test logs in as teller 10000101, whose last ticket is the one reprinted.
        Activity main = run.entry(run.menu("10000101"), "Quick 5");
        AppRun.until("the printer", () -> BaseActivity.printerControl.isConnectedPrinter());
        function(main, R.id.fn_bet_reprint);
        AppRun.until("the reprint check", () -> AppRun.dialog().contains("Reprint Confirm"));
        confirm();
        AppRun.until("the reprinted ticket", () -> paper.toString().contains("Total Stake(GHS)"));
        // The reprinted text holds the Reprint mark and (1).
        assertTrue(paper.toString(), paper.toString().contains("Reprint") && paper.toString().contains("(1)"));
    }

    /** Whether the paper ends as a printed ticket image does: feed, cut and reset. */
    private static boolean cut(ByteArrayOutputStream paper) {
        // Compares the last eight bytes with end. A printout no longer than end never passes.
        byte[] b = paper.toByteArray(), end = {0x1B, 0x4A, 38, 0x1D, 0x56, 1, 0x1B, 0x40};
        return b.length > end.length && Arrays.equals(Arrays.copyOfRange(b, b.length - end.length, b.length), end);
    }

    @Test
    public void sellsPrintsAndReprintsAnInstantTicket() throws Exception {
        ByteArrayOutputStream paper = run.printer();
        Activity billing = game("CashX10");
        AppRun.until("the printer", () -> BaseActivity.printerControl.isConnectedPrinter());
        ViewPager tickets = billing.findViewById(R.id.ticket_pager);
        AppRun.until("the tickets", () -> tickets.getAdapter() != null);
        // The code is the GH001 stock entry at the pager's current page, and it must appear in the
        // confirm dialog.
        String code = store.billingStock.get("GH001").get(tickets.getCurrentItem());
        Store.Agency agency = store.agencies.get(AppRun.TELLER);
        long balance = agency.balance;
        AppRun.click(billing, R.id.main_betting);
        assertTrue(AppRun.dialog(), AppRun.dialog().contains(code));
        confirm();
        // A sold code leaves the stock list.
        AppRun.until("the sale", () -> !store.billingStock.get("GH001").contains(code));
        // One CashX10 ticket costs 10.00, which is 1000.
        assertEquals(balance - 1000, agency.balance);
        AppRun.until("the printed ticket", () -> cut(paper));
        // The size of the first print is kept, so the reprint is recognised by more bytes that end
        // the same way.
        int printed = paper.size();
        function(billing, R.id.fn_bet_reprint);
        AppRun.until("the reprint check", () -> AppRun.dialog().contains("Reprint Confirm"));
        confirm();
        AppRun.until("the reprinted ticket", () -> paper.size() > printed && cut(paper));
    }

    @Test
    public void textsASoldTicketToTheCustomer() throws Exception {
        Activity main = game("Quick 5");
        addLine(main, R.id.other0);
        AppRun.click(main, R.id.main_betting);
        confirm();
        Activity detail = run.nextWhenStarted();
        AppRun.click(detail, R.id.send_sms);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.phone_input)).setText("0244987654");
        d.findViewById(R.id.dialog_send_smart).performClick();
        AppRun.until("the text", () -> detail.isFinishing());
        String[] sms = store.sms.get(store.sms.size() - 1);
        assertEquals("0244987654", sms[0]);
        assertTrue(sms[1], sms[1].contains(lastTicket().ticketNo));
        assertEquals("0244987654", lastTicket().phone);
    }

    /** From a game's sale screen: Copy, the old ticket's number as the camera reads it, then Bet on the copied cart showing the line. */
    private void copyAndSell(String title, Store.Ticket old, String line) throws Exception {
        Activity main = game(title);
        function(main, R.id.fn_bet_copy);
        Activity copy = run.nextWhenStarted();
        // The camera's decoder hands the screen the code it read.
        java.lang.reflect.Field decoded = BarcodeView.class.getDeclaredField("callback");
        decoded.setAccessible(true);
        ((BarcodeCallback) decoded.get(((DecoratedBarcodeView) copy.findViewById(R.id.copyticket_scan)).getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result(old.ticketNo, null, null, BarcodeFormat.QR_CODE), null));
        // Reading the code opens a new sale screen holding the copied cart.
        Activity again = run.nextWhenStarted();
        AppRun.until("the copied line", () -> AppRun.shows(again).contains(line));
        // The copied cart is bet only once its draw is on sale.
        drawOnSale(again);
        AppRun.click(again, R.id.main_betting);
        confirm();
        run.nextWhenStarted();
    }

    @Test
    public void copiesATicketIntoTheCartAndSellsIt() throws Exception {
        Store.Ticket old = null;
        // The old ticket is the last one in the Store whose orders hold 12,45.
        for (Store.Ticket t : store.tickets.values()) if (t.orders.toString().contains("12,45")) old = t;
        copyAndSell("Vag Lotto", old, "5.00");
        assertEquals(500, lastTicket().amount);
        // A line stored as 12,45 is sold again as 12+45 for 5.00, which is 500.
        assertEquals("12+45", firstLine(lastTicket()));
    }

    @Test
    public void copiesAQuick5Ticket() throws Exception {
        Store.Ticket old = null;
        for (Store.Ticket t : store.tickets.values()) if (t.orders.toString().contains("02,04,06")) old = t;
        copyAndSell("Quick 5", old, "Direct 3  |  1.00");
        assertEquals(100, lastTicket().amount);
        assertEquals("02+04+06", firstLine(lastTicket()));
    }

    @Test
    public void copiesAnNla3DTicket() throws Exception {
        Store.Ticket old = store.sell(store.tellers.get(AppRun.TELLER), store.games.get("NLA3D"), "ZX3D", "1:2:3", 200, store.now() - 86400000L);
        copyAndSell("NLA 3D", old, "1:2:3");
        assertEquals(200, lastTicket().amount);
        assertEquals("1:2:3", firstLine(lastTicket()));
    }
}
