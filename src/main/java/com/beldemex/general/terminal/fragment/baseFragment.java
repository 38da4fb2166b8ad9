/*
 * Abstract base for the number-selection pages hosted by SelectLotsActivity; subclasses supply
 * selection, random picks and UI hooks, and the base turns their current choice into a priced bet.
 * getBetParam builds a LineInputParam from the activity's game, play types, price and multiple,
 * then has addLineToParam add the picked numbers. calculateAndUpdate prices that line, plus any
 * extraLine, through BetLineFactory and sends the total to the activity. onAttach must run before
 * these, because it stores the hosting activity they read from and creates the shared Random.
 * Small helpers cover random draws, zero padding, first-letter sizing and an EditText hit test.
 */
package com.beldemex.general.terminal.fragment;

import android.content.Context;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.PlayType;
import cls.taishan.gamebet.entity.LineInputParam;
import cls.taishan.gamebet.logic.BetLineFactory;

import com.beldemex.general.terminal.activity.SelectLotsActivity;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.lots.ISelLot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 基础彩种。Fragment。
 *
 */
public abstract class baseFragment extends Fragment {

    /**
     * Host activity, set in onAttach; getBetParam and getPlayType read the game, price, multiple
     * and play types from it.
     */
    SelectLotsActivity activity;

    /**
     * getBetParam copies this into the param after addLineToParam has run.
     */
    public BetType betType;

    View layout = null;

    /**
     * getBetParam passes this to the param as its flag.
     */
    protected int ticketFlag = 1;

    /**
     * Static, so all pages share one instance; the first onAttach creates it.
     */
    public static Random random;

    public void baseFragment(BetType betType) {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (random == null) random = new Random();
        // The cast requires the host to be a SelectLotsActivity; any other host throws
        // ClassCastException.
        this.activity = (SelectLotsActivity) activity;
    }

    public SelectLotsActivity getMainActivity() {
        return activity;

    }

    /**
     * Only type -1 has behaviour here: it calls clear through ISelLot, so the subclass must
     * implement that interface. Other types do nothing in the base.
     */
    public void keyOnCall(int type) {
        if (type == -1) {
            ((ISelLot) this).clear();
            Log.v("SelLot", "keyOnCall base");
        }
    }

    public void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public boolean isSelected(View view) {
        return view.isSelected();
    }

    /**
     * 功能描述：创建i到j的n个随机数
     *
     * @param i 开始数字
     * @param j 结束 数字
     * @param n n个数字
     * @return 随机数
     */
    public int[] randomOne(int i, int j, int n) {
        // This local array hides the static random field; the draws use Math.random.
        int[] random = new int[n];
        List<Integer> arr = new ArrayList<>();
        for (int p = i; p <= j; p++)
            arr.add(p);
        // Draws without replacement: each pick removes its value from the pool, so the results are
        // distinct. For i 1, j 5, n 3, three different values from 1 to 5 come out. If n exceeds j
        // - i + 1 the pool empties and arr.get throws IndexOutOfBoundsException; n 0 returns an
        // empty array.
        for (int k = 0; k < random.length; k++) {
            int index = (int) (Math.random() * arr.size());
            random[k] = arr.get(index);
            arr.remove(index);
        }
        return random;
    }

    /**
     * @param sourceDate 源数据
     * @param formatLength 格式化长度
     * @return 格式化后的字符串
     * @Description:格式化前置补零
     */
    public String frontCompWithZore(int sourceDate, int formatLength) {
        /*
         * 0 指前面补充零 formatLength 字符总长度为 formatLength
         * d 代表为整数。
         */
        String newString = String.format("%0" + formatLength + "d", sourceDate);

        // The width is a minimum: (7, 2) gives "07", (123, 2) gives "123", and (-5, 3) gives
        // "-05".
        return newString;
    }

    /**
     * 功能描述：
     * 选择页面时调用
     */
    public void pageSelected() {
        // Calls switchDel with 0; the base switchDel is empty, so this only has an effect where a
        // subclass overrides it.
        switchDel(0);
    }

    /**
     * Lock object handed out through getKlock; nothing in this class synchronizes on it.
     */
    private final Object klock = new Object();

    public Object getKlock() {
        return klock;
    }

