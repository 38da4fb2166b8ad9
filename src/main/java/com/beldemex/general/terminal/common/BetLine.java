/*
 * Plain holder for one bet line's values; every field is public and mutable, and all except
 * unit_price are strings.
 */
package com.beldemex.general.terminal.common;

public class BetLine {
        public String game_name;
        public String bet_type;
        public String region;
        public String bet_line_str;
        public String bet_times;
        public long unit_price;
        public String bet_count;
        public String single_bet_amount;
        public String bet_M;
        public String single_line_amount;
        public String single_line_amount_single;
        public String issueStr;
}
