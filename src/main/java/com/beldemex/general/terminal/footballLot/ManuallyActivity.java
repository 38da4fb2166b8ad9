package com.beldemex.general.terminal.footballLot;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.List;

/**
 * Manual football betting: the matches on sale, grouped by date, where win, draw or away (or more
 * options through the "more" dialog) are picked per match. Confirming adds the picked matches to
 * the football lines of the sale screen (MainBetLineAdapter.ary) and returns result 1002.
 */
public class ManuallyActivity extends BaseActivity implements RequestCallback, OnClickListener {

	private ExpandableListView list;
	private TextView games;
	private Button betting;
	private ManuallyExpandableListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manually);
		setTitleText(getStringFromResources(R.string.manually_title));

		// The picks live in the adapter's statics; a new screen starts with none.
		ManuallyExpandableListAdapter.ary = new JSONArray();
		ManuallyExpandableListAdapter.betNum = 0;

		list = (ExpandableListView) findViewById(R.id.manually_list);
		list.setGroupIndicator(null);
		games = (TextView) findViewById(R.id.manually_games);
		betting = (Button) findViewById(R.id.manually_betting);
		betting.setOnClickListener(this);
		findViewById(R.id.manually_clear).setOnClickListener(this);
		refreshBtn();

		sendSaleMatches();
	}

	private void sendSaleMatches() {
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		request(Cmd.FOOTBALL_SALE_MATCHS, jo, this);
	}

	/**
	 * Shows how many matches have a pick and allows confirming only when there is one. The
	 * adapters call it after every change of the picks.
	 */
	public void refreshBtn() {
		int num = ManuallyExpandableListAdapter.betNum;
		if (games != null) {
			games.setText(getString(R.string.manually_games, num));
		}
		if (betting != null) {
			betting.setEnabled(num > 0);
		}
	}

	@Override
	public void onResult(final JSONObject resultJo) {
		if (resultJo.getIntValue("responseCode") != 0) {
			String msg = resultJo.getString("responseMsg");
			if (msg != null && msg.length() != 0) {
				toast(msg);
			}
			return;
		}
		if (resultJo.getIntValue("transType") != Cmd.FOOTBALL_SALE_MATCHS || resultJo.getJSONArray("matchList") == null) {
			return;
		}
		final List<FootballTools.MatchEntity> matchList = FootballTools.getMaulMatchAry(resultJo);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				adapter = new ManuallyExpandableListAdapter(ManuallyActivity.this, matchList);
				list.setAdapter(adapter);
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					list.expandGroup(i);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manually_clear:
				if (adapter != null) {
					// The adapter drops every pick when it is refreshed.
					adapter.notifyDataSetChanged();
				} else {
					ManuallyExpandableListAdapter.ary = new JSONArray();
					ManuallyExpandableListAdapter.betNum = 0;
					refreshBtn();
				}
				break;
			case R.id.manually_betting:
				if (ManuallyExpandableListAdapter.betNum == 0 || ManuallyExpandableListAdapter.ary == null
						|| ManuallyExpandableListAdapter.ary.size() == 0) {
					toast(getStringFromResources(R.string.noBet));
					return;
				}
				refreshMainList();
				ManuallyExpandableListAdapter.ary = new JSONArray();
				ManuallyExpandableListAdapter.betNum = 0;
				setResult(1002);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Merges the picked matches into the sale screen's football lines by matchCode and matchTime:
	 * a line of the same match is replaced, any other is appended. Matches whose picks were all
	 * taken back are left out.
	 */
	private void refreshMainList() {
		JSONArray original = MainBetLineAdapter.ary;
		if (original == null) {
			original = new JSONArray();
		}
		JSONArray picked = ManuallyExpandableListAdapter.ary;
		for (int i = 0; i < picked.size(); i++) {
			JSONObject match = picked.getJSONObject(i);
			if (!hasPick(match)) {
				continue;
			}
			int code = match.getInteger("matchCode");
			int time = match.getInteger("matchTime");
			boolean replaced = false;
			for (int j = 0; j < original.size(); j++) {
				JSONObject line = original.getJSONObject(j);
				if (line.getInteger("matchCode") == code && line.getInteger("matchTime") == time) {
					original.set(j, match);
					replaced = true;
					break;
				}
			}
			if (!replaced) {
				original.add(match);
			}
		}
		MainBetLineAdapter.ary = original;
	}

	/**
	 * True when any option of the match's betRecord is set.
	 */
	private boolean hasPick(JSONObject match) {
		JSONArray betRecord = match.getJSONArray("betRecord");
		if (betRecord == null) {
			return false;
		}
		for (int i = 0; i < betRecord.size(); i++) {
			JSONArray group = betRecord.getJSONArray(i);
			for (int j = 0; group != null && j < group.size(); j++) {
				if (group.getIntValue(j) != 0) {
					return true;
				}
			}
		}
		return false;
	}
}
