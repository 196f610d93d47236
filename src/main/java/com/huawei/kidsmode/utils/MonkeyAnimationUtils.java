/*
 * A process-wide singleton keeps the context from its first creation and the resource array and
 * frame delay from the latest getInstance call. createMonkeyAnim expands that array into drawable
 * ids and hands them to a new MonkeyAnimations. Each MonkeyAnimations drives playback by posting
 * one self-rescheduling Runnable to a Handler and advancing a frame index on each visible tick.
 * mShouldRun says whether playback should continue, mIsRunning says a tick has actually executed,
 * and the finished listener fires from the first tick that finds playback switched off.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.huawei.kidsmode.R;

import java.lang.ref.SoftReference;

/*
 * Plays a frame animation on an ImageView from a resource array of drawables.
 * Frames are decoded with BitmapFactory.decodeResource, and on API 11 or later
 * BitmapFactory.Options.inBitmap is used to reuse one bitmap for all frames.
 * Usage:
 *     mMonkeyAnimations = MonkeyAnimationUtils.getInstance(resArrayId, delayMillis, context)
 *             .createMonkeyAnim(targetImageView);
 *     mMonkeyAnimations.setOnAnimStopListener(listener);
 *     mMonkeyAnimations.start(isLooped);
 *     mMonkeyAnimations.stop();
 */
public class MonkeyAnimationUtils {

    private static final String TAG = "MonkeyAnimationUtils";

    private static volatile MonkeyAnimationUtils sInstance;

    private int mResId = R.array.monkey_sayhi;

    private int mDuration;

    private Context mContext;

    private MonkeyAnimationUtils(Context context) {
        mContext = context;
    }

    public void setResId(int id, int duration) {
        mResId = id;
        mDuration = duration;
    }

    /**
     * Every call overwrites the shared array and delay, so createMonkeyAnim should follow
     * directly. The context argument is ignored once the instance exists.
     */
    public static MonkeyAnimationUtils getInstance(int id, int duration, Context context) {
        if (sInstance == null) {
            synchronized (MonkeyAnimationUtils.class) {
                if (sInstance == null) {
                    sInstance = new MonkeyAnimationUtils(context);
                }
            }
        }
        sInstance.setResId(id, duration);
        return sInstance;
    }

    public MonkeyAnimations createMonkeyAnim(ImageView imageView) {
        MonkeyAnimations monkeyAnimations = null;
        if (imageView == null) {
            Logger.e(TAG, "error, input imageView is null.");
        } else {
            monkeyAnimations = new MonkeyAnimations(imageView, getMonkeyRes(mResId), mDuration);
        }
        return monkeyAnimations;
    }

