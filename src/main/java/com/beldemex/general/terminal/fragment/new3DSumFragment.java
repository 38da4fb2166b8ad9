/*
 * Lets the user pick sum balls on one or more rows of 28 and turns the picks into the text lines
 * of a LineInputParam. onCreateView runs initData first. initData reads the row count, list index
 * and bet type from the arguments and, when editing a BetList entry, fills the value grid from
 * that entry's lines. initUI then builds one row view per grid row and wires the ball and
 * select-all taps. Every change writes to value first and then calls updateUI, which redraws the
 * selection from value, switches the bottom-left button and calls calculateAndUpdate. checkedBall
 * tracks the tapped pick so a new tap replaces it, and addLineToParam writes value back out as
 * 1-based comma lists or "*".
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.lots.BetList;

import java.util.ArrayList;
import java.util.List;

/**
 * layout, activity and betType are inherited from baseFragment; this class sets layout and betType
 * before any UI method uses them.
 */
public class new3DSumFragment extends baseFragment {

	
	final String[] indexString = {"st","nd","rd","th","th"};
	
	List<View> ballView = new ArrayList<View>();
	
	/**
	 * One boolean array per row, indexed by ball 0 to 27, where true means picked; updateUI copies
	 * it onto the ball views.
	 */
	List<boolean[]> value = new ArrayList<boolean[]>();
	
	/**
	 * Row count from the "max" argument; it sets both the number of value rows and the number of
	 * row views.
	 */
	private int areaMax = 0;
	
	/**
	 * Index of the BetList entry being edited, or -1 for a new line.
	 */
	private int listIndex = -1;
	
	private int betTypeInt = -1;
	
	/**
	 * Holds {row, ball} of the last ball picked by tapping, so that a new tap clears it. A row of
	 * -1 means no such pick. isCanBet counts the picked balls in the rows.
	 */
	private int [] checkedBall = new int[2];
	
