// Stand-in for the lottery operator's backend server (not the real one): its selling, reprint and copy-ticket commands.
package com.beldemex.general.terminal.standin;

/** The selling, reprint and copy-ticket commands, added to the command table. */
class SaleCommands {
    SaleCommands(Commands commands) {
    }
}
