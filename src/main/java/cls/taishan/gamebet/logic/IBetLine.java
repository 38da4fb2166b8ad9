/*
 * Common contract for pricers: getBetInfo returns the priced BetLine or throws.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.entity.BetLine;

public interface IBetLine {

    BetLine getBetInfo() throws Exception;
}
