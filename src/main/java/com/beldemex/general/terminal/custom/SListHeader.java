package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down header of SList; SListFooter reuses it as the pull-up footer. A box of height
 * height holds the prompt of the current status and the time; only getVisibleHeight() of it
 * shows, the header revealing its bottom and the footer its top. Hidden, the visible height is
 * -1; Show() or setVisibleHeight brings it back.
 */
public class SListHeader extends LinearLayout {

    boolean isHeader = true;
    /**
     * Prompts for status 0 pull, 1 release, 2 loading, 3 failed.
     */
    String[] titlesName = new String[]{"下拉可以刷新数据", "松开立即刷新数据", "正在为您刷新数据...", "刷新失败,点击重试!"};
    String mTime;

    private int mVisibleHeight = -1;
    private LinearLayout mBox;
    private TextView mTitleView;
    private TextView mTimeView;

    public SListHeader(Context context, int screenMinLen, int height) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMinLen / 24f);
        mTimeView = new TextView(context);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMinLen / 30f);
        mTimeView.setVisibility(View.GONE);
        content.addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(mTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mBox = new LinearLayout(context);
        mBox.setOrientation(VERTICAL);
        mBox.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(mBox, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void Hide() {
        mVisibleHeight = -1;
        applyHeight(0);
    }

    public void Show() {
        setVisibleHeight(0);
    }

    public void SetStatus(int status) {
        if (status >= 0 && status < titlesName.length) {
            mTitleView.setText(titlesName[status]);
        }
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    /**
     * A negative height counts as 0.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        mVisibleHeight = height;
        applyHeight(height);
    }

    public void setTime(String time) {
        mTime = time;
        mTimeView.setText(time);
        mTimeView.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void applyHeight(int height) {
        mBox.setGravity(isHeader ? Gravity.BOTTOM : Gravity.TOP);
        LayoutParams lp = (LayoutParams) mBox.getLayoutParams();
        lp.height = height;
        mBox.setLayoutParams(lp);
    }
}
