/*
 * Eagerly created singleton that offers one lookup, mapping a game, bet type and play type to a
 * baseFragment; callers reach it only through getInstance.
 */
package com.beldemex.general.terminal.lots;

import cls.taishan.gamebet.common.BetType;
import cls.taishan.gamebet.common.Game;
import cls.taishan.gamebet.common.PlayType;

import com.beldemex.general.terminal.fragment.baseFragment;

public class BetFragmentFactory {
    /**
     * Built when the class loads, so getInstance needs no null check.
     */
    private static BetFragmentFactory ourInstance = new BetFragmentFactory();

    public static BetFragmentFactory getInstance() {
        return ourInstance;
    }

    private BetFragmentFactory() {

    }

    public baseFragment getFragment(Game id, BetType betType, PlayType playType){
        baseFragment betFragment = null;
        return betFragment;
    }
}
