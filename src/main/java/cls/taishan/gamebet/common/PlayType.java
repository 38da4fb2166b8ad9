/*
 * Enumerates every play type that bets can be placed under, each carrying a name, a numeric code,
 * a short and a long label, and for some a string resource id used as a title. getShowPlayType
 * maps a name back to its long label by scanning the constants in declaration order, so the order
 * of constants matters where names repeat. Every field has a public setter, so a change made to a
 * constant is seen by every user of that constant for the rest of the process.
 */
package cls.taishan.gamebet.common;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.App;

/**
 * PlayType（玩法）
 *
 */
public enum PlayType {

    /**
     * Codes 1 to 3, 16 to 96, 101 to 106, 1300 and 1802 onward sit in separate blocks, and no two
     * constants share a code, so code alone tells constants apart even where names or labels
     * repeat.
     */
    ZX("ZX", 1, "ZX", "ZX"),
    DG("DG", 2, "DG", "Digital"),
    WH("WH", 3, "WH", "Season"),

    A("A", 16, "A", "A"),
    B("B", 32, "B", "B"),
    C("C", 48, "C", "C"),
    D("D", 96, "D", "D"),

    P5D("5D", 101, "5D", "5D"),
    P3D("3D", 102, "3D", "3D"),
    P2D("2D", 103, "2D", "2D"),
    P1DZX("1DZX", 104, "1D", "1D"),
    P1DSZ("1DSZ", 105, "1D", "1D"),
    P1DSD("1DSD", 106, "1D", "1D"),

    RX2("RX2", 1802, "2", "Pick2"),
    RX3("RX3", 1803, "3", "Pick3"),
    RX4("RX4", 1804, "4", "Pick4"),
    RX5("RX5", 1805, "5", "Pick5"),
    RX6("RX6", 1806, "6", "Pick6"),
    RX7("RX7", 1807, "7", "Pick7"),
    RX8("RX8", 1808, "8", "Pick8"),
    Q1("Q1", 1809, "A Single", "A Single"),
    Q2ZX("Q2ZX", 1810, "Straight AB", "Straight AB"),
    Q3ZX("Q3ZX", 1811, "Straight ABC", "Straight ABC"),
    Q2ZU("Q2ZU", 1812, "Box AB", "Box AB"),
    Q3ZU("Q3ZU", 1813, "Box ABC", "Box ABC"),
    DDW_4D("4ZX", 1814, "4D", "4D"),
    Q3("Q3", 1815, "F3", "F3"),
    QH3("QH3", 1816, "FB3", "FB3"),
    H3("H3", 1817, "B3", "B3"),
    Q2("Q2", 1818, "F2", "F2"),
    QH2("QH2", 1819, "FB2", "FB2"),
    H2("H2", 1820, "B2", "B2"),
    /**
     * SINGLE and K3_ZX reuse the name "ZX" already held by ZX, and BOX3 and COMPLEX3 share "ZU3",
     * so a lookup by name always resolves to the earlier constant; for "ZX" getShowPlayType
     * returns ZX's long label "ZX".
     */
    SINGLE("ZX",1821, "B2", "B2"),
    BOX3("ZU3",1822, "B2", "B2"),
    COMPLEX3("ZU3",1823, "B2", "B2"),
    BOX6("ZU6",1824, "B2", "B2"),
    GUESS_1D("R1D",1825, "B2", "B2"),
    SUM("HZ",1826, "B2", "B2"),
    BIG_SMALL("SZ",1827, "B2", "B2"),
    /**
     * These long labels are read through App.mAppContext while the enum class initializes, so that
     * context must already be set before PlayType is first touched, or initialization fails.
     */
    T45X5_1("T45X5_1",1828,"1",App.mAppContext.getRealName(R.string.choose5_bet1),R.string.choose5_bet1),
    T45X5_2("T45X5_2",1829,"2",App.mAppContext.getRealName(R.string.choose5_bet2),R.string.choose5_bet2),
    T45X5_3("T45X5_3",1830,"3",App.mAppContext.getRealName(R.string.choose5_bet3),R.string.choose5_bet3),
    T45X5_4("T45X5_4",1831,"4",App.mAppContext.getRealName(R.string.choose5_bet4),R.string.choose5_bet4),
    T45X5_5("T45X5_5",1832,"5",App.mAppContext.getRealName(R.string.choose5_bet5),R.string.choose5_bet5),
    K3_ZX("ZX",1833, "B2", "B2"),
    TRIPLE("3TS",1834, "B2", "B2"),
    TRIPLE_T("3TA",1835, "B2", "B2"),
    TypeABC("3DS",1836, "B2", "B2"),
    TypeABC_T("3QA",1837, "B2", "B2"),
    PairS("2TS",1838, "B2", "B2"),
    PairX("2TA",1839, "B2", "B2"),
    TypeAB("2DA",1840, "B2", "B2"),

