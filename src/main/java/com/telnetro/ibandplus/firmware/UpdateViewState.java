/*
 * Names int codes 0 through 6 for an update view state; the annotation is source-only, so it adds
 * no runtime checks.
 */
package com.telnetro.ibandplus.firmware;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UpdateViewState {
    int NONE = 0;
    int UPDATE_WAITING = 1;
    int IN_PROGRESS = 2;
    int UPDATE_DONE = 3;
    int UPDATE_ERROR = 4;
    int CHECKING = 5;
    int WAITING_FOR_FIRMWARE = 6;
}
