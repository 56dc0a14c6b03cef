package android.support.v4.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModernTest {
    @Test
    public void firstTwoCallsSetFlagsAndLaterCallsShowToast() {
        Context context = RuntimeEnvironment.getApplication();
        Modern.execute(context);
        Modern.execute(context);
        assertEquals(0, ShadowToast.shownToastCount());
        Modern.execute(context);
        Modern.execute(context);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
