/*
 * Empty class with no fields or methods, so it carries no state or behaviour.
 */
package com.telnetro.ibandplus.ble.callback;

public class ReadCallback {

}
