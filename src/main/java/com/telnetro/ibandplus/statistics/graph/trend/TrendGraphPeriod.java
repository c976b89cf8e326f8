/*
 * Integer codes for the span a trend graph covers, with UNKNOWN = -1 set apart from the codes 0 to
 * 3.
 */
package com.telnetro.ibandplus.statistics.graph.trend;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TrendGraphPeriod {
    int UNKNOWN = -1;
    int DAILY = 0;
    int WEEKLY = 1;
    int MONTHLY = 2;
    int TOTAL = 3;
}
