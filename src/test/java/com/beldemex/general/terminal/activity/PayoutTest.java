/*
 * Checks the payout flow from the home menu against tickets seeded in the server's Store. A ticket
 * is looked up by its numbers and then entered by hand, by short code or through the camera's
 * decoder callback. The app answers in a dialog, a toast or a new screen, and the helpers wait for
 * each of these. The tests cover cash payout with a printed receipt, refusals, mobile money and
 * bank claims, and instant tickets scanned by code. The checks read balances, trades and non-cash
 * records from the Store.
 */
package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.type;
import static com.beldemex.general.terminal.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Claiming a winning ticket: the check, cash, mobile money and bank payouts, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class PayoutTest {
    private AppRun run;
    private Store store;
    /**
     * menu is set by open or by the test itself, and payout is set only by open, so enter and scan
     * work only after open.
     */
    private Activity menu, payout;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        store = run.server.store();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Logs in and opens the payout screen from the home menu. */
    private void open() throws Exception {
        menu = run.menu(AppRun.TELLER);
        payout = run.entry(menu, "Payout");
    }

    /** The seeded ticket with these numbers. */
    private Store.Ticket ticket(String codes) {
        for (Store.Ticket t : store.tickets.values()) {
            // A seeded ticket is found by its bet numbers, which appear quoted inside its orders
            // text, such as "02,04,06".
            if (t.orders.toString().contains("\"" + codes + "\"")) return t;
        }
        // No seeded ticket with these numbers fails the test and names the numbers.
        throw new AssertionError(codes);
    }

    /** Types the ticket number (or an 8-digit short code) in the manual-entry panel and sends it. */
    private void enter(String ticketNo) {
        click(payout, R.id.payout_man);
        View panel = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // An 8-character input selects the short code radio; any other length uses the ticket
        // number radio.
        boolean shortCode = ticketNo.length() == 8;
        panel.findViewById(shortCode ? R.id.short_code_radio : R.id.ticket_number_radio).performClick();
        ((EditText) panel.findViewById(R.id.pay_no_ticket_edit)).setText(ticketNo);
        int[] fields = {R.id.pay_man_edit1, R.id.pay_man_edit2, R.id.pay_man_edit3, R.id.pay_man_edit4};
        // Fills both the single field and the four split fields. The split takes 7, 4, 4 and 4
        // characters, so a 19-digit number lands as characters 0–6, 7–10, 11–14 and 15–18.
        // Math.min keeps short input in range: "123" fills the first field and leaves the other
        // three empty.
        for (int i = 0, at = 0; i < 4; at += i == 0 ? 7 : 4, i++) {
            ((EditText) panel.findViewById(fields[i])).setText(ticketNo.substring(Math.min(at, ticketNo.length()),
                    Math.min(ticketNo.length(), at + (i == 0 ? 7 : 4))));
        }
        panel.findViewById(R.id.pay_man_pay).performClick();
    }

    /** Hands the camera view's decoder callback a read code, as the decoder does when a code is in view. */
    private String scan(String code) throws Exception {
        BarcodeView camera = ((DecoratedBarcodeView) payout.findViewById(R.id.pay_scan)).getBarcodeView();
        // The decoder callback sits in BarcodeView's private field "callback", so reflection reads
        // it and calls it with a QR_CODE result carrying the code.
        java.lang.reflect.Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(camera)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return shown();
    }

    /** The dialog that answers a ticket number. */
    private String check(String ticketNo) {
        enter(ticketNo);
        return shown();
    }

    /** The toast that answers a ticket number. */
    private String refused(String ticketNo) {
        // Clearing the toasts first makes sure the toast read below came from this entry.
        ShadowToast.reset();
        enter(ticketNo);
        until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void showing(Activity a, String text) {
        until(text, () -> {
            // Lets the app run for 20 ms before each look, so work it posts gets its turn.
            AppRun.later(20);
            return AppRun.shows(a).contains(text);
        });
    }

    private static String shown() {
        // AppRun.dialog gives an empty string while no dialog is showing.
        until("a dialog", () -> !AppRun.dialog().isEmpty());
        return AppRun.dialog();
    }

    /** Taps a button of the dialog shown last; the dialog closes as the app lets it. */
    private static void tap(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        // The dialog is closed here in case the click leaves it open, and the 100 ms wait lets the
        // app act on the click.
        d.dismiss();
        AppRun.later(100);
    }

    @Test
    public void cashPayoutPaysTheWinningTicketAndPrintsTheReceipt() throws Exception {
        // The printer is set up before the screen opens, and its output is collected in the stream
        // so the receipt can be read.
        store.printControl = 0;
        ByteArrayOutputStream paper = run.printer();
        open();
        until("the printer", () -> BaseActivity.printerControl.isConnectedPrinter());
        Store.Ticket t = ticket("02,04,06");
        long balance = store.agencies.get(AppRun.TELLER).balance;
        // The win of this ticket is 9.00, which is 900 hundredths.
        assertTrue(check(t.ticketNo).contains("9.00"));
        tap(R.id.confirm);
        assertTrue(shown().contains("9.00"));
        // The payout adds 900 to the outlet balance and records 900 as the ticket's win.
        assertEquals(balance + 900, store.agencies.get(AppRun.TELLER).balance);
        assertEquals(900, t.winAmount);
        String no = t.ticketNo;
        until("the receipt", () -> paper.toString().contains("Amount: 9.00"));
        // The receipt prints the ticket number split like the manual-entry fields: 7 digits, a
        // dash, 4 digits and a dash.
        assertTrue(paper.toString().contains(no.substring(0, 7) + "-" + no.substring(7, 11) + "-"));
        tap(R.id.dialog_copyticket_btn_top);
        // A second check of the same ticket is refused because it has already been paid.
        assertTrue(check(t.ticketNo).contains("already been paid"));
        showing(run.entry(menu, "Transaction Records"), "+9.00");
    }

    @Test
    public void checkTellsCancelledAndLosingTickets() throws Exception {
        open();
        assertTrue(scan(ticket("07,70").ticketNo).contains("cancelled"));
        tap(R.id.dialog_confirm);
        Store.Ticket lost = ticket("03,08");
        // The draw codes are keyed by game plus issue number, and this draw leaves out 03 and 08,
        // so the ticket loses.
        store.drawCodes.put(lost.game + lost.issueNumber, "01,02,04,05,06");
        String noWin = check(lost.ticketNo);
        // The losing answer names the ticket and offers no mobile money payout.
        assertTrue(noWin, noWin.contains(lost.ticketNo) && !noWin.contains("Telecel"));
        tap(R.id.dialog_copyticket_bottom);
        Activity sale = run.nextWhenStarted();
        // The button at the bottom of the dialog opens a sale screen filled with the lost ticket's
        // numbers.
        assertTrue(AppRun.shows(sale), AppRun.shows(sale).contains("03 08"));
    }

    @Test
    public void refusesWrongNumbersAndTicketsNotDrawnOrExpired() throws Exception {
        open();
        // Input that is neither 8 nor 19 digits is refused before anything is sent.
        assertEquals("The ticket number must have 19 digits.", refused("123"));
        // A ticket sold now has no draw yet, so its claim is refused.
        Store.Ticket open = store.sell(store.tellers.get(AppRun.TELLER), store.games.get("T90X5"), "RX2", "01,02", 100, store.now());
        assertEquals("The ticket's draw has not taken place yet", refused(open.ticketNo));
        store.games.get("K11X5").payLimitDay = 0;
        // A claim window of 0 days makes the seeded win expired; the ticket is entered by its
        // 8-character short code.
        assertEquals("The time to claim this prize is over", refused(ticket("02,04,06").shortNo));
    }

    @Test
    public void cashPayoutOverTheOutletLimitIsRefused() throws Exception {
        open();
        // A limit of 500 is below the 900 win, so the cash payout is refused.
        store.outletClaimLimit = 500;
        check(ticket("02,04,06").ticketNo);
        tap(R.id.confirm);
        assertTrue(shown().contains("over the payout limit of this outlet"));
        // No payout trade of 900 was recorded.
        assertFalse(store.trades.stream().anyMatch(tr -> tr.type.equals(Store.PAYOUT) && tr.amount == 900));
    }

    @Test
    public void mobileMoneyPayoutCreditsTheWallet() throws Exception {
        open();
        Store.Ticket t = ticket("02,04,06");
        check(t.ticketNo);
        tap(R.id.mobileMoney);
        Activity momo = run.nextWhenStarted();
        type(momo, R.id.account_no, "0244777888");
        type(momo, R.id.confirm_account_no, "0244777889");
        click(momo, R.id.edit_confirm);
        // Mismatched account numbers are refused before any request is sent.
        assertEquals("Two account need to be consistent", ShadowToast.getTextOfLatestToast());
        type(momo, R.id.confirm_account_no, "0244777888");
        click(momo, R.id.edit_confirm);
        Activity result = run.nextWhenStarted();
        showing(result, "Claiming Success");
        assertTrue(AppRun.shows(result), AppRun.shows(result).contains("Prize Amount | 9.00 | "));
        Store.NonCash n = store.nonCash.get(store.nonCash.size() - 1);
        // The non-cash record holds the channel, the ticket, the account and the amount in
        // hundredths, 900 for 9.00.
        assertEquals("mtn " + t.ticketNo + " 0244777888 900", n.channel + " " + n.ticketNo + " " + n.accountNo + " " + n.amount);
    }

    @Test
    public void telecelPayoutRefusesAWrongNumber() throws Exception {
        open();
        check(ticket("02,04,06").ticketNo);
        tap(R.id.vodafoneMomo);
        Activity momo = run.nextWhenStarted();
        type(momo, R.id.account_no, "02447");
        type(momo, R.id.confirm_account_no, "02447");
        click(momo, R.id.edit_confirm);
        // An account number of only 5 digits is refused as not a mobile number.
        until("the refusal", () -> "Not a mobile number: 02447".equals(ShadowToast.getTextOfLatestToast()));
        type(momo, R.id.account_no, "0200111222");
        type(momo, R.id.confirm_account_no, "0200111222");
        click(momo, R.id.edit_confirm);
        showing(run.nextWhenStarted(), "Claiming Success");
        Store.NonCash n = store.nonCash.get(store.nonCash.size() - 1);
        // This channel's request is stored with a 32-character flow number.
        assertEquals("vodafone 0200111222 32", n.channel + " " + n.accountNo + " " + n.reqFlowNo.length());
    }

    @Test
    public void bankPayoutNeedsAKnownBranch() throws Exception {
        open();
        Store.Ticket t = ticket("02,04,06");
        check(t.ticketNo);
        tap(R.id.bankMoney);
        Activity bank = run.nextWhenStarted();
        View[] rows = {bank.findViewById(R.id.cash_edit1), bank.findViewById(R.id.cash_edit2), bank.findViewById(R.id.cash_edit3)};
        ((EditText) rows[1].findViewById(R.id.item_cash_edit)).setText("0012345679");
        ((EditText) rows[2].findViewById(R.id.item_cash_edit)).setText("Ama Owusu");
        ((EditText) rows[0].findViewById(R.id.item_cash_edit)).setText("999999");
        // An unknown branch code shows "No results" and leaves confirm disabled.
        until("the branch lookup", () -> AppRun.shows(bank).contains("No results"));
        assertFalse(bank.findViewById(R.id.confirm).isEnabled());
        ((EditText) rows[0].findViewById(R.id.item_cash_edit)).setText("010101");
        // A known branch code enables confirm once the lookup has answered.
        until("the branch", () -> bank.findViewById(R.id.confirm).isEnabled());
        click(bank, R.id.confirm);
        tap(R.id.dialog_confirm);
        assertTrue(shown().contains(bank.getString(R.string.bank_claim_submitted)));
        Store.NonCash n = store.nonCash.get(store.nonCash.size() - 1);
        // A bank claim is stored as PENDING and not paid at once.
        assertEquals("bank " + t.ticketNo + " 0012345679 Ama Owusu 900 " + Store.PENDING,
                n.channel + " " + n.ticketNo + " " + n.accountNo + " " + n.accountTitle + " " + n.amount + " " + n.state);
        showing(run.entry(menu, "Non-cash claim records"), "0012345679");
    }

    @Test
    public void instantTicketsArePaidByTheirCodes() throws Exception {
        menu = run.menu(AppRun.TELLER);
        Activity claim = run.entry(menu, "Scan to Claim");
        run.scanner();
        click(claim, R.id.saomiaobtn);
        ListView codes = claim.findViewById(R.id.list1);
        String pack = "10101000010000017";
        // Each code is the pack number, a 3-digit ticket index and a 21-digit tail.
        run.scan(pack + "001" + "123456789012345678905");
        AppRun.untilFrames("the first code", () -> codes.getAdapter().getCount() == 1);
        run.scan(pack + "001" + "123456789012345678905");
        // Scanning the same code again is refused with the duplicate message and adds no row.
        AppRun.untilFrames("the refusal", () -> claim.getString(R.string.string_duplicate).equals(ShadowToast.getTextOfLatestToast()));
        run.scan(pack + "002" + "123456789012345678900");
        AppRun.untilFrames("the second code", () -> codes.getAdapter().getCount() == 2);
        click(claim, R.id.rukuokbtn);
        AppRun.untilFrames("the prize", () -> shadowOf(run.app).peekNextStartedActivity() != null);
        Activity result = run.next();
        showing(result, "5.00");
        // The result shows the 5.00 prize together with the pack and index of the second code.
        assertTrue(AppRun.shows(result).contains(pack + "002"));
        Store.Trade t = store.trades.get(store.trades.size() - 1);
        // The claim is stored as a PIL_PAYOUT trade of 500 hundredths.
        assertEquals(Store.PIL_PAYOUT + " 500", t.type + " " + t.amount);
    }
}
