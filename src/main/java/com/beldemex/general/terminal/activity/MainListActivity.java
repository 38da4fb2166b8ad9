/*
 * Builds the home menu once in onCreate. initMenu fills four parallel lists with one addGroup call
 * per group: titles, item names, icons and the Entry objects behind them. initView hands the first
 * three to MainListAdapter and uses entries to turn a tap into a screen. startBackgroundJobs then
 * starts the heartbeat, GPS and log jobs, which onDestroy stops. The heartbeat's notice count
 * reaches showNoticeCount, which edits the notice title in place. This order is needed: the
 * adapter must exist before a heartbeat update can refresh it. getSslSocketFactory is a separate
 * static helper that builds a TLS socket factory.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.BussinessLog.BLMangerCenter;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.UpDataGradePlan.VersionActivity;
import com.beldemex.general.terminal.adpter.MainListAdapter;
import com.beldemex.general.terminal.custom.HeartBeatRunnable;
import com.beldemex.general.terminal.custom.RefreshGpsRunnable;
import com.beldemex.general.terminal.footballLot.FilterActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import cls.taishan.gamebet.common.Game;

/**
 * Home menu shown after login. Groups: game sale (one entry per gameList game of the 2001 reply,
 * plus football), services, reports, account and system. For a plain teller (tellerType 1) the
 * account group and the first five reports are left out.
 */
public class MainListActivity extends BaseActivity {
    // MainListAdapter colours at most ten children per group.
    private static final int MAX_CHILDREN = 10;
    // Reports before this index are the outlet's own and are hidden from a plain teller.
    private static final int TELLER_HIDDEN_REPORTS = 5;

    /**
     * One menu item: its shown title, icon, target screen and the extras passed when it is opened.
     * title is changed later for the notice item.
     */
    private static class Entry {
        String title;
        int icon;
        Class<?> target;
        Bundle extras = new Bundle();

        Entry(String title, int icon, Class<?> target) {
            this.title = title;
            this.icon = icon;
            this.target = target;
        }
    }

    /**
     * groups, items, itemIcons and entries are index-aligned. Group g's child c is named
     * items.get(g)[c], drawn with itemIcons.get(g)[c] and opened from entries.get(g).get(c).
     */
    private List<String> groups = new ArrayList<>();
    private List<String[]> items = new ArrayList<>();
    private List<int[]> itemIcons = new ArrayList<>();
    private List<List<Entry>> entries = new ArrayList<>();
    private MainListAdapter adapter;
    /**
     * The notice Entry is kept so showNoticeCount can find it by identity. noticeTitle is its base
     * title without a count.
     */
    private Entry noticeEntry;
    private String noticeTitle;

