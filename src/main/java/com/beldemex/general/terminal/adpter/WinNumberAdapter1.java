/*
 * Builds the rows of a list showing past lottery draw results for one game, picked by a game-code
 * string fixed at construction. getView inflates a layout chosen by that code the first time a row
 * is created and caches the looked-up views in a ViewHolder stored as the view's tag. It then
 * fills the issue and date fields from the JSON record at the given position. A second branch on
 * the same code picks the display name and a draw helper that splits the comma-separated drawCode
 * into the ball views. The helpers read the shared fields vh and drawCode, so they only work after
 * getView has set both for the current row.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;

public class WinNumberAdapter1 extends BaseAdapter {

	/**
	 * Used for inflating layouts and reading colours; drawBallNla90x5 casts it to BaseActivity, so
	 * NNCF games need an activity of that type here.
	 */
	private Context mContext								= null;
	/**
	 * Clone of the caller's array; each element is read as a JSON object with issueNumber,
	 * drawTime and drawCode keys.
	 */
	private JSONArray 	ary								= null;
	/**
	 * Draw string of the row currently being bound, overwritten on every getView call and read by
	 * the draw helpers.
	 */
	private String			drawCode						= null;
	/**
	 * Set by the dispatch in getView; a game code matching none of its branches leaves the value
	 * from the previous call (null before the first).
	 */
	private String			name;
	private String 		gameCode						= null;
	/**
	 * Scratch holder for one character of a draw string in drawBall and drawBallND.
	 */
	private String		posOfDrawCode					= "";
	/**
	 * Holder of the row being bound, shared with every draw helper instead of being passed as an
	 * argument.
	 */
	private ViewHolder vh;

	/**
	 * Seven ball view ids, used for both ball[] and ttyBall[].
	 */
	private int		ballID[] 		= new int[] {
		R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4, R.id.ball5, R.id.ball6
	};
	
	private int		lucky5BallID[] 		= new int[] {
			R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4
	};
	
	/**
	 * Four rows of five digit-cell ids, one row per group in the ND draw string.
	 */
	private int[][]	ballID_ND		= new int[][] {
			{ R.id.A1, R.id.A2, R.id.A3, R.id.A4, R.id.A5,} ,
			{ R.id.B1, R.id.B2, R.id.B3, R.id.B4, R.id.B5,} ,
			{ R.id.C1, R.id.C2, R.id.C3, R.id.C4, R.id.C5,} ,
			{ R.id.D1, R.id.D2, R.id.D3, R.id.D4, R.id.D5,} ,
	};
	
	private int[]		vagLottoBallID1 = new int[] {
			R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4
	};
	/**
	 * Second group of five; only the NNCF layout branch looks these up, so only drawBallNla90x5
	 * may use vagLottoBall2.
	 */
	private int[]		vagLottoBallID2 = new int[] {
			R.id.ball5, R.id.ball6, R.id.ball7, R.id.ball8, R.id.ball9
	};
	
	/**
	 * Only the fields belonging to the inflated layout are assigned; the rest stay null, so a draw
	 * helper must match the layout branch chosen for the same code.
	 */
	private class ViewHolder {
		public TextView		original;
		public TextView		machine;
		public TextView[]	vagLottoBall1       = new TextView[5];
		public TextView[]	vagLottoBall2       = new TextView[5];
		
		public TextView		game;
		public TextView		issue;
		public TextView		date;
		public ImageView		arrow;
		public TextView		issueName;
		public TextView		txt;
		public View				space;
		public View			line;

		public TextView		ttyBall[]		= new TextView[7];
		public TextView[]		ball				= new TextView[7];
		
		public TextView[]		lucky5Ball		= new TextView[5];
		
		public TextView		digital;
		public TextView		season;
		public TextView[][]		ballND			= new TextView[4][5];
	}

	/**
	 * gameCode must not be null, because getView calls equals on it for every row.
	 */
	public WinNumberAdapter1(Context mcontext, JSONArray ary, String gamecode) {
		mContext = mcontext;
		gameCode = gamecode;
		this.ary = (JSONArray) ary.clone();
	}

	@Override
	public int getCount() {
		return ary.size();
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
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View 		v;

		// The layout depends only on gameCode, which never changes for this adapter, so a recycled
		// convertView always has the layout this branch would have inflated.
		if (convertView == null)
		{
			vh = new ViewHolder();
			// Codes 25, 26, 27 and 18 share the 4x5 digit-grid layout filled by drawBallND.
			if (gameCode.equals("25") || gameCode.equals("26") || gameCode.equals("27") || gameCode.equals("18"))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_win_number_nd, null);
				for (int i=0; i<vh.ballND.length; i++)
				{
					for (int j=0; j<vh.ballND[i].length; j++)
					{
						vh.ballND[i][j] = (TextView)v.findViewById(ballID_ND[i][j]);
					}
				}			
			}
			else if (gameCode.equals("13"))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_win_number_extra, null);
				vh.digital 		= (TextView) v.findViewById(R.id.digital);
				vh.season 		= (TextView) v.findViewById(R.id.season);
			}
			else if (gameCode.equals( "11" ))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
				for (int i=0; i<7; i++)
				{
					vh.ball[i] = (TextView) v.findViewById(ballID[i]);
				}
			}
			else if (gameCode.equals( "31" )
					|| MainActivity.getCode_OR_NCF_WEEK(String.valueOf(gameCode))
					|| MainActivity.getCode_OR_NCF_NOON_WEEK(String.valueOf(gameCode))
					|| MainActivity.getCode_OR_BLUE_STAR(String.valueOf(gameCode)))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_90x5_single_winnumber, null);
				for (int i = 0; i < 5; i++)
				{
					vh.vagLottoBall1[i] = (TextView) v.findViewById(vagLottoBallID1[i]);
				}
				vh.original = (TextView)v.findViewById(R.id.original);
				vh.machine = (TextView)v.findViewById(R.id.machine);

			}
			else if (gameCode.equals(String.valueOf(Game.NNCF.getCode()))|| MainActivity.getCode_OR_NNCF_WEEK(String.valueOf(gameCode)))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_90x5_single_winnumber, null);
				for (int i = 0; i < 5; i++)
				{
					vh.vagLottoBall1[i] = (TextView) v.findViewById(vagLottoBallID1[i]);
					vh.vagLottoBall2[i] = (TextView) v.findViewById(vagLottoBallID2[i]);
				}
				vh.original = (TextView)v.findViewById(R.id.original);
				vh.machine = (TextView)v.findViewById(R.id.machine);

				vh.original.setVisibility(View.VISIBLE);
				vh.machine.setVisibility(View.GONE);
				((View)vh.machine.getParent()).setVisibility(View.GONE);

			}
			else if(gameCode.equals("6")){
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
				for(int i = 0; i<7; i++){
					vh.ttyBall[i] = (TextView)v.findViewById(ballID[i]);
				}
			}
			else if (gameCode.equals("12"))
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_lucky5_win_number, null);
				for (int i=0; i<5; i++)
				{
					vh.lucky5Ball[i] = (TextView) v.findViewById(lucky5BallID[i]);
				}
			}
			else
			{
				v	= LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
				for (int i=0; i<7; i++)
				{
					vh.ball[i] = (TextView) v.findViewById(ballID[i]);
				}
			}

			
			vh.game 			= (TextView) v.findViewById(R.id.game);
			vh.issue 			= (TextView) v.findViewById(R.id.issue);
			vh.date 			= (TextView) v.findViewById(R.id.date);
			vh.issueName 		= (TextView) v.findViewById(R.id.issueName);
			vh.space			= v.findViewById(R.id.space);
			vh.arrow			= (ImageView)v.findViewById(R.id.arrow);
			vh.txt				= (TextView)v.findViewById(R.id.txt);
			vh.line				= v.findViewById(R.id.line);
			
			// Runs for every layout after the branch, so ball[] is re-read with ballID; where a
			// layout lacks one of those ids the entry becomes null.
			for (int i=0; i<7; i++)
			{
				vh.ball[i] = (TextView) v.findViewById(ballID[i]);
			}
			
			v.setTag(vh);
		}
		else
		{
			// Reuses the cached holder, which also becomes the vh seen by the draw helpers.
			v = convertView;
			vh = (ViewHolder)v.getTag();
		}



		// Reset on every bind because a recycled view may carry visibility and colours from an
		// earlier row.
		vh.arrow.setVisibility(View.GONE);
		vh.space.setVisibility(View.GONE);
		vh.issueName.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
		vh.issue.setTextColor(mContext.getResources().getColor(R.color.bd_qc_font));
		
		/**
		 * update view
		 **/
		vh.issue.setText(ary.getJSONObject(position).getString("issueNumber"));
		// drawTime is reformatted by parseDateMDO before display.
		vh.date.setText(parseDateMDO(ary.getJSONObject(position).getString("drawTime")));
		drawCode = ary.getJSONObject(position).getString("drawCode");

		
		// This dispatch must stay consistent with the layout branch above: for example code "12"
		// relies on lucky5Ball, which only the "12" layout fills, and code "6" relies on ttyBall.
		if (gameCode.equals("25"))
		{
			name = "4D";
			drawBallND();
		}
		else if (gameCode.equals("26"))
		{
			name = "3D";
			drawBallND();
		}
		else if (gameCode.equals("27"))
		{
			name = "2D";
			drawBallND();
		}
		else if (gameCode.equals("18"))
		{
			name = "5D";
			drawBallND();
		}
		else if (gameCode.equals("13"))
		{
			name = "Extra Win";
			drawBallExtraWin();
		}
		else if (gameCode.equals("6"))
		{
			name = "DailyWins";
			drawTTY();
		}
		else if (gameCode.equals("12"))
		{
			name = "Quick 5";			
			drawBallLucky5();
		}
		else if (gameCode.equals( "11" ))
		{
			name = "Happy3";
			// For codes 11, 7, 23, 99 and 24 the text view is hidden and ball[1] is forced visible
			// before the helper sets the other balls.
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBallHappy3();
		}
		else if (gameCode.equals( "7" ))
		{
			name = "Win6+";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBall40X6();
		}
		else if (gameCode.equals( "23" ))
		{
			name = "Super 6";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBall30X6();
		}
		else if (gameCode.equals( "99" ))
		{
			name = "Mark Six";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBallNew3D();
		}
		else if (gameCode.equals( "24" ))
		{
			name = "Lotto 45";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBall45x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF.getCode())))
		{
			name = Game.NCF.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_MON.getCode())))
		{
			name = Game.NCF_MON.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_TUE.getCode())))
		{
			name = Game.NCF_TUE.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_WED.getCode())))
		{
			name = Game.NCF_WED.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_THU.getCode())))
		{
			name = Game.NCF_THU.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_FRI.getCode())))
		{
			name = Game.NCF_FRI.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_SAT.getCode())))
		{
			name = Game.NCF_SAT.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_MON.getCode())))
		{
			name = Game.NCF_NOON_MON.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_TUE.getCode())))
		{
			name = Game.NCF_NOON_TUE.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_WED.getCode())))
		{
			name = Game.NCF_NOON_WED.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_THU.getCode())))
		{
			name = Game.NCF_NOON_THU.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_FRI.getCode())))
		{
			name = Game.NCF_NOON_FRI.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_NOON_SAT.getCode())))
		{
			name = Game.NCF_NOON_SAT.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF.getCode())))
		{
			name = Game.NNCF.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals("34"))
		{
			name = "Super 6";
			drawBall55x6();
		}
		else if (gameCode.equals(""+Game.NNCF_MON.getCode()))
		{
			name = Game.NNCF_MON.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_TUE.getCode()))
		{
			name = Game.NNCF_TUE.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_WED.getCode()))
		{
			name = Game.NNCF_WED.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_THU.getCode()))
		{
			name = Game.NNCF_THU.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_FRI.getCode()))
		{
			name = Game.NNCF_FRI.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_SAT.getCode()))
		{
			name = Game.NNCF_SAT.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_SUN.getCode()))
		{
			name = Game.NNCF_SUN.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.BS90X5_A.getCode()))
		{
			name = Game.BS90X5_A.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(""+Game.BS90X5_B.getCode()))
		{
			name = Game.BS90X5_B.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_MON.getCode())))
		{
			name = Game.BSX_A_MON.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_TUE.getCode())))
		{
			name = Game.BSX_A_TUE.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_WED.getCode())))
		{
			name = Game.BSX_A_WED.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_THU.getCode())))
		{
			name = Game.BSX_A_THU.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_FRI.getCode())))
		{
			name = Game.BSX_A_FRI.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_SAT.getCode())))
		{
			name = Game.BSX_A_SAT.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_SUN.getCode())))
		{
			name = Game.BSX_A_SUN.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_MON.getCode())))
		{
			name = Game.BSX_B_MON.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_TUE.getCode())))
		{
			name = Game.BSX_B_TUE.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_WED.getCode())))
		{
			name = Game.BSX_B_WED.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_THU.getCode())))
		{
			name = Game.BSX_B_THU.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_FRI.getCode())))
		{
			name = Game.BSX_B_FRI.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_SAT.getCode())))
		{
			name = Game.BSX_B_SAT.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_SUN.getCode())))
		{
			name = Game.BSX_B_SUN.getnName();
			drawBall90x5();
		}
		else if (gameCode.equals("42"))
		{
			name = Game.T25X4.getnName();
			drawBall25x4();
		}
		else if (gameCode.equals("44"))
		{
			name = Game.DAYWA39X5.getnName();
			drawBall39x5();
		}
		else if (gameCode.equals("43"))
		{
			name = Game.NLA3D.getnName();
			drawBallNla3d();
		}
		
		vh.game.setText(name);
		return v;
	}

	/**
	 * Puts one character of drawCode into each of seven balls; a draw string shorter than seven
	 * characters throws StringIndexOutOfBoundsException.
	 */
	private void drawBall()
	{
		for (int i=0; i<7; i++)
		{
			posOfDrawCode = "" + drawCode.charAt(i);
			if (posOfDrawCode.length() != 0)
			{
				vh.ball[i].setText(posOfDrawCode);
			}
			else
			{
				vh.ball[i].setText("");
			}
		}
	}
	
	/**
	 * For example "5,12,33,47,90" gives five balls; the null check on each view skips balls
	 * missing from the layout, but a draw with fewer than five items throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void drawBall90x5()
	{
		String[] draw = drawCode != null ? drawCode.split(",") : null;
		for (int i = 0; i<5; i++)
		{
			if (draw != null && vh.vagLottoBall1[i] != null)
			{
				vh.vagLottoBall1[i].setText(draw[i]);
			}
		}
	}
	
	/**
	 * Needs ten items: items 0-4 go to the first row and items 5-9 to the second, so
	 * "1,2,3,4,5,6,7,8,9,10" shows 6 to 10 on row two. The bracketed label comes from BaseActivity
	 * resources.
	 */
	private void drawBallNla90x5()
	{
		String[] draw = drawCode != null ? drawCode.split(",") : null;
		for (int i = 0; i<5; i++)
		{
			if (draw != null)
			{
				vh.vagLottoBall1[i].setText(draw[i]);
				vh.vagLottoBall2[i].setText(draw[i+5]);
			}
		}
		vh.original.setText("["+((BaseActivity)mContext).getStringFromResources(R.string.l90x5Original)+"]");
	}
	
	/**
	 * Six numbers into balls 0-5; ball 6 is made INVISIBLE, so it keeps its space in the row.
	 */
	private void drawBall55x6()
	{
		String[] draw = drawCode != null ? drawCode.split(",") : null;
		for (int i = 0; i < 6; i++)
		{
			if (draw != null)
			{
				vh.ball[i].setText(draw[i]);
			}

		}
		vh.ball[6].setVisibility(View.INVISIBLE);
	}

	/**
	 * Four numbers into balls 0-3; balls 4-6 are INVISIBLE, keeping the row width.
	 */
	private void drawBall25x4()
	{
		String[] draw	= drawCode.split(",");
		for (int i = 0; i < 7; i++)
		{
			if (i < 4)
			{
				vh.ball[i].setText(draw[i]);
			}
			else
			{
				vh.ball[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Three numbers into balls 0-2; balls 3-6 are INVISIBLE.
	 */
	private void drawBallNla3d()
	{
		String[] draw 		= drawCode.split(",");
		for (int i = 0; i<7; i++)
		{
			if (i<3)
			{
				vh.ball[i].setText(draw[i]);
			}
			else
			{
				vh.ball[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Five numbers into balls 0-4; balls 5 and 6 are INVISIBLE.
	 */
	private void drawBall39x5()
	{
		String[] draw 		= drawCode.split(",");
		for (int i = 0; i<7; i++)
		{
			if (i < 5)
			{
				vh.ball[i].setText(draw[i]);

			}
			else
			{
				vh.ball[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * drawCode is one integer mapped in bands of ten: 1-10 Spring, 11-20 Summer, 21-30 Autumn,
	 * 31-40 Winter, so 17 gives Summer. Values outside 1-40 leave season as it was, and
	 * non-numeric text throws NumberFormatException.
	 */
	private void drawBallExtraWin()
	{
		vh.digital.setText(drawCode);

		int winCode = Integer.parseInt(drawCode);

		if(winCode >= 1 && winCode <= 10){
			vh.season.setText("Spring");
		}
		else if(winCode >= 11 && winCode <= 20){
			vh.season.setText("Summer");
		}
		else if(winCode >= 21 && winCode <= 30){
			vh.season.setText("Autumn");
		}
		else if(winCode >= 31 && winCode <= 40){
			vh.season.setText("Winter");
		}
	}
	
	/**
	 * Uses only the first five items; fewer than five throws ArrayIndexOutOfBoundsException.
	 */
	private void drawBallLucky5()
	{
		String[] draw 		= drawCode.split(",");
		int len				= draw.length;
		
		for (int i = 0; i<5; i++)
		{
			vh.lucky5Ball[i].setText(draw[i]);
		}
	}

	/**
	 * Requires at least seven items, one per ball.
	 */
	private void drawBall30X6()
	{
		String[] draw	= drawCode.split(",");
		for (int i = 0; i < 7; i++)
		{
			vh.ball[i].setText(draw[i]);				
		}
	}

	/**
	 * Five numbers; balls 5 and 6 are GONE, so unlike INVISIBLE the row closes up.
	 */
	private void drawBall45x5()
	{
		String[] draw	= drawCode.split(",");
		for (int i = 0; i < 5; i++)
		{
			vh.ball[i].setText(draw[i]);
		}

		for (int i=5; i<7; i++)
		{
			vh.ball[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Three numbers; balls 3-6 are GONE.
	 */
	private void drawBallNew3D()
	{
		String[] draw	= drawCode.split(",");
		for (int i = 0; i < 3; i++)
		{
			vh.ball[i].setText(draw[i]);				
		}
		
		for (int i=3; i<7; i++)
		{
			vh.ball[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires seven items and then makes balls 2-6 visible again, undoing hides left on a
	 * recycled view.
	 */
	private void drawBall40X6()
	{
		String[] draw 		= drawCode.split(",");
		int len				= draw.length;
		for (int i = 0; i<7; i++)
		{
			vh.ball[i].setText(draw[i]);
		}
		
		for (int i = 2; i<7; i++)
		{
			vh.ball[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Three numbers; balls 3-6 are GONE.
	 */
	private void drawBallHappy3()
	{
		String[] draw	= drawCode.split(",");
		for (int i = 0; i < 3; i++)
		{
			vh.ball[i].setText(draw[i]);
		}

		for (int i=3; i<7;i++)
		{
			vh.ball[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Four numbers into ttyBall; ttyBall 4-6 are GONE.
	 */
	private void drawTTY()
	{
		String[] draw = drawCode.split(",");
		int len				= draw.length;
		
		for(int i=0; i< 4; i++){
			vh.ttyBall[i].setText(draw[i]);
		}
		
		for(int i=4; i<7; i++){
			vh.ttyBall[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs at least four comma groups, each at most five characters; each character fills one
	 * cell of that group's row. For "1234,567,89,0" row A shows 1-4 with A5 gone and row B shows
	 * 5-7 with B4 and B5 gone.
	 */
	private void drawBallND()
	{
		String[] draw 		= drawCode.split(",");
		for (int i=0; i<4; i++)
		{
			for (int j=0; j<draw[i].length(); j++)
			{
				posOfDrawCode = "" + draw[i].charAt(j);
				if (posOfDrawCode.length() != 0)
				{
					vh.ballND[i][j].setText(posOfDrawCode);
					vh.ballND[i][j].setVisibility(View.VISIBLE);
				}
				else
				{
					vh.ballND[i][j].setText("");
				}
			}
			if (draw[i].length() != 5)
			{
				for (int k=0; k<(5-draw[i].length()); k++)
				{
					vh.ballND[i][draw[i].length()+k].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Moves the two characters at index 3-4 in front of the first two, joined by "/", and drops
	 * the character at index 2: "ab-cdXYZ" becomes "cd/abXYZ". Null gives "", and input shorter
	 * than five characters throws StringIndexOutOfBoundsException.
	 */
	public String parseDateMDO(String d)
	{
		String date 		= "";
		String reparseDate	= "";
		
		if (d != null)
		{
			date	= d.substring(0, 2);
			reparseDate	= d.substring(3, 5) + "/" + date + d.substring(5);	
		}
		
		return reparseDate;
	}

	/**
	 * Only delegates to BaseAdapter; nothing in this class replaces ary after construction.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Every row reports itself disabled, so list rows are not selectable or clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
}
