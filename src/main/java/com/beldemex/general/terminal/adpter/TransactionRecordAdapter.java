/*
 * Binds a JSON array of transaction records to list rows. Each row shows a signed, coloured
 * amount, a time stamp with its sequence number, a game name looked up from the game code, and a
 * "view detail" marker. getView reads record n from the array and calls changeAmtDisplay, which
 * returns the sign code and also sets the shared field name as a side effect. getView then reads
 * name straight after for the type label. The per-row fields are scratch values that each getView
 * call overwrites, so they only ever hold the row bound last.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.TransactionRecordActivity;
import com.beldemex.general.terminal.activity.TransactionRecordDetailActivity;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;

/**
 * 适配器
 */
public class TransactionRecordAdapter extends LocalAdapter {
	/**
	 * Records are read by position in getView, and getCount returns the array's size, so a null
	 * array fails on the first getCount.
	 */
	private JSONArray ary = null;
	/**
	 * Type label that changeAmtDisplay writes and getView reads in the same call, so the two calls
	 * must stay in that order.
	 */
	private String name;
	private String tradeType, amount, gameCode;
	private int transSeq;
	private String gameName;
	/**
	 * Compared with TransactionRecordActivity.THEME_ALL, and the only thing it decides is whether
	 * the type label gets filled.
	 */
	private int theme = 0;

	public TransactionRecordAdapter(Context mContext, JSONArray ary, int theme) {
		super(mContext);
		this.ary = ary;
		this.theme = theme;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ary.size();
	}

	/**
	 * Every position gets a null item and an id of 0, so neither can identify a record; getView
	 * reads rows straight from ary instead.
	 */
	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Ids are not stable because getItemId returns the same constant 0 for every row.
	 */
	@Override
    public boolean hasStableIds(){

        return false;
    }
	
	 /**
	  * Rows are never enabled, so the list handles no item clicks itself; taps go through the
	  * OnClickListener that getView sets on each row view.
	  */
	 public boolean isEnabled(int position){

        return false;
    }