	private PlayType [] luckyName = new PlayType[]{
			PlayType.RX2,
			PlayType.RX3,
			PlayType.RX4,
			PlayType.RX5,
			PlayType.RX6,
			PlayType.RX7,
			PlayType.RX8,
			PlayType.Q1,
			PlayType.Q2ZX,
			PlayType.Q3ZX,
			PlayType.Q2ZU,
			PlayType.Q3ZU
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layout must be set before initUI and updateUI, which look up the ball container in it.
		layout = inflater.inflate(R.layout.frag_base_ball, container, false);
		initData();
		initUI();
		
		// Starts with no pick. Restoring a list entry points it at the first ball that initData
		// marked, if any.
		checkedBall[0] = -1;
		
		if(listIndex > -1){
			LineInputParam li = BetList.getInstance().getItemData(listIndex);
			// Both loops stop as soon as checkedBall[0] is set, so the first marked ball in row
			// order wins; picks at row 0 ball 5 and row 1 ball 2 give {0, 5}.
			for(int i = 0;i < value.size() && checkedBall[0] == -1;i++){
				for(int x = 0;x < value.get(i).length && checkedBall[0] == -1;x++){
					if(value.get(i)[x]){
						checkedBall[0] = i;
						checkedBall[1] = x;
					}
				}
			}
			
			// Same bet type test as initData, so the views are redrawn only when initData accepted
			// the entry.
			if((li.getBetType() == BetType.LK_YXFS || li.getBetType() == BetType.FS) && betType == BetType.DS){
				updateUI();
			}else if(li.getBetType() == betType){
				updateUI();
			}
			
		}
		
		return layout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void initData() {
		Bundle b = getArguments();
		// Arguments are required; "listIndex" and "betType" default to -1 when absent.
		areaMax = b.getInt("max");
		listIndex = b.getInt("listIndex",-1);
		betTypeInt = b.getInt("betType",-1);
		
		// 1 maps to BetType.DS, 2 to BetType.DT, and anything else leaves betType null.
		if(betTypeInt == 1){
			betType = BetType.DS;
		}else if(betTypeInt == 2){
			betType = BetType.DT;
		}else{
			betType = null;
		}
		
		// Clearing first keeps the grid at exactly areaMax rows if initData runs again.
		value.clear();
		for(int i = 0;i < areaMax;i++){
			value.add(new boolean[]{
				false,false,false,false,
				false,false,false,false,
				false,false,false,false,
				false,false,false,false,
				false,false,false,false,
				false,false,false,false,
				false,false,false,false
			});
		}
		
		if(listIndex > -1){
			LineInputParam li = BetList.getInstance().getItemData(listIndex);
			
			// An LK_YXFS or FS entry is accepted when this fragment is DS; otherwise only an exact
			// bet type match is accepted, and any other entry leaves the grid empty.
			if((li.getBetType() == BetType.LK_YXFS || li.getBetType() == BetType.FS) && betType == BetType.DS){
				//畅玩转单式处理
			}else if(li.getBetType() == betType){
				
			}else{
				
				//错误的玩法类型
				return;
			}
			
			String tmp = li.getLine1();
			String [] bh;
			// Lists all 28 ball numbers so that "*" takes the same parse path as a comma list.
			String [] wholeRow = new String[]{
					"1",
					"2",
					"3",
					"4",
					"5",
					"6",
					"7",
					"8",
					"9",
					"10",
					"11",
					"12",
					"13",
					"14",
					"15",
					"16",
					"17",
					"18",
					"19",
					"20",
					"21",
					"22",
					"23",
					"24",
					"25",
					"26",
					"27",
					"28"
				};
			// "*" stands for the whole row; otherwise the line is a comma list. Line 1 entries are
			// 1-based, as addLineToParam writes them.
			if(tmp != null){
				bh = wholeRow;
				
				if(!tmp.contains("*")){
					bh = tmp.split(",");
				}
				
				for(int i = 0;i < bh.length;i++){
					value.get(0)[Integer.valueOf(bh[i]) - 1] = true;
				}
			}
			
			tmp = li.getLine2();
			if(tmp != null){
				bh = wholeRow;
				if(!tmp.contains("*")){
					bh = tmp.split(",");
				}
				
				for(int i = 0;i < bh.length;i++){
					value.get(1)[Integer.valueOf(bh[i])-1] = true;
				}
			}
			
			tmp = li.getLine3();
			if(tmp != null){
				bh = wholeRow;
				
				if(!tmp.contains("*")){
					bh = tmp.split(",");
				}
				
				for(int i = 0;i < bh.length;i++){
					value.get(2)[Integer.valueOf(bh[i])-1] = true;
				}
			}
			
			tmp = li.getLine4();
			if(tmp != null){
				bh = wholeRow;
				
				if(!tmp.contains("*")){
					bh = tmp.split(",");
				}
				
				for(int i = 0;i < bh.length;i++){
					value.get(3)[Integer.valueOf(bh[i])-1] = true;
				}
			}
			
			
			tmp = li.getLine5();
			if(tmp != null){
				bh = wholeRow;
				
				if(!tmp.contains("*")){
					bh = tmp.split(",");
				}
				
				for(int i = 0;i < bh.length;i++){
					value.get(4)[Integer.valueOf(bh[i])-1] = true;
				}
			}
			
		}
		
	}
	
	/**
	 * Returns true only when no row other than index has ballIndex picked, and false as soon as
	 * one does; with a single row it is always true.
	 */
	public boolean isDuplicate(int index,int ballIndex){
		
		boolean result = true;
		
		for(int i = 0;i < value.size();i++){
			
			if(i == index)
				continue;
			
			if(value.get(i)[ballIndex]){
				result = false;
			}
			
		}
		
		return result;
	}
	
	@Override
	public void initUI() {
		LinearLayout parent = (LinearLayout) layout.findViewById(R.id.ballC);
		
		View.OnClickListener cl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags read "row-ball" as set in the loop below, so "1-7" is row 1, ball index 7.
				String [] tmp = ((String)v.getTag()).split("-");
				if(v.isSelected()){
					v.setSelected(false);
					value.get(Integer.valueOf(tmp[0]))[Integer.valueOf(tmp[1])] = false;
					
					// Deselecting forgets the tracked pick, so the next tap clears nothing.
					checkedBall[0] = -1;
					
				}else{
					v.setSelected(true);
					value.get(Integer.valueOf(tmp[0]))[Integer.valueOf(tmp[1])] = true;
					
					if(checkedBall[0] > -1){
						// Only value is cleared here; updateUI below redraws the old ball as
						// unselected from value.
						value.get(checkedBall[0])[checkedBall[1]] = false;
					}
					
					checkedBall[0] = Integer.valueOf(tmp[0]);
					checkedBall[1] = Integer.valueOf(tmp[1]);
					
				}
				updateUI();
			}
		};
		
