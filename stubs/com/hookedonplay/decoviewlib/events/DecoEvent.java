// Stand-in for DecoView's com.hookedonplay.decoviewlib.events.DecoEvent (a chart renderer, not
// served): an event that moves one series of a DecoView to a new position.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    private final float endPosition;
    private final int index;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public static class Builder {

        private final float endPosition;
        private int index;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
