// Stand-in for the lottery operator's backend server (not the real one): its settings, agency and football commands.
package com.beldemex.general.terminal.standin;

/** The settings, agency and football commands, added to the command table. */
class OtherCommands {
    OtherCommands(Commands commands) {
    }
}
