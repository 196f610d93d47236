/*
 * Wraps the system blur engine so callers can use blur without depending on it being present or on
 * which of its methods exist. Every wrapper shares one static delegate, which only the getInstance
 * methods assign; every other method forwards to that delegate. getInstance must therefore run
 * first: until it stores a non-null delegate, void calls do nothing, boolean queries return false
 * and blur returns null. Newer delegate methods are called inside NoSuchMethodError catches, so on
 * a system engine without them the call is dropped and the default result is kept.
 */
package huawei.widget.effect.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import huawei.android.widget.effect.engine.HwBlurEngine.BlurType;

/**
 * Forwards blur calls to the system blur engine when it is available.
 */
public class HwBlurEngine {
    public static final String BLUR = "Blur";
    public static final String DARKBLUR = "DarkBlur";
    public static final String LIGHTBLUR = "LightBlur";
    public static final String LIGHTBLURWITHGRAY = "LightBlurWithGray";
    private static final String TAG = "HwBlurEngine";
    /**
     * The one wrapper both getInstance methods return; the wrapper holds no state of its own, so
     * any instance behaves the same.
     */
    private static HwBlurEngine sInstance = new HwBlurEngine();
    /**
     * Static delegate shared by all wrappers, replaced on every getInstance call; null keeps every
     * forwarding method a no-op.
     */
    private static huawei.android.widget.effect.engine.HwBlurEngine mHwBlurEngine;

    public HwBlurEngine() {
    }

    /**
     * Maps a type name to the system enum, checking names with equals on the constant so a null
     * argument is accepted; for example "DarkBlur" gives DarkBlur, while null or "Other" falls
     * through to Blur.
     */
    public BlurType getBlurType(String blurType) {
        if (LIGHTBLURWITHGRAY.equals(blurType)) {
            return BlurType.LightBlurWithGray;
        } else if (DARKBLUR.equals(blurType)) {
            return BlurType.DarkBlur;
        } else {
            if (LIGHTBLUR.equals(blurType)) {
                return BlurType.LightBlur;
            }
            return BlurType.Blur;
        }
    }

    @Deprecated
    public HwBlurEngine(View topLevelView, BlurType blurType) {
    }

    @Deprecated
    public static HwBlurEngine getInstance(View topLevelView, BlurType blurType) {
        // Each call replaces the shared delegate, so the latest view and type affect every caller
        // that holds the wrapper.
        mHwBlurEngine = huawei.android.widget.effect.engine.HwBlurEngine.getInstance(topLevelView, blurType);
        return sInstance;
    }

    @Deprecated
    public static boolean isEnable() {
        // The system-wide flag is read only after a delegate exists; before that the answer is
        // false.
        return mHwBlurEngine != null && huawei.android.widget.effect.engine.HwBlurEngine.isEnable();
    }

    public static HwBlurEngine getInstance() {
        try {
            // If the system engine lacks this method, the assignment never happens, so the
            // delegate keeps what an earlier getInstance left, which may still be null.
            mHwBlurEngine = huawei.android.widget.effect.engine.HwBlurEngine.getInstance();
            return sInstance;
        } catch (NoSuchMethodError noSuchMethodError) {
            // The system engine lacks this method; keep working without it.
            return sInstance;
        }
    }

    @Deprecated
    public static void setGlobalEnable(boolean enable) {
        if (mHwBlurEngine != null) {
            // The static system setter is also gated on the delegate, so before getInstance the
            // setting is silently lost.
            huawei.android.widget.effect.engine.HwBlurEngine.setGlobalEnable(enable);
        }
    }

