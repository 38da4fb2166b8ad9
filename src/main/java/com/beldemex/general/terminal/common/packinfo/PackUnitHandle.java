package com.beldemex.general.terminal.common.packinfo;

/**
 * 包单位处理接口
 */
public interface PackUnitHandle {

    /**
     * 取得一个PackUnit的具体信息
     * @param packUnitCode  包单位番号
     * @return 包信息
     */
    public PackInfo getPackInfo(String packUnitCode);

}
