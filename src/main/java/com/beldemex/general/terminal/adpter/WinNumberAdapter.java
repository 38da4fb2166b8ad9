/*
 * Builds one list row per entry of a JSON array of past draw results, choosing the row layout and
 * the way the winning numbers are laid out from each entry's gameCode. getView inflates a layout,
 * binds its views into a fresh ViewHolder held in the field vh, writes the issue number and
 * reformatted draw time, copies the entry's drawCode into the field drawCode, and then calls one
 * draw method that splits that code on commas into the number cells. The draw methods read vh and
 * drawCode, and setBallVisible reads vh, so they are only meaningful after getView has set both
 * for the current row. getGameName and getGameCode read the same array, so callers can learn a
 * row's game without building its view.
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
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;

/**
 * 历史开奖适配器
 */
public class WinNumberAdapter extends BaseAdapter {

	/**
	 * Holder for the row that getView is building now; it is replaced on every getView call and
	 * read by each draw method and setBallVisible, so none of them may run before getView assigns
	 * it.
	 */
	private ViewHolder vh;
	private Context mContext = null;
	private JSONArray ary = null;
	/**
	 * Comma-separated winning numbers of the current row, copied from the entry's drawCode key in
	 * getView; every draw method checks it for null before splitting it.
	 */
	private String drawCode = null;
	/**
	 * Scratch value holding a single digit of an ND group while drawBallND places it in the grid.
	 */
	private String posOfDrawCode = "";
	/**
	 * Ids of the seven single-row cells; index i is bound into vh.ball[i], or into vh.ttyBall[i]
	 * for game 6.
	 */
	private int[] ballID = { R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4, R.id.ball5, R.id.ball6 };
	/**
	 * Ids of the five cells in the Quick 5 layout, bound into vh.lucky5Ball.
	 */
	private int[] lucky5BallID = { R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4 };
	/**
	 * First and second rows of five cells in the 90x5 layout; only drawBallNla90x5 fills the
	 * second row, using values six to ten of the draw code.
	 */
	private int[] vagLottoBallID1 = { R.id.ball0, R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4 };
	private int[] vagLottoBallID2 = { R.id.ball5, R.id.ball6, R.id.ball7, R.id.ball8, R.id.ball9 };
	/**
	 * ND grid: row i holds one comma-separated group of the draw code and column j one digit of
	 * it, giving four groups of up to five digits, the same 4 by 5 shape as vh.ballND.
	 */
	private int[][] ballID_ND = { { R.id.A1, R.id.A2, R.id.A3, R.id.A4, R.id.A5 }, { R.id.B1, R.id.B2, R.id.B3, R.id.B4, R.id.B5 },
			{ R.id.C1, R.id.C2, R.id.C3, R.id.C4, R.id.C5 }, { R.id.D1, R.id.D2, R.id.D3, R.id.D4, R.id.D5 }, };
	/**
	 * Kept across calls. Every branch in getView assigns it before it is written to the game
	 * label.
	 */
	private String name;

	/**
	 * Keeps the caller's array by reference, so later changes to it appear once
	 * notifyDataSetChanged is called.
	 */
	public WinNumberAdapter(Context mContext, JSONArray ary) {
		this.mContext = mContext;
		this.ary = ary;
	}

	/** 附加
	 *  开奖code*/
	private void drawBallExtraWin() {
		// Integer.parseInt throws NumberFormatException if the code is not a plain integer, so
		// this game expects a single number rather than a comma list.
		if (drawCode == null) {
			return;
		}
		vh.digital.setText(drawCode);
		int digital = Integer.parseInt(drawCode);
		// Sorts the number into four bands of ten: for example 25 falls in 21 to 30 and shows
		// Autumn, while values outside 1 to 40 leave the season text as the layout set it.
		if (digital >= 1 && digital <= 10) {
			vh.season.setText("Spring");
		} else if (digital >= 11 && digital <= 20) {
			vh.season.setText("Summer");
		} else if (digital >= 21 && digital <= 30) {
			vh.season.setText("Autumn");
		} else if (digital >= 31 && digital <= 40) {
			vh.season.setText("Winter");
		}
	}

	/** 30选6 
	 * 开奖code*/
	private void drawBall30x6() {
		if (drawCode == null) {//如果取值为空,则抛出异常,出现应用闪退
			return;
		}
		// Each bound cell reads its own index, so a code with fewer than seven values throws
		// ArrayIndexOutOfBoundsException once a bound cell passes the end.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 7; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}
	}


