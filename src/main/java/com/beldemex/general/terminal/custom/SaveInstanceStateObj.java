package com.beldemex.general.terminal.custom;

import java.io.Serializable;

/**
 * Session of the server link (address, token, msn prefix, session key) and the global data,
 * kept in the saved instance state so a recreated activity can go on with them.
 */
public class SaveInstanceStateObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String token;
    public String msnPrefix;
    public String secureKey;
    public String globalData = "";
    public long msn;
    public long time;
}
