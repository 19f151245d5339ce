/*
 * Draws one line of text centred on an ImageView, coloured with a hard-edged horizontal gradient.
 * The part left of whitePercent of the width uses one colour and the rest another, with the pair
 * chosen by colorMode. setText either shows the text directly or, when canAnimate allows, animates
 * progress toward the first number in it. setProgress formats a value into displayText through a
 * string resource. displayText is the only string onDraw paints.
 */
package com.tencent.appstore.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nbc.appstore.R;
import com.tencent.basemodule.common.Global;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class DownloadExchangeColorTextView extends ImageView {

    public static enum ColorMode {
        BLUE,
        DARK,
        WHITE,
        BLACK
    }

    /**
     * Rebuilt on every draw from the current width, whitePercent and colorMode.
     */
    public LinearGradient gradient;
    public Paint paint;
    public float progress = 0;
    /**
     * Fraction of the width painted in the first colour; setTextWhiteLenth keeps it at 0.05 or
     * more, while its initial value is 0.
     */
    public float whitePercent;
    public String text;
    public String displayText = "";
    /**
     * Pixel size applied to the paint at each draw; setTextSize does not invalidate, so a change
     * appears at the next redraw.
     */
    public float textSize = 0;
    public ColorMode colorMode = ColorMode.BLUE;
    /**
     * When true, BLUE mode splits at the full width instead of at whitePercent.
     */
    private boolean useFullWidth = false;

    public SmoothValueAnimator progressAnimator;

    public DownloadExchangeColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressAnimator = new SmoothValueAnimator(this, "progress");
        textSize = getResources().getDimensionPixelSize(R.dimen.h1);
    }

    /**
     * canAnimate returns false in this class, so the else branch runs: any running animation is
     * stopped and the raw text is shown. A subclass that overrides canAnimate gets the animated
     * path instead.
     */
    public void setText(String text) {
        this.text = text;
        if (canAnimate()) {
            progressAnimator.animateTo(parseLeadingFloat(this.text), 100);
        } else {
            progressAnimator.stop();
            displayText = text;
            invalidate();
        }
    }

    public void setTextSize(float size) {
        textSize = size;
    }
    
    public void setTextWhiteLenth(float whitePercent) {
        this.whitePercent = whitePercent;
        // Lower bound only: 0 becomes 0.05. Values above 1 move the colour switch past the right
        // edge, so the first colour covers all of the text.
        if(this.whitePercent<=0.05){
            this.whitePercent=0.05f;
        }
        invalidate();
    }
    
    public void setColorMode(ColorMode mode) {
        // Takes effect at the next draw, since no invalidate is requested.
        colorMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colorMode == ColorMode.BLUE) {
            if (useFullWidth) {
                float gradientWidth = getWidth() ;

                int[] colors = new int[]{Color.WHITE, getResources().getColor(R.color.g2)};
                // Stops at 0.99 and 1.0 give a hard edge: the first colour fills up to 99% of
                // gradientWidth, the second starts there, and CLAMP extends it to the right. For
                // example, width 200 and whitePercent 0.4 give gradientWidth 80 and a switch at
                // 79.2 px.
                float[] position = new float[]{0.99f, 1.0f};
                gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
            } else {
                float gradientWidth = getWidth() * whitePercent;

                int[] colors = new int[]{Color.WHITE, getResources().getColor(R.color.g2)};
                float[] position = new float[]{0.99f, 1.0f};
                gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
            }
        } else if (colorMode == ColorMode.DARK) {
            float gradientWidth = getWidth() * whitePercent;

            int[] colors = new int[]{getResources().getColor(R.color.fh), getResources().getColor(R.color.pz)};
            float[] position = new float[]{0.99f, 1.0f};
            gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
        } else if (colorMode == ColorMode.WHITE) {
            float gradientWidth = getWidth() * whitePercent;

            int[] colors = new int[]{Color.parseColor("#000000"), Color.parseColor("#ffffff")};
            float[] position = new float[]{0.99f, 1.0f};
            gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
        } else if (colorMode == ColorMode.BLACK) {
            float gradientWidth = getWidth() * whitePercent;

            int[] colors = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#000000")};
            float[] position = new float[]{0.99f, 1.0f};
            gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
        } else {
            // Only a null colorMode reaches this branch; it paints like BLUE without the
            // full-width option.
            float gradientWidth = getWidth() * whitePercent;

            int[] colors = new int[]{Color.WHITE, getResources().getColor(R.color.g2)};
            float[] position = new float[]{0.99f, 1.0f};
            gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, position, Shader.TileMode.CLAMP);
        }

        // On API level 7 and below the shader is not used and the text is drawn in solid black.
        if (Build.VERSION.SDK_INT > 7) {
            paint.setShader(gradient);
        } else {
            paint.setColor(Color.BLACK);
        }
        paint.setTextSize(textSize);

        // Centred horizontally with integer arithmetic: width 200 and text width 121 give 79 >> 1
        // = 39. The baseline subtracts half of the top and bottom font metrics from the vertical
        // middle, which centres the glyph box.
        int textWidth = (int)paint.measureText(displayText);
        float textStartX = (getWidth() - textWidth) >> 1;
        canvas.drawText(displayText, textStartX, getHeight() / 2 - paint.getFontMetrics().top / 2 - paint.getFontMetrics().bottom / 2, paint);
        // Any Throwable from restore is swallowed, so a failed restore never breaks the draw pass.
        try {
            canvas.restore();
        } catch (Throwable e) {

        }
    }

    public boolean canAnimate() {
        return false;
    }

    /**
     * Returns the first unsigned decimal number found anywhere in value. For example, "12.5MB"
     * gives 12.5, "v2.0.1" gives 2.0 and "-3" gives 3. Null, empty or digit-free input gives 0.
     */
    public float parseLeadingFloat(String value) {
        float result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                Matcher matcher = pattern.matcher(value);
                if (matcher.find()) {
                    String group = matcher.group(0);
                    return Float.parseFloat(group);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The pattern 0.00 always yields two decimals in the default locale's format: 3.14159 becomes
     * "3.14" and 2 becomes "2.00". The result fills the R.string.my resource. On an
     * OutOfMemoryError the previous displayText stays, and the view still invalidates.
     */
    public void setProgress(float value) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String format = decimalFormat.format(value);
            displayText = String.format(Global.getApp().getResources().getString(R.string.my), format);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        invalidate();
    }

}
