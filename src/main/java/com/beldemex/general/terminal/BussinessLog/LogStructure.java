/*
 * Formats business events as single log lines for LogManager. getLog maps a numeric event type to
 * a label and outputStr renders label, current time and content; unmapped types give an empty
 * string, which LogManager treats as "do not log".
 */
package com.beldemex.general.terminal.BussinessLog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class LogStructure {
    private String space = "  ";
    private String sSpace = " ";
    private String newLine = "\r\n";

    public LogStructure() {
    }

    private String getTime() {
        GregorianCalendar now = new GregorianCalendar();
        // A new formatter per call, using the device's default time zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDate.format(now.getTime());
    }

    /**
     * Example: (2013, "x") gives "LogType: Betting  Time:  <yyyy-MM-dd HH:mm:ss>  Content:
     * x\r\n".
     */
    public String getLog(int iLogType, String info) {
        String result = "";
        switch (iLogType) {
            case 1002:
                result = getLogoutLog(info);
                break;
            case 2013:
                result = getBettingLog(info);
                break;
            case 2016:
                result = getPayoutLog(info);
                break;
            case 4007:
                result = getWithdrawLog(info);
                break;
            case 4103:
                result = getTopUpLog(info);
                break;
            case 1006:
                result = getLoginLog(info);
                break;
            case 100001:
                result = getCopyTicketLog(info);
                break;
            // Any other type leaves result empty, which tells LogManager.getLog to skip writing.
            default:
                break;
        }
        return result;
    }

    private String getLoginLog(String info) {
        return outputStr("Login", info);
    }

    //CopyTicket
    private String getCopyTicketLog(String info) {
        return outputStr("CopyTicket", info);
    }

    private String getLogoutLog(String info) {
        return outputStr("Logout", info);
    }

    private String getWithdrawLog(String info) {
        return outputStr("Withdraw", info);
    }

    private String getTopUpLog(String info) {
        return outputStr("TopUp", info);
    }

    private String getBettingLog(String info) {
        return outputStr("Betting", info);
    }

    private String getPayoutLog(String info) {
        return outputStr("Payout", info);
    }

    /**
     * Package-private so LogManager can write its own labels such as "Dialog", "Download" and
     * "BackPress"; each line ends with CRLF.
     */
    String outputStr(String title, String content) {
        StringBuffer buffer = new StringBuffer("LogType: ");
        buffer.append(title).append(space).append("Time:").append(space)
                .append(getTime()).append(space).append("Content:")
                .append(space).append(content).append(newLine);
        return buffer.toString();
    }
}
