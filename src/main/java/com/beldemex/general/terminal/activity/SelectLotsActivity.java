/*
 * Lets the user build one bet line for a chosen game and play type, then adds it to the shared
 * BetList or replaces an existing entry there. The launching Intent carries a SelectLotArg and an
 * optional listIndex. initData reads this game's limits from the cached gameList and sets multiple
 * and playTypes, initView wires the play-type toggles, the amount field and the bet button, and
 * goLot fills fragList and tabTitle with the selection fragments shown in a ViewPager. The current
 * fragment reports totals back through setTotalAmount and supplies the finished line through
 * getBetParam. At the same time getNewIssue asks the server for the current issue, and onResult
 * either refreshes the issue bar or sends an expired session back to login.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.LotSelectViewPagerAdpater;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.CustomKeyBorad;
import com.beldemex.general.terminal.fragment.EditTypeLotteryBanklegFragement;
import com.beldemex.general.terminal.fragment.EditTypeLotteryFragement;
import com.beldemex.general.terminal.fragment.GroupLotteryFragement;
import com.beldemex.general.terminal.fragment.NinetyChooseFiveFragment;
import com.beldemex.general.terminal.fragment.SingleLotteryFragement;
import com.beldemex.general.terminal.fragment.baseFragment;
import com.beldemex.general.terminal.fragment.choose5Fragment;
import com.beldemex.general.terminal.fragment.ddwBH;
import com.beldemex.general.terminal.fragment.ddwDN;
import com.beldemex.general.terminal.fragment.ddwFW;
import com.beldemex.general.terminal.fragment.frag5dbh;
import com.beldemex.general.terminal.fragment.frag5dbseo;
import com.beldemex.general.terminal.fragment.frag5dfw;
import com.beldemex.general.terminal.fragment.frag5dn;
import com.beldemex.general.terminal.fragment.happy3Fragment;
import com.beldemex.general.terminal.fragment.happy3PairsFragment;
import com.beldemex.general.terminal.fragment.happy3SumFragment;
import com.beldemex.general.terminal.fragment.lucky5Fragment;
import com.beldemex.general.terminal.fragment.mark6Fragement;
import com.beldemex.general.terminal.fragment.new3DBSFragment;
import com.beldemex.general.terminal.fragment.new3DFragment;
import com.beldemex.general.terminal.fragment.new3DSumFragment;
import com.beldemex.general.terminal.fragment.win6Fragment;
import com.beldemex.general.terminal.lots.BetList;
import com.beldemex.general.terminal.net.NetRequest;
import com.beldemex.general.terminal.net.RequestCallback;
import com.beldemex.general.terminal.net.SessionMgr;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for selecting lottery numbers, play types and bet amount.
 *
 */
public class SelectLotsActivity extends BaseActivity  implements ViewPager.OnPageChangeListener, RequestCallback {
	   /**
	    * Both are looked up in goLot on its first call, and stay null until then.
	    */
	   ViewPager mViewPager;
	   TabLayout tabLayout;
	   /**
	    * Copied from the SelectLotArg extra in initData and left null when the extra is absent.
	    * Most of the methods below read it without a null check.
	    */
	   public Game mGame = null;
	   public PlayType playType = null;
	   public List<PlayType> playTypes = new ArrayList<PlayType>();
	   /**
	    * The count of base units (signalAmt) in the line. The screen shows the money amount
	    * multiple × signalAmt, so 5 units at 0.5 each display as 2.5.
	    */
	   public int multiple  = 1;
	   /**
	    * The last total passed to setTotalAmount. It also decides whether the bet button is
	    * enabled.
	    */
	   public long amount = 0;
	   /**
	    * Position in BetList of the line being edited, or -1 when a new line is being built. It
	    * chooses Replace or Add in betting and whether pages restore saved data.
	    */
	   public int listIndex = -1;
	   
	   private List<String> tabTitle = new ArrayList<String>();
	   private List<Fragment> fragList = new ArrayList<Fragment>();
	   private Runnable issueRun = null;     
	   /**
	    * These four limits keep the defaults shown unless initData finds a gameList entry for this
	    * game. The three amounts there are divided by 100, so a singleAmount of 200 becomes a
	    * signalAmt of 2.0, while maxBetTimesPerLine is a plain count.
	    */
	   private double startAmt = 1;//起购
	   private double signalAmt = 1;//投注，最小基数
	   private double  maxAmountPerTicket = 0;//单票最大投注额
	   private int maxBetTimesPerLine = 100000;//单式单注最大投注数
	   /**
	    * Set to true once the amount keypad is confirmed, or from the start when editing a saved
	    * line. While it is false, betting opens the keypad instead of placing the bet.
	    */
	   private boolean alreadyEditAmount = false;
	   
		/**
		 * Sends the game name as the CUR_ISSUE request, or the integer 0 when the name is null,
		 * and the reply arrives in onResult. mGame itself must be set, because its name is read
		 * before any check. The lock is the same application-context lock that onResult holds
		 * while it updates the issue views.
		 */
		@Override
		public void getNewIssue() {
			String g=mGame.getName();
			synchronized (getApplicationContext()) {
				JSONObject param = new JSONObject();
				if (g != null) {
					param.put("game", g);
				} else {
					param.put("game", Integer.valueOf(0));
				}
				SessionMgr.backgoundRequest(Cmd.CUR_ISSUE, param, this);
			}
		}

		/**
		 * Refreshes the issue every time the screen returns to the front, but only once a game is
		 * known.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			if (mGame != null) {
				getNewIssue();
			}
		}

		/**
		 * Does nothing while acIsRun is false, so a reply that arrives after the screen has
		 * stopped running changes no views. On code 0 the same issueList array is passed to
		 * refreshIssueList and then to startIssueTimer. Codes 10002, 10003 and 10004 also reset
		 * NetRequest and go back to LoginActivity unless it is already displayed. Every nonzero
		 * code shows responseMsg as a toast. Any exception thrown in here, including one from a
		 * null result, is caught and ignored.
		 */
		@Override
		public void onResult(JSONObject result) {
			try{
			int code = result.getIntValue("responseCode");

			if (!acIsRun) {
				return;
			}
			if (code == 0) {
				synchronized (getApplicationContext()) {
					JSONArray issues = result.getJSONArray("issueList");
					refreshIssueList(issues);
					startIssueTimer(issues, mGame);
				}
			} else {
				if (code == 10002 || code == 10003
						|| code == 10004) {
					NetRequest.get().reSet();
					if (!activityIsDisplay("LoginActivity")) {
						backActivity(LoginActivity.class);
					}
				}
				this.toast(result.getString("responseMsg"));
			}
			} catch (Exception e) {
			} 
		}

