/*
 * A ShapeDrawable that draws a rounded rectangle with all four corners equal, starting at a 2 dp
 * radius. setCornerRadius swaps in a new shape for another radius, and setColor2 sets the fill
 * color on the drawable's Paint.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.basemodule.util.DisplayUtils;

public class RoundRectShapeDrawable extends ShapeDrawable {

    public Context context;
    public static float defaultRadius = DisplayUtils.dpToPixelByDpi(2);
    /**
     * Eight values, an x and a y radius for each of the four corners, as RoundRectShape expects.
     * The array is public and static, so every instance built by the constructor shares it.
     */
    public static float[] defaultRadii = new float[]{
            defaultRadius,
            defaultRadius,
            defaultRadius,
            defaultRadius,
            defaultRadius,
            defaultRadius,
            defaultRadius,
            defaultRadius};

    //创建圆角的shape Drawable
    public RoundRectShapeDrawable(Context context) {
        super(new RoundRectShape(defaultRadii, null, null));
        this.context = context;
    }

    /**
     * 可以设置圆角的dp
     *
     * @param radius
     */
    public void setCornerRadius(float radius) {
        float radiusPx = DisplayUtils.dpToPixelByDpi(radius);
        float[] defaultRadiiIn = new float[]{
                radiusPx,
                radiusPx,
                radiusPx,
                radiusPx,
                radiusPx,
                radiusPx,
                radiusPx,
                radiusPx};
        setShape(new RoundRectShape(defaultRadiiIn, null, null));
    }

    public void setColor2(int color) {
        getPaint().setColor(color);
    }

}
