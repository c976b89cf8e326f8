/*
 * Temperature units as int constants; the annotation is kept only in source.
 */
package com.telnetro.ibandplus.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TempUnit {
    int CELSIUS     = 0;
    int FAHRENHEIT  = 1;
}