		String [] playName = activity.getStringArrayFromResources(R.array.new3DName);
		
		// The play type code, less a fixed offset, indexes new3DName, so the code must fall within
		// that array's range.
		String currentPlayName = playName[activity.playType.getCode() - 1821];
		
		for(int i = 0;i < areaMax;i++){
			
			LinearLayout r = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.new3d_sum,null);
			TextView title = (TextView) r.findViewById(R.id.ballItemIndex);
			TextView playTypeText = (TextView) r.findViewById(R.id.playType);
			title.setText(activity.getStringFromResources(R.string.new3Choice));
			playTypeText.setText(currentPlayName);
			if(i == (areaMax - 1)){
				r.findViewById(R.id.ballItemLine).setVisibility(LinearLayout.GONE);
			}
			
			View f;
			for(int x = 0;x < 28;x++){
				
				// Looks up by the layout's plain tag before retagging, so the lookup must come
				// first; afterwards updateUI finds the ball by "row-ball".
				f = r.findViewWithTag(String.valueOf(x));
				f.setOnClickListener(cl);
				f.setTag(i + "-" + f.getTag());
				
			}
			
			
			Button bb = (Button)r.findViewById(R.id.allSelect);
			bb.setTag("i");
			bb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the tag at click time, by which point the setTag after this listener
					// has replaced "i" with the row index.
					int index = Integer.valueOf((String)v.getTag());
					
					if(v.isSelected()){
						v.setSelected(false);
					}else{
						v.setSelected(true);
					}
					
					// Fills or empties the whole row without touching checkedBall.
					for(int y = 0;y < value.get(index).length;y++){
						if(v.isSelected()){
							value.get(index)[y] = true;
						}else{
							value.get(index)[y] = false;
						}
					}
					
