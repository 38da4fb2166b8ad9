/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a ListView. init attaches an SListHeader
 * and an SListFooter as hidden list header and footer. onTouchEvent turns finger movement into
 * their visible heights and moves S_Status between the S_ states. On release it either fires a
 * NoticeCallBack method and holds the view at its threshold height, or collapses it. A Scroller
 * animates those heights, applied in computeScroll with mScrollBack choosing header or footer.
 * After loading, the caller must call RefreshFinish or LoadMoreFinish to collapse the view and
 * reset the state.
 */
package com.beldemex.general.terminal.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.beldemex.general.terminal.common.CommonTools;

public class SList extends ListView implements AbsListView.OnScrollListener {

    public interface NoticeCallBack {
        void ELoadMore();
        void ERefresh();
    }
    
    /**
     * -100000 serves as a no-previous-position marker, so the next move yields a zero delta.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller = null; // used for scroll back
    private SListHeader mHeaderView = null;
    private SListFooter mFooterView = null;

    /**
     * Comes from onScroll and so counts the header and footer rows: the footer is at
     * mTotalItemCount - 1 and the last data row at mTotalItemCount - 2.
     */
    private int mTotalItemCount = 0;// for detect the end of the list
    /**
     * True while the Scroller animates the header, false while it animates the footer.
     */
    private boolean mScrollBack = false;
    private NoticeCallBack noticCallBack;

    private int S_Middle = 0x00;//中间
    private int S_AboveList = 0x01;//上框
    private int S_AboveHeader = 0x02;//上框高度达到上框显示出来后
    private int S_BelowList = 0x03;//下框
    private int S_BelowFooter = 0x04;//下框高度达到下框显示出来后
    /**
     * Holds one of the five S_ values; touch moves step it between them, and the enable and finish
     * methods reset it to S_Middle.
     */
    private int S_Status = 0;//当前框的情形

    /**
     * Pull thresholds in pixels; releasing beyond them triggers refresh or load-more.
     */
    private int mHeaderHeight = 0;
    private int mFooterHeight = 0;
    private boolean mEnableRefresh = false;
    private boolean mEnableLoadMore = false;

    private boolean isDown=false;


    public SList(Context context) {
        super(context);
        init(context);
    }

    public SList(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }


    public void init(Context context){
        // Both view sizes derive from this width: if dip2px returns 720, the header threshold is
        // 720/5 = 144 px and the footer's is 720/7 = 102 px after integer division.
        int screenMinLen = CommonTools.dip2px(context, 360);
        this.setCacheColorHint(0);
        mScroller = new Scroller(context);
        this.setOnScrollListener(this);

        mHeaderHeight = screenMinLen/5;
        mHeaderView = new SListHeader(context, screenMinLen, mHeaderHeight);
        this.addHeaderView(mHeaderView);
        mHeaderView.Hide();

        mFooterHeight = screenMinLen/7;
        mFooterView = new SListFooter(context, screenMinLen, mFooterHeight);
        this.addFooterView(mFooterView);
        mFooterView.Hide();

        mEnableRefresh = true;
        mEnableLoadMore = true;
        S_Status = S_Middle;

        setScrollContainer(false);
        this.setDividerHeight(0);

        buildDrawingCache();
    }

    public void setNoticeCallBack(NoticeCallBack notice){
        this.noticCallBack = notice;
    }

    /**
     * Enabling only sets the flag; disabling also hides the header and drops any pull state.
     */
    public void SetRefreshEnable(boolean enable){
        if(mEnableRefresh == enable) return;
        mEnableRefresh = enable;
        if(mHeaderView!=null)
            if(!mEnableRefresh){
                mHeaderView.Hide();
                S_Status = S_Middle;
            }
    }

    /**
     * Animates the header from its visible height to 0 over 400 ms, and computeScroll applies each
     * step to the header because mScrollBack is true. The status resets still run when nothing was
     * visible.
     */
    public void RefreshFinish(){
        int height = mHeaderView.getVisibleHeight();
        if(height>0){
            mScrollBack = true;
            mScroller.abortAnimation();
            mScroller.startScroll(0, height, 0, -height, 400);
        }
        mHeaderView.SetStatus(0);
        S_Status = S_Middle;
    }

