/*
 * Lists bet orders from a JSON array, one row per order, showing a 1-based number, the codes of
 * the order's first bet line, and a play name with the line amount. For each row, getView asks
 * getFirstBetLine, which takes the order at that position and has resolveBetlines find its bet
 * lines. These come either from inside a betString value, given as an object or as JSON text, or
 * directly from betlines. asJSONObject and asJSONArray turn blank, unparseable or wrongly typed
 * values into null. A row with no bet line is logged and left blank. Amounts use the exchange-rate
 * conversion inherited from LocalAdapter.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.custom.Log;

/**
 * 投注列表适配器
 */
public class DetailBetListAdapter extends LocalAdapter {
	private JSONArray list = null;

	public DetailBetListAdapter(Context context, JSONArray ary) {
		super(context);
		// A null array is replaced by an empty one, so the list is never null after construction.
		list = (ary == null) ? (new JSONArray()) : ary;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		View tView = convertView;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			tView = LayoutInflater.from(mContext).inflate(R.layout.bd_detail_list_item, null);

			mViewHolder.detail_list_index = (TextView) tView.findViewById(R.id.detail_list_index);
			mViewHolder.betInfo = (TextView) tView.findViewById(R.id.betInfo);
			mViewHolder.detail_code_str = (TextView) tView.findViewById(R.id.detail_code_str);

			tView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.detail_list_index.setText(String.valueOf(position + 1));// 列表序号

		JSONObject betline = getFirstBetLine(position);
		if (betline == null) {
			Log.e("DetailBetList",
					"missing betlines at order index=" + position
							+ " order=" + (list == null ? null : list.get(position)));
			mViewHolder.detail_code_str.setText("");
			mViewHolder.betInfo.setText("");
			return tView;
		}
		String codeStr = betline.getString("codeStr");
		if (codeStr == null) {
			codeStr = "";
		}
		// Only one prefix kind is removed: if "H-" occurs, every "H-" is stripped and any "T-"
		// stays; "T-" is stripped only when no "H-" is present.
		if(codeStr.contains("H-"))
			codeStr = codeStr.replace("H-", "");
		else if(codeStr.contains("T-"))
			codeStr = codeStr.replace("T-", "");

		// Each "<" gets a space on both sides. The text before the first " < " is tinted blue and
		// that three-character separator black; the rest keeps the view's colour. Example: "1,2<3"
		// becomes "1,2 < 3", blue over 0..3 and black over 3..6.
		if (codeStr.contains("<")) {
			codeStr = codeStr.replace("<", " < ");
			SpannableString sBuilder = new SpannableString(codeStr);
			sBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1e96ff")), 0, codeStr.indexOf(" < "),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			sBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), codeStr.indexOf(" < "),
					codeStr.indexOf(" < ") + 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.detail_code_str.setText(sBuilder);
		} else {
			mViewHolder.detail_code_str.setText(codeStr);
		}

		// lineAmount is read as a long (missing reads as 0) and divided by the exchange rate;
		// "GHS" is appended with no space.
		String amount = getRealValue("" + betline.getLongValue("lineAmount"));
		// 显示货币类型
		amount +=  "GHS";
		mViewHolder.betInfo.setText(getName(betline.getString("subType"), betline.getString("betType")) + " | " + amount);

		return tView;

	}

	/**
	 * Returns null instead of throwing for a null list, an out-of-range position, a null order, or
	 * an order whose bet lines are missing or empty. When an order has several lines, only the
	 * first is shown.
	 */
	private JSONObject getFirstBetLine(int position) {
		if (list == null || position < 0 || position >= list.size()) {
			return null;
		}
		JSONObject order = list.getJSONObject(position);
		if (order == null) {
			return null;
		}
		JSONArray betlines = resolveBetlines(order);
		if (betlines == null || betlines.isEmpty()) {
			return null;
		}
		return betlines.getJSONObject(0);
	}

	/**
	 * A betString that yields a betlines array wins. If betString is absent, cannot be parsed, or
	 * has no usable betlines, the order's own betlines field is tried.
	 */
	private JSONArray resolveBetlines(JSONObject order) {
		Object betStringValue = order.get("betString");
		JSONObject betString = asJSONObject(betStringValue);
		if (betString != null) {
			JSONArray parsedBetlines = asJSONArray(betString.get("betlines"));
			if (parsedBetlines != null) {
				return parsedBetlines;
			}
		}
		return asJSONArray(order.get("betlines"));
	}

	/**
	 * Accepts an already parsed object or JSON text. Blank text, other value types and parse
	 * failures give null, and a failure is logged.
	 */
	private JSONObject asJSONObject(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			String jsonText = ((String) value).trim();
			if (jsonText.length() == 0) {
				return null;
			}
			try {
				return JSON.parseObject(jsonText);
			} catch (Exception e) {
				Log.e("DetailBetList", "parse betString failed: " + e.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * Array counterpart of asJSONObject, with the same null and logging rules.
	 */
	private JSONArray asJSONArray(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			String jsonText = ((String) value).trim();
			if (jsonText.length() == 0) {
				return null;
			}
			try {
				return JSON.parseArray(jsonText);
			} catch (Exception e) {
				Log.e("DetailBetList", "parse betlines failed: " + e.getMessage());
				return null;
			}
		}
		return null;
	}

	private class ViewHolder {
		TextView detail_list_index;// 序号
		TextView detail_code_str;// 所有投注号码
		TextView betInfo;// 玩法名|金额
	}

	/**
	 * 根据玩法子类型和投注类型获取显示名称
	 * 
	 * @param subType
	 * @param betType
	 * @return
	 */
	private String getName(String subType, String betType) {
		if (subType == null) {
			subType = "";
		}

		if (betType == null) {
			betType = "";
		}

		// level stays 1 for Q1, RX1 and any unknown subType. RX2 gives 1 for DT and YXFS bets and
		// 2 otherwise. RX3 to RX6 give 3 to 6.
		int level = 1;
		if (subType.equals("Q1") || subType.equals("RX1")) {
			level = 1;
		} else if (subType.equals("RX2")) {
			if (betType.equals("DT") || betType.equals("YXFS")) {
				level = 1;
			} else {
				level = 2;
			}
		} else if (subType.equals("RX3")) {
			level = 3;
		} else if (subType.equals("RX4")) {
			level = 4;
		} else if (subType.equals("RX5")) {
			level = 5;
		} else if (subType.equals("RX6")) {
			level = 6;
		}

		// An unknown betType gives an empty name whatever the level. Example: RX2 with FS gives
		// "Perm 2"; RX2 with DT gives "Banker 1".
		String name = "";
		if (betType.equals("DS")) {
			name = "Direct " + level;
		} else if (betType.equals("FS")) {
			name = "Perm " + level;
		} else if (betType.equals("DT")) {
			name = "Banker " + level;
		} else if (betType.equals("YXFS")) {
			name = "Banker Against " + level;
		}
		return name;
	}
}
