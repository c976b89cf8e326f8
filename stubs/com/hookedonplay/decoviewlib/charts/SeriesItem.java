// Stand-in for DecoView's com.hookedonplay.decoviewlib.charts.SeriesItem (a chart renderer, not
// served): one arc series as it was built; its start position is kept.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {

    private final float initialValue;

    private SeriesItem(Builder builder) {
        initialValue = builder.initialValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public static class Builder {

        private float initialValue;

        public Builder(int color) {
        }

        /** A series whose colour runs from color to secondaryColor along the arc. */
        public Builder(int color, int secondaryColor) {
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            return this;
        }

        public Builder setCapRounded(boolean capRounded) {
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