	@Override
	public View getView(int arg0, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused.
		if (view == null) {
			holder = new ViewHolder();
			// Both theme branches inflate the same layout and look up the same ids, so the theme
			// does not change the row's views.
			if(theme == TransactionRecordActivity.THEME_ALL ) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_transaction_record, null);
				holder.amount = (TextView) view
						.findViewById(R.id.amount);
				holder.game = (TextView) view
						.findViewById(R.id.game);
				holder.tradeType = (TextView) view
						.findViewById(R.id.type);
				holder.unit = (CurrencyUnitTextView) view
						.findViewById(R.id.unit);
				holder.view_detail = (TextView) view.findViewById(R.id.view_detail);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_transaction_record, null);
				holder.amount = (TextView) view
						.findViewById(R.id.amount);
				holder.game = (TextView) view
						.findViewById(R.id.game);
				holder.tradeType = (TextView) view
						.findViewById(R.id.type);
				holder.unit = (CurrencyUnitTextView) view
						.findViewById(R.id.unit);
				holder.view_detail = (TextView) view.findViewById(R.id.view_detail);
			} 
			holder.tradeTime = (TextView) view.findViewById(R.id.time);
			// Storing the holder lets a recycled view skip the findViewById lookups on its next
			// bind.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		JSONObject json  = ary.getJSONObject(arg0);
		// Only the value 1 enables the detail view, and a missing "viewDetail" key counts as 0.
		final int canViewDetail;
		if(json.containsKey("viewDetail")) {
			canViewDetail = json.getIntValue("viewDetail");
		} else {
			canViewDetail = 0;
		}
        final String ticketNo = json.getString("ticketNo");
        // A new listener is set on every bind because recycled views move between positions, and
        // each listener must capture its own row's flag and ticket number.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen only when the flag is 1 and ticketNo is non-empty, and
				// passes type 0 with the ticket number in the bundle.
				if(canViewDetail == 1 && ticketNo != null && ticketNo.length()>0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					bundle.putString("ticketNo", ticketNo);
					((BaseActivity)mContext).goActivity(TransactionRecordDetailActivity.class, bundle);
				}
				
			}
		});
		// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
		// detail is available.
		if(canViewDetail == 1) {
			holder.view_detail.setVisibility(View.VISIBLE);
		} else {
			holder.view_detail.setVisibility(View.INVISIBLE);
		}
		tradeType = json.getString("tradeType");
		amount = json.getString("amount");
		// The raw amount passes through the inherited getRealValue before a sign is put in front
		// of it.
		amount = getRealValue(amount);
		gameCode = json.getString("game");
		// getInteger returns an Integer, which is unboxed into the int field, so a record without
		// "transSeq" throws a NullPointerException here.
		transSeq = json.getInteger("transSeq");
		// The parsed date and the sequence number are joined by one space; for example, transSeq
		// 17 gives the date followed by " 17".
		holder.tradeTime.setText(parseDateYMDO(json.getString("tradeTime")) + " " + transSeq);
		// 根据交易类型 改变当前的字段显示
		if (changeAmtDisplay(tradeType) == 2) {
			// 正数
			amount = "+" + amount;
			// Trade types "2" and "3" credit the user, so the amount gets a "+" and both the
			// amount and unit turn orange.
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.theme_colorOrange));
		}
		else if (changeAmtDisplay(tradeType) == 1) {
			// 负数
			amount = "-" + amount;
			// Every other trade type, unknown ones included, is a debit: the amount gets a "-" and
			// the other colour. Because changeAmtDisplay returns only 1 or 2, one of the two
			// branches always recolours a recycled row.
			holder.amount.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));	
			holder.unit.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
		}
		// In other themes the type view is never set, so it keeps the layout's own text.
		if(theme == TransactionRecordActivity.THEME_ALL ) {
			holder.tradeType.setText(name);
		} 
		// Resetting to "" makes an unknown code show blank instead of the previous row's name. The
		// first matching code wins: literal codes are checked before the Game entries, and "23"
		// and "34" both give "Super 6".
		gameName = "";
		if (gameCode.equals("25")) {
			gameName = "4D";
		} else if (gameCode.equals("26")) {
			gameName = "3D";
		} else if (gameCode.equals("27")) {
			gameName = "2D";
		} else if (gameCode.equals("13")) {
			gameName = "Extra Win";
		} else if (gameCode.equals("7")) {
			gameName = "Win6+";
		} else if (gameCode.equals("6")) {
			gameName = "DailyWins";
		} else if (gameCode.equals("12")) {
			gameName = "Quick 5";
		} else if (gameCode.equals("18")) {
			gameName = "5D";
		} else if (gameCode.equals("23")) {
			gameName = "Super 6";
		} else if (gameCode.equals("24")) {
			gameName = "Lotto 45";
		} else if (gameCode.equals("31")) {
			gameName = "Vag Lotto";
		} else if (gameCode.equals(String.valueOf(Game.NNCF.getCode()))) {
			gameName = Game.NNCF.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_MON.getCode()))) {
			gameName = Game.NCF_NOON_MON.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_TUE.getCode()))) {
			gameName = Game.NCF_NOON_TUE.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_WED.getCode()))) {
			gameName = Game.NCF_NOON_WED.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_THU.getCode()))) {
			gameName = Game.NCF_NOON_THU.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_FRI.getCode()))) {
			gameName = Game.NCF_NOON_FRI.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_NOON_SAT.getCode()))) {
			gameName = Game.NCF_NOON_SAT.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BS90X5_A.getCode()))) {
			gameName = Game.BS90X5_A.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BS90X5_B.getCode()))) {
			gameName = Game.BS90X5_B.getnName();
		} else if (gameCode.equals("34")) {
			gameName = "Super 6";
		} else if (gameCode.equals(String.valueOf(Game.NNCF_MON.getCode()))) {
			gameName = Game.NNCF_MON.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_TUE.getCode()))) {
			gameName = Game.NNCF_TUE.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_WED.getCode()))) {
			gameName = Game.NNCF_WED.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_THU.getCode()))) {
			gameName = Game.NNCF_THU.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_FRI.getCode()))) {
			gameName = Game.NNCF_FRI.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_SAT.getCode()))) {
			gameName = Game.NNCF_SAT.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_SUN.getCode()))) {
			gameName = Game.NNCF_SUN.getnName();
		} else if (gameCode.equals(String.valueOf(Game.DAYWA39X5.getCode()))) {
			gameName = Game.DAYWA39X5.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BILLING_CASH_10.getCode()))) {
			gameName = Game.BILLING_CASH_10.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BILLING_GOLD_DUST.getCode()))) {
			gameName = Game.BILLING_GOLD_DUST.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_MON.getCode()))) {
			gameName = Game.NCF_MON.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_TUE.getCode()))) {
			gameName = Game.NCF_TUE.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_WED.getCode()))) {
			gameName = Game.NCF_WED.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_THU.getCode()))) {
			gameName = Game.NCF_THU.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_FRI.getCode()))) {
			gameName = Game.NCF_FRI.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NCF_SAT.getCode()))) {
			gameName = Game.NCF_SAT.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_MON.getCode()))) {
			gameName = Game.BSX_A_MON.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_TUE.getCode()))) {
			gameName = Game.BSX_A_TUE.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_WED.getCode()))) {
			gameName = Game.BSX_A_WED.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_THU.getCode()))) {
			gameName = Game.BSX_A_THU.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_FRI.getCode()))) {
			gameName = Game.BSX_A_FRI.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_SAT.getCode()))) {
			gameName = Game.BSX_A_SAT.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_A_SUN.getCode()))) {
			gameName = Game.BSX_A_SUN.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_MON.getCode()))) {
			gameName = Game.BSX_B_MON.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_TUE.getCode()))) {
			gameName = Game.BSX_B_TUE.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_WED.getCode()))) {
			gameName = Game.BSX_B_WED.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_THU.getCode()))) {
			gameName = Game.BSX_B_THU.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_FRI.getCode()))) {
			gameName = Game.BSX_B_FRI.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_SAT.getCode()))) {
			gameName = Game.BSX_B_SAT.getnName();
		} else if (gameCode.equals(String.valueOf(Game.BSX_B_SUN.getCode()))) {
			gameName = Game.BSX_B_SUN.getnName();
		}

		// 显示游戏名称
		holder.game.setText(gameName);
		// By now the amount carries the "+" or "-" prefix from the sign branches above.
		holder.amount.setText(amount);
		return view;
	}

	/**
	 * Caches one row's views and is stored in the row's tag so getView can skip repeated lookups.
	 */
	public class ViewHolder {
		TextView amount;
		TextView game;
		TextView tradeType;
		CurrencyUnitTextView unit;
		TextView tradeTime, view_detail;
	}

	/**
	 * 根据交易类型判断，给用户是加钱还是扣钱
	 * 
	 * @param itemName
	 * @return
	 */
	private int changeAmtDisplay(String itemName) {
		// "2" (payout) and "3" (refund) return 2, and anything else is treated as a sale and
		// returns 1. Each path also sets name to the matching string resource, and a null itemName
		// throws here.
		if (itemName.equals("2")) {
			name = mContext.getResources().getString(
					R.string.transRecord_Payout);
			// 加钱
			return 2;
		} else if (itemName.equals("3")) {
			name = mContext.getResources().getString(
					R.string.transRecord_Refund);
			// 加钱
			return 2;
		} else {
			name = mContext.getResources().getString(R.string.transRecord_Sale);
			// 扣钱
			return 1;
		}

	}
}
