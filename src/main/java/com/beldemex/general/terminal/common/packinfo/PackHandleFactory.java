/*
 * Maps a scanned code to a PackInfo. The code is trimmed first; a 41-character result goes to the
 * ticket handle, which splits it into plan, batch, first package and unit numbers. A null code or
 * any other length gives null.
 */
package com.beldemex.general.terminal.common.packinfo;

/**
 * 包单位处理工厂：按扫描码的格式选择包单位处理
 */
public class PackHandleFactory {

    /**
     * 票：41 位码，方案 0-5，批次 5-10，首包号 10-17，票号 17-20，其余为安全码
     */
    private static final PackUnitHandle TICKET_HANDLE = new PackUnitHandle() {
        @Override
        public PackInfo getPackInfo(String packUnitCode) {
            // Each call builds a new PackInfo; the raw-code field EWMStr is not set here.
            PackInfo packInfo = new PackInfo();
            packInfo.setPlanCode(packUnitCode.substring(0, 5));
            packInfo.setBatchCode(packUnitCode.substring(5, 10));
            packInfo.setPlanName("oldTicket");
            packInfo.setPackUnit(EunmPackUnit.ticket);
            packInfo.setFirstPkgCode(packUnitCode.substring(10, 17));
            packInfo.setPackUnitCode(packUnitCode.substring(17, 20));
            packInfo.setTicketNum(1);
            return packInfo;
        }
    };

    /**
     * @param code 扫描码
     * @return 包信息；格式不识别时为 null
     */
    public static PackInfo getPackInfo(String code) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        // The code is trimmed before the length check, so surrounding whitespace does not stop a
        // match. The check also guarantees that every substring, up to index 20, exists.
        if (trimmed.length() == 41) {
            return TICKET_HANDLE.getPackInfo(trimmed);
        }
        return null;
    }
}
