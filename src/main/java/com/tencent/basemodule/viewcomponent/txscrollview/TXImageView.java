/*
 * Image view that loads a picture by URL and shows a default bitmap or resource while loading or
 * when the URL is empty. Round images load straight through Glide; the other types go through
 * AlbumArtLoader. imageUrl, imageType and imageLoaded together decide whether a new loadImage call
 * reloads. Glide callbacks compare their URL with imageUrl to drop results that arrive after it
 * changed. An optional icon-font spec is drawn as colored glyphs over the image while drawingFont
 * is set. The blur flag routes bitmaps and listener results through BitmapBlur, and image-setting
 * failures are caught and followed by a request to MemoryTrimmer for garbage collection.
 */
package com.tencent.basemodule.viewcomponent.txscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.image.AlbumArtLoader;
import com.tencent.basemodule.util.BitmapBlur;
import com.tencent.basemodule.util.BitmapUtils;
import com.tencent.basemodule.viewcomponent.iconfont.IconFontSpec;

import java.lang.ref.WeakReference;

public class TXImageView extends ImageView {
    /**
     * Current target URL, or null after an empty load or setImageDrawableAndResetImageUrlString.
     * It is written by callers and read in load callbacks, which ignore results whose URL no
     * longer equals it.
     */
    public volatile String imageUrl = null;
    /**
     * Last default resource id given to the five-argument loadImage; -1 until then.
     */
    protected int imageResId = -1;

    protected ImageType imageType = ImageType.NETWORK_IMAGE_ICON;
    /**
     * A value of 1 forces round handling in every loadImage, in setImageResource and in the load
     * callbacks.
     */
    protected int imageShape = 0;

    public static enum ImageType {
        INSTALL_APK_ICON, UNINSTALL_APK_ICON, LOCAL_IMAGE, LOCAL_LARGER_IMAGE_THUMBNAIL, LOCAL_AUDIO_COVER, LOCAL_VIDEO_THUMBNAIL, NETWORK_IMAGE_ICON, NETWORK_IMAGE_MIDDLE, UNKNOWN_IMAGE_TYPE, ROUND_IMAGE;

        /**
         * Maps the XML ImageType attribute index to a constant. Unknown values become
         * UNKNOWN_IMAGE_TYPE, which loadImage treats as "show default only".
         */
        static ImageType fromValue(int value) {
            ImageType type = UNKNOWN_IMAGE_TYPE;

            switch (value) {
            case 0:
                type = INSTALL_APK_ICON;
                break;

            case 1:
                type = UNINSTALL_APK_ICON;
                break;

            case 2:
                type = LOCAL_IMAGE;
                break;

            case 3:
                type = LOCAL_LARGER_IMAGE_THUMBNAIL;
                break;

            case 4:
                type = LOCAL_AUDIO_COVER;
                break;

            case 5:
                type = LOCAL_VIDEO_THUMBNAIL;
                break;

            case 6:
                type = NETWORK_IMAGE_ICON;
                break;

            case 7:
                type = NETWORK_IMAGE_MIDDLE;
                break;
            case 8:
                type = ROUND_IMAGE;
                break;
            default:
                type = UNKNOWN_IMAGE_TYPE;
            }

            return type;
        }

        /**
         * Numeric type code handed to AlbumArtLoader. Codes do not follow declaration order:
         * LOCAL_IMAGE gives 4 while INSTALL_APK_ICON gives 3. NETWORK_IMAGE_ICON and
         * UNKNOWN_IMAGE_TYPE both fall to the default 1.
         */
        public int getCode() {
            int code = 0;

            switch (this) {
            case INSTALL_APK_ICON:
                code = 3;
                break;

            case UNINSTALL_APK_ICON:
                code = 5;
                break;

            case LOCAL_IMAGE:
                code = 4;
                break;

            case LOCAL_LARGER_IMAGE_THUMBNAIL:
                code = 6;
                break;

            case LOCAL_VIDEO_THUMBNAIL:
                code = 7;
                break;

            case NETWORK_IMAGE_MIDDLE:
                code = 2;
                break;

            case LOCAL_AUDIO_COVER:
                code = 8;
                break;
            case ROUND_IMAGE:
                code = 10;
                break;
            default:
                code = 1;
            }

            return code;
        }
    }

    /**
     * Receives the loaded bitmap, blurred when the view's blur flag is set.
     */
    public static interface OnImageLoadListener {
        public void onImageLoaded(TXImageView v, Bitmap bitmp);
    }