    /**
     * Entries that are not resources become 0. The TypedArray is recycled after reading, as the
     * platform requires.
     */
    private int[] getMonkeyRes(int resId) {
        TypedArray array = mContext.getResources().obtainTypedArray(resId);
        int len = array.length();
        int[] monkeyRes = new int[len];
        for (int i = 0; i < len; i++) {
            monkeyRes[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return monkeyRes;
    }

    public static class MonkeyAnimations {

        private boolean mIsRunning;

        private boolean mShouldRun;

        private SoftReference<ImageView> mAnimImageView;

        private BitmapFactory.Options mBitmapOptions;

        private Bitmap mBitmap = null;

        private int mResIndex;

        private Runnable mPlayRunnable;

        private int[] mMonkeyRes;

        private int mDelayMillis;

        /**
         * new Handler() binds to the looper of the thread that creates this object, so all ticks
         * run on that thread.
         */
        private Handler mPlayHandler = new Handler();

        private OnAnimationFinishedListener mOnAnimationFinishedListener;

        /**
         * monkeyRes needs at least one entry, because the first frame is shown at once. The view
         * is held through a SoftReference; if the view is collected, the next tick ends playback.
         */
        private MonkeyAnimations(ImageView animImageView, int[] monkeyRes, int duration) {
            mMonkeyRes = monkeyRes.clone();
            mResIndex = -1;
            mAnimImageView = new SoftReference<ImageView>(animImageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = duration;

            animImageView.setImageResource(mMonkeyRes[0]);

            // Reuse through inBitmap needs API 11. The mutable bitmap copies the first frame's
            // size and config, so later frames decode into the same memory. If the first drawable
            // is not a BitmapDrawable, mBitmap stays null and every frame is set by resource id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Drawable animDrawable = animImageView.getDrawable();
                BitmapDrawable bitmapDrawable = null;
                if (animDrawable instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) animDrawable;
                }

                if (bitmapDrawable != null) {
                    Bitmap bmp = bitmapDrawable.getBitmap();
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    Bitmap.Config config = bmp.getConfig();
                    mBitmap = Bitmap.createBitmap(width, height, config);
                    mBitmapOptions = new BitmapFactory.Options();
                    mBitmapOptions.inBitmap = mBitmap;
                    mBitmapOptions.inMutable = true;
                    mBitmapOptions.inSampleSize = 1;
                }
            }
        }

        public synchronized void start(final boolean isLooped) {
            mShouldRun = true;
            // Once a tick has run, start only re-arms mShouldRun, which keeps a one-shot animation
            // going if called before its finishing tick. Otherwise any pending Runnable is
            // removed, so only one chain of ticks exists.
            if (!mIsRunning) {
                Logger.i(TAG, "start");
                mPlayHandler.removeCallbacks(mPlayRunnable);
                mPlayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        final ImageView animImageView = mAnimImageView.get();
                        if (!isRunning() || (animImageView == null)) {
                            mIsRunning = false;
                            if (mOnAnimationFinishedListener != null) {
                                mOnAnimationFinishedListener.onAnimationFinished();
                            }
                            return;
                        }
                        mIsRunning = true;
                        // The next tick is scheduled before the visibility check, so a hidden view
                        // keeps polling at the frame rate without advancing frames.
                        mPlayHandler.postDelayed(this, mDelayMillis);
                        if (!animImageView.isShown()) {
                            Logger.i(TAG, "animImageView is not visible.");
                            return;
                        }
                        final int imageRes = getNextRes(isLooped);
                        if (mBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(animImageView.getResources(), imageRes, mBitmapOptions);
                            } catch (IllegalArgumentException e) {
                                Logger.e(TAG, "BitmapFactory.decodeResource catch IllegalArgumentException.");
                            }
                            // A failed decode into the reused bitmap falls back to the resource id
                            // and turns off reuse for all later frames.
                            if (bitmap != null) {
                                animImageView.setImageBitmap(bitmap);
                            } else {
                                animImageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else {
                            animImageView.setImageResource(imageRes);
                        }
                    }
                };
                mPlayHandler.post(mPlayRunnable);
            }
        }

        public synchronized void stop() {
            // Removing the pending tick means stop never calls the finished listener. Only a tick
            // that finds playback off or the view gone calls it.
            mPlayHandler.removeCallbacks(mPlayRunnable);
            mShouldRun = false;
            mIsRunning = false;
        }

        private synchronized void stopLoop() {
            mShouldRun = false;
        }

        public void setOnAnimStopListener(OnAnimationFinishedListener animStopListener) {
            mOnAnimationFinishedListener = animStopListener;
        }

        public void removeAnimStopListener() {
            mOnAnimationFinishedListener = null;
        }

        public synchronized boolean isRunning() {
            return mShouldRun;
        }

        /**
         * Without looping, reaching the last index clears mShouldRun; that frame is still shown
         * and the next tick reports completion. With three frames, ticks show 0, 1 and 2, then
         * finish, and since the constructor already showed frame 0, the first tick repeats it.
         * With looping, the index wraps from 3 to 0.
         */
        private int getNextRes(boolean isLooped) {
            mResIndex++;
            int monkeyResLen = mMonkeyRes.length;
            if ((mResIndex == (monkeyResLen - 1)) && !isLooped) {
                stopLoop();
            }

            if (mResIndex >= monkeyResLen) {
                mResIndex = 0;
            }
            return mMonkeyRes[mResIndex];
        }
    }

    public interface OnAnimationFinishedListener {

        void onAnimationFinished();
    }
}
