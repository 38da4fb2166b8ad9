/*
 * Adapter for the bet slip list in MainActivity. Each row turns a LineInputParam into a BetLine
 * through BetLineFactory and shows the numbers, a play-type name and the amount. Deleting a row
 * removes it from the BetList singleton while holding the lock object passed in, then asks
 * MainActivity to refresh the list. Tapping a row hands its position to MainActivity.toLotWithPos.
 * The context must be a MainActivity, because rows cast it to get strings and to call back.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.BetLine;
import cls.taishan.gamebet.entity.LineInputParam;
import cls.taishan.gamebet.logic.BetLineFactory;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.MainActivity;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;

public class BetListAdapter extends LocalAdapter {
	private ArrayList<LineInputParam> list = null;
	/**
	 * Lock shared with the caller, so a row deletion and any other code that synchronizes on the
	 * same object never run at the same time.
	 */
	private Object Klock = null;
	public BetListAdapter(Context context, ArrayList<LineInputParam> list,Object lock) {
		super(context);
		this.list = list;
		this.Klock = lock;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bd_list_item, null);
			vh.del = (ImageButton) convertView.findViewById(R.id.imgBtnDel);
			vh.del.setBackgroundColor(Color.parseColor("#00ffffff"));
			vh.txtContent = (TextView) convertView.findViewById(R.id.textContent);
			vh.betInfo = (TextView) convertView.findViewById(R.id.betInfo);
			vh.betListIndex = (TextView) convertView.findViewById(R.id.betListIndex);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		convertView.requestFocus();
		if (list.size() == 0) {
			return convertView;
		}
		vh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				synchronized (Klock) {
					// A click from a stale row whose index is beyond the current BetList count is
					// ignored instead of removing a wrong line.
					if(position > BetList.getInstance().getBetlinesCount()-1){
						return;
					}

					BetList.getInstance().Remove(position);
					// When the last line is removed, the issue count is reset to 1, both through
					// setIssueNum and in the issueCount view.
					if(BetList.getInstance().getList().size()==0)
					{
						((MainActivity) mContext).setIssueNum(1);
						((MainActivity) mContext).issueCount.setText("1");
					}
					((MainActivity) mContext).refreshBetList();
				}
			}
		});

		LineInputParam item = list.get(position);
		BetLine betLine=null;
		// If the factory throws, only the message is printed; betLine stays null and the row shows
		// just its number.
		try{
		betLine=	(BetLineFactory.createInstance(list.get(position))).getBetInfo();
		}catch(Exception e){System.err.println(e.getMessage());}
		if (betLine == null) {
			vh.txtContent.setText("");
			vh.betInfo.setText("");
			vh.betListIndex.setText(String.valueOf(position+1));
			return convertView;
		}

		String strCode = betLine.getCodeStr();
		// At most one prefix is stripped, and "H-" is checked before "T-".
		if (strCode.contains("H-")) {
			strCode = strCode.replace("H-", "");
		} else if (strCode.contains("T-")) {
			strCode = strCode.replace("T-", "");
		}

		
		
		String betMoney = getRealValue(betLine.getAmount()+"");
		String betType = item.getBetType().getsName();
		int betCount = item.getBetType().getCode();
		String playCode = "",betMoneyStr = "";
		Game game = list.get(position).getGame();

		// How the play code is chosen depends on the game. The KOC digit games show the raw
		// subtype, the 40x6 and 30x6 games map the subtype through PlayType, and the other games
		// use the item's own play type.
		if (game==Game.KOC4D||game==Game.KOC3D||game==Game.KOC2D||game==Game.KOC5D)
		{
			playCode=betLine.getSubType();
		}
		else if (game==Game.KOC40X6||game==Game.KOC30X6)
		{
			playCode=PlayType.valueOf(betLine.getSubType()).getsName();
		}
		else if(game==Game.DDW)
		{
			//DDW
			if(betLine.getSubType().equals("4ZX")){
				playCode="4DZX";
			}else{
				playCode=PlayType.valueOf(betLine.getSubType()).getsName();
			}
		}
		else{
			playCode=item.getPlayType().getsName();
		}
		if(betLine.getBetNum()==1){
			betType.equals("FS");
		}
		// For these bet types the digits in the code are replaced by localized words. For SZDS, 1
		// becomes big and 2 becomes small; for SDDS, 2 becomes even and 1 becomes odd.
		if(item.getBetType() == BetType.SZDS){
			//大小单双
			strCode = strCode.replace("1", ((MainActivity) mContext).getStringFromResources(R.string.big)).replace("2", ((MainActivity) mContext).getStringFromResources(R.string.small));
		}else if(item.getBetType() == BetType.SDDS){
			strCode = strCode.replace("2", ((MainActivity) mContext).getStringFromResources(R.string.even)).replace("1", ((MainActivity) mContext).getStringFromResources(R.string.odd));
		}
		// betMoneyStr is empty here, so the label is getName's result, a separator, then the
		// amount. For example, play code "4D" with bet code 1 gives "4D Direct  |  " followed by
		// the amount.
		String betTypeName = getName(playCode, betCount, betMoneyStr)+"  |  ";
		betTypeName += betMoney;
		String itemContent = strCode.replace("+", " ");
		// Single-character play code "5" with bet code 1 gives "Direct 5", which this play type
		// shows as "Normal".
		if(item.getPlayType() == PlayType.DAYWA39X5ZX_5){
			betTypeName = betTypeName.replace("Direct 5","Normal");
		}

		// The " < " separator is padded. The text before it is coloured blue and the three
		// separator characters black.
		if(item.getPlayType() == PlayType.l90x5BA || itemContent.contains("<")){
			itemContent = itemContent.replace("<"," < ");
			SpannableString spannableString = new SpannableString(itemContent);
			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#1e96ff"));
			spannableString.setSpan(colorSpan1,0,itemContent.indexOf(" < "),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
					itemContent.indexOf(" < "),
					itemContent.indexOf(" < ") + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.txtContent.setText(spannableString);
		}else {
			vh.txtContent.setText(itemContent);
		}

		vh.betInfo.setText(betTypeName);
		// The selected line gets the li_sel background. Because views are recycled, the else
		// branch must reset it to white.
		if (item.isSelected()){
			convertView.setBackgroundResource(R.color.li_sel);
		}else{
			convertView.setBackgroundResource(R.color.white);
		}
		vh.betListIndex.setText(String.valueOf(position+1));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mContext).toLotWithPos(position);
			}
		});

		return convertView;
	}

	/**
	 * Builds the readable name from a play code and the bet type's code. "ZX" becomes "Straight"
	 * first. A single-character code "8" gives "Banker Against". Other single characters give
	 * "Direct 3", "Perm 3" or "Banker3" for counts 1, 3 or anything else. Longer codes give "4D
	 * Direct", "4D Perm" or "4D Banker" for 1, 3 or 5, and an empty name for any other count.
	 */
	private String getName(String betType,int count,String betMoneyStr){
		String name="";
		if(betType.equals("ZX")){
			betType = "Straight";
		}
		if(betType.length()==1){
			if(betType.equals("8")){
				name = "Banker Against "+betMoneyStr;
			}else{
				if(count==1){ name=  "Direct " + betType + betMoneyStr;}
				else if(count==3){name=  "Perm " + betType + betMoneyStr ;}
				else {name= "Banker"+ betType + betMoneyStr;}
			}

		}
		else{
			if(count==1){ name= betType + " Direct" + betMoneyStr ;}
			else if(count==3){name= betType + " Perm" + betMoneyStr ;}
			else if(count==5){name= betType + " Banker" + betMoneyStr ;}
		}
			return name;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		ImageButton del;
		TextView txtContent;
		TextView betInfo;
		TextView txtTotal;
		TextView betListIndex;
	}
}
