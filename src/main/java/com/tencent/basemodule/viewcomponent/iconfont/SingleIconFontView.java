/*
 * A TextView that takes an icon font family and a pixel size from XML attributes and swaps its
 * text and color with the drawable state. Each state recomputation packs the pressed, enabled and
 * selected flags into a message for a main-looper handler. The handler applies the first state
 * with something configured, in the order pressed, selected, enabled, then default. Callers fill
 * in the per-state fields, where 0 means unset.
 */
package com.tencent.basemodule.viewcomponent.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.basemodule.R;

public class SingleIconFontView extends TextView
{
	/**
	 * String resource ids passed to setText(int); 0 leaves the text unchanged for that state.
	 */
	public int enabledText = 0;
	public int defaultText = 0;
	public int selectedText = 0;
	public int pressedText = 0;

	/**
	 * A color of 0 (fully transparent) counts as unset, so it can never be applied through these
	 * fields.
	 */
	public int enabledTextColor = 0;
	public int defaultTextColor = 0;
	public int selectedTextColor = 0;
	public int pressedTextColor = 0;
	
	public SingleIconFontView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconFontView);
	    if (a != null)
	    {
	    	// The default index 0 makes fromValue return null, so the view keeps the TextView's
	    	// own typeface.
	    	int fontIndex = a.getInteger(R.styleable.IconFontView_typeface, 0);
	    	IconFontFamily ft = IconFontFamily.fromValue(fontIndex);
	    	if (ft != null)
	    	{
				Typeface tf = TypefaceCache.getTypeface(context, ft.name());
				if (tf != null)
					setTypeface(tf);
	    	}

	    	// The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not rescaled;
	    	// 0 keeps the inherited size.
	    	float size = a.getDimension(R.styleable.IconFontView_imgSize, 0);
	    	if (size != 0)
	    		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	    	
	    	a.recycle();
	    }
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
	}

    /**
     * The local named focused records state_enabled and is sent under the "enabled" key.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        final int N = drawableState.length;
        boolean pressed = false;
        boolean focused = false;
        boolean selected = false;
        for (int i=0; i<N; i++) {
            if (drawableState[i] == android.R.attr.state_pressed) {
            	pressed = true;
            } else if (drawableState[i] == android.R.attr.state_enabled) {
            	focused = true;
            } else if (drawableState[i] == android.R.attr.state_selected) {
            	selected = true;
            }
        }
        
		// The update is deferred to the handler. removeMessages(1) drops a still-pending update,
		// so only the latest state is applied. Exceptions from sending are ignored.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putBoolean("pressed", pressed);
		data.putBoolean("enabled", focused);
		data.putBoolean("selected", selected);
		msg.setData(data);
		msg.what = 1;
		try {
			if (stateHandler != null) {
				stateHandler.removeMessages(1);
				stateHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}

        return drawableState;
    }
    
    /**
     * Field initializers run after the superclass constructor, so any onCreateDrawableState call
     * during that constructor sees null and skips the update.
     */
    StateHandler stateHandler = new StateHandler(Looper.getMainLooper());
    
    class StateHandler extends Handler {

		public StateHandler(Looper looper)
		{
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    boolean pressedMode = data.getBoolean("pressed");
                    boolean enabledMode = data.getBoolean("enabled");
                    boolean selectedMode = data.getBoolean("selected");
                    // For example, if the view is pressed and selected with only selectedText set,
                    // the pressed branch is skipped because it has nothing configured, and the
                    // selected text is applied.
                    if (pressedMode && (pressedText != 0 || pressedTextColor != 0)) {
						if (pressedText != 0) {
							setText(pressedText);
						}
						if (pressedTextColor != 0) {
							setTextColor(pressedTextColor);
						}
					} else if (selectedMode && (selectedText != 0 || selectedTextColor != 0)) {
						if (selectedText != 0) {
							setText(selectedText);
						}
						if (selectedTextColor != 0) {
							setTextColor(selectedTextColor);
						}
					} else if (enabledMode && (enabledText != 0 || enabledTextColor != 0)) {
						if (enabledText != 0) {
							setText(enabledText);
						}
						if (enabledTextColor != 0) {
							setTextColor(enabledTextColor);
						}
					} else if (defaultText != 0 || defaultTextColor != 0) {
						if (defaultText != 0) {
							setText(defaultText);
						}
						if (defaultTextColor != 0) {
							setTextColor(defaultTextColor);
						}
					}
                    break;
                default:
                    break;
            }
        }
    }
}
