/*
 * Enum of bet types. Each constant holds a lookup name, an integer code, a short name and a long
 * label. Several constants hold identical values: SZDS, SDDS, LK_FS and LK_DT all carry "DS", 7.
 * The setters write to the single shared constant instance, so any change is seen by every caller.
 */
package cls.taishan.gamebet.common;

import java.util.ArrayList;
import java.util.List;

public enum BetType {

    DS("DS", 1, "DS", "Normal(FS)"),
    FW("FW", 2, "FW", "Range(FW)"),
    FS("FS", 3, "FS", "Normal(FS)"),
    YXFS("YXFS", 3, "FS", "Normal(FS)"),
    DT("DT", 5, "DT", "Bankleg(DT)"),
    BH("BH", 6, "BH", "Arrange(BH)"),
    SZDS("DS", 7, "DS", "Normal(FS)"),
    SDDS("DS", 7, "DS", "Normal(FS)"),
    //Lucky 5
    LK_DS("DS", 1, "DS", "Normal(FS)"),
    LK_FS("DS", 7, "DS", "Normal(FS)"),
    LK_DT("DS", 7, "DS", "Normal(FS)"),
    LK_YXFS("YXFS", 3, "YXFS", "Normal(FS)"),
	K3_HZ("HZ", 7, "DS", "Normal(FS)");


    BetType(String name, int code, String sName, String lName) {
        this.name = name;
        this.code = code;
        this.sName = sName;
        this.lName = lName;
    }

    private String name;
    private int code;
    private String sName;
    private String lName;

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
     * Searches only DS, FW, FS, YXFS, DT and BH, in that order, and returns the first match's
     * short name. For example, "YXFS" gives "FS". "HZ" or a null argument gives null.
     */
    public static String getShowGameType(String gameType) {
        String result = null;
        List<BetType> types = new ArrayList<BetType>();
        types.add(DS);
        types.add(FW);
        types.add(FS);
        types.add(YXFS);
        types.add(DT);
        types.add(BH);
        for (int i = 0; i < types.size(); i++) {
            BetType type = types.get(i);
            if (type.getName().equals(gameType)) {
                result = type.getsName();
                break;
            }
        }
        return result;
    }
}
