/*
 * Integer codes for the phases of a sleep-meditation action, with NONE meaning idle; SOURCE
 * retention keeps the annotation out of compiled classes.
 */
package com.telnetro.ibandplus.sleepmeditation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SleepMeditationState {
    int NONE = 0;
    int IS_STARTING = 1;
    int IS_STOPPING = 2;
    int IS_PAUSING = 3;
    int IS_RESUMING = 4;
}
