/*
 * Integer status constants, valid or invalid; source retention drops the annotation after
 * compilation.
 */
package com.telnetro.ibandplus.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionStatus {
    int INVALID = 0x00;
    int VALID = 0x01;
}
