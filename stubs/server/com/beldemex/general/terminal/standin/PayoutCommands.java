// Stand-in for the lottery operator's backend server (not the real one): its payout commands (cash, bank, mobile money, instant tickets).
package com.beldemex.general.terminal.standin;

/** The payout commands (cash, bank, mobile money, instant tickets), added to the command table. */
class PayoutCommands {
    PayoutCommands(Commands commands) {
    }
}