    @Deprecated
    public void setEnable(boolean isEnable) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.setEnable(isEnable);
        }
    }

    @Deprecated
    public void onAttachedToWindow() {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.onAttachedToWindow();
        }
    }

    @Deprecated
    public void onDetachedFromWindow() {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.onDetachedFromWindow();
        }
    }

    @Deprecated
    public void draw(Canvas canvas) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.draw(canvas);
        }
    }

    public void setBlurEnable(boolean isBlurEnable) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.setBlurEnable(isBlurEnable);
        }
    }

    public boolean isBlurEnable() {
        // Stays false when there is no delegate or when the system engine lacks the method.
        boolean ret = false;
        if (mHwBlurEngine != null) {
            try {
                ret = mHwBlurEngine.isBlurEnable();
            } catch (NoSuchMethodError e) {
            }
        }
        return ret;
    }

    public boolean isShowHwBlur() {
        boolean ret = false;
        if (mHwBlurEngine != null) {
            try {
                ret = mHwBlurEngine.isShowHwBlur();
            } catch (NoSuchMethodError e) {
            }
        }
        return ret;
    }

    public void draw(Canvas canvas, View view) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.draw(canvas, view);
        }
    }

    public void onWindowVisibilityChanged(View topLevelView, boolean hasWindowFocus, boolean isTargetViewEnableBlur) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.onWindowVisibilityChanged(topLevelView, hasWindowFocus, isTargetViewEnableBlur);
        }
    }

    public void onWindowVisibilityChanged(View topLevelView, boolean isVisible) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.onWindowVisibilityChanged(topLevelView, isVisible);
        }
    }

    @Deprecated
    public void onWindowFocusChanged(View topLevelView, boolean hasWindowFocus, boolean isTargetViewEnableBlur) {
        if (mHwBlurEngine != null) {
            mHwBlurEngine.onWindowFocusChanged(topLevelView, hasWindowFocus, isTargetViewEnableBlur);
        }
    }

    /**
     * Both static blur methods return null until a delegate exists, so callers must handle a null
     * bitmap.
     */
    public static Bitmap blur(View topLevelView, int radius, int downscale) {
        if (mHwBlurEngine != null) {
            return huawei.android.widget.effect.engine.HwBlurEngine.blur(topLevelView, radius, downscale);
        }
        return null;
    }

    public static Bitmap blur(Bitmap topLevelViewBitmap, int radius, int downscale) {
        if (mHwBlurEngine != null) {
            return huawei.android.widget.effect.engine.HwBlurEngine.blur(topLevelViewBitmap, radius, downscale);
        }
        return null;
    }

    /**
     * A missing system method is swallowed here, so the view is not registered and no error
     * reaches the caller.
     */
    public void addBlurTargetView(View targetView, BlurType blurType) {
        if (mHwBlurEngine != null) {
            try {
                mHwBlurEngine.addBlurTargetView(targetView, blurType);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    public void removeBlurTargetView(View targetView) {
        if (mHwBlurEngine != null) {
            try {
                mHwBlurEngine.removeBlurTargetView(targetView);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    /**
     * False both when there is no delegate and when the system engine lacks the query, so false
     * cannot tell those cases from a real answer.
     */
    public boolean isDrawingViewSelf() {
        boolean ret = false;
        if (mHwBlurEngine != null) {
            try {
                ret = mHwBlurEngine.isDrawingViewSelf();
            } catch (NoSuchMethodError e) {
            }
        }
        return ret;
    }

    public void setTargetViewBlurEnable(View targetView, boolean blurEnabled) {
        if (mHwBlurEngine != null) {
            try {
                mHwBlurEngine.setTargetViewBlurEnable(targetView, blurEnabled);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    public void setTargetViewCornerRadius(View targetView, int cornerRadius) {
        if (mHwBlurEngine != null) {
            try {
                mHwBlurEngine.setTargetViewCornerRadius(targetView, cornerRadius);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    public void setTargetViewOverlayColor(View targetView, int overlayColor) {
        if (mHwBlurEngine != null) {
            try {
                mHwBlurEngine.setTargetViewOverlayColor(targetView, overlayColor);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    /**
     * Per-view form of the query above; it is false for any view when there is no delegate or the
     * method is missing.
     */
    public boolean isShowHwBlur(View targetView) {
        boolean ret = false;
        if (mHwBlurEngine != null) {
            try {
                ret = mHwBlurEngine.isShowHwBlur(targetView);
            } catch (NoSuchMethodError e) {
            }
        }
        return ret;
    }
}
