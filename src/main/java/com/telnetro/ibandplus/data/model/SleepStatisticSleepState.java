/*
 * Sleep states as int constants 0 through 4; the annotation is discarded after compilation.
 */
package com.telnetro.ibandplus.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SleepStatisticSleepState {
    int UNKNOWN     = 0;
    int AWAKE       = 1;
    int REM         = 2;
    int LIGHT_SLEEP = 3;
    int DEEP_SLEEP  = 4;
}