	/** 45选5
	 */
	private void drawBall45x5() {//开奖code
		// Unlike most draw methods it does not return on a null code; the first five cells then
		// stay hidden from getView's reset, and cells 5 and 6 are still hidden below.
		String[] ball = null;
		if (drawCode != null)
			ball = drawCode.split(",");

		for (int i = 0; i < 5; i++) {
			if (vh.ball[i] != null && ball != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}

		// Hides the two cells a five-number draw leaves unused, so the seven-cell layout shows
		// only five.
		for (int i = 5; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setVisibility(View.GONE);
		}
	}

	/**
	 * New 3D
	 */
	private void drawBallNew3D() {
		if (drawCode == null) {// 开奖code
			return;
		}
		// Fills and shows the first three cells, so the code needs at least three values.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 3; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}

		for (int i = 3; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setVisibility(View.GONE);
		}
	}

	/** 快三  开奖code*/
	private void drawBallHappy3() {
		// Same three-value layout as drawBallNew3D: cells 0 to 2 get text and are shown, cells 3
		// to 6 are hidden.
		if (drawCode == null) {
			return;
		}
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 3; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}

		for (int i = 3; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setVisibility(View.GONE);
		}
	}

	/** 快乐五 */
	private void drawBallLucky5() {
		if (drawCode == null) {// 开奖code
			return;
		}
		// Sets text on the five Quick 5 cells without changing their visibility, which comes from
		// the Quick 5 layout; the code needs at least five values.
		String[] ball = drawCode.split(",");
		int len = ball.length;
		for (int i = 0; i < 5; i++) {
			if (vh.lucky5Ball[i] != null)
				vh.lucky5Ball[i].setText(ball[i]);
		}
	}

