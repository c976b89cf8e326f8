/*
 * Empty class with no fields or methods.
 */
package com.telnetro.ibandplus.ble.parser;

public class StatisticsParser {

}
