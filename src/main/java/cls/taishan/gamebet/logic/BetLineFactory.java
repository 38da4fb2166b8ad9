/*
 * Picks the IBetLine implementation that prices a line, based on the game carried by the
 * LineInputParam. Each constructor receives the same parameter object, and the returned object's
 * getBetInfo builds the priced BetLine. Several game variants share one implementation, as in the
 * long NCF, NNCF and BSX group. A null parameter, a null game, or a game with no case here is
 * rejected with an Exception instead of returning null.
 */
package cls.taishan.gamebet.logic;

import cls.taishan.gamebet.entity.LineInputParam;

public class BetLineFactory {

    /**
     * Checks the parameter before the switch because switching on a null enum would throw a
     * NullPointerException. The shown constructors only store the parameter, so line-level
     * validation happens later, when getBetInfo is called on the result.
     */
    public static IBetLine createInstance(LineInputParam lparam) throws Exception {
        IBetLine betLine = null;
        if (lparam == null || lparam.getGame() == null) {
            throw new Exception("Invalid parameter.");
        }
        switch (lparam.getGame()) {
            case KOC2D:
                betLine = new KOC2DBetLine(lparam);
                break;
            case KOC3D:
                betLine = new KOC3DBetLine(lparam);
                break;
            case KOC4D:
                betLine = new KOC4DBetLine(lparam);
                break;
            case KOC5D:
                betLine = new KOC5DBetLine(lparam);
                break;
            case TEMA:
                betLine = new TEMABetLine(lparam);
                break;
            case KOC40X6:
                betLine = new KOC40X6BetLine(lparam);
                break;
            // Every game in this group up to BSX_B_SUN falls through to L90x5BetLine. A new
            // variant needs its own case label here, otherwise it reaches the default branch and
            // is rejected.
            case NCF:
            case NNCF:
            case NNCF_MON:
            case NNCF_TUE:
            case NNCF_WED:
            case NNCF_THU:
            case NNCF_FRI:
            case NNCF_SAT:
            case NNCF_SUN:
            case NCF_MON:
            case NCF_TUE:
            case NCF_WED:
            case NCF_THU:
            case NCF_FRI:
            case NCF_SAT:
            case NCF_NOON_MON:
            case NCF_NOON_TUE:
            case NCF_NOON_WED:
            case NCF_NOON_THU:
            case NCF_NOON_FRI:
            case NCF_NOON_SAT:
            case BS90X5_A:
            case BS90X5_B:
            case BSX_A_MON:
            case BSX_A_TUE:
            case BSX_A_WED:
            case BSX_A_THU:
            case BSX_A_FRI:
            case BSX_A_SAT:
            case BSX_A_SUN:
            case BSX_B_MON:
            case BSX_B_TUE:
            case BSX_B_WED:
            case BSX_B_THU:
            case BSX_B_FRI:
            case BSX_B_SAT:
            case BSX_B_SUN:
            	betLine = new L90x5BetLine(lparam);
            	break;
            case FFS:
            	betLine = new L55x6BetLine(lparam);
            	break;
            case T25X4:
            	betLine = new L25x4BetLine(lparam);
            	break;
            case NLA3D:
            	betLine = new NLA3DBetLine(lparam);
            	break;
            case DAYWA39X5:
            	betLine = new L39x5BetLine(lparam);
            	break;
            case LUCKY5:
            	betLine = new Lucky5BetLine(lparam);
            	break;
            case Win6:
            	betLine = new Win6BetLine(lparam);
            	break;
            case CHOOSE5:
            	betLine = new Choose5BetLine(lparam);
            	break;
            case DDW:
            	betLine = new DDWBetLine(lparam); 
            	break;
            case KOC30X6:
            	betLine = new Mark6BetLine(lparam); 
            	break;
            case NEW3D:
            	betLine = new New3DBetLine(lparam); 
            	break;
            case Happy3:
            	betLine = new Happy3BetLine(lparam); 
            	break;
            // Any game value without a case, including games added to the enum later, ends here
            // with "Invalid game." and no object.
            default:
                throw new Exception("Invalid game.");
        }
        return betLine;
    }
}
