package com.huawei.kidsmode.data;

import android.graphics.RectF;

/**
 * Chart data.
 *
 */
public interface ChartData {

    /**
     * get count.
     *
     * @return int
     */
    int getCount();

    /**
     * get id.
     *
     * @return int
     */
    int getId();

    /**
     * get daily use time.
     *
     * @return double
     */
    double getDailyUseTime();

    /**
     * get x float.
     *
     * @return float
     */
    float getX();

    /**
     * get y float.
     *
     * @return float
     */
    float getY();

    /**
     * get string, date.
     *
     * @return String
     */
    String getDate();

    /**
     * get RectF, clickArea.
     *
     * @return RectF
     */
    RectF getClickArea();

    /**
     * setPointRadius.
     *
     * @param  radiusSize int
     */
    void setPointRadius(int radiusSize);

    /**
     * get getPointRadius.
     *
     * @return int
     */
    int getPointRadius();

    /**
     * updateX.
     *
     * @param  x float
     */
    void updateX(float x);

    /**
     * updateY.
     *
     * @param y float
     */
    void updateY(float y);

    /**
     * updateClickArea.
     *
     * @param clickArea RectF
     */
    void updateClickArea(RectF clickArea);
}
