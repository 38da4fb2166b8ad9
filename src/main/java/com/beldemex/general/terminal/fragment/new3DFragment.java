/*
 * Lets the user pick numbers 1 to 10 in up to five rows and turns the picks into a bet line.
 * initData reads the fragment arguments and builds one ten-slot boolean array per row in value.
 * When an existing BetList entry is being edited, it also fills those arrays from the entry's line
 * strings. initUI then inflates one view row per array. Each click, select-all, random fill or
 * clear writes to value and calls updateUI, which recomputes betType and limitBet and copies value
 * back into the views' selected state. For play codes 1821 and 1822, checkedBall keeps a single
 * pick per row, and addLineToParam turns value back into line strings.
 */
package com.beldemex.general.terminal.fragment;

import android.annotation.SuppressLint;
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
import java.util.Arrays;
import java.util.List;

public class new3DFragment extends baseFragment {
	
	/**
	 * Read from activity.playType in onCreateView; codes 1821 and 1822 switch on checkSingle, the
	 * one-pick-per-row mode.
	 */
	private int     playTypeCode    ;
	private boolean checkSingle     ;
	
	/**
	 * Ordinal suffixes for row labels, so row 0 shows "1st" and row 3 shows "4th"; five entries
	 * cover up to five rows.
	 */
	final String[]       indexString       ={"st","nd","rd","th","th"};
	/**
	 * Second ball row and its eleven ball views, looked up through line2BallID and cached on the
	 * first findAndChangeColor call.
	 */
	private LinearLayout line2;
	private TextView[]   line2Ball;
	List<View>           ballView =new ArrayList<>();
	
	/**
	 * One boolean[10] per row; slot j stands for number j+1. initData rebuilds it with areaMax
	 * entries.
	 */
	List<boolean[]> value   =new ArrayList<boolean[]>();
	private int             areaMax         =0;
	private int             listIndex       = -1;//如果是被新建的列表,则为 -1
	/**
	 * Raw "betType" argument: 1 selects DS, 2 selects DT, and anything else leaves betType null.
	 */
	private int             betTypeInt      = -1;
	
	
	private       PlayType[] luckyName      ={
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
			PlayType.Q3ZU,
	};
	/**
	 * Matched to luckyName by position, e.g. index 0 pairs 2 with RX2 and index 11 pairs 3 with
	 * Q3ZU.
	 */
	private       int[]      maxNum          ={2,3,4,5,6,7,8,1,2,3,2,3};
	/**
	 * Returned by isCanBet and recomputed by ensureCanBetAndBetType on every updateUI.
	 */
	private       boolean    limitBet        =false;
	private       int[]    line2BallID  ={R.id.ball0,R.id.ball1,R.id.ball2,R.id.ball3,R.id.ball4,R.id.ball5,R.id.ball6,R.id.ball7,R.id.ball8,R.id.ball9,R.id.ball10};
	/**
	 * Single-pick state for up to three rows: [row][0] is the row index, or -1 when the row is
	 * empty, and [row][1] is the chosen ball index.
	 */
	private int[][] checkedBall=new int[3][2];

 
	
