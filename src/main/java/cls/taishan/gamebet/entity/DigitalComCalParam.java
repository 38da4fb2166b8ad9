/*
 * Counts how many bets a comma-separated pick string yields for a given game, by enumerating
 * distinct ordered arrangements for the 2D, 3D and 4D games and by a factorial ratio for the 5D
 * game. The recursive counter accumulates into the shared icount field, which getBetNum resets
 * before each count.
 */
package cls.taishan.gamebet.entity;

import android.util.Log;

import cls.taishan.gamebet.common.Game;

import java.util.ArrayList;

public class DigitalComCalParam {
    // 原始字符串
    private String originalString;
    // 游戏
    private Game game;
    private int icount;

    public DigitalComCalParam() {
    }

    public DigitalComCalParam(String originalString, Game game) {
        this.originalString = originalString;
        this.game = game;
        this.icount = 0;
    }

    private void swap(String[] combo, int i, int j) {
        String temp = combo[i];
        combo[i] = combo[j];
        combo[j] = temp;
    }

    /**
     * Returns false if str has already been tried at the current position, which keeps equal
     * values from producing the same arrangement twice.
     */
    private boolean isok(ArrayList<String> strs, String str) {
        for (int i = 0; i < strs.size(); i++) {
            if (str.equals(strs.get(i))) {
                return false;
            }
        }
        return true;
    }

    // Counts the distinct arrangements of positions a..b by swapping, skipping repeated values
    private int getBteNumHelper(String[] strs, int a, int b) {
        ArrayList<String> string = new ArrayList<String>();
        if (a > b) {
            icount++;
            for (int i = 0; i <= b; i++)
                Log.d("dev", strs[i]);
            Log.d("dev", "-----------");
        } else
            for (int i = a; i < strs.length; i++) {
                // Here i == a always lets the element already in place go first. For "1,1,2" with
                // b = 1, this yields 11, 12 and 21, a count of 3.
                if (isok(string, strs[i]) || i == a) {
                    swap(strs, i, a);
                    getBteNumHelper(strs, a + 1, b);
                    // Swapping back restores the array, so the next sibling branch starts from the
                    // same order.
                    swap(strs, a, i);
                    string.add(strs[i]);
                }
            }
        return icount;
    }

    /**
     * Get betNum
     *
     * @return (int)
     */
    public int getBetNum() {
        // Resets the counter because the helper adds to icount instead of returning a fresh total.
        // Games other than the four listed leave the result at 0.
        icount = 0;
        int iret = 0;
        String[] str = originalString.split(",");
        switch (game) {
            case KOC2D:
                iret = getBteNumHelper(str, 0, 1);
                break;
            case KOC3D:
                iret = getBteNumHelper(str, 0, 2);
                break;
            case KOC4D:
                iret = getBteNumHelper(str, 0, 3);
                break;
            case KOC5D:
                iret = getCombination(str.length, 5);
                break;
        }
        return iret;
    }

    /**
     * Computes num!/(num-dig)!, the number of ordered picks. For 6 numbers and dig 5, 720/1 gives
     * 720, and fewer numbers than dig give 0; up is an int, so num! wraps once num reaches 13.
     */
    int getCombination(int num, int dig) {
        if (num < dig || num == 0)
            return 0;
        int up = 1;
        int i;
        for (i = 1; i <= num; i++)
            up *= i;
        int down = 1;
        for (i = 1; i <= num - dig; i++)
            down *= i;
        return up / down;
    }
}
