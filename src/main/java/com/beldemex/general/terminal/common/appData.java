package com.beldemex.general.terminal.common;

/**
 * Settings shown on the system parameter screen: the serial baud rate of the scanners and the two
 * server addresses.
 */
public class appData {
    /**
     * Serial baud rate; 9600 unless the user picks another on SysPrmtrActivity.
     */
    public static int bitRate = 9600;
    /**
     * Preference key the baud rate is saved under.
     */
    public static String bitRateName = "bitRate";

    public static String serverIpAddress_1 = "";
    public static String serverPort_1 = "";
    public static String serverIpAddress_2 = "";
    public static String serverPort_2 = "";
}