	/**
	 * Starts from DS on each call, so whatever initData put in betType is replaced here.
	 */
	@Override
	public void ensureCanBetAndBetType() {//判断可以下注 且并 改变betType
		int allCount=activity.playType.getCode();
		betType=BetType.DS;
		
		int limit;
		// Single-pick codes can be bet only once every row has a pick; the first empty row found
		// makes the answer false.
		if(allCount==1821||allCount==1822){
			for (int i=0;i<areaMax;i++){
				if(checkedBall[i][0]==-1){
					limitBet =false;
					return;
				}
			}
			limitBet=true;
		}else {
			limitBet=true;
			// Only row 0 is counted. Code 1823 needs 2 picks, so 2 gives DS, 3 gives FS and 1
			// blocks the bet; code 1825 needs just 1.
			if(allCount==1825){
				limit =1;
			}else
				limit=(allCount-1821);
			int temp=0;

			for (int j=0;j<value.get(0).length;j++){
				if(value.get(0)[j]) temp++;
			}
			if(temp==limit){
				betType=BetType.DS;
			}else if(temp>limit){
				betType=BetType.FS;
			}else limitBet=false;
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup containers, Bundle savedInstanceState) {
		layout =inflater.inflate(R.layout.frag_base_ball, containers, false);
		// initData must run first, because initUI loops over areaMax and the update below reads
		// the value arrays it fills.
		initData();
		initUI();
		
		playTypeCode = activity.playType.getCode();
		
		if(playTypeCode==1821||playTypeCode==1822) checkSingle=true;
		else checkSingle=false;
		if (checkSingle){
			// Rows start empty; the edit branch below may then fill them.
			for (int i=0;i<areaMax;i++){
				checkedBall[i][0]=-1;
			}
			
		}
		
		if (listIndex > -1) {
			LineInputParam param=BetList.getInstance().getItemData(listIndex);
			if (checkSingle){//当前放到单式的列表中, 弹出单式选择框,这里应先对checkedBall进行数据初始化的填充
				for (int i =0;i<areaMax;i++){
					// Each stored line is read as a single 1-based number, e.g. "4" becomes ball
					// index 3.
					checkedBall[i][0]=i;
					if (i==0)
						checkedBall[i][1]= (Integer.valueOf(param.getLine1()) - 1);
					else if (i==1)
						checkedBall[i][1]= (Integer.valueOf(param.getLine2()) - 1);
					else
						checkedBall[i][1]= (Integer.valueOf(param.getLine3()) - 1);
				}
			}
			// At this point betType still holds the value from the arguments. The views are
			// refreshed only when the stored entry's type fits it, and updateUI then recomputes
			// betType.
			if ((param.getBetType() == BetType.LK_YXFS || param.getBetType() == BetType.FS) && betType == BetType.DS) {
				updateUI();
			} else if (param.getBetType() == betType) {
				updateUI();
			}
		}
		return layout;
	}
	
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

	
	
	@SuppressLint("DefaultLocale")
	@Override
	public void initData() {
		// The arguments bundle must carry "max", the row count; "listIndex" and "betType" default
		// to -1.
		final Bundle bundle =getArguments();
		areaMax =bundle.getInt("max");
		listIndex =bundle.getInt("listIndex",-1);
		betTypeInt = bundle.getInt("betType",-1);
		if (betTypeInt==1){
			betType=BetType.DS;
		}else if (betTypeInt==2){
			betType =BetType.DT;
		}else{
			betType=null;
		}
		// Cleared and rebuilt so a repeated call starts from all ten slots unselected in each row.
		value.clear();
		for (int i = 0;i<areaMax;i++){
			value.add(new boolean[]{false, false, false,
					false, false, false, false,
					false, false, false});
		}
		if (listIndex > -1) {
			// Set before the type check, so an entry whose type does not match still counts as
			// bettable until updateUI recomputes it.
			limitBet=true;
			LineInputParam param =BetList.getInstance().getItemData(listIndex);
			// An FS or LK_YXFS entry opened for DS, or any exact type match, goes on to load its
			// lines; every other combination keeps the empty rows.
			if ((param.getBetType() == BetType.LK_YXFS ||param.getBetType() == BetType.FS) && this.betType == BetType.DS) {

			} else if (param.getBetType() == this.betType) {

			} else {
				return;
			}
			
			// "*" stands for a fully selected line
			String line1 = param.getLine1();
			if (line1 != null) {
				String[] line1Value = {"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"10"};
				// A plain list such as "3,7" marks indices 2 and 6; each number must be between 1
				// and 10.
				if (!line1.contains("*")) {
					line1Value = line1.split(",");
				}
				for (int index =0; index < line1Value.length; index++) {
					value.get(0)[Integer.valueOf(line1Value[index]) - 1] = true;
				}
			}
			
			String line2     = param.getLine2();
			if(line2 != null) {
				String[] line2Value = {"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"10"};
				if (!line2.contains("*")){
					line2Value = line2.split(",");
				}
				for(int index = 0; index < line2Value.length; index++) {
					value.get(1)[Integer.valueOf(line2Value[index]) - 1] = true;
				}
			}
			
			String line3     = param.getLine3();
			if(line3 != null) {
				String[] line3Value = {"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"10"};
				if (!line3.contains("*")){
					line3Value = line3.split(",");
				}
				for(int index = 0; index < line3Value.length; index++) {
					value.get(2)[Integer.valueOf(line3Value[index]) - 1] = true;
				}
			}
			
			String line4     = param.getLine4();
			if(line4 != null) {
				String[] line4Value = {"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"10"};
				if (!line4.contains("*")){
					line4Value = line4.split(",");
				}
				for(int index = 0; index < line4Value.length; index++) {
					value.get(3)[Integer.valueOf(line4Value[index]) - 1] = true;
				}
			}
			
			String line5     = param.getLine5();
			if(line5 != null) {
				String[] line5Value = {"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" ,"10"};
				if (!line5.contains("*")){
					line5Value = line5.split(",");
				}
				for(int index = 0; index < line5Value.length; index++) {
					value.get(4)[Integer.valueOf(line5Value[index]) - 1] = true;
				}
			}
			
		}
	}
	
	
	/**
	 * Returns true when ballNum is unselected in every row except currentLine, and false as soon
	 * as any other row holds it.
	 */
	public boolean isDuplicate(int currentLine,int ballNum){
		
        boolean isCanUse=true;
        
        for ( int line=0;line<value.size();line++){//行
            
            if(line!=currentLine){
                if(value.get(line)[ballNum]){
                    isCanUse=false;
                }
            }
            
        }
		
		return isCanUse;
	}
	
	
	/**
	 * Operation 0 disables a ball in the second row and any other value enables it. The parent is
	 * read only on the first call, when the row is cached.
	 */
	private void findAndChangeColor(int ball, LinearLayout parent,int operation)
	{
		if (line2 == null) {
			line2 = (LinearLayout) parent.getChildAt(1);
			line2Ball = new TextView[line2BallID.length];
			for (int index = 0; index <line2BallID.length; index++) {
				line2Ball[index] = (TextView) line2.findViewById(line2BallID[index]);
			}
		}
		
		if (operation==0) {
			line2Ball[ball].setEnabled(false);
		} else {
			line2Ball[ball].setEnabled(true);
		}
	}
	
	/**
	 * 初始化界面
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initUI() {
		LinearLayout ballC =(LinearLayout) layout.findViewById(R.id.ballC);//获取框架
		View.OnClickListener ballClick =new View.OnClickListener() {
			@Override
			public void onClick(View position) {
				// Ball tags have the form "row-ball", set in the loop below, e.g. "1-4" is index 4
				// in row 1.
				String[] bell = ((String) position.getTag()).split("-");
				if(position.isSelected()){
					position.setSelected(false);
					value.get(Integer.valueOf(bell[0]))[Integer.valueOf(bell[1])] = false;
					if (checkSingle){
						checkedBall[Integer.valueOf(bell[0])][0]=-1;
					}
				}else{
					position.setSelected(true);
					value.get(Integer.valueOf(bell[0]))[Integer.valueOf(bell[1])] = true;
					if (checkSingle){
						// In single-pick mode a new choice replaces the row's earlier one, so its
						// slot in value is cleared before the new pick is recorded.
						if (checkedBall[Integer.valueOf(bell[0])][0]>-1){
							value.get(checkedBall[Integer.valueOf(bell[0])][0])[checkedBall[Integer.valueOf(bell[0])][1]]=false;
						}
						checkedBall[Integer.valueOf(bell[0])][0]=Integer.valueOf(bell[0]) ;
						checkedBall[Integer.valueOf(bell[0])][1]=Integer.valueOf(bell[1]);
						
					}
				}
				updateUI();
				
			}
		};
		String[]  play3DName=  activity.getStringArrayFromResources(R.array.new3DName);
		// The play name array is indexed from code 1821, so code 1823 reads entry 2.
		String playName= play3DName[activity.playType.getCode()-1821];
		for (int i=0;i<areaMax;i++){
			//每一行
			LinearLayout line = (LinearLayout)  LayoutInflater.from(getActivity()).inflate(R.layout.new3d_ball_item, null);
			TextView lineIndex=(TextView)line.findViewById(R.id.ballItemIndex);
			TextView playType=(TextView)line.findViewById(R.id.playType);

			// A single row gets the generic label and a visible select-all button. With more rows,
			// only the first row shows the play name and each row gets an ordinal label.
			if (areaMax==1){
				lineIndex.setText(activity.getStringFromResources(R.string.new3Choice));
				playType.setText(playName);
				playType.setVisibility(View.VISIBLE);
				line.findViewById(R.id.allSelect).setVisibility(View.VISIBLE);
			}else {
				if (i == 0) {
					playType.setVisibility(View.VISIBLE);
					playType.setText(playName);
				} else {
					playType.setVisibility(View.GONE);
				}
				lineIndex.setText(String.valueOf(i + 1) + indexString[i]);
				setTextFirstMax(lineIndex);
			}

			// The divider under the last row is hidden.
			if (i==areaMax-1){
				line.findViewById(R.id.ballItemLine).setVisibility(View.GONE);
			}

			for(int j=0;j<10;j++){
				View button11 = line.findViewWithTag(String.valueOf(j));
				button11.setOnClickListener(ballClick);
				// Each ball is renamed from "j" to "i-j" so that the click listener and updateUI
				// can find its row; updateUI looks balls up by these tags.
				button11.setTag((i) + "-" + button11.getTag());
			}
			
			Button allButton=(Button)line.findViewById(R.id.allSelect);
			allButton.setTag("i");
			allButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View position) {
					final int tag = Integer.valueOf((String)position.getTag());
					
					if(position.isSelected()){
						position.setSelected(false);
					}else{
						position.setSelected(true);
					}
					
					for(int index = 0;index<value.get(tag).length;index++){
						if(position.isSelected()){
							value.get(tag)[index]=true;
						}else{
							value.get(tag)[index]=false;
						}
					}
					updateUI();
				}
			});
			Button allHodler=(Button)line.findViewById(R.id.allSelect);
			// This is the same button as allButton, so its tag ends up as the row index, which the
			// listener parses when clicked.
			allHodler.setTag(String.valueOf(i));
			ballC.addView(line);
		}

	}
	
	
	
	/**
	 * 更新UI
	 */
	@Override
	public void updateUI() {
		// Runs first so betType and limitBet match value before calculateAndUpdate reads them.
		ensureCanBetAndBetType();
		LinearLayout topC =(LinearLayout) layout.findViewById(R.id.ballC);//获取框架
		boolean hasSelect=false;
		// Child index and value index must line up, which holds because initUI adds one child per
		// row.
		for (int col=0;col<topC.getChildCount();col++){
			LinearLayout child = (LinearLayout) topC.getChildAt(col);
			boolean allSelect = true;
			View ball;
			
			for (int row=0;row<10;row++){

                if(value.get(col)[row]){
				    hasSelect=true;
                    ball = child.findViewWithTag(col + "-" + row);
                    ball.setSelected(true);
                }else {
                    allSelect=false;
                    child.findViewWithTag(col + "-" + row).setSelected(false);
                }
			}
			
			//判断全选键是否被激活
			Button button =  (Button) child.findViewById(R.id.allSelect);
			if(allSelect){
				button.setSelected(true);
			}else{
				button.setSelected(false);
			}
		}
		// Bottom-left button gets state 0 when any row has a pick, and 1 when nothing is selected.
		if(activity!=null){
			if(hasSelect){
				activity.changeBottomLeftButton(0);
			}else{
				activity.changeBottomLeftButton(1);
			}
		}
	    	calculateAndUpdate();
	}
	
	@Override
	public void clear() {
		for(int col=0;col<value.size();col++){
			for(int row = 0;row<value.get(col).length;row++){
				value.get(col)[row]=false;
			}
		}
		if (checkSingle){
			for (int i=0;i<areaMax;i++){
				checkedBall[i][0]=-1;
			}
		}
		// In DT mode, clearing enables all eleven second-row balls that the random fills may have
		// disabled.
		if (betTypeInt==2){
			LinearLayout topC =(LinearLayout) layout.findViewById(R.id.ballC);
			for (int ball=0;ball<line2BallID.length;ball++){
				findAndChangeColor(ball,topC,1);
			}
		}
		ensureCanBetAndBetType();
		updateUI();
		
	}
	
	@Override
	public void clearUI() {
		
	}
	
	@Override
	public boolean isCanBet() {
		if(limitBet ) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean isCanRandom() {
		return true;
	}


	@Override
	public void randomOne() {
		// Adds one random ball per row on top of existing picks. A row already holding that ball
		// gains nothing. In single-pick play the drawn ball takes the place of the row's pick.
		for(int row=0;row<value.size();row++){
			int temp=(int) (Math.random()*10);
			if (checkSingle){
				if (checkedBall[row][0]>-1){
					value.get(checkedBall[row][0])[checkedBall[row][1]]=false;
				}
				checkedBall[row][0]=row;
				checkedBall[row][1]=temp;
			}
			value.get(row)[temp]=true;
		}
		ensureCanBetAndBetType();
		updateUI();
	}

	/**
	 * Adds one random ball to row pos on top of existing picks; checkedBall is left unchanged.
	 */
	@Override
	public void randomPos(int pos) {
		int temp=(int) (Math.random()*10);
		value.get(pos)[temp]=true;

		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon4(int i) {
		// More than ten requested numbers leaves the selection unchanged.
		if(i>10){
			return;
		}
		// -1 can never equal a draw in 0..9, so unfilled slots never reject a number.
		int[] usedNum=new int[i];
		Arrays.fill(usedNum,-1);
		// k only advances once a number not used yet has been drawn
		for(int k=0;k<i;){
			int temp=(int) (Math.random()*(9+1))+0;
			boolean istrue=true;
			for(int j=0;j<i;j++){
				if(temp==usedNum[j]){
					istrue=false;
				}
			}
			if(istrue) {
				// The last two draws go to row 1 and the rest to row 0, e.g. i=4 gives two
				// distinct numbers in each row, with no number shared between the rows.
				if (k == i - 2){
					usedNum[k] = temp;
					value.get(1)[temp] = true;
				}else if (k == i - 1) {
					usedNum[k] = temp;
					value.get(1)[temp] = true;
				}else {
					usedNum[k] = temp;
					value.get(0)[temp] = true;
				}
				k++;
			}
		}

		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon3(int i) {
		if(i>10){
			return;
		}
		int[] usedNum=new int[i];
		Arrays.fill(usedNum,-1);
		for(int k=0;k<i;){
			int temp=(int) (Math.random()*(9+1))+0;
			boolean istrue=true;
			for(int j=0;j<i;j++){
				if(temp==usedNum[j]){
					istrue=false;
				}
			}
			if(istrue) {
				// The final draw goes to row 1 and is not stored in usedNum; no draw follows it,
				// so all i numbers stay distinct.
				if (k == i - 1) {
					value.get(1)[temp] = true;
				}else {
					usedNum[k] = temp;
					value.get(0)[temp] = true;
				}
				k++;
			}
		}

		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon2(int i) {
		if(i>10){
			return;
		}
		int[] usedNum=new int[i];
		Arrays.fill(usedNum,-1);
		for(int k=0;k<i;){
			int temp=(int) (Math.random()*(9+1))+0;
			boolean istrue=true;
			for(int j=0;j<i;j++){
				if(temp==usedNum[j]){
					istrue=false;
				}
			}
			if(istrue) {
				// The second-last draw goes to row 1, the last to row 2 and the rest to row 0; i=3
				// gives one number per row, while i=1 fills only row 2.
				if (k == i - 2){
					usedNum[k] = temp;
					value.get(1)[temp] = true;
				}else if (k == i - 1) {
					usedNum[k] = temp;
					value.get(2)[temp] = true;
				}else {
					usedNum[k] = temp;
					value.get(0)[temp] = true;
				}
				k++;
			}
		}

		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon1(int i) {
		LinearLayout topC =(LinearLayout) layout.findViewById(R.id.ballC);//获取框架
		
		if(i>10){
			return;
		}
		int[] usedNum=new int[i];
		Arrays.fill(usedNum,-1);
		for(int k=0;k<i;){
			int temp=(int) (Math.random()*(9+1))+0;
			boolean istrue=true;
			for(int j=0;j<i;j++){
				if(temp==usedNum[j]){
					istrue=false;
				}
			}
			
			if(istrue) {
				usedNum[k] = temp;
				value.get(0)[temp] = true;
				// In DT mode each number picked in row 0 is disabled in row 1.
				if (betTypeInt==2){
					findAndChangeColor(temp,topC,0);
				}
				k++;
			}
		}

		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon(int i) {
		LinearLayout topC =(LinearLayout) layout.findViewById(R.id.ballC);//获取框架
		if(i>10){
			return;
		}
		int[] usedNum=new int[i];
		Arrays.fill(usedNum,-1);
		for(int k=0;k<i;){
			int temp=(int) (Math.random()*(9+1))+0;
			boolean istrue=true;
			for(int j=0;j<i;j++){
				if(temp==usedNum[j]){
					istrue=false;
				}
			}

			if(istrue) {
				// The last draw goes to row 1 and the others to row 0; in DT mode those row 0
				// picks are disabled in row 1.
				if (k == i - 1){
					value.get(1)[temp] = true;
				}else {
					usedNum[k] = temp;
					value.get(0)[temp] = true;
					if (betTypeInt==2){
						findAndChangeColor(temp,topC,0);
					}
				}
				k++;
			}
		}

		ensureCanBetAndBetType();
		updateUI();

	}
	
	
	@Override
	public void addLineToParam(LineInputParam param) {

		
		// Each row becomes comma-separated 1-based numbers, e.g. slots 0 and 4 give "1,5". An
		// empty row gives "", and a full row becomes "*".
		String[] line = new String[areaMax];
		for (int row=0;row<value.size();row++){
			line[row]="";
			boolean allselect=true;
			for (int col=0;col<value.get(row).length;col++){
                if(value.get(row)[col]) {
                    if(line[row].isEmpty()){
                        line[row] += String.valueOf(col+1);
                    }else {
                        line[row] += "," + String.valueOf(col+1);
                    }
                }else {
                    allselect=false;
                }
			}
            if(allselect){
                line[row]="*";
            }
		}
		// Row counts 5, 3, 2 and 1 each fill that many line setters on param.
		if(areaMax==5){
			param.setLine1(line[0]);
			param.setLine2(line[1]);
			param.setLine3(line[2]);
			param.setLine4(line[3]);
			param.setLine5(line[4]);
		}else if(areaMax==3){
			param.setLine1(line[0]);
			param.setLine2(line[1]);
			param.setLine3(line[2]);
		}else if (areaMax==2){
			param.setLine1(line[0]);
			param.setLine2(line[1]);
		}
		if (areaMax ==1){
			param.setLine1(line[0]);
		}
		
	}
	
	
}
