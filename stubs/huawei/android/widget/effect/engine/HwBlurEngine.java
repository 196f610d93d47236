/*
 * Stand-in for the system blur engine, which is part of the device's firmware and can't be had.
 * A plain renderer: it keeps the flags and target views it is given and answers the queries from
 * them; it paints a target's overlay colour in its rounded bounds, and blur returns a downscaled,
 * box-blurred copy of its input.
 */
package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class HwBlurEngine {

    public enum BlurType {
        Blur, DarkBlur, LightBlur, LightBlurWithGray
    }

    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    private static boolean sGlobalEnable = true;

    private final Map<View, Target> mTargets = new HashMap<View, Target>();

    private View mTopLevelView;

    private boolean mBlurEnable;

    private boolean mWindowVisible = true;

    private boolean mDrawingViewSelf;

    private static class Target {
        BlurType mType;
        boolean mEnabled = true;
        int mCornerRadius;
        int mOverlayColor;
    }

    private HwBlurEngine() {
    }

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The older form: the top-level view itself is the blurred target.
     */
    public static HwBlurEngine getInstance(View topLevelView, BlurType blurType) {
        synchronized (INSTANCE) {
            INSTANCE.mTopLevelView = topLevelView;
            INSTANCE.addBlurTargetView(topLevelView, blurType);
        }
        return INSTANCE;
    }

    public static synchronized boolean isEnable() {
        return sGlobalEnable;
    }

    public static synchronized void setGlobalEnable(boolean enable) {
        sGlobalEnable = enable;
    }

    public synchronized void setEnable(boolean isEnable) {
        mBlurEnable = isEnable;
    }

    public synchronized void setBlurEnable(boolean isBlurEnable) {
        mBlurEnable = isBlurEnable;
    }

    public synchronized boolean isBlurEnable() {
        return mBlurEnable;
    }

    public synchronized boolean isShowHwBlur() {
        return isEnable() && mBlurEnable && mWindowVisible;
    }

    public synchronized boolean isShowHwBlur(View targetView) {
        Target target = mTargets.get(targetView);
        return isShowHwBlur() && target != null && target.mEnabled;
    }

    public synchronized boolean isDrawingViewSelf() {
        return mDrawingViewSelf;
    }

    public void onAttachedToWindow() {
        // Nothing is tied to the window in this stand-in.
    }

    public void onDetachedFromWindow() {
        // Nothing is tied to the window in this stand-in.
    }

    public synchronized void onWindowVisibilityChanged(View topLevelView, boolean isVisible) {
        mWindowVisible = isVisible;
    }

    public synchronized void onWindowVisibilityChanged(View topLevelView, boolean hasWindowFocus,
            boolean isTargetViewEnableBlur) {
        mWindowVisible = hasWindowFocus;
        mBlurEnable = isTargetViewEnableBlur;
    }

    public void onWindowFocusChanged(View topLevelView, boolean hasWindowFocus, boolean isTargetViewEnableBlur) {
        onWindowVisibilityChanged(topLevelView, hasWindowFocus, isTargetViewEnableBlur);
    }

    public synchronized void addBlurTargetView(View targetView, BlurType blurType) {
        if (targetView == null) {
            return;
        }
        Target target = mTargets.get(targetView);
        if (target == null) {
            target = new Target();
            mTargets.put(targetView, target);
        }
        target.mType = blurType;
    }

    public synchronized void removeBlurTargetView(View targetView) {
        mTargets.remove(targetView);
    }

    public synchronized void setTargetViewBlurEnable(View targetView, boolean blurEnabled) {
        Target target = mTargets.get(targetView);
        if (target != null) {
            target.mEnabled = blurEnabled;
        }
    }

    public synchronized void setTargetViewCornerRadius(View targetView, int cornerRadius) {
        Target target = mTargets.get(targetView);
        if (target != null) {
            target.mCornerRadius = cornerRadius;
        }
    }

    public synchronized void setTargetViewOverlayColor(View targetView, int overlayColor) {
        Target target = mTargets.get(targetView);
        if (target != null) {
            target.mOverlayColor = overlayColor;
        }
    }

    public void draw(Canvas canvas) {
        View topLevelView;
        synchronized (this) {
            topLevelView = mTopLevelView;
        }
        if (topLevelView != null) {
            draw(canvas, topLevelView);
        }
    }

    /**
     * Paints the target's overlay colour over its bounds, rounded by its corner radius, when the
     * blur shows for it.
     */
    public synchronized void draw(Canvas canvas, View view) {
        if (canvas == null || !isShowHwBlur(view)) {
            return;
        }
        Target target = mTargets.get(view);
        mDrawingViewSelf = true;
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(target.mOverlayColor);
            canvas.drawRoundRect(0, 0, view.getWidth(), view.getHeight(), target.mCornerRadius,
                    target.mCornerRadius, paint);
        } finally {
            mDrawingViewSelf = false;
        }
    }

    /**
     * Blurs what the view shows; null when it has no size yet.
     */
    public static Bitmap blur(View topLevelView, int radius, int downscale) {
        if (topLevelView == null || topLevelView.getWidth() <= 0 || topLevelView.getHeight() <= 0) {
            return null;
        }
        Bitmap shot = Bitmap.createBitmap(topLevelView.getWidth(), topLevelView.getHeight(), Bitmap.Config.ARGB_8888);
        topLevelView.draw(new Canvas(shot));
        Bitmap blurred = blur(shot, radius, downscale);
        shot.recycle();
        return blurred;
    }

    /**
     * A copy scaled down by downscale (at least 1 pixel a side), then box-blurred with radius
     * across and down.
     */
    public static Bitmap blur(Bitmap topLevelViewBitmap, int radius, int downscale) {
        if (topLevelViewBitmap == null) {
            return null;
        }
        int scale = Math.max(1, downscale);
        int width = Math.max(1, topLevelViewBitmap.getWidth() / scale);
        int height = Math.max(1, topLevelViewBitmap.getHeight() / scale);
        Bitmap out = Bitmap.createScaledBitmap(topLevelViewBitmap, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (radius > 0) {
            int[] pixels = new int[width * height];
            out.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height, radius, 1, width);
            boxBlur(pixels, height, width, radius, width, 1);
            out.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return out;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: len pixels a
     * line, step apart, lines lineStep apart.
     */
    private static void boxBlur(int[] pixels, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(len - 1, i + radius);
                int[] sum = new int[4];
                for (int j = from; j <= to; j++) {
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (line[j] >>> (c * 8)) & 0xff;
                    }
                }
                int count = to - from + 1;
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    color |= (sum[c] / count) << (c * 8);
                }
                pixels[base + i * step] = color;
            }
        }
    }
}
