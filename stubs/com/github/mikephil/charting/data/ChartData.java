// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData (a chart renderer, not
// served): the data sets one kind of chart data holds.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
