/*
 * Holds the fields parsed from one scanned pack unit and compares units by the fields that
 * identify them. PackHandleFactory fills it through the setters. isSame ignores planName,
 * ticketNum, amount and EWMStr, so two units that differ only in those still match.
 */
package com.beldemex.general.terminal.common.packinfo;

/**
 * 包信息：一个扫描到的包单位（车厢、箱、包或票）
 */
public class PackInfo {

    /**
     * 扫描到的原始二维码
     */
    public String EWMStr;

    private String planCode;
    private String batchCode;
    private String planName;
    private EunmPackUnit packUnit;
    private String firstPkgCode;
    private String packUnitCode;
    /**
     * Boxed, but the only setter takes an int and the field starts at 0, so it never holds null;
     * the ticket handle sets it to 1.
     */
    private Integer ticketNum = 0;
    /**
     * Face value of the unit. No known code carries a price, so it stays 0.
     */
    private long amount;

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public EunmPackUnit getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(EunmPackUnit packUnit) {
        this.packUnit = packUnit;
    }

    public String getFirstPkgCode() {
        return firstPkgCode;
    }

    public void setFirstPkgCode(String firstPkgCode) {
        this.firstPkgCode = firstPkgCode;
    }

    public String getPackUnitCode() {
        return packUnitCode;
    }

    public void setPackUnitCode(String packUnitCode) {
        this.packUnitCode = packUnitCode;
    }

    public Integer getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * 是否同一包单位：单位、方案、批次、首包号和单位号都相同
     */
    public boolean isSame(PackInfo other) {
        // A null other gives false. packUnit is an enum and is compared with ==; each string field
        // goes through same, so two nulls count as equal.
        return other != null && packUnit == other.packUnit
                && same(planCode, other.planCode) && same(batchCode, other.batchCode)
                && same(firstPkgCode, other.firstPkgCode) && same(packUnitCode, other.packUnitCode);
    }

    private static boolean same(String a, String b) {
        // Null matches only null, for example same(null, "00001") is false and same(null, null) is
        // true.
        return a == null ? b == null : a.equals(b);
    }
}
