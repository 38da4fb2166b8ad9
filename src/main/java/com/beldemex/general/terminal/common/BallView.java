/*
 * Custom view that draws one or more panels, each with an "all" box on the left and a grid of
 * number balls, and toggles balls on touch. The boolean matrix select is the shared state:
 * onTouchEvent changes it through HitTest, drawPage reads it for every panel, and a
 * BallViewListener is told after each hit. initPara runs in the constructor and computes the
 * screen-based width, ball spacing and panel height that both drawing and hit testing use. The
 * context must be a BaseActivity, since it is cast to Activity and to BaseActivity there.
 */
package com.beldemex.general.terminal.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.custom.Log;

public class BallView extends View {
    private MyBallViewData bVData;

    private int panelNum, panelNumLine, everyRowBallNum, rowNum;
    private int allMarginBottom;
    private int leftMargin, rightMargin, marginTop, marginBottom, txtMarginTop, ballMargin, allMarginTop, ballMarginLeft;
    private int ballFontSize, allFontSize, txtFontSize;
    private int ballRadius, viewH, viewW, panelH, rectW, rectH, roundRectR;
    private int[] rectPos;
    private int txtDevX, txtDevY, allDevX, allDevY, numDevX, numDevY;

    /**
     * Labels drawn on the balls: row 0 shows 0 to 4 and row 1 shows 5 to 9.
     */
    private int[][] numArray = {
            {0, 1, 2, 3, 4},
            {5, 6, 7, 8, 9},
    };

    /**
     * Together with txtAry2 these form the ordinal heading for txtNum, so txtNum 1 draws "2" then
     * "nd"; txtNum must be 0 to 4.
     */
    private String[] txtAry1 = {"1", "2", "3", "4", "5"};
    private String[] txtAry2 = {"st", "nd", "rd", "th", "th"};

    /**
     * Indexed [row][column]. One matrix serves every panel, so all panels show the same selection.
     */
    public boolean[][] select = null;
    /**
     * Flipped by HitTest when the "all" box is touched, and set again when every ball ends up
     * selected.
     */
    public boolean allChosed = false;
    /**
     * Row of the last ball hit (0 or 1), written by HitTest and read right after it in
     * onTouchEvent; -1 until a row is first hit.
     */
    int fY = -1;

    private Context context = null;
    private BallViewListener viewLister = null;

    /**
     * Kind of the last HitTest result: 1 for the "all" box, 0 for a ball, -1 for a miss.
     */
    private int isClickedAll = -1;
    private int txtNum; //第几个列表
    int lang_data; //语言切换

    public BallView(Context context, int txtNum) {
        super(context);
        this.txtNum = txtNum;
        this.context = context;
        initPara();
        InitView();
    }

    public interface BallViewListener {
        void onChange(BallView view, int nRow);
    }

    public void setBallViewListener(BallViewListener lister) {
        viewLister = lister;
    }

    Paint mPaint = new Paint();

