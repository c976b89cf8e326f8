package com.telnetro.ibandplus.ble.parser;

public class ResponseParser {

    /**
     * Get the type of the response
     *
     * @param response from the BLE device
     * @return type of the response
     */
    public static String getType(String response) {
        // Every "~" is removed, not just a leading one, and then the first character is taken. For
        // example, "~NLAN1#^" gives "N". A response that is empty after removal throws
        // StringIndexOutOfBoundsException.
        return response.replace("~", "").substring(0, 1);
    }

    /**
     * Only the exact text "1" is true. "0", "true" or any other text gives false, and no
     * NumberFormatException is thrown.
     */
    public static boolean parseToBoolean(String data) throws NumberFormatException {
        return data.equals("1");
    }

    /**
     * Empty or non-numeric text throws NumberFormatException.
     */
    public static int parseToInt(String data) throws NumberFormatException {
        return Integer.valueOf(data);
    }

    public static double parseToDouble(String data) throws NumberFormatException {
        return Double.valueOf(data);
    }

    public static long parseToLong(String data) throws NumberFormatException {
        return Long.valueOf(data);
    }

}
