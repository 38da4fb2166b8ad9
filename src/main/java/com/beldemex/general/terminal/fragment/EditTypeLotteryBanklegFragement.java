/*
 * Lets the user type two-digit numbers into two grids of cells, a banker grid and a leg grid,
 * through an on-screen keypad, and writes them into a bet line as numbers joined by "+". initData
 * reads the play type and limits from the fragment arguments. initUI then builds the keypad and
 * both grid adapters, and onCreateView fills the grids from a stored bet line or adds empty cells.
 * Keypad keys and cell touches go to whichever grid is activated, and each adapter keeps its own
 * cell state. On a touch, each grid gets a snapshot of the other grid's numbers, and typing one of
 * them is refused as a duplicate.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.activity.MainActivity;
import com.beldemex.general.terminal.common.CustomGridView;
import com.beldemex.general.terminal.custom.L90x5InputKeyBoard;
import com.beldemex.general.terminal.lots.BetList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EditTypeLotteryBanklegFragement extends baseFragment {
	/**
	 * Position of a stored bet line in BetList to edit; -1, also the default when the argument is
	 * absent, means a new entry with empty cells.
	 */
	private int 						listIndex 				= -1;
	private PlayType					playType 				= null;
	/**
	 * Set per play type in initData. bankerMaxNumber is derived from it for every play type but
	 * l90x5BA, and isCanBet needs more than this many numbers across both grids.
	 */
	private int 						minNumber 				= 1;
	/**
	 * Cap on banker cells, handed to the banker adapter as its maxNumber: 16 for l90x5BA,
	 * otherwise minNumber - 1, so T55X6_3 allows two bankers.
	 */
	private int							bankerMaxNumber	= 0;
	/**
	 * Cap on leg cells; initData overwrites it from the legMaxNumber argument, which defaults to
	 * 16.
	 */
	private int 						legMaxNumber			= 1;
	private L90x5InputKeyBoard 			keyBoardInstance 		= null;
	private List<TextView>				bankerEditList 			= new ArrayList<TextView>();
	private List<TextView>				legEditList 			= new ArrayList<TextView>();
	private String						bankerLine				= "";
	private String						legLine					= "";
	/**
	 * Weak handles set in initUI; every keypad and touch handler below reaches the keypad and both
	 * grids through these.
	 */
	private WeakReference<L90x5InputKeyBoard>				keyBoard			= null;
	private WeakReference<List<TextView>>					weakBankerEdits		= null;
	private WeakReference<List<TextView>>					weakLegEdits		= null;
	private WeakReference<CustomGridView>					weakBankerLayout	= null;
	private WeakReference<CustomGridView>					weakLegLayout		= null;
	/**
	 * Last value given to setUserVisibleHint. onCreateView activates the first banker cell and
	 * shows the keypad only when it is true.
	 */
	private boolean						isVisibleToUser			= false;
	/**
	 * Largest number a cell accepts, handed to both adapters: 25 for the T25X4ZX play types, 90
	 * for l90x5BA, otherwise 55.
	 */
	private int							maxSingleNumber			= 55;
	/**
	 * Prefix that addLineToParam stores on the bet line; "H-" for the games tested in initData,
	 * otherwise empty.
	 */
	private String region = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout 		= inflater.inflate(R.layout.frag_edit_type_lottery_bankleg, container, false);
		
		// initData must run before initUI, because the adapters are built from the
		// bankerMaxNumber, legMaxNumber and maxSingleNumber it sets.
		initData();
		
		initUI();
		
		// When editing a stored line, both grids are refilled from Line1 and Line2, which
		// addLineToParam wrote as numbers joined by "+". A line of any other bet type gets one
		// empty cell per grid instead.
		if (listIndex > -1) {
			CustomGridView bankerLayout 		= weakBankerLayout.get();
			CustomGridView legLayout 			= weakLegLayout.get();
			EditGridAdapter bankerAdapter		= (EditGridAdapter)bankerLayout.getAdapter();
			EditGridAdapter legAdapter			= (EditGridAdapter)legLayout.getAdapter();
			LineInputParam lineInputParam 		= BetList.getInstance().getItemData(listIndex);
			
			// For DT each grid gets exactly one cell per stored number, so Line1 "03+17" gives two
			// banker cells. An empty line splits into a single empty string, which gives one blank
			// cell.
			if (lineInputParam.getBetType() == BetType.DT) {
				String[] bankers 				= lineInputParam.getLine1().split("\\+");
				String[] legs 					= lineInputParam.getLine2().split("\\+");
				
				List<String> data 				= new ArrayList<String>();
				for (int i = 0; i < bankers.length; i++) {
					data.add(bankers[i]);
				}
				
				List<String> data1 				= new ArrayList<String>();
				for (int i = 0; i < legs.length; i++) {
					data1.add(legs[i]);
				}
				
				bankerAdapter.setData(data);
				legAdapter.setData(data1);
				calculateAndUpdate();
			} else if (lineInputParam.getBetType() == BetType.YXFS) {
				String[] bankers 				= lineInputParam.getLine1().split("\\+");
				String[] legs 					= lineInputParam.getLine2().split("\\+");
				
				List<String> data 				= new ArrayList<String>();
				for (int i = 0; i < bankerMaxNumber; i++) {
					if (i < bankers.length)
						data.add(bankers[i]);
					else
						data.add("");
				}
				
				List<String> data1 				= new ArrayList<String>();
				for (int i = 0; i < legMaxNumber; i++) {
					if (i < legs.length)
						data1.add(legs[i]);
					else
						data1.add("");
				}
				
				bankerAdapter.setData(data);
				legAdapter.setData(data1);
				calculateAndUpdate();
			} else {
				addOneBankerEdit();
				addOneLegEdit();
			}
		} else {
			addOneBankerEdit();
			addOneLegEdit();
		}
		
		// setUserVisibleHint can arrive before the view exists, so the first banker cell is only
		// activated here if it reported the fragment as visible.
		if (isVisibleToUser == true) {
			setFirstActive();
		}
		
		return layout;
	}

	@Override
	public void initData() {
		// getArguments is used without a null check, so the fragment must be created with an
		// arguments Bundle.
		Bundle args 							= getArguments();
		listIndex 								= args.getInt("listIndex", -1);
		
		// region is only ever set, never reset, so once a game matches, the "H-" prefix stays
		// through later initData calls such as the one from clearUI.
		if (activity.mGame == Game.NNCF 
			|| MainActivity.getBOOLEAN_OR_NNCF_WEEK(activity.mGame)
			|| MainActivity.getBOOLEAN_OR_NCF_WEEK(activity.mGame)
			|| MainActivity.getBOOLEAN_OR_NCF_NOON_WEEK(activity.mGame)
			|| MainActivity.getBOOLEAN_OR_BLUE_STAR_90X5(activity.mGame)
		) {
			region = "H-";
		}
		
		playType								= (PlayType)args.getSerializable("playType");
		
		// betType is a field of the superclass; l90x5BA lines become YXFS and every other play
		// type DT.
		if (playType == PlayType.l90x5BA)
			betType 							= BetType.YXFS;
		else 
			betType								= BetType.DT;
		
		legMaxNumber							= args.getInt("legMaxNumber", 16);
		
		// A play type not listed here keeps the previous minNumber, which is 1 on first creation.
		if (playType == PlayType.T55X6_1) {
			minNumber							= 1;
		} else if (playType == PlayType.T55X6_2 || playType == PlayType.T25X4ZX_2) {
			minNumber							= 2;
		} else if (playType == PlayType.T55X6_3 || playType == PlayType.T25X4ZX_3) {
			minNumber							= 3;
		} else if (playType == PlayType.T55X6_4 || playType == PlayType.T25X4ZX_4) {
			minNumber							= 4;
		} else if (playType == PlayType.T55X6_5) {
			minNumber							= 5;
		} else if (playType == PlayType.T55X6_6) {
			minNumber							= 6;
		} else if (playType == PlayType.l90x5BA) {
			minNumber 							= 1;
		}
		
		// For example, T55X6_4 gives minNumber 4 and a cap of 3 bankers. With minNumber 1 the cap
		// is 0, so addEdit creates no banker cell at all.
		if (playType == PlayType.l90x5BA) {
			bankerMaxNumber 					= 16;
		} else {
			bankerMaxNumber						= minNumber - 1;
		}
		
		// Any other play type keeps the previous maxSingleNumber, 55 on first creation.
		if (playType == PlayType.T25X4ZX_2 || playType == PlayType.T25X4ZX_3 || playType == PlayType.T25X4ZX_4 ) {
			maxSingleNumber						= 25;
		} else if (playType == PlayType.l90x5BA) {
			maxSingleNumber						= 90;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void initUI() {
		// Each call builds a new keypad and new adapters and replaces the weak handles. clearUI
		// calls this again, so all cell state starts empty afterwards.
		keyBoardInstance = new L90x5InputKeyBoard(getContext());
		keyBoardInstance.setOnKeyListener(new L90x5InputKeyBoard.OnKeyListener() {
			@Override
			public void onKey(L90x5InputKeyBoard l90x5KeyBoard, String tag,
					String key) {
				// Each key acts on whichever grid is activated; when neither grid is, digit, del
				// and arrow keys have no effect.
				EditGridAdapter bankerAdapter			= (EditGridAdapter)weakBankerLayout.get().getAdapter();
				EditGridAdapter legAdapter				= (EditGridAdapter)weakLegLayout.get().getAdapter();
				
				// ok ends editing. The active grid's clearAllEditActive pads a lone digit and
				// deselects every cell, then the keypad hides and the totals are recalculated.
				// clearAllEditActive always returns true, so this happens whenever a grid was
				// active.
				if (key.equals("ok")) {
					boolean bCleared = false;
					
					if (weakBankerLayout.get().isActivated()) {
						bCleared = bankerAdapter.clearAllEditActive();
					} else if (weakLegLayout.get().isActivated()) {
						bCleared = legAdapter.clearAllEditActive();
					}
					
					if (bCleared) {
						hideSoftKeyBoard();
						calculateAndUpdate();
					}
				}
				else if (key.equals("del")) {
					// del sends an empty value, which setEditValue treats as a backspace.
					if (weakBankerLayout.get().isActivated()) {
						bankerAdapter.setEditValue("");
					} else if (weakLegLayout.get().isActivated()) {
						legAdapter.setEditValue("");
					}
				}
				else if (key.equals("left")) {
					if (weakBankerLayout.get().isActivated()) {
						bankerAdapter.preEditActive();
					} else if (weakLegLayout.get().isActivated()) {
						legAdapter.preEditActive();
					}
				}
				else if (key.equals("right")) {
					if (weakBankerLayout.get().isActivated()) {
						bankerAdapter.behindEditActive();
					} else if (weakLegLayout.get().isActivated()) {
						legAdapter.behindEditActive();
					}
				}
				else if (key.equals("cancel")) {
					// the cancel key is ignored here
				}
				else {
					// Any other key is taken as a digit and appended to the active cell.
					if (weakBankerLayout.get().isActivated()) {
						bankerAdapter.setEditValue(key);
					} else if (weakLegLayout.get().isActivated()) {
						legAdapter.setEditValue(key);
					}
				}
			}
		});
		keyBoard 									= new WeakReference<L90x5InputKeyBoard>(keyBoardInstance);
		weakBankerEdits 							= new WeakReference<List<TextView>>(bankerEditList);
		weakLegEdits 								= new WeakReference<List<TextView>>(legEditList);
		weakBankerLayout 							= new WeakReference<CustomGridView>((CustomGridView)layout.findViewById(R.id.banker_edit));
		// Touching a banker cell activates the banker grid, deactivates every leg cell and
		// activates the touched cell. The leg numbers are handed over as disabled. Returning true
		// consumes ACTION_DOWN, so the grid's own listener below does not run.
		weakBankerLayout.get().setAdapter(new BankerGridAdapter(getContext(), bankerMaxNumber, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					showSoftKeyboard();
					
					// getView tags each cell view with its TextView, and that TextView with its
					// Integer position, which is how the touched index is found.
					TextView editText				= (TextView)v.getTag();
					Integer index					= (Integer)editText.getTag();
					
					weakBankerLayout.get().setActivated(true);
					weakLegLayout.get().setActivated(false);
					
					EditGridAdapter bankerAdapter	= (EditGridAdapter)weakBankerLayout.get().getAdapter();
					EditGridAdapter legAdapter		= (EditGridAdapter)weakLegLayout.get().getAdapter();
					
					bankerAdapter.clearAllEditActive();
					bankerAdapter.changeEditActive(index, "1");
					
					legAdapter.clearAllEditActive();
					
					bankerAdapter.setDisableData(legAdapter.getData());
					
					return true;
				}
				
				return false;
			}
		}, maxSingleNumber));
		
		// Runs only for touches that no cell consumes, such as the grid's empty space. It
		// activates the banker grid, hands over the leg numbers and marks the last banker cell
		// active.
		weakBankerLayout.get().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					if (weakBankerLayout != null) {
						weakBankerLayout.get().setActivated(true);
						weakLegLayout.get().setActivated(false);
						
						EditGridAdapter bankerAdapter	= (EditGridAdapter)weakBankerLayout.get().getAdapter();
						EditGridAdapter legAdapter		= (EditGridAdapter)weakLegLayout.get().getAdapter();
						
						legAdapter.clearAllEditActive();
						
						bankerAdapter.setDisableData(legAdapter.getData());
						
						showSoftKeyboard();
						
						EditGridAdapter adapter			= (EditGridAdapter)weakBankerLayout.get().getAdapter();
						adapter.setEndActive();
					}
				}
				
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
		weakLegLayout 								= new WeakReference<CustomGridView>((CustomGridView)layout.findViewById(R.id.leg_edit));
		// The leg grid uses the plain EditGridAdapter, so it keeps the default cell look, and its
		// cell listener mirrors the banker one with the roles swapped.
		weakLegLayout.get().setAdapter(new EditGridAdapter(getContext(), legMaxNumber, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean returnValue 			= false;
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					showSoftKeyboard();
					
					TextView editText			= (TextView)view.getTag();
					Integer index				= (Integer)editText.getTag();
					
					weakBankerLayout.get().setActivated(false);
					weakLegLayout.get().setActivated(true);
					
					EditGridAdapter bankerAdapter = (EditGridAdapter)weakBankerLayout.get().getAdapter();
					EditGridAdapter legAdapter	= (EditGridAdapter)weakLegLayout.get().getAdapter();
					
					bankerAdapter.clearAllEditActive();
					
					legAdapter.clearAllEditActive();
					legAdapter.changeEditActive(index, "1");
					
					legAdapter.setDisableData(bankerAdapter.getData());
					
					returnValue					= true;
				}
				
				return returnValue;
			}
		}, maxSingleNumber));
		weakLegLayout.get().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					if (weakLegLayout != null) {
						weakBankerLayout.get().setActivated(false);
						weakLegLayout.get().setActivated(true);
						
						EditGridAdapter bankerAdapter	= (EditGridAdapter)weakBankerLayout.get().getAdapter();
						EditGridAdapter legAdapter	= (EditGridAdapter)weakLegLayout.get().getAdapter();
						
						bankerAdapter.clearAllEditActive();
						
						legAdapter.setDisableData(bankerAdapter.getData());
						
						showSoftKeyboard();
						
						EditGridAdapter adapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
						adapter.setEndActive();
					}
				}
				
				return false;
			}
		});

		// For l90x5BA each label is split across two TextViews, the first letter in one and the
		// rest of the text in the other.
		if (playType == PlayType.l90x5BA && layout != null) {
			TextView label_B 			= (TextView)layout.findViewById(R.id.label_B);
			if (label_B != null) {
				label_B.setText("E");
			}
			
			TextView label_B_other 			= (TextView)layout.findViewById(R.id.label_B_other);
			if (label_B_other != null) {
				label_B_other.setText("nter Bankers");
			}
			
			TextView label_L 			= (TextView)layout.findViewById(R.id.label_L);
			if (label_L != null) {
				label_L.setText("E");
			}
			
			TextView label_l_other 			= (TextView)layout.findViewById(R.id.label_l_other);
			if (label_l_other != null) {
				label_l_other.setText("nter Againsts");
			}
		}
	}

	@Override
	public void updateUI() {
		calculateAndUpdate();
	}

	@Override
	public void clear() {
		if (weakBankerLayout != null && weakLegLayout != null) {
			EditGridAdapter bankerAdapter		= (EditGridAdapter)weakBankerLayout.get().getAdapter();
			EditGridAdapter legAdapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
			
			// Only the values and active marks are cleared; the number of cells stays the same.
			bankerAdapter.clear();
			legAdapter.clear();
			
			ensureCanBetAndBetType();
			updateUI();
		}
	}

	@Override
	public void ensureCanBetAndBetType() {

	}

	@Override
	public boolean isCanBet() {
		if (weakBankerLayout != null && weakLegLayout != null) {
			EditGridAdapter bankerAdapter		= (EditGridAdapter)weakBankerLayout.get().getAdapter();
			EditGridAdapter legAdapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
			// Only completed two-digit numbers count, because getData skips blank and single-digit
			// cells.
			int bNumber 						= bankerAdapter.getData().size();
			int lNumber							= legAdapter.getData().size();

			// Needs at least one banker, no more than bankerMaxNumber bankers, at least one leg,
			// and a total above minNumber. For T55X6_3 (minNumber 3, cap 2), two bankers and two
			// legs give 4 and pass, while two bankers and one leg give 3 and fail.
			if (bNumber >= 1 && lNumber > 0 
					&& bNumber <= bankerMaxNumber 
					&& (bNumber + lNumber) > minNumber) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean isCanRandom() {
		return false;
	}

	@Override
	public void randomOne() {
		
	}

	@Override
	public void randomPos(int pos) {
		
	}

	@Override
	public void randomCommon(int number) {
		ensureCanBetAndBetType();
		
		updateUI();
	}

	@Override
	public void randomCommon1(int number) {
		ensureCanBetAndBetType();
		updateUI();
	}

	@Override
	public void randomCommon2(int number) {

	}

	@Override
	public void randomCommon3(int number) {

	}

	@Override
	public void randomCommon4(int number) {

	}

	@Override
	public void clearUI() {
		// The keypad is hidden first, while keyBoard still points at the current keypad; initUI
		// replaces it. The adapters are then rebuilt rather than cleared in place.
		hideSoftKeyBoard();
		initData();
		initUI();
		addOneBankerEdit();
		addOneLegEdit();
	}

	@Override
	public void addLineToParam(LineInputParam lineInputParam) {
		EditGridAdapter bankerAdapter		= (EditGridAdapter)weakBankerLayout.get().getAdapter();
		EditGridAdapter legAdapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
		// Only two-digit cells are written, in row order and joined by "+". Banker cells "05", "3"
		// and "" give Line1 "05", which is the format onCreateView splits back.
		StringBuilder bankersSb				= new StringBuilder();
		StringBuilder legsSb				= new StringBuilder();
		List<String> bankerNumbers			= bankerAdapter.getData();
		List<String> legNumbers 			= legAdapter.getData();

		lineInputParam.setRegion(region);
		
		for (int i = 0; i < bankerNumbers.size(); i++) {
			if (i > 0) bankersSb.append("+");
			bankersSb.append(bankerNumbers.get(i));
		}
		
		for (int i = 0; i < legNumbers.size(); i++) {
			if (i > 0) legsSb.append("+");
			legsSb.append(legNumbers.get(i));
		}
		
		lineInputParam.setLine1(bankersSb.toString());
		lineInputParam.setLine2(legsSb.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		hideSoftKeyBoard();
	}
	
	private void showSoftKeyboard() {
		// Does nothing while the keypad is already shown, so the top margins are divided by four
		// once per show. hideSoftKeyBoard multiplies them back: a 40 px margin becomes 10 and
		// returns to 40.
		if (keyBoard != null && keyBoard.get().isShown() == false) {
			keyBoard.get().show();
			
			// shrink the label margins on "V1" devices while the keyboard is shown
			if (Build.MODEL.contains("V1")) {
				RelativeLayout.LayoutParams label_L_lp			= (RelativeLayout.LayoutParams)layout.findViewById(R.id.label_L).getLayoutParams();
				label_L_lp.topMargin							= label_L_lp.topMargin / 4;
				
				RelativeLayout.LayoutParams label_B_lp			= (RelativeLayout.LayoutParams)layout.findViewById(R.id.label_B).getLayoutParams();
				label_B_lp.topMargin							= label_B_lp.topMargin / 4;
			}
		}
	}
	
	private void hideSoftKeyBoard() {
		// Before hiding, the active grid's cells are closed through clearAllEditActive, which pads
		// a lone digit to two digits.
		if (keyBoard != null && keyBoard.get().isShown() == true) {
			EditGridAdapter bankerAdapter	= (EditGridAdapter)weakBankerLayout.get().getAdapter();
			EditGridAdapter legAdapter		= (EditGridAdapter)weakLegLayout.get().getAdapter();
			
			if (weakBankerLayout.get().isActivated()) {
				bankerAdapter.clearAllEditActive();
			} else if (weakLegLayout.get().isActivated()) {
				legAdapter.clearAllEditActive();
			}
			
			keyBoard.get().hide();
			
			if (Build.MODEL.contains("V1")) {
				RelativeLayout.LayoutParams label_L_lp			= (RelativeLayout.LayoutParams)layout.findViewById(R.id.label_L).getLayoutParams();
				label_L_lp.topMargin							= label_L_lp.topMargin * 4;
				
				RelativeLayout.LayoutParams label_B_lp			= (RelativeLayout.LayoutParams)layout.findViewById(R.id.label_B).getLayoutParams();
				label_B_lp.topMargin							= label_B_lp.topMargin * 4;
			}
		}
	}
	
	private void addOneBankerEdit() {
		// For l90x5BA the grid is filled to bankerMaxNumber cells at once. Otherwise one cell is
		// added, and later cells come from addEdit(1) as cells are completed. addEdit ignores any
		// call made at the cap.
		if (weakBankerLayout != null) {
			if (playType == PlayType.l90x5BA) {
				for (int i = 0; i < bankerMaxNumber; i++) {
					EditGridAdapter adapter			= (EditGridAdapter)weakBankerLayout.get().getAdapter();
					adapter.addEdit(0);
				}
			} else {
				EditGridAdapter adapter			= (EditGridAdapter)weakBankerLayout.get().getAdapter();
				adapter.addEdit(0);
			}
		}
	}
	
	private void addOneLegEdit() {
		// Same rule for the leg grid, with legMaxNumber as the cap.
		if (weakLegLayout != null) {
			if (playType == PlayType.l90x5BA) {
				for (int i = 0; i < legMaxNumber; i++) {
					EditGridAdapter adapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
					adapter.addEdit(0);
				}
			} else {
				EditGridAdapter adapter			= (EditGridAdapter)weakLegLayout.get().getAdapter();
				adapter.addEdit(0);
			}
		}
	}
	
	private void setFirstActive() {
		// Activates cell 0 of the banker grid and marks that grid active; the leg grid's cell
		// marks are left as they are.
		if (weakBankerLayout != null) {
			EditGridAdapter adapter			= (EditGridAdapter)weakBankerLayout.get().getAdapter();
			adapter.setFirstActive();
			
			weakBankerLayout.get().setActivated(true);
			weakLegLayout.get().setActivated(false);
			
			showSoftKeyboard();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no activity the event is consumed and nothing else happens. Otherwise each touch
		// down recalculates and closes the keypad, and the event is always reported as consumed.
		if (activity == null) return true;
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			updateUI();
			
			hideSoftKeyBoard();
		}
		
		return true;
	}
	
	@Override
	public void selected() {
		super.selected();
		
		// Each selection activates the first banker cell again and shows the keypad.
		setFirstActive();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		this.isVisibleToUser			= isVisibleToUser;
	}
	
	/**
	 * Keeps one map per cell, holding "value" with up to two digit characters and "edit" set to
	 * "1" for the active cell or "0" otherwise. Most edits find the active cell by scanning for
	 * the first "1".
	 */
	class EditGridAdapter extends BaseAdapter {
		private List<Map<String, String>> 		data 		        = new ArrayList<Map<String, String>>();
		/**
		 * The other grid's numbers, set on touch. checkNumber refuses any of them, and while this
		 * is null no cross-grid check is made.
		 */
		private List<String> disableData = null;
		private WeakReference<Context> 			weakContext         = null;
		/**
		 * Cell cap enforced by addEdit; setData does not apply it.
		 */
		private int 							maxNumber 			= 0;
		private int     						maxSingleNumber		= 55;
		private View.OnTouchListener            itemClick           = null;
		
		public EditGridAdapter(Context context, int maxNumber, View.OnTouchListener itemClick, int maxSingleNumber) {
			this.weakContext 		= new WeakReference<Context>(context);
			this.maxNumber			= maxNumber;
			this.itemClick			= itemClick;
			this.maxSingleNumber	= maxSingleNumber;
		}
		
		@Override
		public int getCount() {
			return data.size();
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
			// A new cell view stores its TextView as its tag and gets the shared touch listener. A
			// recycled view keeps both, and only the position tag, selection and text are
			// refreshed.
			if (convertView == null) {
				convertView											= LayoutInflater.from(weakContext.get()).inflate(R.layout.item_grid_edit, null);
				
				TextView textView									= (TextView)convertView.findViewById(R.id.edit_text);
				convertView.setTag(textView);
				convertView.setOnTouchListener(itemClick);
			}
			
			TextView editView										= (TextView)convertView.getTag();
			editView.setTag(Integer.valueOf(position));
			
			Map<String, String> item								= data.get(position);
			// The selected state is what shows the active cell.
			if (item.get("edit").equals("1")) {
				editView.setSelected(true);
			} else {
				editView.setSelected(false);
			}
			
			if (StringUtils.isEmpty(item.get("value"))) {
				editView.setText("");
			} else {
				editView.setText(String.valueOf(item.get("value")));
			}
			
			return convertView;
		}
		
		public void addEdit(int editProperty) {
			// At maxNumber cells the call is dropped. editProperty 1 creates the cell already
			// active, which is how typing moves on past the last cell.
			if (data.size() >= maxNumber) {
				return;
			}
			
			Map<String, String> item	= new HashMap<String, String>();
			item.put("value", "");
			item.put("edit", String.valueOf(editProperty));
			data.add(item);
			
			notifyDataSetChanged();
		}
		
		public void setFirstActive() {
			if (data != null && data.size() > 0) {
				Map<String, String> item	= data.get(0);
				item.put("edit", "1");
				
				notifyDataSetChanged();
			}
		}
		
		public void setEndActive() {
			if (data != null && data.size() > 0) {
				Map<String, String> item	= data.get(data.size() - 1);
				
				item.put("edit", "1");
				
				notifyDataSetChanged();
			}
		}
		
		public void removeEdit() {
			if (data.size() > 0) {
				data.remove(data.size() - 1);
			}

			notifyDataSetChanged();
		}
		
		public void setEditValue(String value) {
			// Only the first active cell is edited. An empty value is a backspace: on an empty
			// cell it moves activation back, on two digits it keeps the first digit, and on one
			// digit it empties the cell.
			for (int i = 0; i < data.size(); i++) {
				Map<String, String>	item	= data.get(i);
				
				if (item.get("edit").equals("1")) {
					String itemValue 		= item.get("value");
					String concatString		= itemValue.concat(value);
					
					// Typing 0 onto a lone 0 clears the cell, so "00" is never stored.
					if (concatString.equals("00")) {
						item.put("value", "");
						
					} else {
						if (StringUtils.isEmpty(value)) {
							if (StringUtils.isEmpty(itemValue)) {
								preEditActive();
							} else if (itemValue.length() > 1) {
								itemValue 		= 	itemValue.substring(0, 1);
							} else {
								itemValue 		= 	"";
							}
							
						} else {
							// A digit typed on a full cell starts it over, so typing 4 on "17"
							// stores "4".
							if (itemValue.length() == 2) {
								itemValue 		= 	"";
							}
							
							// With an empty prefix checkNumber accepts any digit, so the joined
							// two-digit number is what gets checked. Prefix "5" and key "7" test
							// 57 against the duplicates and a cap of 55, and are refused. On a
							// duplicate, checkNumber has already blanked the active cell.
							if (checkNumber(itemValue, value) == false) {
								notifyDataSetChanged();
								return;
							}
							
							itemValue 			= 	itemValue.concat(value);
						}
						
						item.put("value", itemValue);
						
						// A completed cell is deactivated, and the next cell is activated or a new
						// active one appended.
						if (itemValue.length() == 2) {
							item.put("edit", "0");
							
							if (i < data.size() - 1) {
								changeEditActive(i + 1, "1");
							} else {
								addEdit(1);
							}
						}
					}
					
					break;
				}
			} 
			
			notifyDataSetChanged();
		}
		
		public void changeEditActive(int index, String value) {
			// Before marking the target row, this finishes the first active cell. A single digit
			// that passes checkNumber with a "0" prefix is padded, so "7" becomes "07". Activation
			// then moves to the next cell, or a new one, through a recursive call. A lone "0"
			// becomes "00" and is cleared instead.
			for (int i = 0; i < data.size(); i++) {
				Map<String, String>	item			= data.get(i);
				
				if (item.get("edit").equals("1")) {
					String itemValue 				= item.get("value");
					
					// a single digit left in the active cell is padded with a leading zero
					if (checkNumber("0", itemValue)) {
						if (itemValue.length() == 1) {
							itemValue 				= "0".concat(itemValue);
							
							if (itemValue.equals("00")) {
								itemValue 					= "";
							} 
							
							data.get(i).put("value", itemValue);
							
							if (StringUtils.isEmpty(itemValue) == false) {
								if (i < data.size() - 1) {
									changeEditActive(i + 1, "1");
								} else {
									addEdit(1);
								}
							}
						}
					}
					
					break;
				}
			}
			
			// The target row is set last, so passing "0" for every row, as clearAllEditActive
			// does, leaves no row active.
			data.get(index).put("edit", value);
			
			notifyDataSetChanged();
		}
		
		public boolean clearAllEditActive() {
			// Each row goes through changeEditActive, so a lone digit is padded first. If padding
			// completes the last row and the cap allows, one row is appended and the loop reaches
			// it too. The method always returns true.
			for (int i = 0; i < data.size(); i++) {
				changeEditActive(i, "0");
			}
			
			return true;
		}
		
		public void preEditActive() {
			// Moves activation from the first active row to the row before it; on the first row,
			// or when no row is active, nothing changes.
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item			= data.get(i);
				
				if (item.get("edit").equals("1")) {
					if (i > 0) {
						changeEditActive(i - 1, "1");
						changeEditActive(i, "0");
					}
					
					break;
				}
			}
		}
		
		public void behindEditActive() {
			// Moves activation to the next row. On the last row nothing changes and no row is
			// appended, unlike the auto-advance in setEditValue.
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item			= data.get(i);
				
				if (item.get("edit").equals("1")) {
					if (i < data.size() - 1) {
						changeEditActive(i + 1, "1");
						changeEditActive(i, "0");
					}
					
					break;
				}
			}
		}
		
		public List<String> getData() {
			// Returns a new list of the two-digit values in row order, skipping blank and
			// single-digit cells.
			List<String> numbers 				= new ArrayList<String>();
			
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item		= data.get(i);
				
				String value 					= item.get("value");
				
				if (StringUtils.isEmpty(value) == false && value.length() == 2) {
					numbers.add(value);
				}
			}
			
			return numbers;
		}
		
		public void clear() {
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item 		= data.get(i);
				
				item.put("value", "");
				item.put("edit", "0");
			}
			
			notifyDataSetChanged();
		}
		
		public void setDisableData(List<String> disableData) {
			// getData builds a new list each time, so this holds a snapshot of the other grid as
			// of the last touch.
			this.disableData				= disableData;
		}
		
		public void setData(List<String> data) {
			// Replaces every row with one inactive row per string. No cap or checkNumber test is
			// applied, so stored lines come back as they were written.
			this.data.clear();
			
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item		= new HashMap<String, String>();
				item.put("value", data.get(i));
				item.put("edit", "0");
				
				this.data.add(item);
			}
			
			notifyDataSetChanged();
		}
		
		private boolean checkNumber(String number, String number1) {
			// Tests the number formed by joining the two strings, in this order: the other grid's
			// numbers, this grid's values, then maxSingleNumber. The context must be a
			// BaseActivity, because the toast is shown through a cast to it.
			if (StringUtils.isEmpty(number)) {
				return true;
			}
			
			// The joined text must be decimal digits, or Integer.valueOf throws.
			int iNumber 			= Integer.valueOf(number + number1);
			
			if (disableData != null) {
				for (int i = 0; i < disableData.size(); i++) {
					if (disableData.get(i).equals((number + number1))) {
						for (int j = 0; j < data.size(); j++) {
							Map<String, String> item		= data.get(j);
							
							if (item.get("edit").equals("1")) {
								item.put("value", "");
								break;
							}
						}
						
						String msg 				= weakContext.get().getResources().getString(R.string.l90x5ONumDup);
						((BaseActivity)weakContext.get()).toast(msg);
						
						return false;
					}
				}
			}
			
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> item		= data.get(i);
				
				// Every row's value is compared, so with "07" already in one row, typing 0 then 7
				// in another row is refused.
				if (item.get("value").equals((number + number1))) {
					for (int j = 0; j < data.size(); j++) {
						Map<String, String> item1		= data.get(j);
						
						if (item1.get("edit").equals("1")) {
							item1.put("value", "");
							break;
						}
					}
					
					String msg 				= weakContext.get().getResources().getString(R.string.l90x5ONumDup);
					((BaseActivity)weakContext.get()).toast(msg);
					
					return false;
				}
			}
			
			// With a cap of 25, "26" is refused, and the message has "@@" replaced by the cap.
			if (iNumber > maxSingleNumber) {
				String msg 				= weakContext.get().getResources().getString(R.string.max_number_is)
						                            .replace("@@", String.valueOf(maxSingleNumber));
				((BaseActivity)weakContext.get()).toast(msg);
				
				return false;
			}

			return true;
		}

	}
	
	/**
	 * Edits exactly like EditGridAdapter and only changes the look: one text color for the
	 * selected cell, another for the rest, and the banker background selector on every cell.
	 */
	class BankerGridAdapter extends EditGridAdapter {

		public BankerGridAdapter(Context context, int maxNumber, View.OnTouchListener itemClick, int maxSingleNumber) {
			super(context, maxNumber, itemClick, maxSingleNumber);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView sets the selected state first, so the color chosen here follows the
			// active cell.
			convertView								= super.getView(position, convertView, parent);
			
			if (convertView != null) {
				TextView textView					= (TextView)convertView.getTag();
				if (textView.isSelected()) {
					textView.setTextColor(Color.parseColor("#ffffff"));
				} else {
					textView.setTextColor(Color.parseColor("#1e96ff"));
				}
				
				textView.setBackgroundResource(R.drawable.edit_lottery_banker_input_selector);
			}
			
			return convertView;
		}
		
		
	}
}
