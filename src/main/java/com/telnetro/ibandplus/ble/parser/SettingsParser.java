package com.telnetro.ibandplus.ble.parser;

import com.telnetro.ibandplus.Logger;

import java.util.Arrays;
import java.util.List;

public class SettingsParser {

    private static final String TAG = SettingsParser.class.getSimpleName();

    /**
     * These items are shared static instances. setData writes into them, so every list returned
     * below sees the data from the last parse.
     */
    public final static IBandItem SET = new IBandItem("SET", 1);

    /* LUCID DREAM IDENTIFIERS */
    public final static IBandItem LAN = new IBandItem("LAN", 1);
    public final static IBandItem LVL = new IBandItem("LVL", 0, 100);
    public final static IBandItem LVR = new IBandItem("LVR", 0, 100);
    public final static IBandItem LLL = new IBandItem("LLL", 1);
    public final static IBandItem LLR = new IBandItem("LLR", 1);
    public final static IBandItem LBL = new IBandItem("LBL", 0, 100);
    public final static IBandItem LBR = new IBandItem("LBR", 0, 100);
    public final static IBandItem LPO = new IBandItem("LPO", 0, 10);
    public final static IBandItem LPF = new IBandItem("LPF", 0, 10);
    public final static IBandItem LTO = new IBandItem("LTO", 0, 10);
    public final static IBandItem LTF = new IBandItem("LTF", 0, 10);
    public final static IBandItem LTS = new IBandItem("LTS", 0, 10);
    public final static IBandItem LRA = new IBandItem("LRA", 0, 4);
    public final static IBandItem LRT = new IBandItem("LRT", 0, 450, 180);

    /* SLEEP IMPROVEMENT IDENTIFIERS */
    public final static IBandItem IAN = new IBandItem("IAN", 1);
    public final static IBandItem IVL = new IBandItem("IVL", 0, 100);
    public final static IBandItem IVR = new IBandItem("IVR", 0, 100);
    public final static IBandItem ILL = new IBandItem("ILL", 1);
    public final static IBandItem ILR = new IBandItem("ILR", 1);
    public final static IBandItem IBL = new IBandItem("IBL", 0, 100);
    public final static IBandItem IBR = new IBandItem("IBR", 0, 100);
    public final static IBandItem IPO = new IBandItem("IPO", 0, 10);
    public final static IBandItem IPF = new IBandItem("IPF", 0, 10);
    public final static IBandItem ITO = new IBandItem("ITO", 0, 10);
    public final static IBandItem ITF = new IBandItem("ITF", 0, 10);
    public final static IBandItem ITS = new IBandItem("ITS", 0, 10);
    public final static IBandItem IWN = new IBandItem("IWN", 2);

    /* SMART ALARM IDENTIFIERS */
    public final static IBandItem AAN = new IBandItem("AAN", 1);
    public final static IBandItem AVL = new IBandItem("AVL", 0, 100);
    public final static IBandItem AVR = new IBandItem("AVR", 0, 100);
    public final static IBandItem ALL = new IBandItem("ALL", 1);
    public final static IBandItem ALR = new IBandItem("ALR", 1);
    public final static IBandItem ABL = new IBandItem("ABL", 0, 100);
    public final static IBandItem ABR = new IBandItem("ABR", 0, 100);
    public final static IBandItem APO = new IBandItem("APO", 0, 10);
    public final static IBandItem APF = new IBandItem("APF", 0, 10);
    public final static IBandItem ATO = new IBandItem("ATO", 0, 10);
    public final static IBandItem ATF = new IBandItem("ATF", 0, 10);
    public final static IBandItem ATS = new IBandItem("ATS", 0, 10);
    public final static IBandItem AAT = new IBandItem("AAT", 1);
    public final static IBandItem AWB = new IBandItem("AWB", 0, 60);
    public final static IBandItem AWA = new IBandItem("AWA", 0, 60);
    public final static IBandItem AHA = new IBandItem("AHA", 2);
    public final static IBandItem AHS = new IBandItem("AHS", 0, 60);
    public final static IBandItem AHN = new IBandItem("AHN", 0, 60);


    /**
     * Parse a response from the BLE device into a list of IBandItems to use as application setting
     *
     * @param response to parse
     * @return list of IBand items with data according info
     */
    public static List<IBandItem> settings(String response) {
        // Only the lucid dream items are filled from the response.
        List<IBandItem> items = getLucidDreamItems();
        setData(items, response);
        return items;
    }

    /**
     * Load the data into a list of items
     *
     * @param items    to load data into
     * @param settings response from BLE device from the characteristic settings
     */
    public static void setData(List<IBandItem> items, String settings) {

        // With null settings the items keep whatever data they already held.
        if (settings == null) {
            Logger.e(TAG, "Error parsing settings, settings = null");
            return;
        }

        for (IBandItem bandItem : items) {
            // Each identifier appears with a "W" prefix and is followed by "#". For example,
            // "~WLAN1#WLVL50#^" gives LVL the value "50". Only the first match is used. An item
            // missing from the settings keeps the data it had.
            String identifier = "W" + bandItem.getIdentifier();
            int startIndex = settings.indexOf(identifier);
            int endIndex = settings.indexOf("#", startIndex);
            if (startIndex == -1 || endIndex == -1) {
                Logger.e(TAG, "Error parsing settings, no " + identifier + " in " + settings);
                continue;
            }

            String subString = settings.substring(startIndex, endIndex);
            String value = subString.substring(identifier.length());

            bandItem.setData(value);
            Logger.w(TAG, "subString for " + identifier + ": " + subString + ", value: " + value);
        }

    }

    /**
     * Extract all the Lucid dream settings
     *
     * @return list with all the lucid dream settings
     */
    public static List<IBandItem> getLucidDreamItems() {
        // Arrays.asList returns a fixed-size list, so adding or removing items throws
        // UnsupportedOperationException. The order here is the order RequestParser.parse writes
        // the items.
        return Arrays.asList(
                LAN,
                LVL,
                LVR,
                LLL,
                LLR,
                LBL,
                LBR,
                LPO,
                LPF,
                LTO,
                LTF,
                LTS,
                LRA,
                LRT);
    }

    /**
     * Extract all the Sleep Improvement settings
     *
     * @return list with all the sleep improvement settings
     */
    public static List<IBandItem> getSleepImprovementItems() {
        return Arrays.asList(
                IAN,
                IVL,
                IVR,
                ILL,
                ILR,
                IBL,
                IBR,
                IPO,
                IPF,
                ITO,
                ITF,
                ITS,
                IWN
        );
    }

    /**
     * Extract all the Smart Alarm settings
     *
     * @return list with all the smart alarm settings
     */
    public static List<IBandItem> getSmartAlarmItems() {
        return Arrays.asList(
                AAN,
                AVL,
                AVR,
                ALL,
                ALR,
                ABL,
                ABR,
                APO,
                APF,
                ATO,
                ATF,
                ATS,
                AAT,
                AWB,
                AWA,
                AHA,
                AHS,
                AHN);
    }


}