    private void initPara() {
        bVData = new MyBallViewData();

        rectPos = new int[]{0, 0, 0, 0};

        panelNum = bVData.panelNum;
        panelNumLine = bVData.panelNumLine;
        everyRowBallNum = bVData.everyRowBallNum;
        rowNum = bVData.rowNum;
        leftMargin = bVData.leftMargin;
        rightMargin = bVData.rightMargin;
        ballMarginLeft = bVData.ballMarginLeft;
        ballMargin = bVData.ballMargin;
        ballFontSize = bVData.ballFontSize;
        allFontSize = bVData.allFontSize;
        txtFontSize = bVData.txtFontSize;
        marginTop = bVData.marginTop;
        marginBottom = bVData.marginBottom;
        txtMarginTop = bVData.txtMarginTop;
        allMarginTop = bVData.allMarginTop;
        allMarginBottom = bVData.allMarginBottom;

        ballRadius = bVData.ballRadius;
        roundRectR = bVData.roundRectR;
        rectW = bVData.rectW;
        rectH = bVData.rectH;

        viewH = bVData.viewH;
        viewW = bVData.viewW;

        txtDevX = bVData.txtDevX;
        txtDevY = bVData.txtDevY;
        allDevX = bVData.allDevX;
        allDevY = bVData.allDevY;

        numDevX = bVData.numDevX;
        numDevY = bVData.numDevY;

        panelH = bVData.panelH;
        select = new boolean[rowNum][everyRowBallNum];
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < everyRowBallNum; j++) {
                select[i][j] = false;
            }
        }

        // Replaces the width from MyBallViewData with the full screen width, which the ball
        // spacing below depends on.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewW = dm.widthPixels; //屏幕宽度

        // rectPos holds the left, top, right and bottom of the "all" box.
        rectPos[0] = leftMargin;
        rectPos[1] = allMarginTop + txtFontSize - 3;
        rectPos[2] = rectPos[0] + rectW;
        rectPos[3] = rectPos[1] + rectH - 3;

        // Spreads the remaining width over the balls of a row. For example, viewW 720, rightMargin
        // 20, rectPos[0] 25, five balls of radius 30 and rectPos[2] 135 give (720 - 20 - 25 - 300
        // - 135) / 5 = 48.
        ballMargin = (viewW - rightMargin - rectPos[0] - everyRowBallNum * ballRadius * 2 - rectPos[2]) / everyRowBallNum;

        panelH = marginTop + 3 * ballRadius + 15 + ballRadius + 15;
        viewH = panelH * bVData.panelNum;

        // Language index 2 or 3 replaces the horizontal offset of the "all" label; any other index
        // keeps the MyBallViewData value.
        lang_data = ((BaseActivity) context).getIntData("lang_login", 0); //获取语言下标
        if (lang_data == 2) {
            allDevX = -27;
        } else if (lang_data == 3) {
            allDevX = -41;
        }
    }

    private void InitView() {
        setWillNotDraw(false);
        setLayoutParams(new FrameLayout.LayoutParams(viewW, viewH));
    }

    private void testDrawLine(Canvas canvas, int y) {
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2.f);
        canvas.drawLine(y, marginTop, y, 2 * ballRadius + marginTop, mPaint);
    }

    private void testDrawLine1(Canvas canvas, int y) {
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(2.f);
        canvas.drawLine(rectPos[2] + ballMargin, y, rectPos[2] + 2 * ballRadius + ballMargin, y, mPaint);
    }

    RectF rect;

    /**
     * Draws in two passes, shapes first and text second, so the numbers and the "all" label land
     * on top of filled circles. The field marginTop is reused as a running y offset and reset
     * between passes.
     */
    private void drawPage(Canvas canvas) {
        float fx, fy;

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setAntiAlias(true); //设置抗锯齿效果
        mPaint.setFilterBitmap(true);

        for (int i = 0; i < panelNum; i++) {
            mPaint.setStrokeWidth(2.f);
            if (allChosed) {

                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.parseColor("#F63F3F"));
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.parseColor("#C2C2C2"));
            }

            // Each panel starts panelH lower than the one before it.
            marginTop = bVData.marginTop + panelH * i; //根据行列判断Y

            rect = new RectF(rectPos[0], rectPos[1] + marginTop, rectPos[2], rectPos[3] + marginTop);

            canvas.drawRoundRect(rect, roundRectR, roundRectR, mPaint); //全选

            mPaint.setColor(Color.parseColor("#ECECEC"));
            mPaint.setStrokeWidth(1.f);

            if (txtNum != 4) {
                canvas.drawLine(25, 4 * ballRadius + 20 + marginTop, viewW - 25, 4 * ballRadius + 20 + marginTop, mPaint);
            }

            for (int j = 0; j < rowNum; j++) {
                mPaint.setColor(Color.parseColor("#C2C2C2"));
                mPaint.setStrokeWidth(2.f);

                // The step grows with j, so row j sits at the sum of (2 * ballRadius + 10) times
                // 0..j; with two rows that gives offsets 0 and 2 * ballRadius + 10.
                marginTop += (2 * ballRadius + 10) * j;
                for (int k = 0; k < everyRowBallNum; k++) {
                    // Ball centres start one gap to the right of the "all" box and repeat every
                    // diameter plus gap. With rectPos[2] 135, ballMargin 48 and radius 30, column
                    // 0 is at 213 and column 1 at 321.
                    fx = rectPos[2] + ballMargin + ballRadius + ((ballRadius * 2) + ballMargin) * k;
                    fy = marginTop + ballRadius;

                    if (select[j][k]) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(Color.parseColor("#FF601E"));
                        canvas.drawCircle(fx, fy, ballRadius, mPaint);
                    } else {
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.parseColor("#C2C2C2"));

                        canvas.drawCircle(fx, fy, ballRadius, mPaint);
                    }
                }


            }
        }

        ///////////////////////////   另一层画布
        marginTop = bVData.marginTop;

        // A fresh Paint drops the stroke style and widths left over from the shape pass before
        // text is drawn.
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //设置抗锯齿效果
        String tmp;

        for (int i = 0; i < panelNum; i++) {
            //画全
            mPaint.setTextSize(27);

            marginTop = 40 + panelH * i;

            if (allChosed) {
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.parseColor("#444A50"));
            }


            //全选
            canvas.drawText(((Activity) context).getString(R.string.ui_all),
                    rectPos[0] + rectW / 2 + allDevX, rectPos[1] + rectH / 2 + allDevY, mPaint);

            mPaint.setTextSize(43);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(txtAry1[txtNum], leftMargin + 10 + txtDevX,
                    marginTop + 5 + txtDevY, mPaint);

            mPaint.setTextSize(25);
            canvas.drawText(txtAry2[txtNum], leftMargin + 36 + txtDevX,
                    marginTop + 5 + txtDevY, mPaint);

            for (int j = 0; j < rowNum; j++) {
                marginTop += (2 * ballRadius + 10) * j;
                for (int k = 0; k < everyRowBallNum; k++) {

                    // Selected balls are filled, so their numbers switch to white.
                    if (select[j][k]) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(Color.parseColor("#444A50"));
                    }

                    int x = rectPos[2] + ballMargin + ballRadius + ((ballRadius * 2) + ballMargin) * k + numDevX;
                    int y = marginTop + ballRadius - 15 + numDevY;

                    mPaint.setTextSize(txtFontSize);
                    tmp = ("" + numArray[j][k]);

                    canvas.drawText(tmp, x, y, mPaint);

                }
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Log.e("lxd7", "draw----+");

        drawPage(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // HitTest also sets fY and isClickedAll, which the branches below rely on. Every event
        // passed in, whatever its action, goes through this path.
        int ball = HitTest(event.getX(), event.getY());
        if (ball >= 0) {
            select[fY][ball] = !select[fY][ball];
            // Unselecting any ball turns the "all" box off.
            if (!select[fY][ball]) {
                allChosed = false;
            }

            int i = 0, j = 0;

            // 检查是否所有号码都已选中
            for (i = 0; i < rowNum; i++) {
                for (j = 0; j < everyRowBallNum && select[i][j]; j++) {
                }
                if (j < everyRowBallNum) {
                    break;
                }
            }

            // When every ball is selected, no loop breaks, so i ends at rowNum and j at
            // everyRowBallNum. The constants 2 and 5 match the two rows of five in numArray.
            if (i == 2 && j == 5) {
                allChosed = true;
            }

            invalidate();
        } else if (isClickedAll > 0) {

            // Reaching here means the "all" box was hit. HitTest has already flipped allChosed, so
            // the matrix is set to match its new value.
            if (allChosed) {
                for (int i = 0; i < rowNum; i++) {
                    for (int j = 0; j < everyRowBallNum; j++) {
                        select[i][j] = true;
                    }
                }
            } else {
                for (int i = 0; i < rowNum; i++) {
                    for (int j = 0; j < everyRowBallNum; j++) {
                        select[i][j] = false;
                    }
                }
            }

            invalidate();
        }

        // Called after a ball or the "all" box is hit, never after a miss; the row argument is
        // always 0.
        if (viewLister != null && isClickedAll >= 0) {

            viewLister.onChange(this, 0);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Maps a touch point to a ball column, or to -1 for the "all" box or a miss. It records the
     * kind of hit in isClickedAll and the row in fY.
     */
    public int HitTest(float x, float y) {
        int nx, ny;
        // The "all" box test uses fixed pixels: x between 25 and 135 and y between 93 and 140. A
        // touch at (60, 110) gives nx 35 and ny 17, which is a hit.
        ny = (int) (y - 93);
        nx = (int) (x - 25);

        //hit 全选

        if (ny > 0 && ny < 47 && nx > 0 && nx < 110) {
            isClickedAll = 1;

            allChosed = !allChosed;
            return -1;
        }

        boolean rowFound = false;
        // Ball rows are tested from a fixed top of 5 pixels. Row 0 spans the first diameter, row 1
        // starts 10 pixels below it, and the band between them is a miss.
        ny = (int) (y - 5);
        if (ny > 0 && ny < 2 * ballRadius) {
            fY = 0;
            rowFound = true;
        } else if (ny > 2 * ballRadius + 10 && ny < 4 * ballRadius + 10) {
            fY = 1;
            rowFound = true;
        }

        if (!rowFound) {
            isClickedAll = -1;
            return -1;
        }

        // Each column slot is a gap followed by a ball. Truncation toward zero also puts points
        // just left of rectPos[2] into column 0, where the check below rejects them.
        int column = (int) ((x - rectPos[2]) / (2 * ballRadius + ballMargin));
        if (column < 0 || column >= everyRowBallNum) {
            isClickedAll = -1;
            return -1;
        }

        // nx is the distance past the gap in that slot. With rectPos[2] 135, ballMargin 48 and
        // radius 30, x 300 gives column 1 and nx 9, a hit; x 250 gives nx -41, a miss in the gap.
        nx = (int) (x - (2 * ballRadius + ballMargin) * column - ballMargin - rectPos[2]);
        if (nx > 0) {
            isClickedAll = 0;
            return column;
        } else {
            isClickedAll = -1;
            return -1;
        }
    }

    /**
     * Only requests a redraw. The arrays passed in are not read, so callers change select
     * directly.
     */
    public void updateView(boolean[] first, boolean[] second) {
        invalidate();
    }

}