    /**
     * Here the long label holds a short play code such as "RX2", while the displayed title comes
     * from the resource id passed last.
     */
    l90x5P1("l90x5P1",1846,"1","Q1",R.string.l90x5OP1),
    l90x5P2("l90x5P2",1847,"2","RX2",R.string.l90x5OP2),
    l90x5P3("l90x5P3",1848,"3","RX3",R.string.l90x5OP3),
    l90x5P4("l90x5P4",1849,"4","RX4",R.string.l90x5OP4),
    l90x5P5("l90x5P5",1850,"5","RX5",R.string.l90x5OP5),
    l90x5B1("l90x5B1",1851,"1","RX2",R.string.l90x5OB1),
    l90x5BA("l90x5BA",1300,"8","RX2",R.string.l90x50banker_against),
    l90x5D2("l90x5D2",1852,"2","RX2",R.string.l90x5OD2),
    l90x5D3("l90x5D3",1853,"3","RX3",R.string.l90x5OD3),
    l90x5D1("l90x5D1",1854,"1","Q1",R.string.l90x5OD1),
    l90x5D4("l90x5D4",1855,"4","RX4",R.string.l90x5OD4),
    l90x5D5("l90x5D5",1856,"5","RX5",R.string.l90x5OD5),

    T55X6_1("T55X6_1",1901,"1","RX1",R.string.T55X61),
    T55X6_2("T55X6_2",1902,"2","RX2",R.string.T55X62),
    T55X6_3("T55X6_3",1903,"3","RX3",R.string.T55X63),
    T55X6_4("T55X6_4",1904,"4","RX4",R.string.T55X64),
    T55X6_5("T55X6_5",1905,"5","RX5",R.string.T55X65),
    T55X6_6("T55X6_6",1906,"6","RX6",R.string.T55X66),
    T25X4ZX_2("T25X4ZX_2",1907,"2","ZX",R.string.T25X42),
    T25X4ZX_3("T25X4ZX_3",1908,"3","ZX",R.string.T25X43),
    T25X4ZX_4("T25X4ZX_4",1909,"4","ZX",R.string.T25X44),
     NLA3D_ZX3D ("NLA3D_ZX3D",1910,"Single","ZX3D",R.string.NLA3D_ZX3D),
     NLA3D_Z33D ("NLA3D_Z33D",1911,"Box 3","Z33D",R.string.NLA3D_Z33D),
     NLA3D_Z63D ("NLA3D_Z63D",1912,"Box 6","Z63D",R.string.NLA3D_Z63D),
     NLA3D_ZX2D ("NLA3D_ZX2D",1913,"2D","ZX2D",R.string.NLA3D_ZX2D),
     NLA3D_ZUX2D ("NLA3D_ZUX2D",1914,"Box 2","ZUX2D",R.string.NLA3D_ZUX2D),
    DAYWA39X5ZX_5("DAYWA39X5ZX_5",2002,"5","ZX",R.string.DAYWA39X5ZX_5),
    DAYWA39X5D_1("DAYWA39X5D_1",2003,"1","Q1",R.string.DAYWA39X5D_1),
    DAYWA39X5D_2("DAYWA39X5D_2",2004,"2","X2",R.string.DAYWA39X5D_2),
    DAYWA39X5D_3("DAYWA39X5D_3",2005,"3","X3",R.string.DAYWA39X5D_3),
    DAYWA39X5D_4("DAYWA39X5D_4",2006,"4","X4",R.string.DAYWA39X5D_4),
    DAYWA39X5P_2("DAYWA39X5P_2",2007,"2","X2",R.string.DAYWA39X5P_2),
    DAYWA39X5P_3("DAYWA39X5P_3",2008,"3","X3",R.string.DAYWA39X5P_3),
    DAYWA39X5BANKER("DAYWA39X5BANKER",2009,"1","X2",R.string.DAYWA39X5BANKER),

    ;

    // 名称
    private String name;
    // 标识码
    private int code;
    // 短名称
    private String sName;
    // 长名称
    private String lName;
	/**
	 * Stays 0 for constants built with the four-argument constructor, so callers must not treat 0
	 * as a valid resource id.
	 */
	private int titleID;
	public int getTitleID() {
		return titleID;
	}
	/**
	 * Changing this on a constant changes it for every user, since each enum constant is a single
	 * shared instance.
	 */
	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}
    private PlayType(String name, int code, String sName, String lName, int titleID) {
        this.name = name;
        this.code = code;
        this.sName = sName;
        this.lName = lName;
        this.titleID = titleID;
    }

    private PlayType(String name, int code, String sName, String lName) {
        this.name = name;
        this.code = code;
        this.sName = sName;
        this.lName = lName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    /**
     * Get show playtype
     *
     * @param playType playType
     * @return (String)
     */
    public static String getShowPlayType(String playType){
        // Returns on the first matching name, so duplicates further down are never reached; a null
        // or unknown name falls through to the empty string.
        for (PlayType value: PlayType.values()){
            if (value.getName().equals(playType)){
                return value.getlName();
            }
        }
        return "";
    }
}