    public void SetLoadMoreEnable(boolean enable){
        if(mEnableLoadMore == enable) return;
        mEnableLoadMore = enable;
        if(mFooterView!=null)
            if (!mEnableLoadMore) {
                mFooterView.Hide();
                S_Status = S_Middle;
            }
    }

    /**
     * Collapses the footer at once instead of animating it. A running animation is aborted only
     * while the header shows nothing, so a header scroll-back in progress keeps going.
     */
    public void LoadMoreFinish(){
        int height = mHeaderView.getVisibleHeight();
        if(height<=0){
            mScroller.abortAnimation();
        }
        mFooterView.Hide();
        mFooterView.SetStatus(0);
        S_Status = S_Middle;
        requestLayout();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger landing or lifting does not end the gesture; the next move
                // restarts the delta so a pointer switch causes no jump.
                mLastY = -100000;
                break;
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();isDown=true;
                break;
            case MotionEvent.ACTION_MOVE:
                // When no DOWN was seen since the last release, this move seeds mLastY, so its
                // delta is 0.
                if(!isDown) {
                    mLastY = ev.getRawY();
                    isDown=true;
                }
                float deltaY = 0;
                // A positive deltaY means the finger moved down the screen.
                if(mLastY!=-100000) deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int firstPosition = this.getFirstVisiblePosition();
                //已达顶部
                if (firstPosition == 0) {
                    // The S_ changes below run before resizing, so they follow the height left by
                    // the previous move.
                    if (mEnableRefresh) {
                        int height = mHeaderView.getVisibleHeight();
                        if (height>=0) {
                            // Crossing the threshold shows status 1 and enters S_AboveHeader;
                            // dropping back under it, or starting from S_Middle, gives status 0
                            // and S_AboveList.
                            if (height > mHeaderHeight) {
                                if (S_Status == S_AboveList) {
                                    mHeaderView.SetStatus(1);//手机移动到完全显示状态
                                    S_Status = S_AboveHeader;
                                }
                            } else {
                                if (S_Status == S_AboveHeader) {
                                    mHeaderView.SetStatus(0);//高度未超过显示部分
                                    S_Status = S_AboveList;
                                } else if(S_Status==S_Middle){
                                    mHeaderView.SetStatus(0);//高度未超过显示部分
                                    S_Status = S_AboveList;
                                }
                            }
                        }
                        else{
                            //初试
                            if(S_Status==S_Middle) {
                                mHeaderView.Show();
                                mHeaderView.SetStatus(0);//高度未超过显示部分
                                S_Status = S_AboveList;
                            }//当前不显示了
                            else if(S_Status==S_AboveList || S_Status==S_AboveHeader){
                                mHeaderView.Hide();
                                mHeaderView.SetStatus(0);//高度未超过显示部分
                                S_Status = S_Middle;
                            }
                        }
                        // height is still the value read before Show or Hide above, so a negative
                        // reading skips resizing on this move.
                        if (height>=0) {
                            // scroll header
                            if (height>mHeaderHeight && deltaY>0)
                                height += (int) (deltaY / 2);
                            else
                                height += (int) deltaY;
                            // Past the threshold a downward pull counts half: with threshold 144,
                            // height 160 and deltaY 20 give 170, while at height 100 the same pull
                            // gives 120.
                            mHeaderView.setVisibleHeight(height);
                            // Keeps the header as the first row, so the header grows instead of
                            // the list scrolling.
                            this.setSelection(0);
                        }
                    }
                }
                //在顶部下一页
                else if (firstPosition == 1) {
                    if(mEnableRefresh)
                    {
                        // The header row has scrolled off the top, so a pending pull is dropped.
                        if (S_Status == S_AboveList) {
                            S_Status = S_Middle;
                        }
                    }
                }
                else if (this.getLastVisiblePosition() == mTotalItemCount - 2) {
                    if (mEnableLoadMore) {
                        if (S_Status == S_BelowList) {
                            S_Status = S_Middle;
                        }
                        // The footer sits just below the screen; a visible height of 1 keeps it a
                        // non-zero row, which the branch below relies on.
                        mFooterView.setVisibleHeight(1);
                    }
                }
                // to this works, don't make footer item height 0.
                else if (this.getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnableLoadMore) {
                        int height = mFooterView.getVisibleHeight();
                        if(height>=0){
                            // Unlike the header, going past the threshold sets status 1 on every
                            // move, not only on the transition.
                            if (height > mFooterHeight){
                                mFooterView.SetStatus(1);//手机移动高度到框外
                                S_Status = S_BelowFooter;
                            }
                            else {
                                if (S_Status == S_BelowFooter) {
                                    mFooterView.SetStatus(0);
                                    S_Status = S_BelowList;
                                }
                            }
                        }
                        else{
                            // A negative height toggles between S_Middle and S_BelowList on each
                            // move without resizing.
                            if(S_Status==S_Middle) S_Status = S_BelowList;
                            else if(S_Status==S_BelowList)S_Status = S_Middle;
                        }
                        if(height>=0){
                            int dis = 0;
                            // Pulling up makes deltaY negative, so subtracting it grows the
                            // footer. Past the threshold the pull is halved: height 120, threshold
                            // 102 and deltaY -31 give dis -15, since the int conversion truncates
                            // -15.5, and a new height of 135.
                            if (height>mFooterHeight &&  deltaY<0){
                                dis += deltaY / 2;
                            }
                            else
                                dis += deltaY;
                            mFooterView.setVisibleHeight(height -dis);
                            // Pins the footer row at the bottom only while it stays visible.
                            if(height-dis>0)this.setSelection(mTotalItemCount - 1); // scroll to bottom
                        }
                    }
                }
                break;
            // Any other action, including UP and CANCEL, counts as a release: it clears the
            // gesture markers and settles the header or footer.
            default:
                isDown=false;
                mLastY = -100000;
                if (this.getFirstVisiblePosition() == 0) {
                    int height = mHeaderView.getVisibleHeight();
                    //释放完全显示当前框,就开始真正刷新了
                    if (height >= mHeaderHeight) {
                        mScrollBack = true;
                        // Animates back to exactly mHeaderHeight and keeps the header shown during
                        // the refresh: height 180 with threshold 144 scrolls by -36 over 400 ms.
                        mScroller.startScroll(0, height, 0, mHeaderHeight - height, 400);
                        this.setSelection(0);// scroll to top each time
                        mHeaderView.SetStatus(2);
                        // refresh data
                        if(noticCallBack!=null) noticCallBack.ERefresh();
                    }
                    //未释放显示高度,恢复
                    else if(height>0){
                        // Short of the threshold the header collapses to 0 and no callback fires.
                        mScrollBack = true;
                        mScroller.startScroll(0, height, 0, -height, 400);
                    }
                }
                // this works, make footer item height 0
                else if (this.getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Uses the laid-out height here, not getVisibleHeight as the header branch
                    // does.
                    int height = mFooterView.getHeight();
                    //释放完全显示当前框,就开始真正刷新了
                    if (height > mFooterHeight) {
                        mFooterView.SetStatus(2);
                        // false routes computeScroll's animation to the footer, which settles at
                        // mFooterHeight until LoadMoreFinish hides it.
                        mScrollBack = false;
                        mScroller.startScroll(0, height, 0, mFooterHeight - height, 400);
                        this.setSelection(mTotalItemCount - 1); // scroll to bottom
                        // load more data
                        if(noticCallBack!=null) noticCallBack.ELoadMore();
                    }
                    //未释放显示高度,恢复
                    else{
                        mScrollBack = false;
                        mScroller.startScroll(0, height, 0, -height, 400);
                    }
                }
                break;
        }
        // Always passes the event on, so normal list scrolling and clicks continue alongside the
        // pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw; while the Scroller is active, its current Y becomes the header's or
        // the footer's visible height.
        if (mScroller!=null && mScroller.computeScrollOffset()) {
            if (mScrollBack) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                // Footer frames apply only while its visible height is above 0.
                if(mFooterView.getVisibleHeight()>0)
                    mFooterView.setVisibleHeight(mScroller.getCurrY());
            }
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        // Refreshed on every scroll callback, so the touch checks use the count from the last
        // scroll.
        mTotalItemCount = totalItemCount;
    }

    /**
     * Stores the text in the header's mTime field and also shows it through setTime.
     */
    public void setHeaderTime(String time) {
        if(mHeaderView!=null){
            mHeaderView.mTime = time;
            mHeaderView.setTime(time);
        }
    }

    public void setFooterTime(String time) {
        if(mFooterView!=null){
            mFooterView.mTime = time;
            mFooterView.setTime(time);
        }
    }



}
