/*
 * Custom view that draws a rectangular frame spanning the screen width minus margins, with maxNum
 * underline slots inside it laid out numPerLine per row. Constructors compute the row count, then
 * the frame size from the display width, then set layout params sized to the frame plus the top
 * and bottom margins, and that order must hold. draw paints the frame and underlines over the
 * normal view drawing. Touches are hit-tested against a fixed rectangle, which toggles allChosed
 * and reports the change through LetterPaperViewListener.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class LetterPaperView extends View {
	private LetterPaperViewData bVData;
	
	private String outsideFrameColor = "#FF804B";//外框线
	private String numberBottomLineColor = "#EEEDED";//数字
	private String numberBackground = "#FCE2D7";//数字区域背景
	private String numberColor = "#FF601E";//数字顔色
	private String background = "#ffffff";//背景顔色
	
	private int topMargin = 40;//外框距顶部距离
	private int bottomMargin = 40;//外框距底部距离
	private int leftMargin = 20;//外框距左部距离
	private int rightMargin = 20;//外框距右部距离
	
	private int topPadding = 20;//外框顶部与数字区域距离
	private int bottomPadding = 20;//外框与数字区域底部距离
	private int leftPadding = 15;//外框与数字区域左部距离
	private int rightPadding = 15;//外框与数字区域右部距离
	private int numLeftMargin = 15;//每个数字之间的左部间隔
	private int numTopMargin = 30;//每个数字之间的顶部距离
	
	private int maxNum = 16;//数字最大个数
	private int numPerLine = 7;//每行的数字最大个数
	/**
	 * Ceiling division: with 16 slots and 7 per row, (16 + 6) / 7 = 3 rows.
	 */
	private int lines = (maxNum + numPerLine - 1) / numPerLine;//行数
	private int frameWidth = 0;//外框宽度
	private int frameHeight = 0;//外框高度
	private int numTxtSize = 50;//每个数字字体大小
	private int numLineLength = 0;//数字下划线的长度，同时影响数字背景区域的大小
	private int numPaddingLeft = 3;//数字区域距离数字左内边距
	private int numPaddingRight = 3;//数字区域距离数字右内边距
	private int numPaddingTop = 3;//数字区域距离数字顶部内边距
	private int numPaddingBottom = 3;//数字区域距离数字底部内边距
	
	
	private int frameStrokeWidth = 2;//外框线的宽度
	private int bottomLineStrokeWidth = 2;//底部下划线的宽度
	private int backGroundWidth = numPaddingLeft + numPaddingRight + numTxtSize;//数字区域背景的宽度
	private int backGroundHeight = numPaddingTop + numPaddingBottom + numTxtSize;//数字区域背景的高度
	
	public boolean[][] select = null;
	public boolean allChosed = false;// ALL点击
	private LetterPaperViewListener viewLister = null;
	
	private int[][] numArray = {{0,1,2,3,4},{5,6,7,8,9}};
	private int[] rectPos = {0, 0, 0, 0};// 矩形选中区坐标
	private String[] txtAry1 = {"1","2","3","4","5"};// 第一部分文字
	private String[] txtAry2 = {"st","nd","rd","th","th"};// 第二部分文字

	private Context context = null;
	
	RectF rect;
	Paint mPaint = new Paint();

	int fY = -1;
	private int isClickedAll = -1;

	private int txtNum;//数字个数
	int lang_data ;
	
	public LetterPaperView(Context context) {
		super(context);
		txtNum = 3;
		this.context = context;
		initPara();
		initView();
	}
	
	/**
	 * initBasePara runs first because getFrameSize, called from initPara, reads lines; initView
	 * then sizes the layout from frameHeight.
	 */
	public LetterPaperView(Context context,int maxNum,int numPerLine) {
		super(context);
		this.context = context;
		initBasePara(maxNum,numPerLine);
		initPara();
		initView();
	}

	public LetterPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		txtNum = 3;
		this.context = context;
		initPara();
		initView();
	}

	public LetterPaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		txtNum = 3;
		this.context = context;
		initPara();
		initView();
	}
	
	public void  setLetterPaperViewListener(LetterPaperViewListener viewListener){
		this.viewLister = viewListener;
	}

	// 接口
	public interface LetterPaperViewListener {

		/**
		 * isAllChosed is 1 when a tap on the hit rectangle made allChosed true, and 0 when it made
		 * it false.
		 */
		void onChange(LetterPaperView view, int isAllChosed);
	}
	
	// 窗口大小
		private int[] getWindowSize() {
			int[] windowSize = new int[2];
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(metrics);
			windowSize[0] = metrics.widthPixels;
			windowSize[1] = metrics.heightPixels;
			return windowSize;
		}
	
	/**
	 * Recomputes lines as the ceiling of maxNum / numPerLine: 10 and 5 give 2, while 11 and 5 give
	 * 3. numPerLine must be non-zero.
	 */
	private void initBasePara(int maxNum,int numPerLine){
		this.maxNum = maxNum;
		this.numPerLine = numPerLine;
		int a = maxNum%numPerLine;
		int b = maxNum/numPerLine;
		if (a==0) {
			this.lines = b;
		}else{
			this.lines = ++b;
		}
	}
	
	/**
	 * Height of one slot row: the text size plus twice the bottom padding, 50 + 3 + 3 = 56 with
	 * the defaults.
	 */
	private int getNumFrameHeight(){
		return numTxtSize + numPaddingBottom + numPaddingBottom;
	}
	
	private void getFrameSize() {
		frameWidth = getWindowSize()[0] - leftMargin - rightMargin;
		// On a 720 px wide screen with 3 lines, frameWidth is 680 and frameHeight is 20 + 20 + 60
		// + 168 = 268. The three-argument constructor sets lines; the other constructors use the
		// default maxNum and numPerLine.
		frameHeight = topPadding + bottomPadding + ((lines-1)*numTopMargin) + getNumFrameHeight()*lines;
	}
	
	/**
	 * Splits the inner width evenly among the numPerLine slots after the gaps: on a 720 px screen,
	 * (720 - 70 - 6 * 15) / 7 = 80 by integer division. It also stores the result in
	 * numLineLength.
	 */
	private int getNumLineLength(){
		int width = getWindowSize()[0] - leftMargin - rightMargin - leftPadding - rightPadding;
		numLineLength = (width-((numPerLine-1)*numLeftMargin))/numPerLine;
		return numLineLength;
	}
	
	private void initPara() {
		getFrameSize();
	}

	private void initView() {
		// Keeps the view drawing its own content. The layout height is the frame plus both outer
		// margins, e.g. 268 + 40 + 40 = 348.
		this.setWillNotDraw(false);
		this.setLayoutParams(new FrameLayout.LayoutParams(getWindowSize()[0], frameHeight+topMargin+bottomMargin));
	}
	
	//外框
	private void drawOutsideFrame(Canvas canvas) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor(outsideFrameColor));
		mPaint.setStrokeWidth(frameStrokeWidth);
		int[] pos = {leftMargin,topMargin,leftMargin+frameWidth,topMargin+frameHeight};
		rect = new RectF(pos[0],pos[1],pos[2], pos[3]);
		canvas.drawRect(rect, mPaint);
	}
	
	private void drawBottomLines(Canvas canvas){
		mPaint.setColor(Color.parseColor(numberBottomLineColor));
		mPaint.setStrokeWidth(bottomLineStrokeWidth);
		
		// Each underline sits at the bottom of a slot: the first row's y is 40 + 20 + 3 + 3 + 50 =
		// 116, and its first line runs from x 35 to 35 plus the slot width.
		int sx = leftMargin+leftPadding;
		int ex = leftMargin+leftPadding+getNumLineLength();;
		int[] startPos = {sx,topMargin+topPadding+numPaddingBottom+numPaddingTop+numTxtSize};
		int[] endPos = {ex,startPos[1]};
		
		for (int i = 0; i < maxNum; i++) {
			canvas.drawLine(startPos[0], startPos[1],
					endPos[0], endPos[1], mPaint);
			 
			// True after the last slot of each full row. With 7 per row this is i = 6 and 13, so
			// 16 slots form rows of 7, 7 and 2, each row 30 + 3 + 3 + 50 = 86 px below the last.
			// Otherwise the next slot starts one 15 px gap to the right, e.g. 35 to 115, then 130
			// to 210 for 80 px slots.
			if (((i+2)%numPerLine)==1&&i!=0) {
				startPos[1] += (numTopMargin + numPaddingTop + numPaddingBottom + numTxtSize);
				endPos[1] = startPos[1];
				startPos[0] = sx;
				endPos[0] = ex;
			}else{
				startPos[0] = (endPos[0] + numLeftMargin);
				endPos[0] = (startPos[0] + getNumLineLength());
			}
		}
	}
	
	private void drawNumBackground(int i,Canvas canvas){
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor(numberBackground));
		
		int sx = leftMargin+leftPadding;
		int ex =leftMargin+leftPadding+getNumLineLength();
		int sy = topMargin+topPadding;
		int ey =topMargin+topPadding+backGroundHeight;
		int xdev = numLeftMargin+0;
		int ydev = numTopMargin;
		int[] startPos = {sx,sy};
		int[] endPos = {ex,ey};
		int i2 = i+1;
		int intervalNum = (i2%numPerLine);
		int lineNum = (i2/numPerLine);
		if (((i2)%numPerLine)==1&&i!=0) {
			startPos[1] += (numTopMargin + numPaddingTop + numPaddingBottom + numTxtSize);
			endPos[1] = startPos[1];
			startPos[0] = sx;
			endPos[0] = ex;
		}else{
			startPos[0] = (endPos[0] + numLeftMargin);
			endPos[0] = (startPos[0] + getNumLineLength());
		}
		
		canvas.drawRect(rect, mPaint);
	}
	
	private void drawPage(Canvas canvas) {
		drawOutsideFrame(canvas);//外框
		drawBottomLines(canvas);//底部下划线
	}
	
	@Override
	public void draw(Canvas canvas) {
		// super.draw runs first so the frame and lines are painted on top of the view's
		// background.
		super.draw(canvas);
		drawPage(canvas);
	}

	/**
	 * @see View#onTouchEvent(MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// HitTest runs for each MotionEvent delivered, whatever its action; its result is ignored
		// and the event still gets View's default handling.
		HitTest(event.getX(), event.getY());
		
		return super.onTouchEvent(event);
	}

	// 点击测试
	public int HitTest(float x, float y) {
		// The hit area is fixed in view pixels: x between 25 and 135 and y between 93 and 140,
		// both exclusive. For example, a touch at (60, 100) gives x2 = 35 and y2 = 7, and toggles
		// allChosed.
		int y2 = (int) (y - 93);
		int x2 = (int) (x - 25);
		
		if (y2 > 0 && y2 < 47 && x2 > 0 && x2 < 110) {
			isClickedAll = 1;
			allChosed = !allChosed;
			if (viewLister != null) {
				viewLister.onChange(this, allChosed ? 1 : 0);
			}
			invalidate();
			// Always returns -1. The outcome is kept in allChosed and isClickedAll and reported to the listener.
			return -1;
		}
		int rectRight = rectPos[2];
		// A touch outside the area resets isClickedAll to -1 and leaves allChosed unchanged.
		isClickedAll = -1;
		return -1;
	}

	/**
	 * Both arrays are ignored; the call only schedules a redraw.
	 */
	public void updateView(boolean[] pSelectBefore, boolean[] pSelectAfter) {
		invalidate();
	}

}