	/** 90选5
	 *  开奖code*/
	private void drawBall90x5() {
		if (drawCode == null) {
			return;
		}
		// Fills only the first row of five; the second row keeps its layout text. Needs at least
		// five values.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 5; i++) {
			if (vh.vagLottoBall1[i] != null)
				vh.vagLottoBall1[i].setText(ball[i]);
		}

	}
	
	/** NLA 90选5
	 *  开奖code
	 * */
	private void drawBallNla90x5() {
		// Reads ten values: the first five go to the first row and the values at i + 5 to the
		// second, so a code with fewer than ten throws ArrayIndexOutOfBoundsException when a bound
		// second-row cell reads past the end.
		String[] ball = null;
		if (drawCode != null)
			ball = drawCode.split(",");
		for (int i = 0; i < 5; i++) {
			if (ball != null) {
				if (vh.vagLottoBall1[i] != null && ball[i] != null)
					vh.vagLottoBall1[i].setText(ball[i]);
				if (vh.vagLottoBall2[i] != null && ball[i + 5] != null)
					vh.vagLottoBall2[i].setText(ball[i + 5]);
			}

		}
		// Shows a localized label in square brackets; the cast requires the adapter's context to
		// be a BaseActivity, or ClassCastException is thrown.
		if (vh.original != null)
			vh.original.setText("[" + ((BaseActivity) mContext).getStringFromResources(R.string.l90x5Original) + "]");
		if (vh.machine != null) {
			vh.machine.setVisibility(View.GONE);
		}

		// Shows the original label again after getView's reset hid it; setBallVisible still hides
		// the machine label and its parent, whatever the argument.
		setBallVisible(View.VISIBLE);
	}


	/**
	 * 55选6
	 * */
	private void drawBall55x6() {
		// Shows six cells even with a null code, in which case their text is left unchanged.
		String[] ball = null;
		if (drawCode != null)
			ball = drawCode.split(",");
		for (int i = 0; i < 6; i++) {
			if (vh.ball[i] != null) {
				if (ball != null) {
					vh.ball[i].setText(ball[i]);
				}
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}

		// INVISIBLE rather than GONE keeps the seventh cell's space in the row while hiding its
		// content.
		if (vh.ball[6] != null) {
			vh.ball[6].setVisibility(View.INVISIBLE);
		}
	}

	/** 25选4 */
	private void drawBall25x4() {
		if (drawCode == null) {
			return;
		}
		// Fills and shows four cells; cells 4 to 6 stay hidden from getView's reset.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 4; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/** NLA 3D
	 * 开奖code
	 * */
	private void drawBallNla3d() {
		if (drawCode == null) {
			return;
		}
		// Fills and shows three cells; the others stay hidden from getView's reset.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 3; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/** 39选5 */
	private void drawBall39x5() {
		if (drawCode == null) {
			return;
		}
		// Fills and shows five cells; cells 5 and 6 stay hidden from getView's reset.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 5; i++) {
			if (vh.ball[i] != null) {
				vh.ball[i].setText(ball[i]);
				vh.ball[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/** DailyWins
	 *  开奖code*/
	private void drawTTY() {
		// Works on vh.ttyBall, which only the game 6 branch of getView binds; getView's reset loop
		// touches vh.ball only, so these cells keep their layout visibility apart from the three
		// hidden below.
		if (drawCode == null) {
			return;
		}
		String[] ball = drawCode.split(",");
		int len = ball.length;
		// Needs at least four values in the draw code.
		for (int i = 0; i < 4; i++) {
			if (vh.ttyBall[i] != null)
				vh.ttyBall[i].setText(ball[i]);
		}

		for (int i = 4; i < 7; i++) {
			if (vh.ttyBall[i] != null)
				vh.ttyBall[i].setVisibility(View.GONE);
		}
	}

	/** Win6+
	 *  开奖code */
	private void drawBall40X6() {
		if (drawCode == null) {
			return;
		}
		// Writes all seven values, so the code needs seven, then shows cells 2 to 6; getView has
		// already shown cell 1, and cell 0 keeps the hidden state from getView's reset.
		String[] ball = drawCode.split(",");
		int len = ball.length;
		for (int i = 0; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setText(ball[i]);
		}

		for (int i = 2; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setVisibility(View.VISIBLE);
		}
	}

	/** ND 数字游戏 */
	private void drawBallND() {
		if (drawCode == null) {// 开奖code
			return;
		}
		// Spells each of the four groups digit by digit into its grid row: a group 123 fills cells
		// 0 to 2 and hides cells 3 and 4, and an empty group from two adjacent commas hides all
		// five. Fewer than four groups, or a group longer than five digits, throws
		// ArrayIndexOutOfBoundsException.
		String[] ball = drawCode.split(",");
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < ball[i].length(); j++) {
				posOfDrawCode = ball[i].charAt(j) + "";
				if (posOfDrawCode.length() != 0) {
					if (vh.ballND[i][j] != null) {
						vh.ballND[i][j].setText(posOfDrawCode);
						vh.ballND[i][j].setVisibility(View.VISIBLE);
					}
				} else {
					if (vh.ballND[i][j] != null) {
						vh.ballND[i][j].setText("");
					}
				}
			}
			// Hides the unfilled tail of the row, so a group shorter than five digits shows only
			// its own digits.
			if (ball[i].length() != 5) {
				for (int j = 0; j < 5 - ball[i].length(); j++) {
					if (vh.ballND[i][ball[i].length() + j] != null)
						vh.ballND[i][ball[i].length() + j].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Counts the array's elements at call time, since the adapter holds the caller's array.
	 */
	public int getCount() {
		return ary.size();
	}

	
	/** 获取游戏类型 */
	public String getGameName(int position) {
		// Tests gameCode in a fixed order and takes the first match; literal codes are tested
		// before codes taken from Game, so a Game code equal to an earlier literal gets the
		// literal's name.
		JSONObject obj = ary.getJSONObject(position);
		String gameCode = obj.getString("gameCode");//游戏code
		// This starting value is always replaced, because the final else assigns an empty string;
		// an unknown code returns empty text.
		String name = "Super 6";
		if (gameCode.equals("25")) {
			name = "4D";
		} else if (gameCode.equals("26")) {
			name = "3D";
		} else if (gameCode.equals("27")) {
			name = "2D";
		} else if (gameCode.equals("18")) {
			name = "5D";
		} else if (gameCode.equals("13")) {
			name = "Extra Win";
		} else if (gameCode.equals("7")) {
			name = "Win6+";
		} else if (gameCode.equals("12")) {
			name = "Quick 5";
		} else if (gameCode.equals("11")) {
			name = "Happy3";
		} else if (gameCode.equals("23")) {
			name = "Super 6";
		} else if (gameCode.equals("99")) {
			name = "New 3D";
		} else if (gameCode.equals("24")) {
			name = "Lotto 45";
		} else if (gameCode.equals("31")) {
			name = "Vag Lotto";
		} else if (gameCode.equals(String.valueOf(Game.NNCF.getCode()))) {
			name = Game.NNCF.getnName();
		} else if (gameCode.equals(String.valueOf(Game.NNCF_MON.getCode()))) {
			name = Game.NNCF_MON.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF_TUE.getCode()))) {
			name = Game.NNCF_TUE.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF_WED.getCode()))) {
			name = Game.NNCF_WED.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF_THU.getCode()))) {
			name = Game.NNCF_THU.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF_FRI.getCode()))) {
			name = Game.NNCF_FRI.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NNCF_SAT.getCode()))) {
			name = Game.NNCF_SAT.getnName();
		}else if (gameCode.equals(String.valueOf(Game.NNCF_SUN.getCode()))) {
			name = Game.NNCF_SUN.getnName();
		}
		else if (gameCode.equals("42")) {
			name = Game.T25X4.getnName();
		}
		else if (gameCode.equals("44")) {
			name = Game.DAYWA39X5.getnName();
		}
		else if (gameCode.equals("43")) {
			name = Game.NLA3D.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_MON.getCode()))) {
			name = Game.NCF_MON.getnName();
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_TUE.getCode()))) {
			name = Game.NCF_TUE.getnName();
		}else if (gameCode.equals(String.valueOf(Game.NCF_WED.getCode()))) {
			name = Game.NCF_WED.getnName();
		}else if (gameCode.equals(String.valueOf(Game.NCF_THU.getCode()))) {
			name = Game.NCF_THU.getnName();
		}else if (gameCode.equals(String.valueOf(Game.NCF_FRI.getCode()))) {
			name = Game.NCF_FRI.getnName();
		}else if (gameCode.equals(String.valueOf(Game.NCF_SAT.getCode()))) {
			name = Game.NCF_SAT.getnName();
		} else {
			name = "";
		}
		return name;
	}

	/**
	 * Returns the row's gameCode string as stored, with no mapping.
	 */
	public String getGameCode(int position) {
		JSONObject obj = ary.getJSONObject(position);
		String code = obj.getString("gameCode");
		return code;
	}

	/**
	 * Builds a new row on every call: convertView is not reused and a fresh ViewHolder replaces
	 * vh, so the draw methods always work on the row just inflated. The first if chain picks the
	 * layout and binds its number cells; the second chain, after a common reset, picks the draw
	 * method and the game label.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取游戏code
		JSONObject obj = ary.getJSONObject(position);
		String gameCode = obj.getString("gameCode");

		vh = new ViewHolder();

		View v = null;
		// nd game
		if (gameCode.equals("25") || gameCode.equals("26") || gameCode.equals("27") || gameCode.equals("18")) {
			// The four ND games share the 4 by 5 grid layout and bind every cell of vh.ballND.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_win_number_nd, null);
			for (int i = 0; i < vh.ballND.length; i++) {
				for (int j = 0; j < vh.ballND[i].length; j++) {
					vh.ballND[i][j] = (TextView) v.findViewById(ballID_ND[i][j]);
				}
			}
		}
		// ex game
		else if (gameCode.equals("13")) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_win_number_extra, null);
			vh.digital = (TextView) v.findViewById(R.id.digital);
			vh.season = (TextView) v.findViewById(R.id.season);
		}
		else if (gameCode.equals("11")) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
			// Happy3 uses the same seven-cell layout and binding as the default branch.
			for (int i = 0; i < 7; i++) {
				vh.ball[i] = (TextView) v.findViewById(ballID[i]);
			}
		} else if (gameCode.equals("6")) {
			// tty game
			v = LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
			// Game 6 binds the same seven ids into ttyBall instead of ball, so the ball-based
			// reset and visibility calls later in getView do not reach these cells.
			for (int i = 0; i < 7; i++) {
				vh.ttyBall[i] = (TextView) v.findViewById(ballID[i]);

			}
		} else if (gameCode.equals("12")) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_lucky5_win_number, null);
			for (int i = 0; i < 5; i++) {
				vh.lucky5Ball[i] = (TextView) v.findViewById(lucky5BallID[i]);
			}
		} 
		// 90x5
		else if (gameCode.equals("31")
				|| MainActivity.getCode_OR_NCF_WEEK(String.valueOf(gameCode))
				|| MainActivity.getCode_OR_NCF_NOON_WEEK(gameCode)) {
			// Code 31 and the codes accepted by MainActivity's week predicates use the two-row
			// 90x5 layout, with the original label, the machine label and the machine's parent
			// hidden.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_90x5_win_number, null);
			for (int i = 0; i < 5; i++) {
				vh.vagLottoBall1[i] = (TextView) v.findViewById(vagLottoBallID1[i]);
				vh.vagLottoBall2[i] = (TextView) v.findViewById(vagLottoBallID2[i]);
			}
			vh.original = (TextView) v.findViewById(R.id.original);
			vh.machine = (TextView) v.findViewById(R.id.machine);
			// original and machine must exist in this layout, or these calls throw
			// NullPointerException.
			vh.original.setVisibility(View.GONE);
			vh.machine.setVisibility(View.GONE);
			((View) vh.machine.getParent()).setVisibility(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NNCF.getCode()))
				|| MainActivity.getCode_OR_NNCF_WEEK(String.valueOf(gameCode))
				) {
			// NNCF codes use the same layout but start with the original label and the machine's
			// parent shown; the later reset hides them, and the NNCF branches of the second chain
			// call drawBallNla90x5, which shows original again.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_90x5_win_number, null);
			for (int i = 0; i < 5; i++) {
				vh.vagLottoBall1[i] = (TextView) v.findViewById(vagLottoBallID1[i]);
				vh.vagLottoBall2[i] = (TextView) v.findViewById(vagLottoBallID2[i]);
		 }
		vh.original = (TextView) v.findViewById(R.id.original);
		vh.machine = (TextView) v.findViewById(R.id.machine);
		vh.original.setVisibility(View.VISIBLE);
		vh.machine.setVisibility(View.GONE);
		((View) vh.machine.getParent()).setVisibility(View.VISIBLE);

	} else if (MainActivity.getCode_OR_BLUE_STAR(String.valueOf(gameCode))) {
		// Same set-up as the NNCF branch, for the codes accepted by
		// MainActivity.getCode_OR_BLUE_STAR.
		v = LayoutInflater.from(mContext).inflate(R.layout.item_90x5_win_number, null);
		for (int i = 0; i < 5; i++) {
			vh.vagLottoBall1[i] = (TextView) v.findViewById(vagLottoBallID1[i]);
			vh.vagLottoBall2[i] = (TextView) v.findViewById(vagLottoBallID2[i]);
		}
		vh.original = (TextView) v.findViewById(R.id.original);
		vh.machine = (TextView) v.findViewById(R.id.machine);
		vh.original.setVisibility(View.VISIBLE);
		vh.machine.setVisibility(View.GONE);
		((View) vh.machine.getParent()).setVisibility(View.VISIBLE);
	} else {
			// Remaining codes get the seven-cell layout bound into vh.ball, which the ball-based
			// draw methods in the second chain expect.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_win_number, null);
			for (int i = 0; i < 7; i++) {
				vh.ball[i] = (TextView) v.findViewById(ballID[i]);
			}
		}

		// These views must exist in every row layout above; a missing arrow, game, space or issue
		// view throws NullPointerException on the following lines.
		vh.game = (TextView) v.findViewById(R.id.game);
		vh.issue = (TextView) v.findViewById(R.id.issue);
		vh.date = (TextView) v.findViewById(R.id.date);
		vh.space = v.findViewById(R.id.space);
		vh.arrow = (ImageView) v.findViewById(R.id.arrow);
		vh.txt = (TextView) v.findViewById(R.id.txt);
		// The holder is attached as the tag, though getView builds a new holder on each call
		// rather than reading it back.
		v.setTag(vh);
		vh.arrow.setVisibility(View.VISIBLE);
		vh.game.setVisibility(View.VISIBLE);
		vh.space.setVisibility(View.VISIBLE);
		vh.issue.setTextColor(mContext.getResources().getColor(R.color.new_gray));
	
		// Writes the issue number and the draw time, which parseDateMDO reorders into day, month
		// and the remainder.
		vh.issue.setText(ary.getJSONObject(position).getString("issueNumber"));// 期号
		vh.date.setText(parseDateMDO(ary.getJSONObject(position).getString("drawTime")));// 时间
		// Must be assigned before any draw method runs, since they read this field rather than a
		// parameter.
		drawCode = ary.getJSONObject(position).getString("drawCode");// 开奖号码
		// Common reset: hides original and machine and every bound seven-row cell, so each draw
		// method only has to show the cells it fills.
		setBallVisible(View.GONE);
		for (int i = 0; i < 7; i++) {
			if (vh.ball[i] != null)
				vh.ball[i].setVisibility(View.GONE);
		}
		// A code matched by no branch of this chain gets an empty label and only the reset
		// visibility.
		if (gameCode.equals("25")) {// 4D
			name = "4D";
			setBallVisible(View.GONE);
			drawBallND();
		} else if (gameCode.equals("26")) {// 3D
			name = "3D";
			setBallVisible(View.GONE);
			drawBallND();
		} else if (gameCode.equals("27")) {// 2D game
			name = "2D";
			setBallVisible(View.GONE);
			drawBallND();
		} else if (gameCode.equals("18")) {// 5D game
			name = "5D";
			setBallVisible(View.GONE);
			drawBallND();
		} else if (gameCode.equals("13")) {// extra win game
			name = "Extra Win";
			setBallVisible(View.GONE);
			drawBallExtraWin();
		} else if (gameCode.equals("6")) {// tty
			name = "DailyWins";
			setBallVisible(View.GONE);
			drawTTY();
		} else if (gameCode.equals("12")) {// Quick 5
			name = "Quick 5";
			setBallVisible(View.GONE);
			drawBallLucky5();
		} else if (gameCode.equals("7")) {// Win6+
			name = "Win6+";
			vh.txt.setVisibility(View.GONE);
			// ball[1] is shown before drawing, and vh.ball is bound only for the seven-cell
			// layouts, so these codes depend on the first chain having chosen one.
			vh.ball[1].setVisibility(View.VISIBLE);
			setBallVisible(View.GONE);
			drawBall40X6();
		} else if (gameCode.equals("11")) {// Happy3
			name = "Happy3";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			setBallVisible(View.GONE);
			drawBallHappy3();
		} else if (gameCode.equals("23")) {// super 6
			name = "Super 6";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			// Drawing before or after setBallVisible gives the same result, because setBallVisible
			// touches only original and machine, not the number cells.
			drawBall30x6();
			setBallVisible(View.GONE);
		} else if (gameCode.equals("99")) {// New 3D
			name = "New 3D";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBallNew3D();
			setBallVisible(View.GONE);
		} else if (gameCode.equals("24")) {// lotto 45
			name = "Lotto 45";
			vh.txt.setVisibility(View.GONE);
			vh.ball[1].setVisibility(View.VISIBLE);
			drawBall45x5();
			setBallVisible(View.GONE);
		} else if (gameCode.equals(String.valueOf(Game.NCF.getCode()))) {
			name = Game.NCF.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		} else if (gameCode.equals(String.valueOf(Game.NCF_MON.getCode()))) {
			name = Game.NCF_MON.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_TUE.getCode()))) {
			name = Game.NCF_TUE.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_WED.getCode()))) {
			name = Game.NCF_WED.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_THU.getCode()))) {
			name = Game.NCF_THU.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_FRI.getCode()))) {
			name = Game.NCF_FRI.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.NCF_SAT.getCode()))) {
			name = Game.NCF_SAT.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_MON.getCode()))) {
			name = Game.NCF_NOON_MON.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_TUE.getCode()))) {
			name = Game.NCF_NOON_TUE.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_WED.getCode()))) {
			name = Game.NCF_NOON_WED.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_THU.getCode()))) {
			name = Game.NCF_NOON_THU.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_FRI.getCode()))) {
			name = Game.NCF_NOON_FRI.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}else if (gameCode.equals(String.valueOf(Game.NCF_NOON_SAT.getCode()))) {
			name = Game.NCF_NOON_SAT.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BS90X5_B.getCode()))) {
			name = Game.BS90X5_B.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BS90X5_A.getCode()))) {
			name = Game.BS90X5_A.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_MON.getCode()))) {
			name = Game.BSX_A_MON.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_TUE.getCode()))) {
			name = Game.BSX_A_TUE.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_WED.getCode()))) {
			name = Game.BSX_A_WED.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_THU.getCode()))) {
			name = Game.BSX_A_THU.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_FRI.getCode()))) {
			name = Game.BSX_A_FRI.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_SAT.getCode()))) {
			name = Game.BSX_A_SAT.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_A_SUN.getCode()))) {
			name = Game.BSX_A_SUN.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_MON.getCode()))) {
			name = Game.BSX_B_MON.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_TUE.getCode()))) {
			name = Game.BSX_B_TUE.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_WED.getCode()))) {
			name = Game.BSX_B_WED.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_THU.getCode()))) {
			name = Game.BSX_B_THU.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_FRI.getCode()))) {
			name = Game.BSX_B_FRI.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_SAT.getCode()))) {
			name = Game.BSX_B_SAT.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals(String.valueOf(Game.BSX_B_SUN.getCode()))) {
			name = Game.BSX_B_SUN.getnName();
			drawBall90x5();
			setBallVisible(View.GONE);
		}
		
		else if (gameCode.equals(String.valueOf(Game.NNCF.getCode()))) {
			name = Game.NNCF.getnName();
			drawBallNla90x5();
		}

		else if (gameCode.equals("34")) {// super 6
			name = "Super 6";
			drawBall55x6();
			setBallVisible(View.GONE);
		} else if (gameCode.equals(""+Game.NNCF_MON.getCode())) {
			name = Game.NNCF_MON.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_TUE.getCode())) {
			name = Game.NNCF_TUE.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_WED.getCode())) {
			name = Game.NNCF_WED.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_THU.getCode())) {
			name = Game.NNCF_THU.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_FRI.getCode())) {
			name = Game.NNCF_FRI.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_SAT.getCode())) {
			name = Game.NNCF_SAT.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals(""+Game.NNCF_SUN.getCode())) {
			name = Game.NNCF_SUN.getnName();
			drawBallNla90x5();
		}
		else if (gameCode.equals("42")) {
			name = Game.T25X4.getnName();
			drawBall25x4();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals("44")) {
			name = Game.DAYWA39X5.getnName();
			drawBall39x5();
			setBallVisible(View.GONE);
		}
		else if (gameCode.equals("43")) {
			name = Game.NLA3D.getnName();
			drawBallNla3d();
			setBallVisible(View.GONE);
		}
		else {
			name = "";
			setBallVisible(View.GONE);
		}
		vh.game.setText(name);
		return v;
	}

	/**
	 * The argument controls only the original label; the machine label and its parent are hidden
	 * on every call. Both are bound only in the 90x5 branches, so in other rows they are null and
	 * this does nothing.
	 */
	public void setBallVisible(int visible) {
		if (vh.original != null)
			vh.original.setVisibility(visible);
		if (vh.machine != null) {
			vh.machine.setVisibility(View.GONE);
			((View) vh.machine.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * Expects the month in the first two characters and the day at indexes 3 and 4, as in 12-25
	 * 20:00, which becomes 25/12 20:00: d is 25, m is 12 and o is everything from index 5. The
	 * character at index 2 is dropped, and input shorter than five characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String parseDateMDO(String date) {
		if (date == null)
			return "";
		String m = date.substring(0, 2);
		String d = date.substring(3, 5);
		String o = date.substring(5);
		return d + "/" + m + o;
	}

	/**
	 * Only delegates; call it after changing the shared array so the list requests its rows again.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Every row reports id 0, which listeners receive as the item id; hasStableIds returns false
	 * to match.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns null for every position; row data is read by position through getGameCode and
	 * getGameName.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is enabled, so every row can be selected and clicked.
		return true;
	}

	/**
	 * View references for one row; only the fields for the chosen layout are bound and the rest
	 * stay null, which is why the draw methods and setBallVisible check each view before use.
	 */
	private class ViewHolder {

		TextView game, issue, date;
		TextView original, machine;
		/**
		 * Sizes match the id arrays above: seven single-row cells, five per 90x5 row and 4 by 5
		 * for the ND grid, so a longer id array would overflow these.
		 */
		TextView[] ball = new TextView[7];
		TextView[] ttyBall = new TextView[7];
		TextView[] lucky5Ball = new TextView[5];
		TextView[] vagLottoBall1 = new TextView[5];
		TextView[] vagLottoBall2 = new TextView[5];
		TextView[][] ballND = new TextView[4][5];
		TextView digital, season;
		ImageView arrow;
		TextView issueName, txt;
		View space;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

}
