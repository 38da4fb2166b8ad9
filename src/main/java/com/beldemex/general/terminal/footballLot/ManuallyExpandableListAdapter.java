/*
 * Drives a two-level list for a football betting screen: each group is a day (a
 * FootballTools.MatchEntity whose getMatchList() holds match JSON objects), and each child is one
 * match showing its win, draw and away odds. Tapping an odds cell toggles that outcome in the
 * row's holder.check, keeps the static betNum in step, calls the activity's refreshBtn, and then
 * copies the flags into the static ary of selected matches through refreshMainListAry. The "more"
 * cell opens a CathecticDialog, and its callback writes a full betRecord back into the row. Every
 * notifyDataSetChanged runs recoverWork first, which zeroes betNum, empties ary and sets recover.
 */
package com.beldemex.general.terminal.footballLot;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.common.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ManuallyExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "IndicatorExpandableList";

    /**
     * Group data, indexed by group position; each entry's getMatchList() is indexed by child
     * position.
     */
    private List<FootballTools.MatchEntity> matchList;
	/**
	 * These scalar fields are overwritten on every getChildView call, so they only hold the values
	 * of the row bound most recently.
	 */
	private int matchSeq;
	private String competition;
	private String endTime;
	private String homeTeam;
	private String awayTeam;
	private int winHCAP;

	private float win = 0;
	private float draw = 0;
	private float away = 0;

	private JSONArray matches;
	private JSONArray subtypeOdds;
	private JSONObject subtypeOddWA;
	private JSONArray WAOdds;
	private JSONObject jo;
	private JSONArray betAry;//存储某场赛事的投注信息
	private JSONArray WDAAry;//00,01,02三个投注数据的数组
	/**
	 * The click callbacks and recoverWork cast this to ManuallyActivity to call refreshBtn, so the
	 * activity passed in must be of that type.
	 */
	private BaseActivity mContext = null;
	private FootballTools.MatchEntity matchEntity;
	private String weekStr;

	private OnGroupExpandedListener mOnGroupExpandedListener;
	private ManuallyChildAdapter mChildAdapter;
	private int[] check = new int[3];
	/**
	 * Template for a match's betRecord; refreshMainListAry gives each match it adds a copy of its
	 * own, whose row 0 (win, draw, away flags) is a copy of the row's check.
	 */
	private int[][] betRecord = new int[][]{
			{0, 0, 0},
			{0, 0},
			{0, 0},
			{0, 0},
			{0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0}
	};
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so the Sunday-first order must stay. It is filled at
	 * construction from App.mAppContext, which therefore must already be set.
	 */
	private String[] week = {
			App.mAppContext.getString(R.string.sunday),
			App.mAppContext.getString(R.string.monday),
			App.mAppContext.getString(R.string.tuesday),
			App.mAppContext.getString(R.string.wednesday),
			App.mAppContext.getString(R.string.thursday),
			App.mAppContext.getString(R.string.friday),
			App.mAppContext.getString(R.string.saturday)
	};
	private int childP = -1;
	private int groupP = -1;
    /**
     * Once recoverWork sets this, nothing in this class clears it, so getChildView inflates a new
     * view for every child from then on.
     */
    private boolean recover = false;
	/**
	 * The order win, draw, away matches the indexes of holder.check; makeBg finds a cell's index
	 * by looking its id up here.
	 */
	private int[] bgIng = new int[]{R.id.winBg, R.id.drawBg, R.id.awayBg};

    public ManuallyExpandableListAdapter(BaseActivity mContext, List matchList){
        this.mContext = mContext;
        // initDialog builds the dialog with mContext, so mContext must be assigned before this
        // call.
        initDialog();
        this.matchList = matchList;
    }

    /**
     * Does not notify; a following notifyDataSetChanged also resets the selections through
     * recoverWork.
     */
    public void setList(List<FootballTools.MatchEntity> matchList){
        this.matchList = matchList;
    }

	public void setOnGroupExpandedListener(OnGroupExpandedListener listener) {
		this.mOnGroupExpandedListener = listener;
	}

	@Override
    public int getGroupCount() {
        return matchList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	return matchList.get(groupPosition).getMatchList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
    	return matchList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// Returns the stored object itself, so a put on it, such as betRecord, changes the group's
    	// data in place.
    	return matchList.get(groupPosition).getMatchList().getJSONObject(childPosition);
    }

	private void setMatchList(int groupPosition, int childPosition, int[][] br){
		matchList.get(groupPosition).getMatchList().getJSONObject(childPosition).put("betRecord", br);
		notifyDataSetChanged();
	}

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group only, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder;
        // A shared field, overwritten on each group bind.
        matchEntity = matchList.get(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_manually, parent, false);

            holder = new GroupViewHolder();
            holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.week = (TextView)convertView.findViewById(R.id.week);
            holder.matchNum = (TextView)convertView.findViewById(R.id.matchNum);
            holder.topBar = (RelativeLayout)convertView.findViewById(R.id.topBar);

            // Set only when the view is first inflated; isExpanded is not read, so the arrow does
            // not change when the group expands.
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        /* Here you can bind data with the Views in this function */
        weekStr = getWeek(matchEntity.getDate());
        holder.date.setText(matchEntity.getDate());
        holder.week.setText(weekStr);
        // Shows how many matches the day holds.
        holder.matchNum.setText(matchEntity.getMatchList().size() + "");

        return convertView;
    }

	/**
	 * Parses a yyyy-MM-dd string and maps the weekday to its name; for a date that falls on a
	 * Monday, DAY_OF_WEEK is 2, which gives index 1. If parsing fails, the calendar keeps the
	 * current time, so today's weekday is returned.
	 */
	private String getWeek(String deadline){
		String weekStr = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(deadline));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		weekStr = week[dayOfWeek - 1];

		return weekStr;
	}

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ManuallyViewHolder holder;

        // A recycled view is reused only until the first recoverWork.
        if(convertView != null && !recover){
            holder = (ManuallyViewHolder)convertView.getTag();
        }else {
            holder = new ManuallyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manually_child, null);

            holder.matchSeq = (TextView)convertView.findViewById(R.id.matchSeq);
            holder.competition = (TextView)convertView.findViewById(R.id.competition);
            holder.endTime = (TextView)convertView.findViewById(R.id.endTime);
            holder.homeTeam = (TextView)convertView.findViewById(R.id.homeTeam);
            holder.awayTeam = (TextView)convertView.findViewById(R.id.awayTeam);
            holder.win = (TextView)convertView.findViewById(R.id.win);
            holder.draw = (TextView)convertView.findViewById(R.id.draw);
            holder.away = (TextView)convertView.findViewById(R.id.away);
            holder.winTop = (TextView)convertView.findViewById(R.id.winTop);
            holder.drawTop = (TextView)convertView.findViewById(R.id.drawTop);
            holder.awayTop = (TextView)convertView.findViewById(R.id.awayTop);
            holder.moreTop = (TextView)convertView.findViewById(R.id.moreTop);
            holder.moreBg = (RelativeLayout) convertView.findViewById(R.id.moreBg);
            holder.drawBg = (RelativeLayout) convertView.findViewById(R.id.drawBg);
            holder.awayBg = (RelativeLayout) convertView.findViewById(R.id.awayBg);
            holder.winBg = (RelativeLayout) convertView.findViewById(R.id.winBg);
            holder.winHCAP = (VerticalTextView)convertView.findViewById(R.id.winHCAP);

            convertView.setTag(holder);
        }

        holder.id = childPosition;
        // The match object must carry subtypeOdds, whose first entry has an odds array of at least
        // three numbers, and a betRecord whose row 0 has three flags.
        holder.jo = (JSONObject)getChild(groupPosition, childPosition);

        subtypeOdds = holder.jo.getJSONArray("subtypeOdds");
        subtypeOddWA = subtypeOdds.getJSONObject(0);
        // Entries 0, 1 and 2 are read below as the win, draw and away odds.
        WAOdds = subtypeOddWA.getJSONArray("odds");
        betAry = holder.jo.getJSONArray("betRecord");//所有投注数据
        WDAAry = betAry.getJSONArray(0);//某场投注数据，格式：依次存储00,01,02的投注信息

        matchSeq = holder.jo.getInteger("matchSeq");
        competition = holder.jo.getString("competition");
        // closeTime is taken as epoch milliseconds and shown as its date part only.
        endTime = parseTimeStamp(holder.jo.getLong("closeTime"));
        homeTeam = holder.jo.getString("homeTeam");
        awayTeam = holder.jo.getString("awayTeam");
        winHCAP = holder.jo.getInteger("winHCAP");
        win = WAOdds.getFloat(0);
        draw = WAOdds.getFloat(1);
        away = WAOdds.getFloat(2);

        /*set basic data for every game match*/
        holder.matchSeq.setText(matchSeq + "");
        holder.competition.setText(competition);
        holder.endTime.setText(endTime);
        holder.homeTeam.setText(homeTeam);
        holder.awayTeam.setText(awayTeam);
        holder.winHCAP.setText(winHCAP + "");
        holder.win.setText(win + "");
        holder.draw.setText(draw + "");
        holder.away.setText(away + "");

        // Restores the flags from the stored betRecord, so a freshly inflated view repaints the
        // saved selection.
        holder.check[0] = WDAAry.getIntValue(0);
        holder.check[1] = WDAAry.getIntValue(1);
        holder.check[2] = WDAAry.getIntValue(2);
        // The row counts as bet only if this exact object is in the static ary and has a selected
        // outcome; after recoverWork, ary is empty, so this is false for every row.
        holder.isBet = ary != null && ary.contains(holder.jo)
                && (holder.check[0] == 1 || holder.check[1] == 1 || holder.check[2] == 1);

        // Listeners are rebuilt on each bind so they act on the holder and object of the current
        // row.
        makeOnClick(holder.winBg, holder.winTop, holder.win, 0, holder);
        makeOnClick(holder.drawBg, holder.drawTop, holder.draw, 1, holder);
        makeOnClick(holder.awayBg, holder.awayTop, holder.away, 2, holder);
        makeBg(holder.winBg, holder.winTop, holder.win, holder);
        makeBg(holder.drawBg, holder.drawTop, holder.draw, holder);
        makeBg(holder.awayBg, holder.awayTop, holder.away, holder);
        moreClicked(holder.moreBg, holder, groupPosition, childPosition);

		return convertView;
    }
	
	private static class GroupViewHolder{
		ImageView arrow;
		TextView date;
		TextView week;
		TextView matchNum;
		RelativeLayout topBar;
		ListView manMatchList;
	}

	private static class ChildViewHolder{
		TextView tvTitle;
	}

    /**
     * Called from notifyDataSetChanged, so every data change zeroes the selection count and swaps
     * ary for an empty array before the rows rebind. The betRecord stored in each match object is
     * not touched.
     */
    private void recoverWork(){
        recover = true;
        betNum = 0;
        ary = new JSONArray();
        ((ManuallyActivity)mContext).refreshBtn();
    }

	private void initDialog(){
		dialog = new CathecticDialog(mContext);
		// The dialog can only be closed through its own buttons.
		dialog.setCancelable(false);
	}

	/**
	 * Opens the dialog in mode 2. Its callback replaces entry pos of QuickBetLineAdapter.ary and
	 * then notifies, which also resets this adapter's statics.
	 */
	private void showDialog(final JSONObject jo, final int pos){
		jo.getJSONArray("betRecord");
		dialog.setDialog(jo, 2);
		dialog.setNegativeButton("", new CathecticDialogOnClickListener() {
			@Override
			public void returnBetLine(JSONObject jsonObject, int[][] br) {
				QuickBetLineAdapter.ary.set(pos, jsonObject);
				ManuallyExpandableListAdapter.this.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	/**
	 * recoverWork must run before super, so betNum and ary are reset before the views rebind.
	 */
	@Override
	public void notifyDataSetChanged() {
		recoverWork();
		super.notifyDataSetChanged();
	}

	/**
	 * The number of matches that have at least one outcome selected; it is static, so it is shared
	 * by every instance.
	 */
	public static int betNum = 0;
	CathecticDialog dialog;
	/**
	 * The static list of selected match objects, matched by matchCode and matchTime; it is null
	 * until the first click or reset.
	 */
	public static JSONArray ary;

	@Override
	public void onGroupExpanded(int groupPosition) {
		Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
		if (mOnGroupExpandedListener != null) {
			mOnGroupExpandedListener.onGroupExpanded(groupPosition);
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



	/**
	 * Formats in the default time zone and keeps the first 10 characters, which is the yyyy-MM-dd
	 * part. A null time becomes the string "null", and Long.parseLong throws on it.
	 */
	private String parseTimeStamp(Long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String dateStr = sdf.format(new Date(Long.parseLong(String.valueOf(time))));

		return dateStr.substring(0, 10);
	}

	/**
	 * v is the background cell, v1 the top label and v2 the odds label; a flag of 0 paints white
	 * with a black label and gray odds, any other value paints orange with white text.
	 */
	private void makeBg(View v, View v1, View v2, ManuallyViewHolder holder){
		for (int i = 0; i < bgIng.length; i++) {
			if (v.getId() == bgIng[i]){
				if (holder.check[i] == 0){
					v.setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
					((TextView)v1).setTextColor(Color.parseColor("#ff000000"));
					((TextView)v2).setTextColor(mContext.getResources().getColor(R.color.footballGray));
				} else {
					v.setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
					((TextView)v1).setTextColor(Color.parseColor("#ffffffff"));
					((TextView)v2).setTextColor(Color.parseColor("#ffffffff"));
				}
			}
		}
	}

	/**
	 * betNum changes only when a row's isBet flips. For example, selecting win and then draw adds
	 * 1 once; clearing both subtracts 1 only when the second is cleared.
	 */
	private void makeOnClick(View v, TextView tv1, TextView tv2, int id, ManuallyViewHolder holder){
		// Inside this body, v1, v2, id and holder resolve to fields inherited from
		// ManuallyOnClickListener, set by this constructor call, and v is the clicked background
		// cell.
		ManuallyOnClickListener l = new ManuallyOnClickListener(tv1, tv2, id, holder) {
			@Override
			public void onClick(View v) {
				if (holder.check[id] == 0){
					v.setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
					v1.setTextColor(Color.parseColor("#ffffffff"));
					v2.setTextColor(Color.parseColor("#ffffffff"));
					holder.check[id] = 1;
					if (!holder.isBet){
						holder.isBet = true;
						betNum++;
					}
				} else {
					v.setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
					v1.setTextColor(Color.parseColor("#ff000000"));
					v2.setTextColor(mContext.getResources().getColor(R.color.footballGray));
					holder.check[id] = 0;

					// Stops at an outcome of this match that is still selected, so betNum and
					// isBet stay as they are.
					int i;
					for (i = 0; i < holder.check.length; i++) {
						if (holder.check[i] == 1){
							break;
						}
					}

					if (i >= holder.check.length && holder.isBet){
						holder.isBet = false;
						betNum--;
					}
				}
				((ManuallyActivity)mContext).refreshBtn();
				// refreshBtn has already run, so at that call ary does not yet reflect this click.
				refreshMainListAry(holder);
			}
		};

		v.setOnClickListener(l);
	}

	/**
	 * Each call starts from a fresh copy of the betRecord template. The first selection creates
	 * ary, a known match gets its row 0 replaced, and an unknown match is appended. A match whose
	 * flags all return to 0 stays in ary with a zero row.
	 */
	private void refreshMainListAry(ManuallyViewHolder holder){
		int[][] br = new int[betRecord.length][];
		for (int r = 0; r < br.length; r++) br[r] = betRecord[r].clone();
		// This local shadows the static field; the result is written back to the static below.
		JSONArray ary = ManuallyExpandableListAdapter.ary;

		if (ary == null || ary.size() == 0){
			ary = new JSONArray();
			// br[0] becomes a copy of holder.check, so later binds of this row do not change
			// the stored flags.
			br[0] = holder.check.clone();
			holder.jo.put("betRecord", br);
			ary.add(0, holder.jo);
			ManuallyExpandableListAdapter.ary = ary;
		} else {
			int tempMatchCode = holder.jo.getInteger("matchCode");
			int tempStartTime = holder.jo.getInteger("matchTime");
			int i;
			for (i = 0; i < ary.size(); i++) {
				JSONObject subJo = ary.getJSONObject(i);
				int matchCode = subJo.getInteger("matchCode");
				int startTime = subJo.getInteger("matchTime");

				if (matchCode == tempMatchCode && startTime == tempStartTime){
					// The same betRecord array is put into both the stored object and holder.jo,
					// so both share it from here on.
					JSONArray betArySub = subJo.getJSONArray("betRecord");
					// A fresh JSONArray copy of holder.check.
					JSONArray WDAArySub = switchAry(holder.check);
					betArySub.set(0, WDAArySub);
					subJo.put("betRecord", betArySub);
					holder.jo.put("betRecord", betArySub);
					ary.set(i, subJo);
					break;
				}
			}

			// The loop ran to the end without a match, so this match is new to ary.
			if (i == ary.size()){
				br[0] = holder.check.clone();
				holder.jo.put("betRecord", br);
				ary.add(ary.size(), holder.jo);
			}
			ManuallyExpandableListAdapter.ary = ary;
		}
	}

	/**
	 * Copies only the first three entries, so the input must have at least three.
	 */
	private JSONArray switchAry(int[] ary) {
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < 3; i++) {
			jsonArray.add(i, ary[i]);
		}

		return jsonArray;
	}

	/**
	 * Opens the dialog in mode 0 for this match. The callback stores the whole returned betRecord,
	 * copies its row 0 into check, repaints the three cells and adjusts betNum the same way the
	 * toggle does. It does not call refreshMainListAry, so ary is not updated here.
	 */
	private void moreClicked(View v, final ManuallyViewHolder holder, final int groupPosition, final int childPosition){
		ManuallyMoreOnClickListener l = new ManuallyMoreOnClickListener(holder) {
			@Override
			public void onClick(View v) {
				holder.jo.getJSONArray("betRecord");
				dialog.setDialog(holder.jo, 0);
				dialog.setNegativeButton("", new CathecticDialogOnClickListener() {
					@Override
					public void returnBetLine(int[][] betRecord) {
						holder.jo.put("betRecord",betRecord);
						holder.check[0] = betRecord[0][0];
						holder.check[1] = betRecord[0][1];
						holder.check[2] = betRecord[0][2];
						makeBg(holder.winBg, holder.winTop, holder.win, holder);
						makeBg(holder.drawBg, holder.drawTop, holder.draw, holder);
						makeBg(holder.awayBg, holder.awayTop, holder.away, holder);
						// The row was not counted: the first set flag found counts it once.
						if (!holder.isBet){
							int i;
							for (i = 0; i < holder.check.length; i++) {
								if (holder.check[i] == 1){
									betNum++;
									holder.isBet = true;
									break;
								}
							}
						} else {
							// The row was counted: it is uncounted only when no flag remains set.
							int i;
							for (i = 0; i < holder.check.length; i++) {
								if (holder.check[i] == 1){
									break;
								}
							}
							if (i >= holder.check.length){
								holder.isBet = false;
								betNum--;
							}
						}
						((ManuallyActivity)mContext).refreshBtn();
					}
				});
				dialog.show();
			}
		};

		v.setOnClickListener(l);
	}
}
