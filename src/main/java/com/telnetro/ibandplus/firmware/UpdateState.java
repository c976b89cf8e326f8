/*
 * Names int codes 0 through 4 for an update state; the annotation is kept only in source, so
 * compiled code sees plain ints.
 */
package com.telnetro.ibandplus.firmware;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UpdateState {
    int NONE = 0;
    int STARTING_UPDATE_EBL = 1;
    int STARTING_UPDATE_FWU = 2;
    int SENDING_CHUNKS = 3;
    int DONE = 4;
}
