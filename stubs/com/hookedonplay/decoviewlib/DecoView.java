// Stand-in for DecoView's com.hookedonplay.decoviewlib.DecoView (a chart renderer, not served): a
// plain View that keeps the current positions of its series; nothing is drawn.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<Float> positions = new ArrayList<>();

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a series at its initial position and returns its index. */
    public int addSeries(SeriesItem item) {
        positions.add(item.getInitialValue());
        invalidate();
        return positions.size() - 1;
    }

    /** Moves the event's series to the event's position. */
    public void addEvent(DecoEvent event) {
        positions.set(event.getIndex(), event.getEndPosition());
        invalidate();
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
    }

    /** The current position of a series: its initial value until an event moves it. */
    public float getPosition(int index) {
        return positions.get(index);
    }
}
