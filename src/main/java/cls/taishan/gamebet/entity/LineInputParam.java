package cls.taishan.gamebet.entity;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;

import java.util.List;

/**
 * Input for one bet line. unitPrice defaults to 100 and flag to 1.
 */
public class LineInputParam {

    //游戏
    private Game game;
    //玩法
    private PlayType playType;
    //投注类型
    private BetType betType;
    //注额
    private long unitPrice = 100L;
    //投注行1
    private String line1;
    //投注行2
    private String line2;
    //投注行3
    private String line3;
    //投注行4
    private String line4;
    //投注行5
    private String line5;
    /**
     * specialLine starts as an empty string, unlike line1 to line5, which start as null.
     */
    private String specialLine = "";
    private long betPrice;
    //倍数
    private int betTimes;
    private int flag = 1;
    /**
     * region starts null and is filled only through its setter.
     */
    private String region;
    //投注类型[]
    private List<PlayType> playTypes;
    private boolean isSelected = false;

    /**
     * Keeps the field defaults: unitPrice 100, flag 1, specialLine "". Everything else is null, 0
     * or false.
     */
    public LineInputParam() {
    }

    /**
     * betTimes, betPrice, region and playTypes are left unset. A null specialLine passed here
     * replaces the "" default.
     */
    public LineInputParam(Game game, PlayType playType, BetType betType, long unitPrice, String line1, String line2, String line3, String line4, String line5, String specialLine) {
        this.game = game;
        this.playType = playType;
        this.betType = betType;
        this.unitPrice = unitPrice;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.line5 = line5;
        this.specialLine = specialLine;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Get region
     *
     * @return (String)
     */
    public String getRegion() {
        return region;
    }

    /**
     * Set region
     *
     * @param region region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Get specialLine
     *
     * @return (String)
     */
    public String getSpecialLine() {
        return specialLine;
    }

    /**
     * Set specialLine
     *
     * @param specialLine specialLine
     */
    public void setSpecialLine(String specialLine) {
        this.specialLine = specialLine;
    }


    /**
     * Get game
     *
     * @return (Game)
     */
    public Game getGame() {
        return game;
    }

    /**
     * Set game
     *
     * @param game game
     */
    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * Get playType
     *
     * @return (PlayType)
     */
    public PlayType getPlayType() {
        return playType;
    }

    /**
     * Set playType
     *
     * @param playType playType
     */
    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    /**
     * Get betType
     *
     * @return (BetType)
     */
    public BetType getBetType() {
        return betType;
    }

    /**
     * Set betType
     *
     * @param betType betType
     */
    public void setBetType(BetType betType) {
        this.betType = betType;
    }

    /**
     * Get unitPrice
     *
     * @return (long)
     */
    public long getUnitPrice() {
        return unitPrice;
    }

    /**
     * Set unitPrice
     *
     * @param unitPrice unitPrice
     */
    public void setUnitPrice(long unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Get line1
     *
     * @return (String)
     */
    public String getLine1() {
        return line1;
    }

    /**
     * Set line1
     *
     * @param line1 line1
     */
    public void setLine1(String line1) {
        this.line1 = line1;
    }

    /**
     * Get line2
     *
     * @return (String)
     */
    public String getLine2() {
        return line2;
    }

    /**
     * Set line2
     *
     * @param line2 line2
     */
    public void setLine2(String line2) {
        this.line2 = line2;
    }

    /**
     * Get line3
     *
     * @return (String)
     */
    public String getLine3() {
        return line3;
    }

    /**
     * Set line3
     *
     * @param line3 line3
     */
    public void setLine3(String line3) {
        this.line3 = line3;
    }

    /**
     * Get line4
     *
     * @return (String)
     */
    public String getLine4() {
        return line4;
    }

    /**
     * Set line4
     *
     * @param line4 line4
     */
    public void setLine4(String line4) {
        this.line4 = line4;
    }

    /**
     * Get line5
     *
     * @return (String)
     */
    public String getLine5() {
        return line5;
    }

    /**
     * Set line5
     *
     * @param line5 line5
     */
    public void setLine5(String line5) {
        this.line5 = line5;
    }


    /**
     * Get betPrice
     *
     * @return (long)
     */
    public long getBetPrice() {
        return betPrice;
    }

    /**
     * Set betPrice
     *
     * @param betPrice betPrice
     */
    public void setBetPrice(long betPrice) {
        this.betPrice = betPrice;
    }

    /**
     * Get playTypes
     *
     * @return (List<PlayType>)
     */
    public List<PlayType> getPlayTypes() {
        return playTypes;
    }

    /**
     * Builds a string from A, B, C and D in that fixed order, whatever the list order, and each
     * appears at most once. E.g. [C, A, C] gives "AC", and an empty list gives "". playTypes must
     * be set first: with the default null the loop throws NullPointerException.
     */
    public String getPlayTypesStr() {
        PlayType[] str = new PlayType[4];
        str[0] = PlayType.A;
        str[1] = PlayType.B;
        str[2] = PlayType.C;
        str[3] = PlayType.D;
        String orsStr = "";
        for (int i = 0; i < 4; i++) {
            boolean a_ben = false;
            for (PlayType cur : playTypes) {
                // Matches by code rather than by identity, so changing a code through setCode
                // changes which entries count.
                if (str[i].getCode() == cur.getCode()) {
                    a_ben = true;
                    break;
                }
            }
            if (a_ben) {
                orsStr += str[i].getName();
            }
        }
        return orsStr;
    }

    /**
     * Set PlayTypes
     *
     * @param playTypes PlayTypes
     */
    public void setPlayTypes(List<PlayType> playTypes) {
        // The given list itself is kept, so later changes to it by the caller show up in
        // getPlayTypesStr.
        this.playTypes = playTypes;
    }

    /**
     * Get betTimes
     *
     * @return (int)
     */
    public int getBetTimes() {
        return betTimes;
    }

    /**
     * Set betTimes
     *
     * @param betTimes betTimes
     */
    public void setBetTimes(int betTimes) {
        this.betTimes = betTimes;
    }

    /**
     * Set selected
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Get selected
     *
     * @return (boolean)
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Whether all lines are empty, so the numbers can be chosen randomly
     *
     * @return (boolean)
     */
    public boolean isCanrandom() {
        // null and "" both count as empty, but a line of spaces does not. specialLine is not
        // checked.
        if (line1 != null && !line1.equals(""))
            return false;
        if (line2 != null && !line2.equals(""))
            return false;
        if (line3 != null && !line3.equals(""))
            return false;
        if (line4 != null && !line4.equals(""))
            return false;
        if (line5 != null && !line5.equals(""))
            return false;
        return true;
    }
}
