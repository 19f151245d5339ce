/*
 * Turns a string reference plus a numeric type into a picture, either shown in an ImageView or
 * returned as a Bitmap. loadImage sends types 3 to 8 to loadThumbnail, which loads synchronously
 * on the calling thread from installed app icons, local image files, video frames or MediaStore
 * album art. Other types go to Glide, either straight into the view or, when decode options are
 * passed, through a background fetch that re-decodes with BitmapDecoder and posts the result to
 * the main thread. The album art loaders share ALBUM_ART_URI and computeInSampleSize.
 */
package com.tencent.basemodule.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.BitmapUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通过指定的URI去读取图片
 */
public class AlbumArtLoader{

    /**
     * Base content URI for album art; an album or song id is appended with ContentUris to address
     * a single image.
     */
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Starts from the larger of the two side ratios and lowers it by one for each side that
     * sampling would push below target, without looping further; it needs outWidth/outHeight from
     * a bounds-only decode. For a 1000x600 image and target 300 the ratios are 3 and 2, so 3 is
     * tried: 1000/3 is 333, which is fine, but 600/3 is 200, below 300, so 2 is returned. A zero
     * target throws ArithmeticException on the division.
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int target) {
        int w = options.outWidth;
        int h = options.outHeight;
        // 计算出保证大于 targetSize * targetSize的最大压缩额度
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);
        // Both sides are smaller than target, so the image is decoded unsampled.
        if (candidate == 0) {
            return 1;
        } else if (candidate > 1) {
            // 如果压缩出来的宽或者高小于target值时,需要再减小、
            if (w > target && (w / candidate) < target) {
                candidate -= 1;
            }

            // The candidate > 1 guard keeps the result from reaching 0 after the width step has
            // already lowered it.
            if (candidate > 1 && h > target && (h / candidate) < target) {
                candidate -= 1;
            }
        }
        return candidate;
    }

    /**
     * 加载图片，GLIDE处理
     * 
     * @param data - 图片的URL
     * @param defaultResId - 要显示的默认图片的内部资源ID
     * @param type - 图片类型
     * @param mImageView - 显示出来的ImageView控件
     */
    public static void loadImage(Context context,final String data, final int defaultResId, final int type, final ImageView mImageView,
            BitmapFactory.Options options, RequestListener mRequestListener) {

        // A null context falls back to the application object, which the Glide calls in the
        // non-options branches use.
        Context _context = context;
        if (_context == null) {
            _context = Global.getApp();
        }

        // Types 3 through 8 go through loadThumbnail; it handles 3, 4, 6, 7 and 8, so type 5
        // shows nothing and the view keeps its current image.
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // The file, content-provider and package work runs on the calling thread; a null
                // result leaves the view unchanged.
                Bitmap bitmap = loadThumbnail(type, data);
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                }
                break;
            default:
                // Only whether options is null matters; the decode below uses the shared density
                // options from DecodeOptionsHolder.
                if (options != null) {
                    // The placeholder stays visible until the background decode posts its result.
                    mImageView.setImageResource(defaultResId);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // get() blocks until Glide finishes, which is why this runs on the
                                // executor; Integer.MIN_VALUE for both sides asks Glide for the
                                // original size.
                                Bitmap data2 = Glide.with(Global.getApp()).load(data).asBitmap()
                                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                                if (null != data2 && !data2.isRecycled()) {
                                    Bitmap bitmap = null;
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    try {
                                        // The loaded bitmap is re-encoded as lossless PNG so
                                        // BitmapDecoder can decode it from bytes with density
                                        // scaling; width and height 0 mean the image's own size.
                                        data2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        bitmap = BitmapDecoder.decodeSampledBitmap(baos.toByteArray(), 0, 0,
                                                DecodeOptionsHolder.getInstance().getOptions());
                                        final Bitmap fbit = bitmap;
                                        // Views may only be touched on the main thread, so the
                                        // result is posted there; a null decode result clears the
                                        // image.
                                        HandlerUtil.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mImageView.setImageBitmap(fbit);
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        if (null != baos) {
                                            try {
                                                baos.close();
                                            } catch (IOException e) {
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // References with this prefix are not loaded as given. The whole string is
                    // Base64-encoded into the params query of a fixed URL, and Glide loads that
                    // URL with disk caching of both source and result. A null data throws
                    // NullPointerException here.
                    if (data.startsWith("seatimg")) {
                        try {
                            URL url2 = new URL("http://seatimg" + "?params="
                                    + Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
                            // Only CENTER_CROP gets centerCrop, and every other scale type gets
                            // fitCenter; the request listener is not attached on this path.
                            if (mImageView.getScaleType() == ScaleType.CENTER_CROP) {
                                Glide.with(_context).load(url2.toString()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .dontTransform().placeholder(defaultResId).dontAnimate().centerCrop().into(mImageView);
                            } else {
                                Glide.with(_context).load(url2.toString()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .dontTransform().placeholder(defaultResId).dontAnimate().fitCenter().into(mImageView);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (defaultResId > 0 && mImageView.getLayoutParams() != null
                            && mImageView.getLayoutParams().width != LayoutParams.WRAP_CONTENT) {
                        if (mImageView.getScaleType() == ScaleType.CENTER_CROP) {
                            Glide.with(_context).load(data).asBitmap().dontTransform().placeholder(defaultResId).dontAnimate().centerCrop()
                                    .listener(mRequestListener).into(mImageView);
                        } else {
                            Glide.with(_context).load(data).asBitmap().dontTransform().placeholder(defaultResId).dontAnimate().fitCenter()
                                    .listener(mRequestListener).into(mImageView);
                        }
                    } else {
                        Glide.with(_context).load(data).asBitmap().dontTransform().dontAnimate()
                                .listener(mRequestListener).into(mImageView);
                    }

                }
                break;
        }
    }

    /*** 加载缩略图 */
    public static Bitmap loadThumbnail(int type, String data) {
        Bitmap bitmap = null;
        // Each type maps to one loader with fixed sizes: 3 is an app icon, 4 a file at most 500
        // wide unless the reference carries its own size, 6 a 220x220 crop, 7 a 150x150 video
        // frame, and 8 album art; any other type returns null.
        switch (type) {
            case 3:
                bitmap = loadAppIcon(data);
                break;
            case 4:
                bitmap = loadSizedImage(data, type, 500);
                break;
            case 6:
                bitmap = loadFileThumbnail(data, type, 220, 220);
                break;
            case 7:
                bitmap = createVideoThumbnail(data, type, 150, 150,
                        Thumbnails.MINI_KIND);
                break;
            case 8:
                bitmap = loadAlbumArt(data, type);
                break;
            default:
                break;
        }
        return bitmap;
    }

    /*** 读取应用的图标 */
    public static Bitmap loadAppIcon(String data) {
        Bitmap bitmap = null;
        try {
            PackageManager pm = Global.getApp().getPackageManager();
            if (pm == null || TextUtils.isEmpty(data)) {
                return null;
            }

            // Only the part before the first colon is kept, so "pkg.name:extra" looks up
            // "pkg.name"; a colon at index 0 leaves the string as it is.
            int colon = data.indexOf(":");
            if (colon > 0) {
                data = data.substring(0, colon);
            }
            // 先把data转化成图标
            Drawable appIcon = pm.getApplicationIcon(data);
            bitmap = BitmapUtils.drawableToBitmap(appIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A reference may end in a size suffix after '#', such as "photo.jpg#_fw=200&_fh=100". When
     * both values parse to positive numbers, the path before '#' is loaded at 200x100 in RGB_565.
     * Otherwise the image is scaled by maxWidth with -1 as the height argument, and a non-positive
     * maxWidth gives null.
     */
    public static Bitmap loadSizedImage(String data, int type, int maxWidth) {
        int finalWidth = 0;
        int finalHeight = 0;

        // params处理
        if (data != null && data.contains("#") && data.contains("_fw=") && data.contains("_fh=")) {
            String[] totalStrs = StringUtils.splitByDelimiter(data, "#");
            if (totalStrs != null && totalStrs.length > 0) {
                String paramStr = totalStrs[totalStrs.length - 1];
                if (!TextUtils.isEmpty(paramStr)) {
                    String[] params = StringUtils.splitByDelimiter(paramStr, "&");
                    // Exactly two '&'-separated pairs are accepted, and each must split into one
                    // key and one value.
                    if (params != null && params.length == 2) {
                        String[] param1 = StringUtils.splitByDelimiter(params[0], "=");
                        String[] param2 = StringUtils.splitByDelimiter(params[1], "=");
                        if (param1 != null && param1.length == 2 && param2 != null && param2.length == 2) {
                            // Only the first key is checked. When it is not "_fw", the pairs are
                            // read as height first, so "_fh=100&_fw=200" still gives width 200 and
                            // height 100.
                            if ("_fw".equals(param1[0])) {
                                finalWidth = StringUtils.parseIntSafe(param1[1]);
                                finalHeight = StringUtils.parseIntSafe(param2[1]);
                            } else {
                                finalWidth = StringUtils.parseIntSafe(param2[1]);
                                finalHeight = StringUtils.parseIntSafe(param1[1]);
                            }
                        }
                    }
                }
                // The path is cut at the '#' even when the size pairs fail to parse, so a
                // malformed suffix is still removed before loading.
                data = totalStrs[0];
            }
        }

        return finalWidth > 0 && finalHeight > 0 ? BitmapUtils.loadBitmap(data, Bitmap.Config.RGB_565,
                finalWidth, finalHeight) : maxWidth > 0 ? BitmapUtils.loadScaledBitmap(data, maxWidth, -1) : null;
    }

    public static Bitmap loadFileThumbnail(String data, int type, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth/outHeight without allocating pixels.
        BitmapFactory.decodeFile(data, options);

        // Calculate inSampleSize
        int rHeight = options.outHeight;
        int rWidth = options.outWidth;
        int heightRatio = rWidth / reqWidth;
        int widthRatio = rHeight / reqHeight;
        // The smaller side ratio is used so neither sampled side drops below the requested size
        // before cropping. A 1000x660 file against 220x220 gives ratios 4 and 3, so it is sampled
        // by 3 to 333x220.
        int ratio = heightRatio < widthRatio ? heightRatio : widthRatio;
        options.inSampleSize = ratio > 0 ? ratio : 1;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap tempBitmap = BitmapFactory.decodeFile(data, options);
        // extractThumbnail scales and centre-crops to exactly reqWidth x reqHeight and recycles
        // the sampled bitmap it was given.
        return ThumbnailUtils.extractThumbnail(tempBitmap, reqWidth, reqHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap createVideoThumbnail(String data, int type, int reqWidth, int reqHeight,
            int microkind) {
        Bitmap bitmap = null;
        // A MINI_KIND frame is always taken here; it is then centre-cropped to reqWidth x
        // reqHeight and the frame is recycled.
        bitmap = ThumbnailUtils.createVideoThumbnail(data, Images.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Expects "albumId|songId". The song id is appended to the album art URI and decoded in two
     * passes with a target of 30, so art with both sides above 30 pixels is sampled down toward
     * that size.
     */
    public static Bitmap loadAlbumArt(String data, int type) {
        Bitmap bitmap = null;
        // Without a '|', null is returned; non-numeric parts make Long.parseLong throw
        // NumberFormatException to the caller.
        int position = data.indexOf("|");
        if (-1 != position) {
            long albumId = Long.parseLong(data.substring(0, position));
            long songId = Long.parseLong(data
                    .substring(position + 1, data.length()));
            // A negative song id leaves only the album id: "12|-1" loads album 12's art, while
            // "-1|-1" returns null.
            if (songId < 0) {
                if (albumId >= 0) {
                    bitmap = loadAlbumArtBitmap(albumId, -1);
                }
                return bitmap;
            }

            ContentResolver resolver = Global.getApp().getContentResolver();
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, songId);
            if (uri != null) {
                InputStream in = null;
                try {
                    in = resolver.openInputStream(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = true;
                    // The first pass reads only the dimensions, and the sample size is chosen from
                    // them; the stream is then consumed, hence the reopen below.
                    BitmapFactory.decodeStream(in, null, options);
                    options.inSampleSize = computeInSampleSize(options, 30);
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // 读取尺寸时流已被消耗，需要重新打开
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    in = resolver.openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    // When the provider has no file, the file-descriptor loader is tried; because
                    // songId is non-negative, it opens the same song-id URI.
                    bitmap = loadAlbumArtBitmap(albumId, songId);
                    if (bitmap != null) {
                        // A bitmap that reports no config is copied to RGB_565, so the caller gets
                        // a bitmap with a known pixel format.
                        if (bitmap.getConfig() == null) {
                            bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                        }
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Prefers song_id whenever it is non-negative and falls back to album_id; with both negative
     * it returns null without any I/O. It uses the same bounds-then-decode passes and target 30 as
     * loadAlbumArt. An IOException, including FileNotFoundException from openFileDescriptor, gives
     * null.
     */
    public static Bitmap loadAlbumArtBitmap(long album_id, long song_id) {
        Bitmap bm = null;
        FileDescriptor fd = null;
        if (song_id >= 0 || album_id >= 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                ParcelFileDescriptor pfd = null;
                if (song_id < 0) {
                    Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, album_id);
                    pfd = Global.getApp().getContentResolver()
                            .openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                } else {
                    Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, song_id);
                    pfd = Global
                            .getApp().getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        fd = pfd.getFileDescriptor();
                    }
                }

                options.inSampleSize = 1;
                // 只进行大小判断
                options.inJustDecodeBounds = true;
                // 调用此方法得到options得到图片的大小
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                // 根据图片大小计算采样率
                options.inSampleSize = computeInSampleSize(options, 30);
                // 现在开始正式读入BitMap数据
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // 根据options参数，减少所需要的内存
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);

                if (pfd != null) {
                    pfd.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }
}
