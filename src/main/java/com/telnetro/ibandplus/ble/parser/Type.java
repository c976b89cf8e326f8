/*
 * Source-only annotation holding five distinct int codes for value kinds, declared out of numeric
 * order.
 */
package com.telnetro.ibandplus.ble.parser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Type {

    int INT = 0;
    int DOUBLE = 3;
    int STRING = 1;
    int BOOLEAN = 2;
    int MULTIPLE = 4;

}
