/*
 * Checks that a blur engine made with its constructor ignores the calls made on it, so blur stays
 * off, no target shows and the static bitmap blur gives null, while the instance from getInstance
 * keeps the flags and targets it is given. On that instance a target shows only when the engine's
 * blur flag, the target's own flag, window visibility and the static global switch all allow it,
 * and the test turns each of them off in turn.
 */
package com.huawei.kidsmode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import huawei.widget.effect.engine.HwBlurEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwBlurEngineTest {

    @Test
    public void wrapperReachesEngineOnlyAfterGetInstance() {
        View target = new View(RuntimeEnvironment.getApplication());
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        HwBlurEngine engine = new HwBlurEngine();
        engine.setBlurEnable(true);
        engine.addBlurTargetView(target, engine.getBlurType(HwBlurEngine.DARKBLUR));
        assertFalse(engine.isBlurEnable());
        assertFalse(engine.isShowHwBlur(target));
        assertNull(HwBlurEngine.blur(source, 2, 4));

        // The same calls again, now on the instance from getInstance, where they take effect.
        engine = HwBlurEngine.getInstance();
        engine.setBlurEnable(true);
        engine.addBlurTargetView(target, engine.getBlurType(HwBlurEngine.DARKBLUR));
        assertTrue(engine.isBlurEnable());
        assertTrue(engine.isShowHwBlur(target));
        engine.setTargetViewBlurEnable(target, false);
        assertFalse(engine.isShowHwBlur(target));
        // The form without a view ignores the target flags, so it stays true while the only target
        // is switched off.
        assertTrue(engine.isShowHwBlur());
        engine.setTargetViewBlurEnable(target, true);
        // A hidden window hides a target that is itself enabled; visibility is restored right
        // after, so the global switch is tested on its own.
        engine.onWindowVisibilityChanged(target.getRootView(), false);
        assertFalse(engine.isShowHwBlur(target));
        engine.onWindowVisibilityChanged(target.getRootView(), true);
        HwBlurEngine.setGlobalEnable(false);
        assertFalse(HwBlurEngine.isEnable());
        assertFalse(engine.isShowHwBlur(target));
        // Turning the switch back on shows the target again, which proves the switch alone hid it;
        // the static switch is also left on for any later use.
        HwBlurEngine.setGlobalEnable(true);
        assertTrue(engine.isShowHwBlur(target));
        engine.removeBlurTargetView(target);
        assertFalse(engine.isShowHwBlur(target));

        // A 40 x 30 source with downscale 4 gives 40 / 4 = 10 wide and 30 / 4 = 7.5, rounded down
        // to 7, high; the blur radius of 2 leaves the size as it is.
        Bitmap blurred = HwBlurEngine.blur(source, 2, 4);
        assertEquals(10, blurred.getWidth());
        assertEquals(7, blurred.getHeight());
    }
}
