// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (a chart renderer, not
// served): a bar, plain or stacked from several values; the y of a stacked bar is the sum of its
// values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float value : vals) {
            sum += value;
        }
        return sum;
    }
}
