// Stand-in for the lottery operator's backend server (not the real one): its top-up, withdrawal and mobile money charge commands.
package com.beldemex.general.terminal.standin;

/** The top-up, withdrawal and mobile money charge commands, added to the command table. */
class MoneyCommands {
    MoneyCommands(Commands commands) {
    }
}
