/*
 * Checks the frame animation that MonkeyAnimationUtils builds from a resource array of drawables:
 * each frame stays up for a fixed delay, a one-shot run holds its last frame and calls its stop
 * listener once, and a looped run wraps around until stopped. Time moves only when the test
 * advances the main looper, so each sample falls on a known frame. Frames are told apart by the
 * colour of their first pixel, compared with colours read straight from the three frame drawables.
 */
package com.huawei.kidsmode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.huawei.kidsmode.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MonkeyAnimationUtilsTest {
    /**
     * Delay between frames in milliseconds, used both by the animation and by the looper steps.
     */
    private static final int DELAY = 100;

    private final ShadowLooper mLooper = shadowOf(Looper.getMainLooper());

    /**
     * Counts stop-listener calls; JUnit makes a new test object for each test, so every test
     * starts at zero.
     */
    private int mFinished;

    private ImageView mView;

    /** Each placeholder frame has its own colour: the first pixel tells which one is shown. */
    private static int shownColor(ImageView view) {
        // Relies on the frame drawables decoding to BitmapDrawable; any other drawable type makes
        // the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private List<Integer> frameColors(ImageView probe) {
        List<Integer> colors = new ArrayList<>();
        for (int resId : new int[] {R.drawable.monkey_sayhi_1, R.drawable.monkey_sayhi_2, R.drawable.monkey_sayhi_3}) {
            probe.setImageResource(resId);
            colors.add(shownColor(probe));
        }
        return colors;
    }

    /** Starts the animation on a shown view and records the frame after the first tick and each delay. */
    private List<Integer> play(boolean looped, int ticks, MonkeyAnimationUtils.MonkeyAnimations[] out) {
        // setup() brings the activity to the resumed state, so the view is attached and shown when
        // the animation starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new ImageView(activity);
        activity.setContentView(mView);
        // The one-element array hands the animation back to the caller, while the return value
        // carries the sampled colours.
        out[0] = MonkeyAnimationUtils.getInstance(R.array.monkey_sayhi, DELAY, activity).createMonkeyAnim(mView);
        out[0].setOnAnimStopListener(() -> mFinished++);
        out[0].start(looped);
        // Runs the tasks already due without moving the clock, so the first sample is the first
        // frame.
        mLooper.idle();
        List<Integer> shown = new ArrayList<>();
        shown.add(shownColor(mView));
        for (int i = 1; i < ticks; i++) {
            // Each step moves the clock by exactly one delay, which is one frame change.
            mLooper.idleFor(Duration.ofMillis(DELAY));
            shown.add(shownColor(mView));
        }
        return shown;
    }

    @Test
    public void oneShotShowsEachFrameInOrderThenCallsListenerOnce() {
        MonkeyAnimationUtils.MonkeyAnimations[] anim = new MonkeyAnimationUtils.MonkeyAnimations[1];
        List<Integer> shown = play(false, 5, anim);
        List<Integer> c = frameColors(new ImageView(Robolectric.buildActivity(Activity.class).get()));
        // Five samples of a one-shot run: frames 0, 1 and 2, then frame 2 held for the two
        // remaining samples.
        assertEquals(List.of(c.get(0), c.get(1), c.get(2), c.get(2), c.get(2)), shown);
        assertEquals(1, mFinished);
        assertFalse(anim[0].isRunning());
    }

    @Test
    public void loopedWrapsAroundUntilStopped() {
        MonkeyAnimationUtils.MonkeyAnimations[] anim = new MonkeyAnimationUtils.MonkeyAnimations[1];
        List<Integer> shown = play(true, 5, anim);
        List<Integer> c = frameColors(new ImageView(Robolectric.buildActivity(Activity.class).get()));
        // After frame 2 the looped run starts again at frame 0, then shows frame 1.
        assertEquals(List.of(c.get(0), c.get(1), c.get(2), c.get(0), c.get(1)), shown);
        anim[0].stop();
        // Two more delays pass after stop, yet the view keeps frame 1, the last one shown, and the
        // listener is not called.
        mLooper.idleFor(Duration.ofMillis(DELAY * 2));
        assertFalse(anim[0].isRunning());
        assertEquals(c.get(1), Integer.valueOf(shownColor(mView)));
        assertEquals(0, mFinished);
    }
}
