/*
 * Contract for a selection that supplies a bet line, reports whether it can bet, and supports
 * recalculation, clearing and UI refresh.
 */
package com.beldemex.general.terminal.lots;

import cls.taishan.gamebet.entity.LineInputParam;

public interface ISelLot {
    LineInputParam getBetParam();
    boolean isCanBet();
    void calculateAndUpdate();
    void clear();
    void updateUi();
}