    /**
     * 功能描述：
     * 设置文本中的第一个字的字体最大。
     */
    public void setTextFirstMax(TextView v) {
        // Only the first character gets the span (range 0 to 1), so empty text makes setSpan
        // throw.
        String text = v.getText().toString();
        SpannableString s = new SpannableString(text);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(20);
        parcel.writeInt(8);
        // Rewinds the parcel so the AbsoluteSizeSpan constructor reads the two ints from the
        // start, in the order they were written.
        parcel.setDataPosition(0);
        s.setSpan(new AbsoluteSizeSpan(parcel), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        v.setText(s);
    }

    public abstract void clear();

    public abstract void initUI();

    public abstract void initData();

    public abstract void updateUI();

    public abstract boolean isCanRandom();

    public abstract boolean isCanBet();

    /*
     * 是否可以投注
     */
    public abstract void ensureCanBetAndBetType();

    public abstract void clearUI();

    public abstract void addLineToParam(LineInputParam param);

    public abstract void randomPos(int len);

    public abstract void randomOne();

    public abstract void randomCommon(int len);// 不同彩种长度不一样

    public abstract void randomCommon1(int len);

    public abstract void randomCommon2(int len);

    public abstract void randomCommon3(int len);

    public abstract void randomCommon4(int len);

    public void selected() {
    }


    /**
     * The base returns 0; calculateAndUpdate does not call this and prices lines through
     * BetLineFactory instead.
     */
    public long getBetAmount(LineInputParam param) {
        return 0;
    }


    public LineInputParam getBetParam() {
        LineInputParam param = new LineInputParam();
        List<PlayType> lst = new ArrayList<PlayType>();
        param.setPlayTypes(lst);
        param.setGame(activity.mGame);

        lst.addAll(activity.playTypes);
        // Both the bet price and the unit price come from the activity's single amount for the
        // current game name; the activity's multiple becomes the bet times.
        param.setBetPrice(activity.getSingleAmount(activity.mGame.getName()));// 每注金额
        param.setUnitPrice(activity.getSingleAmount(activity.mGame.getName()));// 单注金额
        param.setBetTimes(activity.multiple);// 倍数
        param.setPlayType(getPlayType());
        // The subclass adds its picked numbers here, before betType and the flag are set.
        this.addLineToParam(param);
        param.setBetType(betType);
        param.setFlag(ticketFlag);
        return param;
    }

    /** A second line that the page puts in the cart beside its own, or null. */
    public LineInputParam extraLine() {
        return null;
    }

    /**
     * The base treats every point as outside v.
     */
    public boolean justViewRect(View v, float x, float y) {
        return false;
    }

    public void refreshList(boolean isRand) {
    }

    public PlayType getPlayType() {
        return activity.playType;
    }

    public boolean timesIsSelected() {
        return false;
    }

    public boolean priceIsSelected() {
        return false;
    }

    /**
     * The base consumes every event and does nothing else.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    public void onDispatchTouchEvent(MotionEvent ev, boolean isRandom) {
    }

    public boolean checkBetLine(LineInputParam param) {
        return false;
    }

    public boolean checkRandomBetLines(int ranCount, LineInputParam prototype) {
        return false;
    }

    /**
     * @Description:判断是否大于玩法最大注数
     */
    public boolean checkBetLineMax(int totalLines) {
        return false;
    }

    public void calculateAndUpdate() {
        long betAmount = 0;
        // Nothing is priced unless isCanBet allows it, so an incomplete selection shows a total of
        // 0.
        if (isCanBet()) {
            try {
                LineInputParam prototype = getBetParam();
                betAmount = BetLineFactory.createInstance(prototype).getBetInfo().getAmount();
                LineInputParam extra = extraLine();
                if (extra != null) {
                    betAmount += BetLineFactory.createInstance(extra).getBetInfo().getAmount();
                }
            } catch (Exception e) {
                betAmount = 0;
                System.err.println(e.getMessage());
            }
        }
        // Before onAttach the activity is null, and the computed amount is discarded.
        if (activity != null) {
            activity.setTotalAmount(betAmount);
        }
    }

    /**
     * @Description: 点击EditText之外的区域隐藏输入法
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null view, or any view that is not an EditText, asks for the keyboard to be hidden.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside: for a field
            // at left 10 with width 100, x 10 or x 110 returns true and x 50 returns false when y
            // is inside. The event's x and y are compared with v's window coordinates.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public void switchDel(int type) {
    }

}
