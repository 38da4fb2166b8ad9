/*
 * Static helpers for bet lines. One sums up a LineInputParam's play types as a count and a joined
 * name. The other two swap comma separators for "+" using CommonConstant values.
 */
package cls.taishan.gamebet.common;

import cls.taishan.gamebet.entity.DigtailComPTInfo;
import cls.taishan.gamebet.entity.LineInputParam;

import org.apache.commons.lang3.StringUtils;

public class BetUtil {

    /**
     * Returns null if the param or its list is null, and an info with nothing set if the list is
     * empty. A single entry gives count 1 and its name. With more entries, each of the four fixed
     * constants whose code appears adds 1 and appends its name, in the fixed order. Input order,
     * repeats and unmatched codes therefore don't change the result. Calls are serialized on the
     * class lock.
     */
    public static synchronized DigtailComPTInfo getComPTInfo(LineInputParam lineInputParam){
        DigtailComPTInfo info = null;
        if(lineInputParam!=null && lineInputParam.getPlayTypes()!=null ){
            info = new DigtailComPTInfo();
            int extMulBetNum = 0;

            String playTypeName = "";
            if (lineInputParam.getPlayTypes().size() == 1) {
                extMulBetNum = 1;
                playTypeName=(lineInputParam.getPlayTypes().get(0).getName());
                info.setExtMulBetNum(extMulBetNum);
                info.setPlayTypeName(playTypeName);
            } else if (lineInputParam.getPlayTypes().size() > 1) {
                // 多次冲倍投注数计算
                PlayType[] pType = {PlayType.A,PlayType.B,PlayType.C,PlayType.D};
                for (int i = 0; i < pType.length; i++) {
                    PlayType playType = pType[i];
                    for (PlayType lineIPType : lineInputParam.getPlayTypes()) {
                        if (playType.getCode() == lineIPType.getCode()) {
                            extMulBetNum++;
                            playTypeName+= playType.getName();
                            break;
                        }
                    }
                }
                info.setExtMulBetNum(extMulBetNum);
                info.setPlayTypeName(playTypeName);
            }
        }

        return info;
    }

    /**
     * Input is returned unchanged when blank, or when its first comma is absent or at index 0. For
     * example, "1,2,3" becomes "1+2+3".
     */
    public static String getXYFSFmtString1(String fmtStr){
        String result = fmtStr;
        if (StringUtils.isNotBlank(fmtStr) && fmtStr.indexOf(CommonConstant.BET_SPLIT_CHAR) > 0) {
            result = fmtStr.replace(CommonConstant.BET_SPLIT_CHAR, CommonConstant.BETO_SPLIT_CHAR);
        }
        return result;
    }

    /**
     * Applies the same rewrite and also wraps the result in parentheses, so "1,2" becomes "(1+2)".
     */
    public static String getXYFSFmtString(String fmtStr){
        String result = fmtStr;
        if (StringUtils.isNotBlank(fmtStr) && fmtStr.indexOf(CommonConstant.BET_SPLIT_CHAR) > 0) {
            result =  CommonConstant.FS_START_CHAR + (result.replace(CommonConstant.BET_SPLIT_CHAR, CommonConstant.BETO_SPLIT_CHAR)) + CommonConstant.FS_END_CHAR;
        }
        return result;
    }

}