					updateUI();
				}
			});
			
			r.findViewById(R.id.allSelect).setTag(String.valueOf(i));
			
			parent.addView(r);
		}
		
		
	}

	@Override
	public void updateUI() {
		LinearLayout parent = (LinearLayout) layout.findViewById(R.id.ballC);
		
		boolean isHasSelect = false;
		
		// Child i is the view built for value row i, so the child count must match value.size().
		for(int i = 0;i < parent.getChildCount();i++){
			
			LinearLayout l = (LinearLayout) parent.getChildAt(i);
			boolean hasNull = false;
			
			for(int x = 0;x < 28;x++){
				if(value.get(i)[x]){
					l.findViewWithTag(i + "-" + x).setSelected(true);
					isHasSelect = true;
				}else{
					l.findViewWithTag(i + "-" + x).setSelected(false);
					hasNull = true;
				}
			}
			
			Button item = (Button) l.findViewById(R.id.allSelect);
			// The select-all button shows as selected only when all 28 balls of the row are
			// picked.
			if(hasNull){
				item.setSelected(false);
			}else{
				item.setSelected(true);
			}
			
		}
		
		// The bottom-left button gets 0 if any ball in any row is picked, else 1.
		if(activity != null){
			if(isHasSelect){
				activity.changeBottomLeftButton(0);
			}else{
				activity.changeBottomLeftButton(1);
			}
		}
		
		// Called last, once value and the views agree.
		calculateAndUpdate();
		
	}
	
	@Override
	public void clear() {
		for(int i = 0;i < value.size();i++){
			for(int x = 0;x < value.get(i).length;x++){
				value.get(i)[x] = false;
			}
		}
		
		checkedBall[0] = -1;
		
		updateUI();
	}

	@Override
	public boolean isCanBet() {
		// A sum line holds one sum, so exactly one ball must be picked.
		int picked = 0;
		for(int i = 0;i < value.size();i++){
			for(int x = 0;x < value.get(i).length;x++){
				if(value.get(i)[x]){
					picked++;
				}
			}
		}
		return picked == 1;
	}

	@Override
	public void randomOne() {
		// Records each pick under row 0, so with a single row the next tap or draw clears it.
		int a = 0;
		for(int i = 0;i < value.size();i++){
			// Draws from 0 to 27 for each row and clears the previous pick, as a tap does.
			a = (int) (Math.random() * 28);
			
			if(checkedBall[0] > -1){
				value.get(checkedBall[0])[checkedBall[1]] = false;
			}
			value.get(i)[a] = true;
			
			checkedBall[0] = 0;
			checkedBall[1] = a;
		}
		
		updateUI();
	}

	@Override
	public void randomPos(int RandomSSS) {
		// Draws from 0 to 27. RandomSSS must be a valid row index.
		int a = (int) (Math.random() * 28);
		
		// Adds the ball alongside any existing picks and leaves checkedBall as it is.
		value.get(RandomSSS)[a] = true;
		
		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void clearUI() {
		
	}

	@Override
	public void ensureCanBetAndBetType() {
		
	}

	@Override
	public boolean isCanRandom() {
		return true;
	}

	@Override
	public void randomCommon4(int max) {
		// Caps max at 12, so at most 12 of the 28 numbers are needed and the rejection loop can
		// always finish; needs at least two rows.
		if(max > 12){
			return;
		}
		
		int[] r = new int[max];
		boolean run = false;
		int r1 = 0;
		
		// Draws numbers from 0 to 27 and rejects any value already in r. The last two draws go to
		// row 1 and the rest to row 0, so max 3 puts one ball on row 0 and two on row 1.
		for(int i = 0;i < max;){
			r1 = (int) (Math.random() * 28) + 0;
			run = true;
			for(int x = 0;x < i;x++){
				if(r1 == r[x]){
					run = false;
					break;
				}
			}
			
			if(run){
				if(i == max - 2){
					r[i] = r1;
					value.get(1)[r1] = true;
					i++;
				}else if(i == max - 1){
					
					r[i] = r1;
					value.get(1)[r1] = true;
					i++;
				}else{
					r[i] = r1;
					value.get(0)[r1] = true;
					i++;
				}
			}
			
		}
		
		ensureCanBetAndBetType();
		updateUI();
	}
	
	@Override
	public void randomCommon3(int max) {
		if(max > 12){
			return;
		}
		
		int[] r = new int[max];
		boolean run = false;
		int r1 = 0;
		
		// Same as randomCommon4 except that only the last draw goes to row 1; max 3 gives two
		// balls on row 0 and one on row 1, all with distinct numbers.
		for(int i = 0;i < max;){
			r1 = (int) (Math.random() * 28) + 0;
			run = true;
			for(int x = 0;x < i;x++){
				if(r1 == r[x]){
					run = false;
					break;
				}
			}
			
			if(run){
				if(i == max - 1){
					
					// The last draw is not stored in r, since no later draw checks against it.
					value.get(1)[r1] = true;
					i++;
				}else{
					r[i] = r1;
					value.get(0)[r1] = true;
					i++;
				}
			}
			
		}
		
		ensureCanBetAndBetType();
		updateUI();
		
	}
	
	@Override
	public void randomCommon2(int max) {
		if(max > 12){
			return;
		}
		
		int[] r = new int[max];
		boolean run = false;
		int r1 = 0;
		
		// Needs at least three rows: for max 4, draws 0 and 1 go to row 0, draw 2 to row 1 and
		// draw 3 to row 2, all distinct.
		for(int i = 0;i < max;){
			r1 = (int) (Math.random() * 28) + 0;
			run = true;
			for(int x = 0;x < i;x++){
				if(r1 == r[x]){
					run = false;
					break;
				}
			}
			
			if(run){
				if(i == max - 2){
					r[i] = r1;
					value.get(1)[r1] = true;
					i++;
				}else if(i == max - 1){
					
					r[i] = r1;
					value.get(2)[r1] = true;
					i++;
				}else{
					r[i] = r1;
					value.get(0)[r1] = true;
					i++;
				}
			}
			
		}
		
		ensureCanBetAndBetType();
		updateUI();
	}
	
	@Override
	public void randomCommon1(int max) {
		
		LinearLayout parent = (LinearLayout) layout.findViewById(R.id.ballC);
		
		if(max > 12){
			return;
		}
		
		int[] r = new int[max];
		boolean run = false;
		int r1 = 0;
		
		// All max distinct draws go to row 0, so max 2 picks two different balls there.
		for(int i = 0;i < max;){
			r1 = (int) (Math.random() * 28) + 0;
			run = true;
			for(int x = 0;x < i;x++){
				if(r1 == r[x]){
					run = false;
					break;
				}
			}
			
			if(run){
				r[i] = r1;
				value.get(0)[r1] = true;
				i++;
			}
			
		}
		
		ensureCanBetAndBetType();
		updateUI();
		
	}

	@Override
	public void randomCommon(int max) {
		
		LinearLayout parent = (LinearLayout) layout.findViewById(R.id.ballC);
		
		if(max > 12){
			return;
		}
		
		int[] r = new int[max];
		boolean run = false;
		int r1 = 0;
		
		// Like randomCommon3, the last draw goes to row 1 and the rest to row 0.
		for(int i = 0;i < max;){
			r1 = (int) (Math.random() * 28) + 0;
			run = true;
			for(int x = 0;x < i;x++){
				if(r1 == r[x]){
					run = false;
					break;
				}
			}
			
			if(run){
				if(i == max - 1){
					
					value.get(1)[r1] = true;
					i++;
				}else{
					r[i] = r1;
					value.get(0)[r1] = true;
					i++;
				}
			}
			
		}
		
		ensureCanBetAndBetType();
		updateUI();
		
	}

	@Override
	public void addLineToParam(LineInputParam data) {
		
		// Builds one string per row: picked balls as 1-based numbers in ascending order joined by
		// commas, "*" when all 28 are picked, and empty when none are.
		String [] line = new String[areaMax];
		
		for(int i = 0;i < value.size();i++){
			boolean isAll = true;
			line[i] = "";
			for(int x = 0;x < value.get(i).length;x++){
				
				if(value.get(i)[x]){
					if(line[i].isEmpty()){
						// Indices 0 and 4 picked give "1,5", which initData parses back to the
						// same indices.
						line[i] += String.valueOf( x + 1);
					}else{
						line[i] += "," + String.valueOf( x + 1);
					}
				}else{
					isAll = false;
				}
				
			}
			
			if(isAll){
				line[i] = "*";
			}
			
		}
		
		// Only an areaMax of 1, 2, 3 or 5 sets lines; any other count writes nothing to data.
		if(areaMax == 5){
			data.setLine1(line[0]);
			data.setLine2(line[1]);
			data.setLine3(line[2]);
			data.setLine4(line[3]);
			data.setLine5(line[4]);
		}
		else if(areaMax == 3){
			data.setLine1(line[0]);
			data.setLine2(line[1]);
			data.setLine3(line[2]);
		}
		else if(areaMax == 2){
			data.setLine1(line[0]);
			data.setLine2(line[1]);
		}
		
		if(areaMax == 1){
			data.setLine1(line[0]);
		}
	}
	
}
