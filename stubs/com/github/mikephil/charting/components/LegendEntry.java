// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.LegendEntry (a chart
// renderer, not served): one legend item; of what it is built with, its label is kept.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {

    public String label;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
            DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
    }
}