	   /**
	    * The order matters. initData must run before initView, because initView displays multiple
	    * × signalAmt. goLot needs the mGame and playType that initData sets. setTotalAmount(0)
	    * disables the bet button until a fragment reports a positive total.
	    */
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_select_lots);
	     
		    initData();
		    initView();
		    setTotalAmount(0);
		    goLot(mGame);
		    
		    getNewIssue();

		    // The title time view and the refresh icon both start the spinner animation and ask
		    // for the current issue again.
		    View.OnClickListener lis = new View.OnClickListener() {
				@Override
	            public void onClick(View v) {
					startIssueAni();
					getNewIssue();
	            }
	        };

			findViewById(R.id.main_time).setOnClickListener(lis);// 标题点击
			((ImageView) findViewById(R.id.issue_refresh_ani)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startIssueAni();
					getNewIssue();
				}
			});
	    }
	  
	
	   /**
	    * Returns early when there is no Intent or no "arg" extra, which leaves mGame, playType and
	    * every limit at its default. The gameList scan stops at the first entry whose "game"
	    * string equals the game name.
	    */
	   private void initData() {
		   Intent i = getIntent();
		   if(i == null){
			    return;
		   }
		   
		   SelectLotArg arg = (SelectLotArg) i.getSerializableExtra("arg");
		   
		   if(arg == null){
			   return;
		   }
		   
		   mGame = arg.mGame;
		   playType = arg.playType;
		   
		   JSONArray gameList = getJSONArrayData("gameList");
		   if(gameList != null){
			   for(int ii=0;ii<gameList.size();ii++){
				   JSONObject json = gameList.getJSONObject(ii);
				   if(json.getString("game").equals(mGame.getName())){
					   // Dividing by 100f turns the stored integer into a money value, so a
					   // singleAmount of 50 gives 0.5.
					   signalAmt = json.getDoubleValue("singleAmount")/100f;
					   maxAmountPerTicket = json.getDoubleValue("maxAmountPerTicket")/100f;
					   startAmt = json.getDoubleValue("minAmountPerLine")/100f;
					   maxBetTimesPerLine =  json.getIntValue("maxBetTimesPerLine");
					   break;
				   }
			   }
		   }
		   
		   // A listIndex of 0 or more means editing. The saved line's betTimes and play types are
		   // copied in, and duplicates are skipped by addPlayType.
		   listIndex =  i.getIntExtra("listIndex", -1);
		   if(listIndex > -1){
			   alreadyEditAmount = true;
			   LineInputParam param = BetList.getInstance().getItemData(listIndex);
			   multiple = param.getBetTimes();
			   List<PlayType> list = param.getPlayTypes();
			   for(int ii=0;ii<list.size();ii++){
				   addPlayType(list.get(ii));
			   }
		   }else{
			   alreadyEditAmount = false;
			   // A new line always starts with only play type A selected.
			   addPlayType(PlayType.A);
			   // For example, startAmt 5 with signalAmt 2 gives 2, because 2.5 is rounded down.
			   multiple = getDefaultMultiple();
			   //检测是否是按周玩法的
			   if (mGame == Game.NNCF_MON ||  mGame == Game.NNCF_TUE || mGame == Game.NNCF_WED || mGame == Game.NNCF_THU || 
					   mGame == Game.NNCF_FRI ||mGame == Game.NNCF_SAT || mGame == Game.NNCF_SUN || MainActivity.getBOOLEAN_OR_NCF_WEEK(mGame) || 
					   MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(mGame) || MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(mGame)) {
				   // These game types override the computed default with a fixed 100 units,
				   // whatever the gameList limits say.
				   multiple = 100;
			   }
		   }   
	     
	   }
	   

	   
	   /**
	    * Skips a type that is already present, so playTypes works as a set that keeps insertion
	    * order.
	    */
	   private void addPlayType(PlayType type){
		   if(!playTypes.contains(type)){
			   playTypes.add(type);
		   }
	   }
	   
	   /**
	    * Does nothing when the type is absent.
	    */
	   private void removePlayType(PlayType type){
		   if(playTypes.contains(type)){
			   playTypes.remove(type);
		   }
	   }
	   
	   /**
	    * Puts the inflated issue bar in the title and disables betting. Every child of the
	    * playType layout is cast to a TextView whose text is matched against "ALL", "A", "B", "C"
	    * or "D". Text matching none of these only toggles the highlight.
	    */
	   private void initView() {
		  
	       LinearLayout playTypeLayout = (LinearLayout) findViewById(R.id.playType);
	       
			LinearLayout issueBar = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.issue_time_layout, null);
			setTitleRight(issueBar);
			setBettingEnable(false);

 	       // Each click toggles the view and adds or removes the matching PlayType. Deselecting
 	       // "ALL" removes B, C and D but keeps A, so {A,B,C,D} becomes {A}.
 	       for(int i=0;i<playTypeLayout.getChildCount();i++){
	    	   
	    	   TextView clickView = (TextView) playTypeLayout.getChildAt(i);
	    	   clickView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						TextView view = (TextView) arg0;
						
						if(view.isSelected()){
							 // Refuses to deselect when only one type is left, so these toggles
							 // can never empty playTypes.
							 if(playTypes.size() == 1) return;
							 view.setSelected(false);
							 if(view.getText().equals("ALL")){
								 removePlayType(PlayType.B);
								 removePlayType(PlayType.C);
								 removePlayType(PlayType.D);
							 }else if(view.getText().equals("A")){
								 removePlayType(PlayType.A);
							 }else if(view.getText().equals("B")){
								 removePlayType(PlayType.B);
							 }else if(view.getText().equals("C")){
								 removePlayType(PlayType.C);
							 }else if(view.getText().equals("D")){
								 removePlayType(PlayType.D);
							 }
							 
						}else{
							view.setSelected(true);
							if(view.getText().equals("ALL")){
								 addPlayType(PlayType.A);
								 addPlayType(PlayType.B);
								 addPlayType(PlayType.C);
								 addPlayType(PlayType.D);
							 }else if(view.getText().equals("A")){
								 addPlayType(PlayType.A);
							 }else if(view.getText().equals("B")){
								 addPlayType(PlayType.B);
							 }else if(view.getText().equals("C")){
								 addPlayType(PlayType.C);
							 }else if(view.getText().equals("D")){
								 addPlayType(PlayType.D);
							 }
						}
						
						// changePlayType then reapplies every highlight from playTypes. For
						// example, after "ALL" adds A to D, the single-letter toggles light up
						// too. The current fragment then recomputes its total for the new set of
						// types.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								changePlayType();
								baseFragment frag = getCurrFragment();
								frag.calculateAndUpdate();
								
							}
						});
						
					}
				});
	       }
	       
	     // The Param view lookup has no further use within this method.
	     final TextView multipleView = (TextView) findViewById(R.id.editMultiple);
	     final TextView Param = (TextView) findViewById(R.id.param);
	     findViewById(R.id.editMultipleArea).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popKeyBoard();
			}
		});
	     
	     // Shows the starting amount as units × base amount, for example 100 × 0.5 = 50.0.
	     multipleView.setText(String.valueOf(BigDecimal.valueOf(multiple).multiply(BigDecimal.valueOf(signalAmt)).doubleValue()));
	     // Starts with the delete button. goLot switches it to random pick when the first page
	     // supports it.
	     changeBottomLeftButton(0);
	     
	     findViewById(R.id.betting).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				betting();
			}
		});
	     
	     changePlayType();

 	   
	   }
	   
	   /**
	    * Opens the amount keypad with the game's limits. FFS allows only whole amounts, because
	    * the decimal point is disabled for it. The maximum amount is maxBetTimesPerLine ×
	    * signalAmt cut to an int, so 100000 × 0.5 gives 50000. The keypad starts at the current
	    * multiple × signalAmt.
	    */
	   private void popKeyBoard(){
		   
		   final CustomKeyBorad borad = new CustomKeyBorad(SelectLotsActivity.this);
		   
		   if(mGame == Game.FFS){
			   borad.setDotEnable(false);
		   }else{
			   borad.setDotEnable(true);
		   }
		   
		   borad.setStartAmt(startAmt);
		   borad.setSignalAmt(signalAmt);
		   borad.setMaxBetAmt((int) (maxBetTimesPerLine*signalAmt));
		   borad.setMaxAmountPerTicket(maxAmountPerTicket);
		   borad.setText(new BigDecimal(Double.valueOf(multiple)).multiply(BigDecimal.valueOf(signalAmt)).doubleValue());
		   borad.setOnKeyListener(new CustomKeyBorad.OnKeyListener() {
			
			@Override
			public void onKey(CustomKeyBorad borad,String amountText,String key) {
				// Only the "ok" key is handled. Empty text just closes the keypad, yet the amount
				// still counts as edited, because alreadyEditAmount is set after both branches.
				if(key.equals("ok")){
					if(amountText.equals("")){
						borad.hide();
					}else{
						// Parsing here makes non-numeric text throw before the keypad closes.
						Double.parseDouble(amountText);
						
						borad.hide();
						
						// Converts the money amount back into units, so "10" with signalAmt 2
						// gives 5.0. setMultiple then stores it as an int.
						double ddmultiple = new BigDecimal(amountText).divide(BigDecimal.valueOf(signalAmt)).doubleValue();
						
						setMultiple(String.valueOf(ddmultiple));//设置自动转换的投注倍数
						baseFragment frag = getCurrFragment();
						frag.calculateAndUpdate();
					}
					alreadyEditAmount = true;
				}
			}
		});
		   
		   borad.show();
	   }
	   
	   
	   /** The number of base units (singleAmount) that make up the minimum per line, rounded down. */
	   private int getDefaultMultiple() {
	   	// Dividing with scale 0 and RoundingMode.DOWN makes startAmt 3 and signalAmt 2 give 1, and
	   	// startAmt 1 and signalAmt 1 give 1.
	   	return BigDecimal.valueOf(startAmt).divide(BigDecimal.valueOf(signalAmt), 0, RoundingMode.DOWN).intValue();
	   }
	   
	   
	   /**
	    * Takes the units as text, which may be a decimal such as "5.0", and stores the truncated
	    * int. The displayed amount is computed from the same text, so "4" with signalAmt 0.5 shows
	    * 2.0.
	    */
	   private void setMultiple(String multiple1){
		   //界面显示投注额度，内部保存投注倍数
		   multiple=(int) Double.valueOf(multiple1).doubleValue();  //换算为最底层的投注倍数
		   
		   TextView   amountView = (TextView) findViewById(R.id.editMultiple);
		   amountView.setText(String.valueOf(new BigDecimal(multiple1).multiply(BigDecimal.valueOf(signalAmt)).doubleValue()));//转为投注额度字符串
		   
	   }
	   
	   /**
	    * Makes the highlight of every toggle follow playTypes. A letter is highlighted while its
	    * type is in the list. "ALL" is highlighted only while the list holds four entries. Every
	    * other view is cleared.
	    */
	   private void changePlayType(){
		   LinearLayout playTypeLayout = (LinearLayout) findViewById(R.id.playType);
		   for(int i=0;i<playTypeLayout.getChildCount();i++){
	    	   TextView view = (TextView) playTypeLayout.getChildAt(i);
	    		    if(playTypes.contains(PlayType.A) && view.getText().equals("A")){
	    		    	if(!view.isSelected()){
	    		    		view.setSelected(true);
	    		    	}
	    		    }else if(playTypes.contains(PlayType.B) && view.getText().equals("B")){
	    		    	if(!view.isSelected()){
	    		    		view.setSelected(true);
	    		    	}
	    		    }else if(playTypes.contains(PlayType.C) && view.getText().equals("C")){
	    		    	if(!view.isSelected()){
	    		    		view.setSelected(true);
	    		    	}
	    		    }else if (playTypes.contains(PlayType.D) && view.getText().equals("D")){
	    		    	if(!view.isSelected()){
	    		    		view.setSelected(true);
	    		    	}
	    		    }else if(view.getText().equals("ALL") && playTypes.size() == 4){
	    		    	if(!view.isSelected()){
	    		    		view.setSelected(true);
	    		    	}
	    		    }else{
	    		    	if(view.isSelected()){
	    		    		view.setSelected(false);
	    		    	}
	    		    }
	       }
	   }
	   
	   /**
	    * Resets the selection to play type A alone and refreshes the toggles. Paging and the
	    * delete button use it.
	    */
	   private void clearPlayType(){
		   playTypes.clear();
		   addPlayType(PlayType.A);
		   changePlayType();
	   }
	    
	   /**
	    * Created once, on the first goLot call, and reused afterwards.
	    */
	   LotSelectViewPagerAdpater adapter;

	    /**
	     * Clears and rebuilds fragList and tabTitle from mGame and playType, not from the
	     * argument. Each game branch shows or hides the play-type toggles and the tab strip, sets
	     * the title, and creates one to three fragments. Each fragment gets a Bundle with
	     * listIndex plus branch keys such as max, betType or playType. After a branch, the
	     * bottom-left button becomes random pick when the first fragment reports isCanRandom. In
	     * edit mode the pager finally jumps to the page that matches the saved line's bet type.
	     */
	    private void goLot(Game pag) {
	    	if(mViewPager == null){
	    		mViewPager =  (ViewPager) findViewById(R.id.lotViewPager);
	    		tabLayout = (TabLayout) findViewById(R.id.lotSelectTab);
	    		tabLayout.setupWithViewPager(mViewPager);
	    	}
	    	fragList.clear();
	    	tabTitle.clear();
	    	
		    if(mGame==Game.LUCKY5 ){ //如果是幸运5
		    	//隐藏整个playType选项
			     findViewById(R.id.playType).setVisibility(View.GONE);
			     
			     Bundle lprops=new Bundle();
				 lprops.putInt("listIndex", listIndex);
				 // The play type is sent as its code minus 1802, so a code of 1809 arrives as 7.
				 lprops.putInt("playType",playType.getCode()-1802); //一定要用自然数传
				 
				 Bundle lprops2=new Bundle();
				 lprops2.putInt("playType",playType.getCode()-1802); //一定要用自然数传
				 lprops2.putInt("listIndex", listIndex);
				
				 setTitleText(playType.getlName());	
				 // Codes 1810 and 1811 each build two pages with betType 1 and 2. The two pages
				 // differ only in max, which is 2 for 1810 and 3 for 1811. The tab strip stays
				 // hidden.
				 if(playType.getCode()>=1810 && playType.getCode()<=1811){
					 if(playType.getCode()==1810){
						 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
						 tabLayout.setVisibility(View.GONE);
						 lprops.putInt("max", 2);
						 lprops.putInt("betType", 1);
						 lprops.putInt("playType",playType.getCode()-1802); //一定要用自然数传
						 lucky5Fragment frag1 = new lucky5Fragment();  
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 						 
						 
						 lprops2.putInt("max", 2);
						 lprops2.putInt("betType", 2);
						 lprops2.putInt("playType",playType.getCode()-1802); //一定要用自然数传
						 lucky5Fragment frag2 = new lucky5Fragment();  
						 frag2.setArguments(lprops2);
						 fragList.add(frag2);
					}else{
						tabLayout.setVisibility(View.GONE);
						tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
						
						lprops.putInt("max", 3);
						lprops.putInt("betType", 1);
						lprops.putInt("playType",playType.getCode()-1802); //一定要用自然数传
						lucky5Fragment frag1 = new lucky5Fragment();  
						frag1.setArguments(lprops);
						fragList.add(frag1); 
						 
						lprops2.putInt("max", 3);
						lprops2.putInt("betType", 2);
						lprops2.putInt("playType",playType.getCode()-1802); //一定要用自然数传
						lucky5Fragment frag2 = new lucky5Fragment();  
						frag2.setArguments(lprops2);
					 	fragList.add(frag2); 
					}
			     }else if(playType.getCode()==1809){
			    	 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
			    	 tabLayout.setVisibility(View.GONE);
			    	 //单码
 					 lprops.putInt("max", 1);
					 lprops.putInt("betType", 1);
					 lprops.putInt("playType",playType.getCode()-1802); //一定要用自然数传
					 lucky5Fragment frag = new lucky5Fragment(); 
					frag.setArguments(lprops);
					fragList.add(frag); 
				     
			     }else{
			    	 // Any other LUCKY5 code shows two tabs: max 1 with betType 1, and max 2 with
			    	 // betType 2.
			    	 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
			    	 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
			    	
					 lprops.putInt("max", 1);
					 lprops.putInt("betType", 1);
					 lprops.putInt("playType",playType.getCode()-1802); //一定要用自然数传
					 lucky5Fragment frag1 = new lucky5Fragment(); 
					frag1.setArguments(lprops);
					fragList.add(frag1); 
					
					lprops2.putInt("max", 2);
					lprops2.putInt("betType", 2);
					lprops2.putInt("playType",playType.getCode()-1802); //一定要用自然数传
					lucky5Fragment frag2 = new lucky5Fragment();  
					frag2.setArguments(lprops2);
				 	fragList.add(frag2); 
			     }				
			     
					//判断是否支持随机
					if(((baseFragment)fragList.get(0)).isCanRandom()){
						changeBottomLeftButton(1);
					}
			     
		    }else if(mGame==Game.KOC5D){
		    	//显示整个playType选项
			     findViewById(R.id.playType).setVisibility(View.VISIBLE);
			     Bundle opssProps=new Bundle();
				 opssProps.putInt("listIndex", listIndex);
				
				 setTitleText(mGame.getnName());	
				 // The three pages share one Bundle whose max is 5, 3 or 2 according to the play
				 // type.
				 if(playType==PlayType.P5D || playType==PlayType.P3D || playType==PlayType.P2D){
					 tabTitle.add(getStringFromResources(R.string.sale_fs));
					 tabTitle.add(getStringFromResources(R.string.sale_fw));
					 tabTitle.add(getStringFromResources(R.string.sale_bh));
					 if (playType==PlayType.P5D)
						 opssProps.putInt("max",5);
					 else if (playType==PlayType.P3D)
						 opssProps.putInt("max",3);
					 else if (playType==PlayType.P2D)
						 opssProps.putInt("max",2);					 
					 frag5dn fragn = new frag5dn(); 
					 fragn.setArguments(opssProps);
					 fragList.add(fragn); 	

					 frag5dfw frag5dfw = new frag5dfw(); 
					 frag5dfw.setArguments(opssProps);
					 fragList.add(frag5dfw);					 

					 frag5dbh frag5dbh = new frag5dbh(); 
					 frag5dbh.setArguments(opssProps);
					 fragList.add(frag5dbh);			

				}else if (playType==PlayType.P1DZX || playType==PlayType.P1DSD || playType==PlayType.P1DSZ){
					 tabTitle.add(getStringFromResources(R.string.sale_fs));
					 tabTitle.add(getStringFromResources(R.string.sale_bs));
					 tabTitle.add(getStringFromResources(R.string.sale_eo));
					 
					 opssProps.putInt("max",1);
					 frag5dn fragn = new frag5dn(); 
					 fragn.setArguments(opssProps);
					 fragList.add(fragn); 	

					 frag5dbseo bs = new frag5dbseo(); 
					 Bundle args1= new Bundle();
					 args1.putInt("listIndex", listIndex);
					 args1.putInt("type", 0);
					 bs.setArguments(args1);
					 fragList.add(bs);					 
					 
					 frag5dbseo bs1 = new frag5dbseo(); 
					 Bundle args2= new Bundle();
					 args2.putInt("listIndex", listIndex);
					 args2.putInt("type", 1);
					 bs1.setArguments(args2);
					 fragList.add(bs1);
				}
				
			     
					//判断是否支持随机
					if(((baseFragment)fragList.get(0)).isCanRandom()){
						changeBottomLeftButton(1);
					}
			     
		    }else if(mGame==Game.Win6){//如果是六合彩
		    	//隐藏整个playType选项
			     findViewById(R.id.playType).setVisibility(View.GONE);
			     
			     Bundle lprops=new Bundle();
			     Bundle lprops2=new Bundle();
				 lprops.putInt("listIndex", listIndex);
				 lprops2.putInt("listIndex", listIndex);
				 
				 
				 setTitleText(mGame.getnName());	
				 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
				 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
				 
					lprops.putInt("max", 1);
					lprops.putInt("betType", 1);
					win6Fragment frag1 = new win6Fragment(); 
					frag1.setArguments(lprops);
					fragList.add(frag1); 
					 
					lprops2.putInt("max", 2);
					lprops2.putInt("betType", 2);
					win6Fragment frag2 = new win6Fragment();  
					frag2.setArguments(lprops2);
				 	fragList.add(frag2); 
				     

				
				if(((baseFragment)fragList.get(0)).isCanRandom()){
					changeBottomLeftButton(1);
				}
				
		     }else if(mGame==Game.Happy3){
				 findViewById(R.id.playType).setVisibility(View.GONE);
				 int type = playType.getCode();
				  Bundle lprops=new Bundle();
					
				  tabLayout.setVisibility(View.GONE);
				  setTitleText(mGame.getnName());	
				  lprops.putInt("listIndex", listIndex);

					Bundle lprops2=new Bundle();
					
					 lprops2.putInt("listIndex", listIndex);
					   
					 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
					 tabLayout.setVisibility(View.GONE);
					 if(type==1833){
						 lprops.putInt("max", 1);
						 lprops.putInt("betType", 1);
						 happy3SumFragment frag1 = new happy3SumFragment(); 
				
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 

					}else if(type==1838){
						 lprops.putInt("max", 2);
						 lprops.putInt("betType", 1);
						 happy3PairsFragment frag1 = new happy3PairsFragment(); 
					     
						 
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 
					}
				    
					else{
						 lprops.putInt("max", 1);
						 lprops.putInt("betType", 1);
						 happy3Fragment frag1 = new happy3Fragment(); 
						
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 

					}
				     
					
					
				if(((baseFragment)fragList.get(0)).isCanRandom()){
					changeBottomLeftButton(1);
				}
				
		     }else if(mGame==Game.KOC30X6){
		    	 
		    	 //隐藏整个playType选项
			     findViewById(R.id.playType).setVisibility(View.GONE);
			     
			     Bundle lprops=new Bundle();
				 lprops.putInt("listIndex", listIndex);
			     Bundle lprops2=new Bundle();
				 lprops2.putInt("listIndex", listIndex);
				 
				 
				 
				 setTitleText(mGame.getnName());	
				 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
				 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
					lprops.putInt("max", 1);
					lprops.putInt("betType", 1);
					mark6Fragement frag1 = new mark6Fragement();  
					frag1.setArguments(lprops);
					fragList.add(frag1); 
					 
					lprops2.putInt("max", 2);
					lprops2.putInt("betType", 2);
					mark6Fragement frag2 = new mark6Fragement();   
					frag2.setArguments(lprops2);
				 	fragList.add(frag2); 
				     
				
				if(((baseFragment)fragList.get(0)).isCanRandom()){
					changeBottomLeftButton(1);
				}
	    
		     }else if(mGame==Game.CHOOSE5){
		    	 findViewById(R.id.playType).setVisibility(View.GONE);
			     Bundle lprops=new Bundle();
				 // The play type is sent as its code minus 1828, so a code of 1830 arrives as 2.
				 lprops.putInt("playType",playType.getCode()-1828); //一定要用自然数传
				 lprops.putInt("listIndex", listIndex);

			     Bundle lprops2=new Bundle();				
				 lprops2.putInt("playType",playType.getCode()-1828);
				 lprops2.putInt("listIndex", listIndex);
				 
				 setTitleText(getRealName(playType.getTitleID()));
				 
				 // Code 1828 gets a single page. Every other code gets two tabs, with max 1 and
				 // betType 1, then max 2 and betType 2.
				 if(playType.getCode()==1828){//任选一
					 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
					 tabLayout.setVisibility(View.GONE);
					 lprops.putInt("max", 1);
					 lprops.putInt("betType", 1);
					 choose5Fragment frag = new choose5Fragment();  
					 frag.setArguments(lprops);
					 fragList.add(frag);

				 }
				 else{
					 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
					 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
				
					 lprops.putInt("max", 1);
					 lprops.putInt("betType", 1);
					 choose5Fragment frag1 = new choose5Fragment();   
					 frag1.setArguments(lprops);
					 fragList.add(frag1); 
					 
					 lprops2.putInt("max", 2);
					 lprops2.putInt("betType", 2);
					 choose5Fragment frag2 = new choose5Fragment();   
					 frag2.setArguments(lprops2);
					 fragList.add(frag2);					 
				}
					 
					//判断是否支持随机
					if(((baseFragment)fragList.get(0)).isCanRandom()){
						changeBottomLeftButton(1);
					}
		       
		    }else if(mGame==Game.NCF || mGame==Game.NNCF || MainActivity.getBOOLEAN_OR_NNCF_WEEK(mGame) || MainActivity.getBOOLEAN_OR_NCF_WEEK(mGame) || MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(mGame)  || MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(mGame)){
					 //隐藏整个playType选项
				     findViewById(R.id.playType).setVisibility(View.GONE);
				     
				     Bundle lprops=new Bundle();
					 lprops.putInt("listIndex", listIndex);
					 
					 setTitleText(getRealName1(playType.getTitleID()));	
					 tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
		    		
						tabLayout.setVisibility(View.GONE);
						lprops.putInt("max", 1);
						lprops.putInt("betType", 1);
		    		 if(playType == PlayType.l90x5BA )  {
			    		   //如果是特定状元领航,则采用编辑框式的，并且增加胆码输入框
			    		   EditTypeLotteryBanklegFragement Fragment1 = new EditTypeLotteryBanklegFragement();
		    		   
			    		   lprops.putInt("legMaxNumber", 24);
			    		   lprops.putSerializable("playType", playType);
				    			
			    		   Fragment1.setArguments(lprops);
			    		  
							fragList.add(Fragment1);
		    		   
		    		   }else  {
		    			   NinetyChooseFiveFragment  Fragment = new NinetyChooseFiveFragment();  
		    			   Fragment.setArguments(lprops);
				    			
						 	    fragList.add(Fragment); 
		    		}
					 
					//判断是否支持随机
					if(((baseFragment)fragList.get(0)).isCanRandom()){
						changeBottomLeftButton(1);
					}
			    }else if(mGame==Game.FFS){
			    	    Bundle lprops=new Bundle();
				  	    lprops.putSerializable("playType", playType);
					    lprops.putInt("listIndex", listIndex);
					   
					    
					     //隐藏整个playType选项
					     findViewById(R.id.playType).setVisibility(View.GONE);
					     
					     setTitleText(getRealName1(playType.getTitleID()));	
					     tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
					     
					     EditTypeLotteryFragement Fragment = new EditTypeLotteryFragement(); 
					     Fragment.setArguments(lprops);
						 	fragList.add(Fragment); 
						 	
						 	if(playType!=PlayType.T55X6_1){
						 		tabLayout.setVisibility(View.VISIBLE);
						 		tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
							    EditTypeLotteryBanklegFragement Fragment1 = new EditTypeLotteryBanklegFragement();

					    	 	lprops.putInt("legMaxNumber", 16);
					    	 	Fragment1.setArguments(lprops);

							    fragList.add(Fragment1); 
						 	}
						 	else{
						 		tabLayout.setVisibility(View.GONE);
						 	}
						 	
						    if(((baseFragment)fragList.get(0)).isCanRandom()){
								changeBottomLeftButton(1);
							}
						    
			    
				     }  
			    else if(mGame==Game.NLA3D){
	    	    	
	    	    	Bundle lprops=new Bundle();
	    	      
	    	    	 lprops.putSerializable("playType", playType);
	    	    	 lprops.putInt("listIndex", listIndex);
	    		     
	    		     //隐藏整个playType选项
	    		     findViewById(R.id.playType).setVisibility(View.GONE);
	    		     
	    		     setTitleText(getRealName1(playType.getTitleID()));	
	    		     tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
	    		     baseFragment Fragment ;

	    	    	 // The three group play types get a GroupLotteryFragement, and every other
	    	    	 // play type gets a SingleLotteryFragement.
	    	    	 switch (playType){
	    	    	 case NLA3D_Z63D :	    	         	
	    	    			 Fragment = new GroupLotteryFragement(); 
	    	    			 break;
	    	    		 case NLA3D_Z33D :

	    	    			 Fragment = new GroupLotteryFragement(); 
	    	    			 break;
	    	    		 case NLA3D_ZUX2D :

	    	    			 Fragment = new GroupLotteryFragement(); 
	    	    			 break;
	    	    			 default :
	    	    				 Fragment = new SingleLotteryFragement();  
	    	    			 break;    
	    	    	  }
	    	     
	    	     Fragment.setArguments(lprops);
	    	     fragList.add(Fragment); 
	    	     tabLayout.setVisibility(View.GONE);
	    	     if(((baseFragment)fragList.get(0)).isCanRandom()){
					changeBottomLeftButton(1);
				}
	    	    
	    	   }
			    else if(mGame==Game.T25X4){
    	    	
    	    	Bundle lprops=new Bundle();
    	      
    	    	 lprops.putSerializable("playType", playType);
    	    	 lprops.putInt("listIndex", listIndex);
    		     
    		     //隐藏整个playType选项
    		     findViewById(R.id.playType).setVisibility(View.GONE);
    		     
    		     setTitleText(Game.T25X4.getnName());
    		     tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
    		     EditTypeLotteryFragement Fragment = new EditTypeLotteryFragement(); 
    		     Fragment.setArguments(lprops);
    		     fragList.add(Fragment); 
    		     
    		     tabLayout.setVisibility(View.VISIBLE);
    		     tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeBl));
    		   	 EditTypeLotteryBanklegFragement Fragment1 = new EditTypeLotteryBanklegFragement();
    	    	 lprops.putInt("legMaxNumber", 16);
    	    	 Fragment1.setArguments(lprops);
    		    fragList.add(Fragment1); 
    	    	
    	     if(((baseFragment)fragList.get(0)).isCanRandom()){
					changeBottomLeftButton(1);
				}
    	    
    	}else  if(mGame==Game.DAYWA39X5){
	    	    
		    	 Bundle lprops=new Bundle();
		     	
		    	 lprops.putSerializable("playType", playType);
		    	 lprops.putInt("listIndex", listIndex);
		    	
			     //隐藏整个playType选项
			     findViewById(R.id.playType).setVisibility(View.GONE);
			    
			     setTitleText(getRealName1(playType.getTitleID()));	
			     tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
			     EditTypeLotteryFragement Fragment = new EditTypeLotteryFragement(); 
			     Fragment.setArguments(lprops);
			     fragList.add(Fragment);
			     
			    tabLayout.setVisibility(View.GONE);
			    
		   	   	if(((baseFragment)fragList.get(0)).isCanRandom()){
							changeBottomLeftButton(1);
				 }

		    	}
			     //5DDW
			    else if(mGame==Game.DDW){
			    	//隐藏整个playType选项
				    findViewById(R.id.playType).setVisibility(View.GONE);
				    Bundle lprops=new Bundle();
					lprops.putInt("listIndex", listIndex);
				    setTitleText(mGame.getnName());
				    tabTitle.add(getStringFromResources(R.string.sale_fs));
				    tabTitle.add(getStringFromResources(R.string.sale_fw));
				    tabTitle.add(getStringFromResources(R.string.sale_bh));
				   
				    // All three pages share one Bundle. Its max is 2 for the Q2 group, 3 for the
				    // Q3 group and 4 for DDW_4D. Any other play type gets no max key.
				    if(playType==PlayType.Q2 || playType==PlayType.H2 || playType ==PlayType.QH2 )
			    		 lprops.putInt("max",2);
			    	else if(playType==PlayType.Q3  || playType==PlayType.H3  || playType==PlayType.QH3 )
			    		 lprops.putInt("max",3);
			    	else if(playType==PlayType.DDW_4D)
			    		 lprops.putInt("max",4);
			     ddwDN singleFrag=new ddwDN();
			     singleFrag.setArguments(lprops);
			     fragList.add(singleFrag);
			    
			     ddwFW feightFrag =new ddwFW();
			     feightFrag.setArguments(lprops);
			     fragList.add(feightFrag);

			     
			     ddwBH eleventFrag=new ddwBH();
			     eleventFrag.setArguments(lprops);
			     fragList.add(eleventFrag);
			  	  
					if(((baseFragment)fragList.get(0)).isCanRandom()){
						changeBottomLeftButton(1);
					}
			   
			   } else if (mGame.equals(Game.NEW3D)) {
				    tabTitle.add(getStringFromResources(R.string.newGame_lucky5BetTypeN));
					//隐藏整个playType选项
				     findViewById(R.id.playType).setVisibility(View.GONE);
					 Bundle lprops=new Bundle();
					 int type = playType.getCode();
					 lprops.putInt("listIndex", listIndex);
					 tabLayout.setVisibility(View.GONE);
					 setTitleText(mGame.getnName());	

					Bundle lprops2=new Bundle();
					 lprops2.putInt("listIndex", listIndex);
					  
					 if(type==1826){
						 lprops.putInt("max", 1);
						 lprops.putInt("betType", 1);
						 new3DSumFragment frag1 = new new3DSumFragment(); 
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 
				

				      }else if(type==1827){
						 lprops.putInt("max",1);
						 lprops.putInt("betType", 1);
						 new3DBSFragment frag1 = new new3DBSFragment(); 
						
						 frag1.setArguments(lprops);
						 fragList.add(frag1); 

					}
				    
					else{
						
						if(type==1823 || type==1825 || type==1824){
							lprops.putInt("max",1);
						}else if(type==1822){
							lprops.putInt("max",2);
						}
						else if(type==1821){
							lprops.putInt("max",3);
						}
						lprops.putInt("betType", 1);
						new3DFragment frag1 = new new3DFragment();
						
						frag1.setArguments(lprops);
				    	fragList.add(frag1);
	
					}
				  
				  if(((baseFragment)fragList.get(0)).isCanRandom()){
					  changeBottomLeftButton(1);
				  }   
				   
		    }
			    else{
			    	 // No fragments are added here, so only the title is set.
			    	 setTitleText(mGame.getnName());	
			    	if(((baseFragment)fragList.get(0)).isCanRandom()){
							changeBottomLeftButton(1);
					}
			}
			
			// The adapter is attached only once. The offscreen limit of size − 1 keeps every page
			// alive, so three pages give a limit of 2 and no page's selection is destroyed when
			// the user switches tabs.
			if (this.adapter == null) {
				mViewPager.removeAllViews();
				mViewPager.setAdapter(null);
				adapter = new LotSelectViewPagerAdpater(getSupportFragmentManager(), tabTitle, fragList);
				mViewPager.setAdapter(adapter);
				mViewPager.setOffscreenPageLimit(fragList.size()-1);
				mViewPager.addOnPageChangeListener(this);
			}
			
			// Editing opens on the page of the saved line's bet type and sets the bottom-left
			// button from that page.
			if(listIndex > -1){
				changeLotType(BetList.getInstance().getItemData(listIndex).getBetType());
			}
			
	    }
	    
	    /**
	     * A title string that starts with "+" loses its first two characters, so "+ X" becomes
	     * "X".
	     */
	    public String getRealName(int id){
	    	String real = getStringFromResources(id);
	    	if(real.substring(0,1).equals("+")){
	    		return real.substring(2);
	    	}
	    	
	    	return real;
	    }
	    
	    /**
	     * A title string that starts with "+" loses only the "+", so "+X" becomes "X".
	     */
	    public String getRealName1(int id){
	    	String real = getStringFromResources(id);
	    	if(real.substring(0,1).equals("+")){
	    		return real.substring(1);
	    	}
	    	
	    	return real;
	    }
	    
	    /**
	     * Picks the random or delete button from the target page. Only a position above 0 is
	     * applied, because page 0 is the current page after setup.
	     */
	    private void changeLotType(BetType type){
	    	if(((baseFragment)fragList.get(getPagerPos(type))).isCanRandom()){
				changeBottomLeftButton(1);
			}else{
				changeBottomLeftButton(0);
			}
	    	if(getPagerPos(type)>0){
	    		mViewPager.setCurrentItem(getPagerPos(type));
	    	}
	    }
	    
	    /**
	     * Maps a bet type to a pager index. The three single-digit play types map by play type
	     * alone: P1DZX to 0, P1DSZ to 1 and P1DSD to 2. Next come game-specific rules. A type that
	     * none of them handles falls through to the later checks and finally to the scan of each
	     * page's betType.
	     */
	    private int getPagerPos(BetType type){
	    	int pos = 0;
	    	
	    	if(this.playType == PlayType.P1DZX || this.playType == PlayType.P1DSD || this.playType == PlayType.P1DSZ){
	    		if(this.playType == PlayType.P1DZX){
	    			pos = 0;
	    		}else if(this.playType == PlayType.P1DSZ){
	    			pos = 1;
	    		}else if(this.playType == PlayType.P1DSD){
	    			pos = 2;
	    		}
	    		return pos;
	    	}
	    	
	    	if(mGame.equals(Game.LUCKY5)){
		    	// For LUCKY5, straight and multiple types map to page 0 and DT maps to page 1. Any
		    	// other type falls through.
		    	if(type.equals(BetType.DS) || type.equals(BetType.FS) || type.equals(BetType.YXFS) || type.equals(BetType.LK_YXFS)){
		    		return 0;
		    	}else if(type.equals(BetType.DT)){
		    		return 1;
		    	}
	    	}
	    	
	    	if(mGame.equals(Game.CHOOSE5)){
	    		// For CHOOSE5, code 1828 has only page 0, so the result is 0 even for DT.
	    		if(this.playType.getCode() == 1828){
	    			pos = 0;
	    		}else if(type.equals(BetType.DT)){
		    		pos = 1;
		    	}
	    		return pos;
	    	}
	    	if(mGame.equals(Game.DDW)){
	    		if(type.equals(BetType.DS) || type.equals(BetType.LK_YXFS)){
		    		return 0;
		    	}
		    	else if(type.equals(BetType.DT)){
		    		return 1;
		    	}
	    	}
	    	
	    	if(mGame.equals(Game.Win6) || mGame.equals(Game.KOC30X6)){
		    	if(type.equals(BetType.DS) || type.equals(BetType.FS) ){
		    		return 0;
		    	}else if(type.equals(BetType.DT)){
		    		return 1;
		    	}
	    	}
	    	
	    	// Single-page games always return 0.
	    	if(mGame.equals(Game.NCF) || mGame.equals(Game.NNCF) || MainActivity.getBOOLEAN_OR_NNCF_WEEK(mGame) || mGame.equals(Game.NLA3D) || mGame.equals(Game.Happy3) || mGame.equals(Game.NEW3D)
	    			|| MainActivity.getBOOLEAN_OR_NCF_WEEK(mGame) || MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(mGame) || MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(mGame)){
	    		return pos;
	    	}
	    	
	    	if(mGame.equals(Game.FFS) ){
	    		if(type.equals(BetType.DT)){
		    		return 1;
		    	}else if(type.equals(BetType.DS) || type.equals(BetType.FS) ){
		    		return 0;
		    	}
	    	}
	    	
	    	if(mGame.equals(Game.T25X4) ){
	    		if(type.equals(BetType.DT)){
		    		return 1;
		    	}else if(type.equals(BetType.DS) || type.equals(BetType.FS) ){
		    		return 0;
		    	}
	    	}
	    	
	    	// For DAYWA39X5, DT, DS and FS all map to page 0, because the game has only that page.
	    	if(mGame.equals(Game.DAYWA39X5) ){
	    		if(type.equals(BetType.DT)){
		    		return 0;
		    	}else if(type.equals(BetType.DS) || type.equals(BetType.FS) ){
		    		return 0;
		    	}
	    	}
	    	
	    	//找不到对应页面时返回页面数量
	    	for(pos=0;pos<fragList.size();pos++){
	    		baseFragment frag = (baseFragment) fragList.get(pos);
	    		if(frag.betType == type){
	    			break;
	    		}
	    	}
	    	
	    	return pos;
	    }
	    
	   /**
	    * Places the bet only when the current page reports isCanBet. If the amount was never
	    * confirmed, the keypad opens instead and the user has to press bet again.
	    */
	   private void betting(){
		   
		   if(!getCurrFragment().isCanBet()) return;
		   
		   if(!alreadyEditAmount){
			   //不经编辑框编辑直接点击投注的，也要弹出编辑小键盘
			   popKeyBoard();
			   return;
		   }

		   LineInputParam data = getCurrFragment().getBetParam();
		   LineInputParam extra = getCurrFragment().extraLine();
		   
		   // Because && binds tighter than ||, the extra line is checked only when one exists. The
		   // main line is checked against listIndex and the extra line as new (-1). Both checks
		   // run before BetList is touched, so a failed check adds nothing.
		   if(!checkBetLine(data,listIndex) || extra != null && !checkBetLine(extra,-1)){
				return;
		}
		   
		   // Editing overwrites the saved slot. The extra line is always appended as a new entry.
		   if(listIndex > -1){
			   BetList.getInstance().Replace(data, listIndex);
		   }else{
			   BetList.getInstance().Add(data);
		   }
		   if(extra != null){
			   BetList.getInstance().Add(extra);
		   }
		   // Returns result code 1001 to the caller and closes the screen.
		   setResult(1001);
		   finish();
	   }
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
            
      
	       // The current fragment can veto a touch. Returning false stops the event before any
	       // view in this activity sees it.
	       baseFragment fragment = getCurrFragment();
	        if( fragment != null && !fragment.dispatchTouchEvent(ev) ) {
	             //如果fragment不接受此事件，则该类也不接受
	            return false;
            }
	        return super.dispatchTouchEvent(ev);
        }
	    
	    @Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Editing a saved line: leaving its page resets units to the default and play types to A,
		 * switches the button to random pick and clears the new page, while returning to it
		 * restores the saved betTimes and the saved line's random flag. Either way the current
		 * page then recomputes its total and is told it is selected. For a new line, every page
		 * change resets play types and units, then clears and selects the new page.
		 */
		@Override
		public void onPageSelected(int position) {
			if(listIndex > -1){
				if(getPagerPos(BetList.getInstance().getItemData(listIndex).getBetType())!=position){
				  getPagerPos(BetList.getInstance().getItemData(listIndex).getBetType());
				  setMultiple(String.valueOf(getDefaultMultiple()));
				  clearPlayType();
				  changeBottomLeftButton(1);
				  ((baseFragment)fragList.get(position)).clear();
				}else{
			  getPagerPos(BetList.getInstance().getItemData(listIndex).getBetType());
			  setMultiple(BetList.getInstance().getItemData(listIndex).getBetTimes()+"");
			  if(BetList.getInstance().getItemData(listIndex).isCanrandom()){
					changeBottomLeftButton(1);
				}else{
					changeBottomLeftButton(0);
				}
			  }
				getCurrFragment().calculateAndUpdate();
				getCurrFragment().selected();
			}else{
				clearPlayType();
				setMultiple(String.valueOf(getDefaultMultiple()));
				getCurrFragment().calculateAndUpdate();
				baseFragment fragment=(baseFragment)fragList.get(position);
				fragment.clear();
				fragment.selected();
				if(fragment.isCanRandom()){
					changeBottomLeftButton(1);
				}else{
					changeBottomLeftButton(0);
				}
			}
		}
	    
	    /**
	     * Returns the raw singleAmount of the named game without the division by 100 done in
	     * initData, so an entry of 200 returns 200. It returns 100 when no entry matches.
	     */
	    @Override
	    public long getSingleAmount(String gameName){
	    	long amount = 100;
	    	JSONArray gameList = getJSONArrayData("gameList");
			for(int ii=0;ii<gameList.size();ii++){
				JSONObject json = gameList.getJSONObject(ii);
				if(json.getString("game").equals(gameName)){
					amount = json.getIntValue("singleAmount");
					break;
				}
			}
	    	return amount;
	    }
	    
	    /**
	     * Stores the total and shows it formatted by getRealValue, shrinking the font from 21 to
	     * 16 when the text is longer than 12 characters. Only a total above 0 enables betting, so
	     * 0 or a negative total disables it.
	     */
	    public void setTotalAmount(long amount){
	    	TextView amountView = (TextView) findViewById(R.id.totalAmount);
	    	
	    	this.amount = amount;
	    	String amount1 = getRealValue(this.amount+"");
	    	if(amount1.length()>12){
	    		amountView.setTextSize(16);
	    	}else{
	    		amountView.setTextSize(21);
	    	}
	    	amountView.setText(amount1);
	    	
	    	if(amount>0){
	    		setBettingEnable(true);
	    	}else{
	    		setBettingEnable(false);
	    	}  	
	    	
	    }
	    
	    
	    /**
	     * The current pager index picks the fragment, so fragList must already have been filled by
	     * goLot.
	     */
	    public baseFragment getCurrFragment(){

		    ViewPager vp = (ViewPager) findViewById(R.id.lotViewPager);
		    baseFragment tmp = (baseFragment) fragList.get(vp.getCurrentItem());
	    	return tmp;
	    }
	    
	    /**
	     * Clears the pages directly to the left and right of the current one, so only the visible
	     * page keeps its selection.
	     */
	    public void clearPreFrag(){
	    	ViewPager vp = (ViewPager) findViewById(R.id.lotViewPager);
	    	int curr = vp.getCurrentItem();
	    	if(curr>0){
	    		baseFragment frag1 = (baseFragment) fragList.get(curr-1);
		    	frag1.clear();
	    	}
	    	if(curr<vp.getChildCount()-1){
	    		baseFragment frag2 = (baseFragment) fragList.get(curr+1);
		    	frag2.clear();
	    	}
	    }
	    
	    public void showCantRandom(){
	    	toast(this.getStringFromResources(R.string.dontSupport));
	    }
	   
	    /**
	     * Type 0 turns the button into a delete action that resets play types and units and clears
	     * the current page. Any other value turns it into a random pick, and its icon depends on
	     * the theme colour. Each call replaces the previous click listener.
	     */
	    public void changeBottomLeftButton(int type){
	    	  
	    	 ImageButton button = (ImageButton) findViewById(R.id.bottomLeftButton);
	    	 
	    	 
	    	 if(type==0){
	    		 button.setImageResource(R.drawable.icon_del);
	    		 button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clearPlayType();
						int defaultMultiple = getDefaultMultiple();
					    setMultiple(String.valueOf(defaultMultiple));		
		    			
		    			getCurrFragment().clear();
					}
				});
	    	 }else{
	    		 int themeColor = getResources().getColor(R.color.theme_color);
	    		 if(themeColor==-16741377){
	    			 button.setImageResource(R.drawable.icon_jixuan_blue);
	    		 }else{
	    			 button.setImageResource(R.drawable.icon_jixuan);
	    		 }
	    		 button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The play-type code is checked before the game. For codes 1802 to 1808
						// the pick count is the code minus 1800, so 1805 picks 3, and it is done
						// only on DS or FS pages.
						if(playType.getCode()>=1802 && playType.getCode()<=1808){
							if(getCurrFragment().betType==BetType.DS || getCurrFragment().betType==BetType.FS){
								getCurrFragment().randomCommon1(playType.getCode()-1800);
							}
							else{
								showCantRandom();
							}
						}
						else if(playType.getCode()==1812){
							// Codes 1812 and 1813 pick 2 and 3 numbers on DS or FS pages. Other
							// pages show the not-supported message.
							if(getCurrFragment().betType==BetType.DS || getCurrFragment().betType==BetType.FS){
								getCurrFragment().randomCommon1(2);
							}
							else{
								showCantRandom();
							}
						}else if(playType.getCode()==1813){
							if(getCurrFragment().betType==BetType.DS || getCurrFragment().betType==BetType.FS){
								getCurrFragment().randomCommon1(3);
							}
							else{
								showCantRandom();
							}
						}
						
						else if(playType.getCode()==1810){
							// Codes 1810 and 1811 call different random helpers with 2 and 3,
							// whatever the page type.
							getCurrFragment().randomCommon3(2);
						}
						
						else if(playType.getCode()==1811){
							getCurrFragment().randomCommon2(3);
						}
						else if(mGame.equals(Game.Win6)){
							if(getCurrFragment().betType==BetType.DT){
								showCantRandom();
							}
							else getCurrFragment().randomCommon1(6);
						}
						else if(mGame.equals(Game.DDW)){
							  getCurrFragment().randomOne();
						}
						else if(mGame.equals(Game.KOC30X6)){
							if(getCurrFragment().betType==BetType.DT){
								showCantRandom();
							}
							else if (getCurrFragment().betType==BetType.DS)
								getCurrFragment().randomCommon1(6);
						}
						else if(mGame.equals(Game.CHOOSE5)){
							if(getCurrFragment().betType==BetType.DT){
								showCantRandom();
							}
							else getCurrFragment().randomCommon1(playType.getCode()-1827);
						}
						else if(mGame.equals(Game.Happy3)){
							// Happy3 codes 1836 and 1840 pick 3 and 2. Every other code uses
							// randomOne, as do the remaining games.
							if(playType.getCode()==1836){
								getCurrFragment().randomCommon1(3);
							}
							else if(playType.getCode()==1840){
								getCurrFragment().randomCommon1(2);
							}
							else
							  getCurrFragment().randomOne();
						}
						else{
							  getCurrFragment().randomOne();
						}
					}
				});
	    	 }
	    }
	    
	    /**
	     * Compares betTimes only with maxBetTimesPerLine of the matching game, and toasts the
	     * limit and returns false when it is exceeded. When no entry matches, it returns true.
	     */
	    private boolean isRightBetLines(String gameName,long betTimes){
	    	boolean result = true;
	    	JSONArray gameList = getJSONArrayData("gameList");
			for(int ii=0;ii<gameList.size();ii++){
				JSONObject json = gameList.getJSONObject(ii);
				if(json.getString("game").equals(gameName)){
					long minAmount = json.getLong("minAmountPerTicket");
					long maxAmount = json.getLong("maxAmountPerTicket");
					long maxTimes = json.getLong("maxBetTimesPerLine");
					long maxIssues = json.getLong("maxIssueCount");
					
					if(betTimes > maxTimes){
						result = false;
						toast(getStringFromResources(R.string.maxBetTimesIs)+" "+maxTimes);
						break;
					}
				}
			}
	    	return result;
	    }
	   	        
	 private void setBettingEnable(boolean enable){
		 findViewById(R.id.betting).setEnabled(enable);
	 }
	 
	 /**
	  * The Intent extra "arg" that carries the game and play type into initData. Its fields have
	  * package access, so only code in this package can fill them.
	  */
	 public static class SelectLotArg implements Serializable{

		 Game mGame;
		 PlayType playType;
	 }

}
