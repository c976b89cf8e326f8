// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (a chart renderer,
// not served): the legend's form, word wrap and the custom entries the code gives it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        CIRCLE
    }

    private LegendForm form;
    private boolean wordWrapEnabled;
    private LegendEntry[] entries = new LegendEntry[0];

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    /** Shows exactly these entries instead of ones taken from the data sets. */
    public void setCustom(LegendEntry[] entries) {
        this.entries = entries;
    }

    public LegendEntry[] getEntries() {
        return entries;
    }
}
