package com.telnetro.ibandplus.ble.parser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RequestParser {

    /**
     * Parse a list of IBand items (should be in a certain order) to a valid string so it can be used in the
     * BLE Characteristic
     *
     * @param items to parse
     * @return valid string value for BLE characteristic
     */
    public static String parse(String type, List<IBandItem> items) {
        // The whole frame is built as "~" plus each item ending in "#", then "^". For example,
        // type "W" with LAN="1" and LVL="50" gives "~WLAN1#WLVL50#^". An empty list gives "~^".
        StringBuilder sb = new StringBuilder();
        sb.append("~");

        for (IBandItem item : items) {
            sb.append(parseWithoutEndDelimiter(type, item));
        }

        sb.append("^");
        return sb.toString();
    }

    /**
     * Parse an IBand item to the valid BLE characteristic string
     *
     * @param item to parse
     * @return ble characteristic string
     */
    public static String parse(String type, IBandItem item) {
        return parseWithEndDelimiter(type, item);
    }

    /**
     * Make an item to the BLE characteristic value with an end delimiter
     *
     * @param item to parse
     * @return item identifier, will be something like ABC, with data some info
     */
    private static String parseWithEndDelimiter(String type, IBandItem item) {
        return "~" + parseWithoutEndDelimiter(type, item) + "^";
    }

    /**
     * Make an item to the BLE characteristic value without an end delimiter
     *
     * @param item to parse
     * @return item identifier, will be something like ABC, with data some info
     */
    private static String parseWithoutEndDelimiter(String type, IBandItem item) {
        // A null item aborts the whole frame, and a null data value is sent as nothing. For
        // example, "W" with SET and no data gives "WSET#".
        if (item == null) {
            throw new IllegalArgumentException("No object defined");
        }
        String data = item.getData() == null ? "" : item.getData();

        return (type + item.getIdentifier() + data + "#");
    }

    /**
     * Create a write of a settings, the data will provide the setting values to write. The settings you
     * want to write must be the same like you get from the settings, except change values which you
     * want to write
     *
     * @param identifier for the setting ie SET, LAN etc
     * @return the string of the setting, changed by the setting values
     */
    public static String createWrite(String identifier) {
        return createWrite(identifier, "");
    }

    /**
     * Create a write of a settings, the data will provide the setting values to write. The settings you
     * want to write must be the same like you get from the settings, except change values which you
     * want to write
     *
     * @param identifier for the setting ie SET, LAN etc
     * @param data       to write, a String dat consists of String, Integers and booleans (!). The string
     *                   must be the same as the values from the settings, except change the values
     * @return the string of the setting, changed by the setting values
     */
    public static String createWrite(String identifier, String data) {
        // For example, createWrite("SET") gives "~WSET#^".
        return "~" + RequestType.WRITE + identifier + data + "#^";
    }

    /**
     * Subscribe to a specific Notify data
     *
     * @param identifiers of the data
     * @param once        notify type: indefinitely, once or stop
     * @return bundled String
     */
    public static String createBundledNotifies(List<String> identifiers, @NotifyType int once) {
        // Each identifier gets its own N-prefixed entry with the same notify type. For example,
        // LAN and LVL with ONCE give "~NLAN1#NLVL1#^".
        StringBuilder sb = new StringBuilder();
        sb.append("~");
        for (String identifier : identifiers) {
            sb.append(RequestType.NOTIFY);
            sb.append(identifier);
            sb.append(once);
            sb.append("#");
        }
        sb.append("^");
        return sb.toString();
    }

    /**
     * Create a notify from BLE
     *
     * @param identifier of the setting
     * @param once       notify type: indefinitely, once or stop
     * @return notify string
     */
    public static String createNotify(String identifier, @NotifyType int once) {
        // The notify type is sent as a single digit. For example, createNotify("LAN",
        // NotifyType.ONCE) gives "~NLAN1#^".
        return "~" + RequestType.NOTIFY + identifier + once + "#^";
    }

    /**
     * Create an ASU
     *
     * @param asuString the string for the ASU
     * @return the ASU string
     */
    public static String createASU(String asuString) {
        return "~ASU" + asuString + "#^";
    }

    public static String parseInt(Integer value) {
        return String.valueOf(value);
    }

    public static String parseDouble(double value) {
        return String.valueOf(value);
    }

    /**
     * This uses the same "1"/"0" form that ResponseParser.parseToBoolean reads back.
     */
    public static String parseBoolean(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, and only the constant
     * values take part in the frames.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
        String WRITE = "W";
        String NOTIFY = "N";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotifyType {
        int INDEFINITELY = 0;
        int ONCE = 1;
        int STOP = 2;
    }

}
