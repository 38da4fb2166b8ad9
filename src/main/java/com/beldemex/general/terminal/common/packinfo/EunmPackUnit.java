package com.beldemex.general.terminal.common.packinfo;

/**
 * 枚举：包单元，即一个包的具体单元，从高到低分别为：车厢，箱，包，票
 */
public enum EunmPackUnit {

    /**
     * 车厢
     */
    Trunck,
    /**
     * 箱
     */
    Box,
    /**
     * 包
     */
    pkg,
    /**
     * 票
     */
    ticket

}
