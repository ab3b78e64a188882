package com.velsadex.slib.widget.chart;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velsadex.slib.utils.SScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SLineChartUnitViewTest {
    private static final int W = 90;
    private static final int H = 200;

    /** The node's centre as drawn by a unit laid out W x H. */
    private static float[] node(float value, float prev, float next, boolean hasPrev, boolean hasNext) {
        SLineChartUnitView view = new SLineChartUnitView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, W, H);
        view.setRange(50, 100);
        view.setValue(value, prev, next, hasPrev, hasNext);
        Canvas canvas = mock(Canvas.class);
        view.draw(canvas);
        ArgumentCaptor<Float> cx = ArgumentCaptor.forClass(Float.class);
        ArgumentCaptor<Float> cy = ArgumentCaptor.forClass(Float.class);
        verify(canvas, atLeastOnce()).drawCircle(cx.capture(), cy.capture(), anyFloat(), any(Paint.class));
        return new float[]{cx.getValue(), cy.getValue()};
    }

    @Test
    public void threeValuesPutTheirNodesAtTheHeightsTheyGive() {
        float padT = H / 2f;
        // room for the label above or below the node: text 10 + radius 3 + margin 5 + half stroke 2
        float ph = padT - SScreen.dpToPx(20);
        // above the average by half the range, on it, and a full range below it
        float[] first = node(75, 0, 50, false, true);
        float[] middle = node(50, 75, 0, true, true);
        float[] last = node(0, 50, 0, true, false);
        assertEquals(W * 2f / 3f, first[0], 0.01f);
        assertEquals(padT - ph / 2f, first[1], 0.01f);
        assertEquals(W / 2f, middle[0], 0.01f);
        assertEquals(padT, middle[1], 0.01f);
        assertEquals(W / 3f, last[0], 0.01f);
        assertEquals(padT + ph, last[1], 0.01f);
    }
}
