/*
 * Checks the money screens of a logged-in teller against the agency record that the server's Store
 * keeps: top-up from the wallet into the account, withdrawal back out of it, mobile money charges,
 * and the transaction type picker. Amounts are kept in hundredths, so a balance of 600000 shows as
 * "6,000.00". The small helpers wait for text, toasts or the next started screen, because the app
 * answers the server on other threads. Each test starts from a fresh AppRun logged in as
 * AppRun.TELLER.
 */
package com.beldemex.general.terminal.activity;

import static com.beldemex.general.terminal.AppRun.click;
import static com.beldemex.general.terminal.AppRun.shows;
import static com.beldemex.general.terminal.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.beldemex.general.terminal.AppRun;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.standin.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Top-up, withdrawal and mobile money charge, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private AppRun run;
    /**
     * This is the same object the server changes, so the tests read balances from it after each
     * action.
     */
    private Store.Agency agency;
    private Activity menu;

    @Before
    public void login() throws Exception {
        run = new AppRun();
        agency = run.server.store().agencies.get(AppRun.TELLER);
        menu = run.menu(AppRun.TELLER);
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Waits until the screen shows text and returns the screen, so the wait can wrap the call that
     * opened it.
     */
    private static Activity showing(Activity a, String text) {
        AppRun.until(text, () -> shows(a).contains(text));
        return a;
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a later toast with other text makes this wait
        // fail.
        AppRun.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen went back to the home menu. */
    private void backHome() {
        // Waits until a start is queued, then checks that the queued start is the home menu.
        AppRun.until("the way home", () -> shadowOf(run.app).peekNextStartedActivity() != null);
        assertEquals(MainListActivity.class.getName(), shadowOf(run.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens top-up or withdraw once the first screen shows the balance the server now has, not the one of the login. */
    private Activity topupWithdraw(int button) {
        // Raising the balance after login means the screen can only show "6,000.00" if it fetched
        // the balance again.
        agency.balance = 600000;
        Activity tw = showing(run.entry(menu, "Top-up / Withdraw"), "6,000.00");
        click(tw, button);
        return run.nextWhenStarted();
    }

    @Test
    public void topUpMovesWalletMoneyIntoTheAccount() {
        // The top-up screen shows the wallet, 2,000.00, that is 200000 hundredths.
        Activity topup = showing(topupWithdraw(R.id.topup), "2,000.00");
        type(topup, R.id.topupAmt, "150");
        click(topup, R.id.confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        toast("Top-up successful.");
        backHome();
        // 150.00 is 15000 hundredths: the balance goes from 600000 to 615000, and the wallet goes
        // from 200000 to 185000.
        assertEquals(615000, agency.balance);
        assertEquals(185000, agency.wallet);
        showing(run.entry(menu, "Top-up and Withdrawal Records"), "+150.00");
    }

    @Test
    public void topUpIsLimitedToTheWallet() {
        Activity topup = showing(topupWithdraw(R.id.topup), "2,000.00");
        // One unit over the wallet of 2,000.00 disables confirm, while the whole wallet is
        // allowed.
        type(topup, R.id.topupAmt, "2001");
        assertFalse(topup.findViewById(R.id.confirm).isEnabled());
        type(topup, R.id.topupAmt, "2000");
        assertTrue(topup.findViewById(R.id.confirm).isEnabled());
    }

    @Test
    public void withdrawalTakesTheAmountAtTheExchangeRate() {
        // The withdraw screen shows the account balance that topupWithdraw set.
        Activity withdraw = showing(topupWithdraw(R.id.withdraw), "6,000.00");
        type(withdraw, R.id.withdrawAmt, "120.50");
        type(withdraw, R.id.password, AppRun.PASSWORD);
        click(withdraw, R.id.ok);
        toast("Withdrawal successful.");
        backHome();
        // 120.50 becomes 12050 hundredths, which leave the balance and reach the wallet.
        assertEquals(600000 - 12050, agency.balance);
        assertEquals(200000 + 12050, agency.wallet);
    }

    @Test
    public void withdrawalNeedsThePasswordAndTheMoney() {
        Activity withdraw = showing(topupWithdraw(R.id.withdraw), "6,000.00");
        type(withdraw, R.id.withdrawAmt, "100");
        // The checks come in this order: a missing password first, then a wrong one, then an
        // amount over the balance.
        click(withdraw, R.id.ok);
        toast("Please enter the password.");
        type(withdraw, R.id.password, "111111");
        click(withdraw, R.id.ok);
        toast("Wrong transaction password");
        type(withdraw, R.id.password, AppRun.PASSWORD);
        // 6000.01 is one hundredth more than the balance of 6,000.00.
        type(withdraw, R.id.withdrawAmt, "6000.01");
        click(withdraw, R.id.ok);
        toast("Not enough money in the account");
        // None of the refused attempts changed the balance.
        assertEquals(600000, agency.balance);
    }

    private Activity charge(int channel) {
        // The channel screen is only used once it shows the teller's id, which means its data has
        // loaded.
        Activity channels = showing(run.entry(menu, "Momo Recharge"), AppRun.TELLER);
        click(channels, channel);
        return run.nextWhenStarted();
    }

    /**
     * Fills in the amount and the account number twice, then submits.
     */
    private static void account(Activity a, String amount, String no, String confirm) {
        type(a, R.id.amount_edit, amount);
        type(a, R.id.account_no, no);
        type(a, R.id.confirm_account_no, confirm);
        click(a, R.id.edit_confirm);
    }

    @Test
    public void mobileMoneyChargeAddsToTheAccountOnceApproved() {
        account(charge(R.id.channel_second), "30", "0244555777", "0244555777");
        Activity result = showing(run.nextWhenStarted(), "Processing, wait a moment");
        showing(result, "Recharge Success");
        // No top-up ran in this test, so the balance starts at 500000, and 30 becomes 3000
        // hundredths, giving 503000.
        assertEquals(503000, agency.balance);
        ListView saved = charge(R.id.channel_second).findViewById(R.id.common_account);
        // The charged account is saved, so on the next visit the channel screen lists it as a
        // single row.
        assertEquals(1, saved.getAdapter().getCount());
    }

    @Test
    public void chargeOfNoWalletFails() {
        Activity edit = charge(R.id.channel_third);
        click(edit, R.id.momo_edit_all);
        // momo_edit_all opens a list dialog, and item 1 picks the wallet type used for this
        // charge.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(1);
        // Gives the dialog's choice time to reach the screen before the fields are typed.
        AppRun.later(100);
        account(edit, "30", "nobody", "nobody");
        Activity result = showing(run.nextWhenStarted(), "Recharge Failure");
        // The failure screen also shows text containing "Email".
        assertTrue(shows(result).contains("Email"));
        assertEquals(500000, agency.balance);
    }

    @Test
    public void chargeChecksTheAccountAndTheAmount() {
        Activity edit = charge(R.id.channel_second);
        // The count is taken first, so the final check can show that neither refused charge added
        // a record.
        int charges = run.server.store().nonCash.size();
        account(edit, "30", "0244555777", "0244555778");
        toast("Two account need to be consistent");
        account(edit, "", "0244555777", "0244555777");
        toast("The amount must be greater than 0");
        assertEquals(charges, run.server.store().nonCash.size());
    }

    @Test
    public void transactionTypePickerReturnsTheRow() {
        Activity picker = run.entry(menu, "Transaction Type");
        ListView rows = picker.findViewById(R.id.select_item_lv);
        // Clicking row 2 closes the picker with result code 1 and the row index in the "selected"
        // extra.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("selected", -1));
    }
}
