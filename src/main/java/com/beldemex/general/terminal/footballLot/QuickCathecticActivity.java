/*
 * Shows a quick-entry screen where the user finds a football match by number, marks win, draw or
 * away selections, and passes the collected lines to the main bet list. On creation it requests
 * the matches on sale. onResult keeps a successful response and picks the match group for today's
 * weekday, and the seven weekday buttons re-pick from that stored response. A search joins the
 * three number fields, finds the match in the chosen group, restores any earlier selection and
 * shows its odds; WDAAry holds the shared selection that makeBg repaints. Add appends the match to
 * the quick list, the dialog can edit it, and betting merges QuickBetLineAdapter.ary into
 * MainBetLineAdapter.ary before finishing.
 */
package com.beldemex.general.terminal.footballLot;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickCathecticActivity extends BaseActivity implements RequestCallback,OnClickListener{

	
	private VerticalTextView hcap;
	/**
	 * When true, the marchNum, outcome-layout, more, add and search branches of onClick also send
	 * fixed test requests, and more and add then skip their normal actions.
	 */
	private boolean testMode = false;
	private RelativeLayout quickCathecticBar,quickLeftView,more,add;
	private ImageButton quickGoBack;
	private LinearLayout coverLayout;
	/**
	 * Ids of the seven weekday buttons; index i becomes weekday i+1 in the listeners built by
	 * initQuickCatchecticBar.
	 */
	private int [] weekTVID = {
			 R.id.weekBall1,R.id.weekBall2,R.id.weekBall3,
			R.id.weekBall4,R.id.weekBall5,R.id.weekBall6,R.id.weekBall7
	};
	private Button [] weekTV;
	/**
	 * Fixed bet types, match code and options that sendLotBet puts into its test bet.
	 */
	String betTypeStr = "[\"1x1\",\"3x1\",\"5x1\",\"8x1\"]";
	JSONArray betTypeArray = JSONArray.parseArray(betTypeStr);
	String mcode = "jj";
	String optStr = "[{\"st\":\"WIN\",\"opt\":[1,3]},{\"st\":\"HFT\",\"opt\":[2,5]}]";
	
	JSONObject matches = new JSONObject();
	JSONArray matchOptionArray = new JSONArray();
	JSONArray spareArray = new JSONArray();
	private FootballTools.MatchEntity theEntity;
	private List<FootballTools.MatchEntity> theEntityList;
	/**
	 * Selection flags for win, draw and away in that order: 0 means not chosen, any other value
	 * means chosen.
	 */
	public int [] WDAAry ={0,0,0};
	/**
	 * resultJo is the last response with responseCode 0; embryoSerchObj is the match currently
	 * shown, shared by search, add and the dialog.
	 */
	private JSONObject resultJo,embryoSerchObj;
	/**
	 * These arrays are built while the single layout fields are still null; initView fills bg,
	 * name and value by index (0 win, 1 draw, 2 away), and the rest of the code reads the arrays.
	 */
	private RelativeLayout winLayout,drawLayout,awayLayout,bg[] = {winLayout,drawLayout,awayLayout};
	private int [] bgID  = { R.id.winLayout,R.id.drawLayout,R.id.awayLayout };
	private TextView winName,drawName,awayName;
	private TextView marchNum,marchNameAndEnd,name[] = {winName,drawName,awayName};
	private int [] nameID  = { R.id.winName,R.id.drawName,R.id.awayName };
	private EditText num1,num2,num3;
	private Button search;
	private ImageButton bottomLeftButton,betting;
	private ListView list;
	private CathecticDialog dialog;
	private QuickBetLineAdapter betLineAdapter;
	private int [] valueID = { R.id.win,R.id.draw,R.id.away }; 
	private TextView  win,draw,away;
	private TextView team1,team2,games,value[] = {win,draw,away};
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Read once when the activity is created, as Calendar's DAY_OF_WEEK (1 Sunday to 7 Saturday);
	 * clickAdd stores it as the line's week.
	 */
	private int day = calendar.get(Calendar.DAY_OF_WEEK);
	public void setGamesNum(int i){
		games.setText(i+"");
	}
	private void initDialog(){
		dialog  = new CathecticDialog(this);
		dialog.setCancelable(false);
		// When the dialog returns a line, its first record row becomes the selection and its
		// object becomes the current match.
		dialog.setNegativeButton("",new CathecticDialogOnClickListener() {
			@Override
			public void returnBetLine(JSONObject obj,int[][] matchRecord) {
				// The array is taken directly, so later toggles write into the dialog's own row.
				WDAAry = matchRecord[0];
				makeBg();
				embryoSerchObj = obj;
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_cathectic);
		initDialog();
		// initData sets the adapter on the list view that initView looks up, so this order is
		// needed.
		initView();
		initData();
		initQuickCatchecticBar();
		sendSaleMatches(true);
	}
	private void initQuickCatchecticBar() {			
		// Hides the base activity's title bars so only this screen's own bar shows.
		setNormalTitleBarGone();
		setMainListTitleBarGone();
		quickCathecticBar = (RelativeLayout) findViewById(R.id.quickCatchBar);
		quickLeftView = (RelativeLayout) quickCathecticBar.findViewById(R.id.quickLeftView);	
		quickGoBack = (ImageButton) quickCathecticBar.findViewById(R.id.quickGoBack);
		quickCathecticBar.setVisibility(View.VISIBLE);
		quickGoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the soft keyboard first so it is not left open after going back.
				if(isSoftShowing()){
					hideSoftKeyBorad();
				}
				goback();
			}
		});
		weekTV = new Button[7];
		for(int i = 0;i < 7;i ++){
			weekTV[i] = (Button) findViewById(weekTVID[i]);	
			// Passes i+1 so the buttons stand for weekdays 1 to 7, matching getWeek's scale.
			weekTV[i].setOnClickListener(new LocalOnClickListener(i+1) {
				@Override
				public void onClick(View v) {
					// resultJo stays null until a response with responseCode 0 arrives; until then a
					// tap does nothing.
					if (resultJo != null) getEntityBaseWeek(id, resultJo);
				}
			});
		}
		testWeekUI();
	}
	/**
	 * Puts the first four weekday buttons into four different looks: disabled, activated, the
	 * useless background with blue text, and not selected.
	 */
	private void testWeekUI(){
		weekTV[0].setEnabled(false);
		weekTV[1].setActivated(true);
		setUseless(weekTV[2]);
		weekTV[3].setSelected(false);
	}
	private void setUseless(Button b){
		b.setBackgroundResource(R.drawable.week_ball_useless);
		b.setTextColor(Color.parseColor("#44A1FD"));
	}
	/**
	 * 交易信息记录
	 * @param isMainThread
	 */
	public void sendTransaction(boolean isMainThread){
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		jo.put("tradeType", 0);
		jo.put("lastRecordsIdIndex","");
		// Asks for 30 records, starting from an empty last-record id.
		jo.put("recordCount", 30);
		// Either path reports back through onResult, since this activity is passed as the
		// callback.
		if(isMainThread){
			request(Cmd.FOOTBALL_TRANSACTION, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_TRANSACTION, jo, this);	
		}
		
	}
	/**Win Recrods
	 * 上一层派彩记录
	 * @param isMainThread isMainThread
	 */
	public void sendWinRecords(boolean isMainThread){
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		jo.put("issueCount", 1);
		jo.put("lastIssueNumber", 0);
		if(isMainThread){
			request(Cmd.FOOTBALL_WIN_RECORDS, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_WIN_RECORDS, jo, this);	
		}
	}
	/**BetLots
	 * 投注
	 * @param isMainThread isMainThread
	 */
	public void sendLotBet(boolean isMainThread){
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		jo.put("bettype", betTypeArray);
		jo.put("amount", 10000);
		jo.put("betTimes", 5);
		jo.put("betCount", 5);
		jo.put("isTrain", 0);
		jo.put("matchCount", 5);
		matchOptionArray = JSONArray.parseArray(optStr);
		matches.put("mcode", mcode);
		matches.put("opt", matchOptionArray);
		for(int i = 0;i < 6;i ++){
			matchOptionArray.add(matches);
		}
		jo.put("matches", matchOptionArray);
		if(isMainThread){
			request(Cmd.FOOTBALL_BETS, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_BETS, jo, this);	
		}
	}
	/**Odds
	 * 获取赔率
	 * @param isMainThread
	 */
	public void sendOdds(boolean isMainThread){
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		jo.put("lastUpdateIdentify", 0);	
		if(isMainThread){
			request(Cmd.FOOTBALL_ODDS, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_ODDS, jo, this);	
		}
	}
	/**sendSaleMatches
	 * 获取比赛信息
	 * @param isMainThread isMainThread
	 */
	public void sendSaleMatches(boolean isMainThread){
		JSONObject jo = new JSONObject();
		jo.put("game", "FODDS");
		if(isMainThread){
			request(Cmd.FOOTBALL_SALE_MATCHS, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_SALE_MATCHS, jo, this);	
		}
	}
	/**GameInfo
	 * @param isMainThread isMainThread
	 */
	public void sendGameInfo(boolean isMainThread){
		JSONObject jo = new JSONObject();
		// This request uses the key gameVersion rather than game.
		jo.put("gameVersion", "FODDS");
		if(isMainThread){
			request(Cmd.FOOTBALL_GAME_INFO, jo, this);
		}else{
			requestBackground(Cmd.FOOTBALL_GAME_INFO, jo, this);	
		}
	}
	private void makeOnClick(final View lay,final TextView money,final TextView team,final int id){	
		// Each outcome layout gets a listener that knows its odds text, name text and index into
		// WDAAry.
		lay.setOnClickListener(new ManuallyOnClickListener(money,team,id,new ManuallyViewHolder()) {
			@Override
			public void onClick(View v) {
				// Toggles the flag: 0 turns orange with white text and becomes 1, and any other
				// value turns white with black text and becomes 0.
				if(WDAAry[id] == 0){
					v.setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
					v1.setTextColor(Color.parseColor("#ffffffff"));
					v2.setTextColor(Color.parseColor("#ffffffff"));
					WDAAry[id] = 1;					
				}else{
					v.setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
					v1.setTextColor(Color.parseColor("#ff000000"));
					v2.setTextColor(Color.parseColor("#ff000000"));
					WDAAry[id] = 0;
				}
				// Repaints all three layouts from WDAAry, which also sets the odds text colour
				// that is not set above.
				makeBg();
			}
		});
	}
	private void initView() {
		list = (ListView) findViewById(R.id.list);
		marchNum = (TextView) findViewById(R.id.marchNum);
		team1 = (TextView) findViewById(R.id.team1);
		team2 = (TextView) findViewById(R.id.team2);
		marchNameAndEnd = (TextView) findViewById(R.id.marchNameAndEnd);
		hcap = (VerticalTextView) findViewById(R.id.hcap);
		more = (RelativeLayout) findViewById(R.id.more);
		add = (RelativeLayout) findViewById(R.id.add);
		
		search = (Button) findViewById(R.id.search);
		
		num1 = (EditText) findViewById(R.id.num1);
		num2 = (EditText) findViewById(R.id.num2);
		num3 = (EditText) findViewById(R.id.num3);
		bottomLeftButton = (ImageButton) findViewById(R.id.bottomLeftButton);
		betting = (ImageButton) findViewById(R.id.betting);
		games = (TextView) findViewById(R.id.games);
		
		coverLayout = (LinearLayout) findViewById(R.id.coverLayout);
		

		// Defaults make the first search number "006".
		num1.setText("0");
		num2.setText("0");
		num3.setText("6");

		bottomLeftButton.setOnClickListener(this);
		betting.setOnClickListener(this);
		marchNum.setOnClickListener(this);
		team1.setOnClickListener(this);
		team2.setOnClickListener(this);
		more.setOnClickListener(this);
		add.setOnClickListener(this);
		search.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		
		for(int i =0;i < 3;i ++){
			bg[i] = (RelativeLayout) findViewById(bgID[i]);
			value[i] = (TextView) findViewById(valueID[i]);
			name[i] = (TextView) findViewById(nameID[i]);
			bg[i].setOnClickListener(this);
			// A View keeps one click listener, so the one set here replaces the activity listener
			// set just above.
			makeOnClick(bg[i], value[i], name[i], i); 
		}
	}
	private  void initData(){
		betLineAdapter = new QuickBetLineAdapter(this);
		list.setAdapter(betLineAdapter);
	}
	/**
	 * Joins the three fields as text, e.g. "1", "2", "3" gives "123"; if any field is empty it
	 * shows a toast and returns "".
	 */
	private String getSearchNum(){
		String num = "";
		if(!num1.getText().toString().equals("") && !num2.getText().toString().equals("") && !num3.getText().toString().equals("") ){
			num = num1.getText().toString() + num2.getText().toString() +num3.getText().toString();
		}else{
			toast(getStringFromResources(R.string.numError));
			return "";
		}
		return num;
	}
	
	/**
	 * Looks for an earlier line with the same full match code and the same day, first in this
	 * screen's list and then in BetLineAdapter.ary, and copies its betRecord into the current
	 * match so the old selection reappears.
	 */
	private void getRealJsonObj(String date,String num){
		JSONArray all = betLineAdapter.getData();
		if(all.size() != 0){
			for(int i = 0;i < all.size();i ++){
				JSONObject allSubJo = all.getJSONObject(i);
				Long time = allSubJo.getLong("matchTime");
				String mc = allSubJo.getString("matchCode");
				String d = parseTimeStamp(time);
				if(mc.equals(num) && d.equals(date)){
					JSONArray rd = allSubJo.getJSONArray("betRecord");
					embryoSerchObj.put("betRecord", rd);
					return;
				}
			}
		}
		// BetLineAdapter.ary may be null, which is why it is checked here.
		all = BetLineAdapter.ary;
		if(all != null){
			if(all.size() != 0){
				for(int i = 0;i < all.size();i ++){
					JSONObject allSubJo = all.getJSONObject(i);
					Long time = allSubJo.getLong("matchTime");
					String mc = allSubJo.getString("matchCode");
					String d = parseTimeStamp(time);
					if(mc.equals(num) && d.equals(date)){
						JSONArray rd = allSubJo.getJSONArray("betRecord");
						embryoSerchObj.put("betRecord", rd);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Needs theEntity, chosen by onResult or a weekday tap; without it, or with an empty number,
	 * it returns without a message.
	 */
	private void searchForMatch(){
		String numStr = getSearchNum();
		if(theEntity == null)
			return;
		if(numStr.equals(""))
			return;
		int num = Integer.parseInt(numStr);
		JSONArray list = theEntity.getMatchList();
		int length = list.size();
		
		String matchDate = "";
		for(int i = 0;i < length;i ++){
			JSONObject each = list.getJSONObject(i);
			String codeStrTemp = "" + each.getIntValue("matchCode");
			// Compares the typed number with the match code's digits from the fifth on, e.g. code
			// 1234006 gives "006".
			String code6Str = codeStrTemp.substring(4);
			matchDate = parseTimeStamp( each.getLong("matchTime"));
			if(numStr.equals(code6Str)){
				embryoSerchObj = each;
				// The full code string is passed, since saved lines are matched on the whole code.
				getRealJsonObj(matchDate, codeStrTemp);
				showSearchResult(embryoSerchObj);
				// Hides the cover once a match is shown; taps on the cover before that reach
				// noMatchCanAdd.
				coverLayout.setVisibility(View.GONE);
				return;
			}
		}	
		toast(getStringFromResources(R.string.numNotExist));
	}
	private void showSearchResult(JSONObject obj){
		JSONArray obj6 = obj.getJSONArray("subtypeOdds");
		// Odds come from the first subtype's odds array, read as win, draw and away at indices 0
		// to 2.
		JSONArray arobj6 = obj6.getJSONObject(0).getJSONArray("odds");
		String hcapStr = ""+ obj.getInteger("winHCAP");
		String marchNumStr =""+ obj.getInteger("matchCode");
		String 
		ORG1 = obj.getString("homeTeam"),
		ORG2 = obj.getString("awayTeam"),
		ORG3 = obj.getString("competition");
		String countryStr = ORG3;
		String closeTime = parseTimeStamp( obj.getLong("closeTime"));
		String marchNameAndEndStr = countryStr+" "+closeTime+" "+"End";// close time
		for(int i = 0;i < 3;i ++){
			value[i].setText(arobj6.getFloat(i)+"");
		}
		marchNum.setText(marchNumStr);
		team1.setText(ORG1);
		team2.setText(ORG2);
		hcap.setText(hcapStr);
		marchNameAndEnd.setText(marchNameAndEndStr);
		JSONArray betrecord = obj.getJSONArray("betRecord");
		// Row 0 of betRecord holds the three selection flags, which are copied into WDAAry in
		// place.
		JSONArray realRecord = betrecord.getJSONArray(0);//用户下注
		for(int i = 0;i < WDAAry.length;i ++){
			WDAAry[i] = realRecord.getIntValue(i);
		}
		makeBg();	
	}
	/**
	 * 根据array中的值做出选中与否的背景
	 */
	private void makeBg(){
		// Flag 0 gives a white background with black name and gray odds text; any other value
		// gives orange with white text.
		for(int i = 0;i < WDAAry.length;i ++){
			if(WDAAry[i] == 0){
				bg[i].setBackgroundResource(R.drawable.cathectic_dialog_white_bg);
				name[i].setTextColor(Color.parseColor("#ff000000"));
				value[i].setTextColor(this.getResources().getColor(R.color.footballGray));
			}else{
				bg[i].setBackgroundResource(R.drawable.cathectic_dialog_orange_bg);
				name[i].setTextColor(Color.parseColor("#ffffffff"));	
				value[i].setTextColor(Color.parseColor("#ffffffff"));
			}
		}
	}
	/**
	 * Returns true with a toast when no match has been found yet.
	 */
	private boolean noMatchCanAdd(){
		if(embryoSerchObj == null){
			toast(getStringFromResources(R.string.noMatchResult));
			return true;
		}else{
			return false;
		}
	}
	/**
	 * betrecord值铭更改
	 * week 
	 * 增加betinfo
	 */
	private void clickAdd(){
		// Expects embryoSerchObj to be set by a search or the dialog; writes the current flags
		// into its row 0 before adding it.
		JSONArray betRecord = embryoSerchObj.getJSONArray("betRecord");
		JSONArray realRecord = betRecord.getJSONArray(0);
		for(int i = 0;i < 3;i ++){
			realRecord.set(i, WDAAry[i]);
		}
		betRecord.set(0,realRecord);
		embryoSerchObj.put("betRecord", betRecord);
		// Stores the weekday read when the activity was created, not the weekday of the match.
		embryoSerchObj.put("week", day);
		embryoSerchObj.put("betInfo", getBetInfo());
		if(betLineAdapter == null){
			betLineAdapter = new QuickBetLineAdapter(this);
		}		
		// The same object is added, so later changes to embryoSerchObj also show in that list
		// entry.
		betLineAdapter.addData(embryoSerchObj);
	}
	private String getBetInfo(){
		String str = "";
				
		return str;
	}
	public String parseTimeStamp(Long timeStamp){
		// Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone; a null
		// timestamp turns into "null" and makes parseLong throw NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		return sdf.format(new Date(Long.parseLong(String.valueOf(timeStamp))));
	}
	/**
	 * Holds a weekday id for the anonymous subclasses made per weekday button; its own onClick
	 * does nothing.
	 */
	class LocalOnClickListener implements OnClickListener{
		public int id;
		public LocalOnClickListener(int id){
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			
		}
		
	}
	/**
	 * Rebuilds the entity list from the response and keeps the last entity whose week equals the
	 * given one; if none matches, theEntity keeps its previous value.
	 */
	private void getEntityBaseWeek(int week,JSONObject result){
		theEntityList = FootballTools.getMaulMatchAry(result);
		int length = theEntityList.size();
		for(int i = 0;i < length;i ++){
			FootballTools.MatchEntity theEntityTemp = theEntityList.get(i);	
			if(theEntityTemp.getWeek() == week){
				this.theEntity = theEntityTemp;
			}
		}
	}
	/**
	 * 获取星期
	 */
	public static int getWeek(String dateStr){
		// Takes the first ten characters as yyyy-MM-dd and returns Calendar's DAY_OF_WEEK, e.g. a
		// Sunday gives 1.
		dateStr = dateStr.substring(0,10);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		Date date;
		try{
		   date = sdf.parse(dateStr);
		   calendar.setTime(date);
		}catch (ParseException e){
			e.printStackTrace();
		}
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	@Override
	public void onResult(JSONObject resultJo) {
		// Every request sends its reply here; any reply with responseCode 0 is stored and read as
		// match data for today's weekday.
		int responseCode = resultJo.getIntValue("responseCode");
		if(responseCode == 0){
			this.resultJo =resultJo;
			int week = getWeek(parseTimeStamp(System.currentTimeMillis()));
			getEntityBaseWeek(week, resultJo);
		}else{
			// Other codes show responseMsg only when it is not empty.
			if(resultJo.getString("responseMsg").length() != 0){
				toast(resultJo.getString("responseMsg"));
			}
		}	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.marchNum:
			if(testMode){
				sendTransaction(true);
			}
			break;
		case R.id.team1:
			break;
		case R.id.team2:
			break;
		case R.id.winLayout:
			if(testMode){
				sendWinRecords(true);
			}
			break;
		case R.id.drawLayout:
			if(testMode){
				sendLotBet(true);
			}
			break;
		case R.id.awayLayout:
			if(testMode){
				sendLotBet(true);
			}
			break;
		case R.id.more:
			if(testMode){
				sendOdds(true);
			}else{
				showDialog();
			}
			break;
		case R.id.add:
			if(testMode){
				sendSaleMatches(true);
			}else{
				clickAdd();
			}
			break;
		case R.id.bottomLeftButton:
			//清空
			if(QuickBetLineAdapter.ary.size() > 0){
				// Asks for confirmation, then replaces the shared static list with an empty one
				// and refreshes this screen's adapter.
				showDialog(getStringFromResources(R.string.clear), getStringFromResources(R.string.claer_bet_tip), getStringFromResources(R.string.cancel),getStringFromResources(R.string.clear), new OnClickListener() {	
					@Override
					public void onClick(View v) {
						QuickBetLineAdapter.ary = new JSONArray();
						betLineAdapter.notifyDataSetChanged();
					}
				});
			}	
			break;
		case R.id.betting:
			//投注
			if(QuickBetLineAdapter.ary.size() == 0){
				toast(getStringFromResources(R.string.noBet));
				return;
			}
			refreshMainList();//将新记录的投注加到原来的list后面
			// Clears the quick list so it starts empty the next time this screen opens, once its
			// lines are in the main list.
			QuickBetLineAdapter.ary = new JSONArray();
			// Result code 1002 is read by whichever screen started this one.
			setResult(1002);
			QuickCathecticActivity.this.finish();
			break;
		case R.id.search:
			searchForMatch();
			if(testMode){
				sendGameInfo(true);
			}
			break;
		case R.id.coverLayout:
			noMatchCanAdd();
			break;
		default:break;
		}
	}
	private void refreshMainList(){
		// Merges quick lines into the main list: a quick line replaces a main entry with the same
		// matchCode and matchTime, otherwise it is appended; an empty main list is simply replaced
		// by the quick list.
		JSONArray original = MainBetLineAdapter.ary;
		JSONArray newRe = QuickBetLineAdapter.ary;
		if(original.size() == 0){
			MainBetLineAdapter.ary = newRe;
			return;
		}
		for(int i = 0;i < newRe.size();i ++){
			JSONObject quickJo = newRe.getJSONObject(i);
			int quickC = quickJo.getInteger("matchCode");
			int quickT = quickJo.getInteger("matchTime");
			boolean replaced = false;
			for(int j = 0;j < original.size();j ++){
				JSONObject originalJo = original.getJSONObject(j);
				int originalC = originalJo.getInteger("matchCode");
				int originalT = originalJo.getInteger("matchTime");
				if(quickC == originalC && quickT == originalT){
					original.set(j, quickJo);
					replaced = true;
					break;
				}
			}
			if(!replaced){
				original.add(quickJo);
			}
		}
		MainBetLineAdapter.ary = original;
	}
	/**
	 * dialog
	 */
	private void showDialog(){	
		// Needs embryoSerchObj; the current flags are written into its row 0 so the dialog opens
		// with them.
		JSONArray betRecord = embryoSerchObj.getJSONArray("betRecord");
		JSONArray realRecord = betRecord.getJSONArray(0);
		for(int i = 0;i < realRecord.size();i ++){
			realRecord.set(i, WDAAry[i]);
		}
		betRecord.set(0,realRecord);
		embryoSerchObj.put("betRecord", betRecord);
		// WDAAry itself is passed, so the dialog sees the same selection array.
		dialog.setDialog(embryoSerchObj, WDAAry,1);
		dialog.show();
	}
	private void  numInput( EditText et){
		// Attaches a text watcher whose three callbacks are empty.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
}
