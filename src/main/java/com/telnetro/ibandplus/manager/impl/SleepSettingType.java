/*
 * Groups three int constants, 0 to 2, in an annotation kept only in source code.
 */
package com.telnetro.ibandplus.manager.impl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SleepSettingType {

    int LUCID_DREAMS = 0;
    int SLEEP_IMPROVEMENT = 1;
    int SMART_ALARM = 2;
}
