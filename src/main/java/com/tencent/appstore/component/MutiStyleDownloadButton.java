/*
 * DownloadButton variant whose look is chosen once, in the constructor, from the first attribute
 * of the DownloadButton styleable. Style 1 replaces the progress drawable, uses drawable bl for
 * every state background and color pz for download, open and disable text, and switches progress
 * text to white. Any other value defers every override to the superclass. Pause and install text
 * colors are never overridden, so they always come from the superclass.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nbc.appstore.R;

/**
 * Button with different style can be compiled with attr.
 * Style must be fixed after first created.
 * 上面说的很唬人，意思是目前来说ProgressBar的底色在代码中无法改动 实例化后就不能改动了
 *
 */
public class MutiStyleDownloadButton extends DownloadButton {
    /**
     * Set only in applyAttributes. Values other than 1 behave exactly like the base button.
     */
    private int style = 0x00;

    public MutiStyleDownloadButton(Context context){
        this(context, null);
    }

    public MutiStyleDownloadButton(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        applyAttributes(context, attributeSet);
    }
    /**
     * Called after the superclass constructor, so progressBar already exists. With a null
     * AttributeSet, as from the one-argument constructor, style stays 0.
     */
    private void applyAttributes(Context c, AttributeSet attrs){
        if(attrs!=null && c!=null) {
            final TypedArray array = c.obtainStyledAttributes(attrs,
                    R.styleable.DownloadButton );
            if(null!=array) {
                // Index 0 is the first attribute declared in the DownloadButton styleable; it
                // defaults to 0 when absent.
                style = array.getInt(0,0);
                // The TypedArray is recycled right after reading, before the style value is used.
                array.recycle();
                if(style==1){
                    progressBar.setProgressDrawable(
                            c.getResources().getDrawable(R.drawable.bu));
                }
            }
        }
    }

    @Override
    protected void onProgressTextReady(DownloadExchangeColorTextView dect){

        switch (style){
            case 1:
                dect.setColorMode(DownloadExchangeColorTextView.ColorMode.WHITE);
                break;
            default:
                break;
        }
    }


    @Override
    protected int getDownloadBgRes() {
        int mBg = 0;
        switch (style){
            case 1:
                mBg = R.drawable.bl;
                break;
            default:
                mBg = super.getDownloadBgRes();
                break;
        }
        return mBg;
    }

    @Override
    public int getPauseBgRes() {
        int mBg = 0;
        switch (style){
            case 1:
                mBg = R.drawable.bl;
                break;
            default:
                mBg = super.getPauseBgRes();
                break;
        }
        return mBg;
    }

    @Override
    public int getInstallBgRes() {
        int mBg = 0;
        switch (style){
            case 1:
                mBg = R.drawable.bl;
                break;
            default:
                mBg = super.getInstallBgRes();
                break;
        }
        return mBg;
    }

    @Override
    protected int getOpenBgRes() {
        int mBg = 0;
        switch (style){
            case 1:
                mBg = R.drawable.bl;
                break;
            default:
                mBg = super.getOpenBgRes();
                break;
        }
        return mBg;
    }

    @Override
    public int getDisableBgRes() {
        int mBg = 0;
        switch (style){
            case 1:
                mBg = R.drawable.bl;
                break;
            default:
                mBg = super.getDisableBgRes();
                break;
        }
        return mBg;
    }

    @Override
    protected int getDownloadColorRes() {
        int textColorRes = 0;
        switch (style){
            case 1:
                textColorRes = R.color.pz;
                break;
            default:
                textColorRes = super.getDownloadColorRes();
                break;
        }
        return textColorRes;
    }

    @Override
    protected int getOpenColorRes() {
        int textColorRes = 0;
        switch (style){
            case 1:
                textColorRes = R.color.pz;
                break;
            default:
                textColorRes = super.getOpenColorRes();
                break;
        }

        return textColorRes;
    }

    @Override
    public int getDisableColorRes() {
        int textColorRes = 0;
        switch (style){
            case 1:
                textColorRes = R.color.pz;
                break;
            default:
                textColorRes = super.getDisableColorRes();
                break;
        }
        return textColorRes;
    }
}
