/*
 * Enum of games. Each constant holds a lookup name, an integer code and a display name. Neither
 * name nor code is unique. "40X6" belongs to both KOC40X6 and Win6, and "KOCTTY" to both DDW and
 * FOOTBALL. Code 18 is used by several constants, and code 5 by both KOC40X6 and KOC30X6. Name or
 * code alone therefore cannot tell these constants apart. The setters change the shared constant
 * for every user.
 */
package cls.taishan.gamebet.common;

public enum Game {

    KOC2D("KOC2D", 1, "2D"),  //2D
    KOC3D("KOC3D", 2, "3D"), //3D
    KOC4D("KOC4D", 3, "4D"), //4D
    TEMA("TEMA", 4, "Extra Win"),   //Extra Win
    KOC40X6("40X6", 5, "Win6+"),  //40X6
    KOC5D("KOC5D", 6, "5D"),
    /**
     * The lookup name "K11X5" differs from the constant name LUCKY5, so matching by name must use
     * the string value.
     */
    LUCKY5("K11X5", 12, "Quick 5"),
    Win6("40X6", 18, "Win6+"),
    DDW("KOCTTY", 18, "DailyWins"),
    KOC30X6("T30X6", 5, "Super 6"),
    FOOTBALL("KOCTTY", 18, "FOOTBALL"),
    NEW3D("TST3D", 18, "New 3D"),
    CHOOSE5("T45X5", 24, "Lotto 45"),
    Happy3("KOCK3", 18, "K3"),
    NCF("T90X5", 31, "Vag Lotto"),
    FFS("T55X6", 34, "Super 6"),
    /**
     * NNCF uses code 57, while its day variants below use 35 to 41; codes don't follow declaration
     * order.
     */
    NNCF("N90X5", 57, "NLA 5/90"),
    NNCF_MON("N90X5_MON", 36, "Monday Special"),
    NNCF_TUE("N90X5_TUE", 37, "Lucky Tuesday"),
    NNCF_WED("N90X5_WED", 38, "Mid Week"),
    NNCF_THU("N90X5_THU", 39, "Fortune Thursday"),
    NNCF_FRI("N90X5_FRI", 40, "Friday Bonanza"),
    NNCF_SAT("N90X5_SAT", 41, "National"),
    NNCF_SUN("N90X5_SUN", 35, "Sunday Aseda"),
    NLA3D("NLA3D", 43, "NLA 3D"),
    T25X4("T25X4", 42, "Lotto 4/25"),
    DAYWA39X5("DAYWA39X5", 44, "DAYWA 5/39"),
    NCF_MON("VAG_MON", 51, "VAG Monday"),
    NCF_TUE("VAG_TUE", 52, "VAG Tuesday"),
    NCF_WED("VAG_WED", 53, "VAG Wednesday"),
    NCF_THU("VAG_THU", 54, "VAG Thursday"),
    NCF_FRI("VAG_FRI", 55, "VAG Friday"),
    NCF_SAT("VAG_SAT", 56, "VAG Saturday"),
    NCF_NOON_MON("NOON_MON", 61, "Noon Monday"),
    NCF_NOON_TUE("NOON_TUE", 62, "Noon Tuesday"),
    NCF_NOON_WED("NOON_WED", 63, "Noon Wednesday"),
    NCF_NOON_THU("NOON_THU", 64, "Noon Thursday"),
    NCF_NOON_FRI("NOON_FRI", 65, "Noon Friday"),
    NCF_NOON_SAT("NOON_SAT", 66, "Noon Saturday"),

    //在线充值
    BILLING_GOLD_DUST("GH002", 102, "GoldDust"),
    /**
     * The two billing entries use codes above 100, with 102 declared before 101.
     */
    BILLING_CASH_10("GH001", 101, "CashX10"),
    BS90X5_A("BS90X5_A", 70, "DIAMOND"),
    BS90X5_B("BS90X5_B", 71, "GOLD"),
    BSX_A_MON("BSX_A_MON", 81, "Diamond MON."),
    BSX_A_TUE("BSX_A_TUE", 82, "Diamond TUE."),
    BSX_A_WED("BSX_A_WED", 83, "Diamond WED."),
    BSX_A_THU("BSX_A_THU", 84, "Diamond THU."),
    BSX_A_FRI("BSX_A_FRI", 85, "Diamond FRI."),
    BSX_A_SAT("BSX_A_SAT", 86, "Diamond SAT."),
    BSX_A_SUN("BSX_A_SUN", 87, "Diamond SUN."),
    BSX_B_MON("BSX_B_MON", 91, "Gold MON."),
    BSX_B_TUE("BSX_B_TUE", 92, "Gold TUE."),
    BSX_B_WED("BSX_B_WED", 93, "Gold WED."),
    BSX_B_THU("BSX_B_THU", 94, "Gold THU."),
    BSX_B_FRI("BSX_B_FRI", 95, "Gold FRI."),
    BSX_B_SAT("BSX_B_SAT", 96, "Gold SAT."),
    BSX_B_SUN("BSX_B_SUN", 97, "Gold SUN.");

    /**
     * Arguments arrive in the order name, code, display name, matching each constant's declaration
     * above.
     */
    Game(String name, int code, String nName) {
        this.name = name;
        this.code = code;
        this.nName = nName;
    }

    private String name;
    private int code;
    private String nName;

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

    public String getnName() {
        return nName;
    }

    /**
     * Despite its name, this setter writes nName, the field that getnName reads; there is no
     * method named setnName.
     */
    public void setsName(String nName) {
        this.nName = nName;
    }
}