    private HeartBeatRunnable heartBeat;
    private RefreshGpsRunnable refreshGps;
    private BLMangerCenter blMangerCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);
        setTitleText(getStringFromResources(R.string.app_name));
        setTitleLeft(null);
        initMenu();
        initView();
        startBackgroundJobs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BaseActivity.onStop stops the version timer, so it is started again on each return.
        startVersionTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // heartBeat and refreshGps come from getInstance, so these calls act on the shared
        // instances that startBackgroundJobs started.
        heartBeat.stop();
        refreshGps.stop();
        blMangerCenter.stop();
    }

    private void initMenu() {
        List<Entry> sale = new ArrayList<>();
        // gameList comes from stored data. When it is missing, the sale groups hold only the
        // football entry.
        JSONArray gameList = getJSONArrayData("gameList");
        if (gameList != null) {
            for (int i = 0; i < gameList.size(); i++) {
                Game game = toGame(gameList.getJSONObject(i));
                // A gameList entry that matches no Game constant is skipped.
                if (game == null) continue;
                // The two billing games open BillingActivity; every other game opens MainActivity.
                boolean billing = game == Game.BILLING_CASH_10 || game == Game.BILLING_GOLD_DUST;
                sale.add(gameEntry(game, game.getnName(), billing ? BillingActivity.class : MainActivity.class));
            }
        }
        // Football is added after the listed games, so it is always the last sale entry.
        sale.add(gameEntry(Game.FOOTBALL, menuText(R.string.menu_Football), MainActivity.class));
        // The sale entries are split into groups of at most 10 that share one title. For example,
        // 23 entries make groups of 10, 10 and 3.
        for (int i = 0; i < sale.size(); i += MAX_CHILDREN) {
            addGroup(R.string.mainlist_group_game, sale.subList(i, Math.min(i + MAX_CHILDREN, sale.size())));
        }

        List<Entry> service = new ArrayList<>();
        service.add(new Entry(menuText(R.string.menuPayout), R.drawable.icon_success, PayoutActivity.class));
        service.add(new Entry(menuText(R.string.menuTransaction), R.drawable.icon_no, TransactionRecordActivity.class));
        service.add(new Entry(menuText(R.string.menuDrawResult), R.drawable.icon_code, LastIssueWinNumberActivity.class));
        service.add(new Entry(menuText(R.string.menuNonCash), R.drawable.icon_mtn, NonCashClaimRecordActivity.class));
        service.add(new Entry(menuText(R.string.mainlist_claiming_record), R.drawable.icon_phone_number, ClaimingRecordActivity.class));
        service.add(new Entry(menuText(R.string.transRecord_Title), R.drawable.icon_pil, BusinessRecordActivity.class));
        service.add(new Entry(menuText(R.string.mainlist_momo_recharge), R.drawable.icon_vdf, MomoChargeChannelActivity.class));
        service.add(new Entry(menuText(R.string.mainlist_momo_charge_records), R.drawable.icon_vdf, MomoChargeRecordActivity.class));
        // The base title is saved before any count is appended, so showNoticeCount can rebuild the
        // title from it.
        noticeTitle = menuText(R.string.title_noticelist);
        noticeEntry = new Entry(noticeTitle, R.drawable.icon_title, NoticeListActivity.class);
        service.add(noticeEntry);
        addGroup(R.string.mainlist_group_service, service);

        // A missing tellerType reads as -1, which counts as not a plain teller.
        boolean teller = getIntData("tellerType", -1) == 1;
        List<Entry> report = new ArrayList<>();
        report.add(new Entry(menuText(R.string.menuSettlement), R.drawable.icon_print, SettlementActivity.class));
        report.add(new Entry(menuText(R.string.menuMonthly), R.drawable.icon_print, MonthlyReportActivity.class));
        report.add(new Entry(menuText(R.string.menuPeriod), R.drawable.icon_print, PeriodReportActivity.class));
        report.add(new Entry(menuText(R.string.menuTeller), R.drawable.icon_name, TellerActivity.class));
        report.add(new Entry(menuText(R.string.menuTellerReal), R.drawable.icon_name, TellerRealTimeActivity.class));
        report.add(new Entry(menuText(R.string.menuRealTime), R.drawable.icon_print1, RealTimeReportActivity.class));
        // With six reports, subList(5, 6) leaves a plain teller only the real-time report.
        addGroup(R.string.mainlist_group_report, teller ? report.subList(TELLER_HIDDEN_REPORTS, report.size()) : report);

        if (!teller) {
            List<Entry> account = new ArrayList<>();
            account.add(new Entry(menuText(R.string.menuCapital), R.drawable.icon_cgt, CapitalActivity.class));
            account.add(new Entry(menuText(R.string.topup_withdraw_title), R.drawable.icon_c_bank, TopupWithdrawActivity.class));
            account.add(new Entry(menuText(R.string.menuTWR), R.drawable.icon_card, TWRecordActivity.class));
            account.add(new Entry(menuText(R.string.new_agency_title), R.drawable.icon_id, NewAgencyActivity.class));
            // All three entries open PutInStorage1; they differ only by the "storagetype" extra.
            for (int type = 1; type <= 3; type++) {
                // storagetype 1 stock in, 2 redeem, 3 return; the titles are the ones PutInStorage1 shows.
                int title = type == 1 ? R.string.pis_title : type == 2 ? R.string.saomiaoduijiang : R.string.saomiaotuihuo;
                Entry e = new Entry(menuText(title), R.drawable.icon_pil, PutInStorage1.class);
                e.extras.putInt("storagetype", type);
                account.add(e);
            }
            addGroup(R.string.mainlist_group_account, account);
        }

        List<Entry> system = new ArrayList<>();
        system.add(new Entry(menuText(R.string.settingTitle), R.drawable.icon_login_setting, SetttingActivity.class));
        system.add(new Entry(menuText(R.string.setting7), R.drawable.icon_login_setting, SysPrmtrActivity.class));
        system.add(new Entry(menuText(R.string.version_title), R.drawable.icon_loading, VersionActivity.class));
        // The help entry is added only when the stored isShowHelp is 1.
        if (getIntData("isShowHelp", 0) == 1) {
            system.add(new Entry(menuText(R.string.help), R.drawable.icon_error, WebActivity.class));
        }
        system.add(new Entry(menuText(R.string.scanTest), R.drawable.icon_code, ScanTestActivity.class));
        system.add(new Entry(menuText(R.string.transaction_type), R.drawable.icon_phone, SelectItemActivity.class));
        system.add(new Entry(menuText(R.string.mainlist_betting_list), R.drawable.icon_jixuan, BettingListActivity.class));
        system.add(new Entry(menuText(R.string.filterTitle), R.drawable.icon_del, FilterActivity.class));
        addGroup(R.string.mainlist_group_system, system);
    }

    private void initView() {
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.mainlist_list);
        // groups is copied into an array, while items is passed as the same list whose String
        // arrays showNoticeCount later edits before calling notifyDataSetChanged.
        adapter = new MainListAdapter(this, groups.toArray(new String[0]), items, itemIcons);
        listView.setAdapter(adapter);
        // Every group is expanded at start; together with the group click listener, the list never
        // collapses.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        // Groups stay open; a tap on a group title does nothing.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Tap positions index entries, which has the same shape as items.
                Entry e = entries.get(groupPosition).get(childPosition);
                // Payout opens through goPayout, so its Entry extras are not used.
                if (e.target == PayoutActivity.class) {
                    goPayout();
                } else {
                    goActivity(e.target, e.extras);
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    private void startBackgroundJobs() {
        heartBeat = HeartBeatRunnable.getInstance();
        // The count is applied inside runOnUiThread because showNoticeCount changes adapter data
        // and the views.
        heartBeat.setHeartBeatCall(new HeartBeatRunnable.HeartBeatUpate() {
            @Override
            public void update(final int newNoticeCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoticeCount(newNoticeCount);
                    }
                });
            }
        });
        // The callback is set before the thread starts, so the first update already has a target.
        new Thread(heartBeat).start();

        refreshGps = RefreshGpsRunnable.getInstance();
        refreshGps.setContext(this);
        refreshGps.setGpsUpdate(new RefreshGpsRunnable.RefreshGpsUpdate() {
            @Override
            public void update(double longitude, double latitude) {
                // A new map is built on each GPS update and handed to the heartbeat together with
                // the stored agencyCode.
                Map<String, String> location = new HashMap<>();
                location.put("agencyCode", getStringData("agencyCode", ""));
                location.put("lng", String.valueOf(longitude));
                location.put("lat", String.valueOf(latitude));
                heartBeat.setLocation(location);
            }
        });
        new Thread(refreshGps).start();

        // Unlike the other two jobs, the log job is a new object for each MainListActivity.
        blMangerCenter = new BLMangerCenter();
        blMangerCenter.start();
    }

    private void showNoticeCount(int count) {
        // For example, count 3 gives noticeTitle + " (3)", while count 0 or less gives the base
        // title.
        String title = count > 0 ? noticeTitle + " (" + count + ")" : noticeTitle;
        // An unchanged title skips the array edit and the list refresh.
        if (title.equals(noticeEntry.title)) return;
        noticeEntry.title = title;
        for (int g = 0; g < entries.size(); g++) {
            // Entry does not override equals, so indexOf finds this exact object. Every group is
            // searched.
            int c = entries.get(g).indexOf(noticeEntry);
            if (c >= 0) items.get(g)[c] = title;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a gameList entry to a Game by "game" name and "gameCode"; names and codes are shared by
     * several constants, so the first in declaration order with both wins, else the first by name.
     */
    private Game toGame(JSONObject json) {
        // A missing "gameCode" reads as 0, so only a name match can then succeed.
        String name = json.getString("game");
        int code = json.getIntValue("gameCode");
        Game byName = null;
        for (Game g : Game.values()) {
            if (!g.getName().equals(name)) continue;
            if (g.getCode() == code) return g;
            if (byName == null) byName = g;
        }
        return byName;
    }

    private Entry gameEntry(Game game, String title, Class<?> target) {
        // Games other than these two and the billing games share the default icon.
        int icon = R.drawable.icon_cgt;
        if (game == Game.FFS) {
            icon = R.drawable.icon_home_super_6;
        } else if (game == Game.DAYWA39X5) {
            icon = R.drawable.icon39x5;
        } else if (target == BillingActivity.class) {
            icon = R.drawable.icon_pil;
        }
        Entry e = new Entry(title, icon, target);
        // The Game constant travels as a Serializable extra named "game".
        e.extras.putSerializable("game", game);
        return e;
    }

    // Menu labels may hold a line break for a two-line tile; the list shows them on one line.
    private String menuText(int id) {
        return getStringFromResources(id).replace("\n", " ");
    }

    private void addGroup(int title, List<Entry> list) {
        // An empty list adds nothing, so the four parallel lists stay aligned and no empty group
        // is shown.
        if (list.isEmpty()) return;
        // The list is copied because callers pass subList views of the sale and report lists.
        List<Entry> group = new ArrayList<>(list);
        String[] names = new String[group.size()];
        int[] icons = new int[group.size()];
        for (int i = 0; i < group.size(); i++) {
            names[i] = group.get(i).title;
            icons[i] = group.get(i).icon;
        }
        groups.add(getStringFromResources(title));
        items.add(names);
        itemIcons.add(icons);
        entries.add(group);
    }

    /**
     * certificates: trusted server certificates (X.509); bksFile and password: a client key store
     * in the platform's default type. With none given the platform's default context is used.
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = null;
            // Trusted certificates go into a fresh in-memory store under the aliases "0", "1" and
            // so on.
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty store; it must run before entries are set.
                trustStore.load(null, null);
                try {
                    for (int i = 0; i < certificates.length; i++) {
                        trustStore.setCertificateEntry(Integer.toString(i), factory.generateCertificate(certificates[i]));
                    }
                } finally {
                    // Every certificate stream is closed here, even when parsing one fails.
                    for (InputStream certificate : certificates) {
                        certificate.close();
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // A null password becomes an empty array, used both to open the store and to read
                // its keys.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                try {
                    keyStore.load(bksFile, pwd);
                } finally {
                    // The key store stream is closed whether or not loading succeeds.
                    bksFile.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pwd);
                keyManagers = kmf.getKeyManagers();
            }
            if (trustManagers == null && keyManagers == null) {
                // With neither part given, this returns the platform's default factory instead of
                // a new context.
                return SSLContext.getDefault().getSocketFactory();
            }
            // A null array makes SSLContext fall back to the platform's default for that part.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            // Checked security and I/O errors are rethrown unchecked, so callers get no null
            // factory.
            throw new IllegalStateException(e);
        }
    }
}