    /**
     * Set true only by a successful load callback. It is cleared at the start of each reload, on
     * empty URLs and on failure, and a repeat call with the same URL and type reloads while it is
     * false.
     */
    public boolean imageLoaded = false;
    /**
     * Held weakly, so a listener referenced only here can be collected and then receives nothing.
     */
    public WeakReference<OnImageLoadListener> listener = null;

    public IconFontSpec fontIcon;
    public float textY;
    public boolean drawingFont = false;

    /**
     * Shown while loading, on empty URLs and for unknown types; if it stays null, those paths
     * clear the image unless blur is on.
     */
    public Bitmap defaultImage = null;
    public Bitmap loadedBitmap;

    public com.tencent.basemodule.viewcomponent.txscrollview.invalidater.ViewInvalidater invalidater;
    public boolean blur = false;

    protected boolean pending = false;
    protected int fallbackResId = 0;

    /**
     * XML attributes default to NETWORK_IMAGE_ICON (index 6) and shape 0. An ImageUrl attribute
     * starts a plain Glide load into this view at once, without touching imageLoaded.
     */
    public TXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TXImageView);
        if (typedArray != null) {
            imageType = ImageType.fromValue(typedArray.getInt(R.styleable.TXImageView_ImageType, 6));
            imageUrl = typedArray.getString(R.styleable.TXImageView_ImageUrl);
            imageShape = typedArray.getInt(R.styleable.TXImageView_ImageShape, 0);

            typedArray.recycle();
        }
        if (imageUrl != null) {
            // appContext is already set here because field initializers run after super() and
            // before the rest of the constructor body.
            Glide.with(appContext).load(imageUrl).into(this);
        }
    }

    public void setmImageShape(int shape) {
        this.imageShape = shape;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    /**
     * While loading, shows the icon font when it has glyphs and otherwise defaultImage. A call
     * with the same URL and type as an already loaded image does nothing. A non-null context
     * replaces appContext for this and all later loads.
     */
    public void loadImage(Context context, String url, IconFontSpec iconFont, ImageType type) {
        if (imageShape == 1) {
            type = ImageType.ROUND_IMAGE;
        }

        // onDraw pairs texts.get(i) with codes.get(i), so both lists must be the same length.
        if (iconFont != null && iconFont.texts.size() != iconFont.codes.size()) {
            throw new IllegalArgumentException("Font text array size is not equal to font color array size!");
        }

        fontIcon = iconFont;
        ImageType lastType = imageType;
        imageType = type;
        if (TextUtils.isEmpty(url)) {
            imageLoaded = false;
            imageUrl = null;
            applyFontOrDefault();
        } else if (imageUrl == null || !url.equals(imageUrl) || lastType != type || !imageLoaded) {

            imageLoaded = false;
            imageUrl = url;
            loadedBitmap = null;

            applyFontOrDefault();

            if (imageType != ImageType.UNKNOWN_IMAGE_TYPE) {
                if (context != null) {
                    appContext = context;
                }
                if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
                    // Round images are fetched as a raw bitmap and reshaped in the callback
                    // instead of going through AlbumArtLoader.
                    Glide.with(appContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Drops the result if it is missing or recycled, or if the view has
                            // since been given another URL or none. A slow response therefore
                            // cannot overwrite a newer image.
                            if (bitmap == null || bitmap.isRecycled() || !url.equals(imageUrl)) {
                                return;
                            }
                            loadedBitmap = bitmap;
                            imageLoaded = true;
                            // The listener is notified before the bitmap is set, so it still gets
                            // the bitmap even if setting it fails below.
                            notifyImageLoaded(bitmap);
                            try {
                                // Shape and type are read again at delivery time, since they may
                                // have changed after the request was made.
                                if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
                                    setImageBitmap(BitmapUtils.scaleBitmap(loadedBitmap, loadedBitmap.getWidth(), loadedBitmap.getHeight()));
                                } else {
                                    setImageBitmap(loadedBitmap);
                                }
                            } catch (Throwable e) {
                                // A Throwable here, such as running out of memory while scaling,
                                // leaves the placeholder showing and requests a collection.
                                MemoryTrimmer.getInstance().requestGc();
                            }
                        }
                    });
                } else {
                    applyFontOrDefault();
                    AlbumArtLoader.loadImage(appContext, url, 0, imageType.getCode(), this, null, glideListener);
                }
            }
        }

    }

    /**
     * Turns glyph drawing on only for a spec with at least one text and requests a redraw. It then
     * always sets defaultImage, and onDraw paints the glyphs after the image.
     */
    public void applyFontOrDefault() {
        if (fontIcon != null && fontIcon.texts.size() > 0) {
            drawingFont = true;
            invalidate();
        } else {
            drawingFont = false;
        }
        setImageBitmap(defaultImage);
    }

    /**
     * A null argument is ignored, keeping the previous default.
     */
    public void setDefaultImage(Bitmap defaultImage) {
        if (defaultImage != null) {
            this.defaultImage = defaultImage;
            setImageBitmap(this.defaultImage);
        }
    }

    /**
     * Uses the application's base context and swallows any Throwable, so callers never see load
     * errors.
     */
    public void loadImage(String url, int defaultResId, ImageType type) {
        try {
            this.loadImage(Global.getApp().getBaseContext(), url, defaultResId, type, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImage(Context context, String url, int defaultResId, ImageType type) {
        loadImage(context, url, defaultResId, type, null);
    }

    /**
     * Always clears drawingFont. The placeholder is defaultResId when it is 0 or more, else
     * defaultImage. Round loads use the given context, while the others use appContext without
     * updating it.
     */
    public void loadImage(Context context, String url, int defaultResId, ImageType type, BitmapFactory.Options options) {
        if (imageShape == 1) {
            type = ImageType.ROUND_IMAGE;
        }

        imageResId = defaultResId;
        ImageType lastType = imageType;
        imageType = type;

        if (TextUtils.isEmpty(url)) {
            imageLoaded = false;
            imageUrl = null;
            drawingFont = false;
            if (defaultResId >= 0) {
                setImageResource(defaultResId);
            } else {
                setImageBitmap(defaultImage);
            }
        } else if (imageUrl == null || !url.equals(imageUrl) || lastType != type || !imageLoaded) {

            imageLoaded = false;
            imageUrl = url;
            loadedBitmap = null;

            // Unknown types only show the placeholder; imageLoaded stays false, so repeating the
            // call tries again.
            if (imageType == ImageType.UNKNOWN_IMAGE_TYPE) {

                drawingFont = false;
                if (defaultResId >= 0) {
                    setImageResource(defaultResId);
                } else {
                    setImageBitmap(defaultImage);
                }
            } else {
                drawingFont = false;
                if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
                    Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap == null || bitmap.isRecycled() || !url.equals(imageUrl)) {
                                return;
                            }
                            loadedBitmap = bitmap;
                            imageLoaded = true;
                            notifyImageLoaded(bitmap);
                            try {
                                if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
                                    setImageBitmap(BitmapUtils.scaleBitmap(loadedBitmap, loadedBitmap.getWidth(), loadedBitmap.getHeight()));
                                } else {
                                    setImageBitmap(loadedBitmap);
                                }
                            } catch (Throwable e) {
                                MemoryTrimmer.getInstance().requestGc();
                            }
                        }
                    });
                } else {
                    // AlbumArtLoader also receives defaultResId and options; glideListener then
                    // updates imageLoaded and notifies.
                    AlbumArtLoader.loadImage(appContext, url, defaultResId, imageType.getCode(), this, options, glideListener);
                }
            }
        }

    }

    /**
     * Clearing imageUrl makes any pending round-image callback discard its result, and makes the
     * next loadImage with a non-empty URL reload.
     */
    public void setImageDrawableAndResetImageUrlString(Drawable drawable) {
        try {
            drawingFont = false;
            super.setImageDrawable(drawable);
        } catch (Throwable e) {
            MemoryTrimmer.getInstance().requestGc();
        }
        imageUrl = null;
    }

    public void setImageUrlString(String url) {
        imageUrl = url;
    }

    Context appContext = Global.getApp().getBaseContext();

    /**
     * Both callbacks return false, which leaves Glide's normal handling in place, so the target
     * still receives the bitmap or the failure. For AlbumArtLoader loads this is what marks the
     * image as loaded. It notifies only when a listener is registered and the bitmap is usable.
     */
    RequestListener<String, Bitmap> glideListener = new RequestListener<String, Bitmap>() {

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            imageLoaded = false;
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            imageLoaded = true;
            if (listener != null && resource != null && !resource.isRecycled()) {
                notifyImageLoaded(resource);
            }
            return false;
        }
    };

    /**
     * Glyphs go on top of the image the superclass drew, one per text entry, each in its own
     * color, all at the same position. textY centers the font's ascent-to-descent box vertically:
     * height 100, ascent -30 and descent 10 give 50 - 10 + 20 = 60, so the box spans 30 to 70
     * around 50. Only RIGHT and CENTER alignment draw anything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingFont && fontIcon != null && fontIcon.texts.size() > 0) {
            textPaint.setTextSize(fontIcon.size);
            textPaint.setTypeface(fontIcon.typeface);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(fontIcon.align);
            for (int i = 0; i < fontIcon.texts.size(); i++) {
                textPaint.setColor(fontIcon.codes.get(i));
                textPaint.getTextBounds(fontIcon.texts.get(i), 0, fontIcon.texts.get(i).length(), textBounds);
                textPaint.getFontMetrics(fontMetrics);
                textY = getHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
                if (fontIcon.align == Paint.Align.RIGHT) {
                    // For RIGHT alignment, x is half the width plus the bounds' exact center x,
                    // capped at the width; width 100 and center 20 give min(100 - 30, 100) = 70.
                    canvas.drawText(fontIcon.texts.get(i),
                            Math.min(getWidth() - (getWidth() / 2 - textBounds.exactCenterX()), getWidth()), textY, textPaint);
                } else if (fontIcon.align == Paint.Align.CENTER) {
                    canvas.drawText(fontIcon.texts.get(i), getWidth() / 2, textY, textPaint);
                }
            }
        }
    }

    /**
     * These paint objects are reused by every onDraw call.
     */
    public final Rect textBounds = new Rect();
    public TextPaint textPaint = new TextPaint();
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public TXImageView(Context context) {
        super(context);
    }

    /**
     * A null argument is ignored, so it cannot clear an existing listener.
     */
    public void setListener(OnImageLoadListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<TXImageView.OnImageLoadListener>(listener);
        }
    }

    /**
     * With blur on, the listener gets a newly blurred copy at the bitmap's own size instead of the
     * original.
     */
    public void notifyImageLoaded(Bitmap bitmap) {
        if (bitmap != null && listener != null) {
            OnImageLoadListener list = listener.get();
            if (list != null) {
                list.onImageLoaded(self, blur ? (new BitmapDrawable(getContext().getResources(), BitmapBlur.blur(bitmap,
                        bitmap.getWidth(), bitmap.getHeight()))).getBitmap() : bitmap);
            }
        }
    }

    public void setInvalidater(com.tencent.basemodule.viewcomponent.txscrollview.invalidater.ViewInvalidater invalidater) {
        this.invalidater = invalidater;
    }

    /**
     * Negative ids are ignored. Round mode decodes the resource through BitmapUtils and sets it on
     * the superclass directly. Neither path is blurred, and both turn glyph drawing off.
     */
    @Override
    public void setImageResource(int resId) {
        if (resId >= 0) {
            drawingFont = false;
            if (imageShape == 1 || imageType == ImageType.ROUND_IMAGE) {
                try {
                    super.setImageBitmap(BitmapUtils.bitmapFromResource(resId));
                } catch (Throwable e) {
                    MemoryTrimmer.getInstance().requestGc();
                }
            } else {
                try {
                    super.setImageResource(resId);
                } catch (Throwable e) {
                    MemoryTrimmer.getInstance().requestGc();
                }
            }
        }
    }

    /**
     * Without blur, the bitmap goes straight to ImageView, null included. With blur, null is
     * ignored and anything else is replaced by a blurred copy of the same size.
     */
    @Override
    public void setImageBitmap(Bitmap b) {
        if (!blur) {
            super.setImageBitmap(b);
            return;
        }
        if (b != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), BitmapBlur.blur(b, b.getWidth(), b.getHeight()));
            setImageDrawable(drawable);
        }
    }

    /**
     * If setting fails, the image is cleared before a collection is requested.
     */
    public void setImageResourceWithDrawable(Drawable drawable) {
        try {
            drawingFont = false;
            setImageDrawable(drawable);
        } catch (Throwable e) {
            setImageDrawable(null);
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    // 暂时只支持单色处理
    public int getColor() {
        // Returns the first glyph color while glyphs are drawn, else 0.
        int color = 0;
        if (drawingFont && fontIcon != null && fontIcon.texts.size() > 0) {
            color = fontIcon.codes.get(0);
        }
        return color;
    }

    /**
     * Passed to listeners as the view that finished loading.
     */
    public TXImageView self = this;
}
