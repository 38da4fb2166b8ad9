// Stand-in for the cover-flow pager library: a FrameLayout holding a ViewPager whose side pages show beyond its bounds and take touches there.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private boolean overlapEnabled;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                // Any ViewPager child is taken here; the library's PagerContainer takes only its
                // first child and throws when that child is not a ViewPager.
                pager = (ViewPager) getChildAt(i);
                pager.setClipChildren(false);
                pager.addOnPageChangeListener(this);
                break;
            }
        }
        if (pager == null) {
            throw new IllegalStateException("PagerContainer must hold a ViewPager");
        }
    }

    /**
     * With overlap, the page nearest the centre is drawn above its neighbours.
     */
    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
        raiseCentrePage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // touches on the visible side pages, outside the pager, go to the pager
        ev.offsetLocation(-pager.getLeft(), -pager.getTop());
        // The library instead shifts the event by the pager's centre minus the first touch point.
        return pager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        raiseCentrePage();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void raiseCentrePage() {
        if (pager == null) {
            return;
        }
        int centre = pager.getScrollX() + pager.getPaddingLeft();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.setTranslationZ(overlapEnabled ? -Math.abs(page.getLeft() - centre) : 0f);
        }
    }
}
