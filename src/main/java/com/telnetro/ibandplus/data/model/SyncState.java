package com.telnetro.ibandplus.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Definition of sync state types to use them instead of integer values
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SyncState {
    /**
     * UNKNOWN is 0, the default of an unset int field.
     */
    int UNKNOWN     = 0;
    int SYNCED      = 1;
    int NOT_SYNCED  = 2;
}
