/*
 * Robolectric tests for the singleton b and its listener-based calls. The tests reset its stored
 * call time before and after each test. They check that the three-argument call answers 0 once,
 * logs once, and then refuses with 1002 inside a two-second window. They also check which state
 * codes the two-argument call reports for the states set up through a_2.
 */
package com.vivo.push.d;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class bTest {
    private static final String TAG = "NotifyGuideDialogManage";

    // The listener is called from the SDK's background executor.
    private static int code(Consumer<IPushActionListener> call) throws InterruptedException {
        // The listener is filled through codes::add. If no code arrives within five seconds, poll
        // gives null, and unboxing that into int throws, so a silent call fails the test instead
        // of hanging it.
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        call.accept(codes::add);
        return codes.poll(5, TimeUnit.SECONDS);
    }

    // b is process-wide while Robolectric winds the clock back for each test.
    @Before
    @After
    public void clearStamp() throws Exception {
        Field stamp = b.class.getDeclaredField("lastCallTime");
        stamp.setAccessible(true);
        // Setting the stamp to 0 makes the next call look like the first, whatever the wound-back
        // clock reads.
        stamp.setLong(b.a(), 0);
    }

    @Test
    public void showsGuideDialogThrottled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, code(l -> b.a().a(activity, l, 7)));
        assertEquals(1, ShadowLog.getLogsForTag(TAG).size());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // 1500 ms after the first call falls inside the window, so the answer is 1002.
        assertEquals(1002, code(l -> b.a().a(activity, l, 7)));
        // The throttled call left the stamp alone, so the window ends 2 s after the first call.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertEquals(0, code(l -> b.a().a(activity, l, 7)));
    }

    @Test
    public void reportsStateCodes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a_2.a().g().a(16384, false);
        // After g() is given 16384 and false, the two-argument call answers 8106.
        assertEquals(8106, code(l -> b.a().a(activity, l)));
        a_2.a().g().a(16384, true);
        a_2.a().f().a(Activity.class.getName(), true);
        // With 16384 set back to true and f() given this Activity's class name and true, the
        // answer is 8107. Clearing that entry gives 0.
        assertEquals(8107, code(l -> b.a().a(activity, l)));
        a_2.a().f().a(Activity.class.getName(), false);
        assertEquals(0, code(l -> b.a().a(activity, l)));
        activity.finish();
        // Once the Activity is finishing, both overloads answer 8105 before anything else runs.
        assertEquals(8105, code(l -> b.a().a(activity, l)));
        assertEquals(8105, code(l -> b.a().a(activity, l, 7)));
        // None of the calls in this test, including the three-argument one, wrote under the tag.
        assertEquals(0, ShadowLog.getLogsForTag(TAG).size());
    }
}
