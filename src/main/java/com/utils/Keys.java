package com.utils;

/**
 * The purpose of this file is to store various keys which are to be used in all activity for uses
 *
 */

public class Keys {

    /**
     * Each key's case must match the case expected wherever it is read, e.g. "Chips" against "to".
     */
    public static String dataKey = "data";
    public static String msgKey = "msg";
    public static String mKey = "m";
    public static String chipsKey = "Chips";
    public static String dayKey = "Day";
    public static String toKey = "to";
    public static String timerKey = "Timer";
    public static String sendKey = "send";
    public static String fromKey = "from";
    public static String dashboardKey = "dashboard";
    public static String profileKey = "profile";
}
