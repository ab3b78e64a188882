package com.renrevex.period;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.velsadex.slib.calendar.STimestamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainStarts() {
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(1_000_000_000L);
            assertEquals(11574, STimestamp.getDepoch());
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("next: " + shadowOf(a).getNextStartedActivity());
    }
}
