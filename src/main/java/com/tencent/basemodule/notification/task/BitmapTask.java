/*
 * Loads one bitmap for a notification task and reports it twice: first to an optional
 * BitmapCallback, then as a result code through TaskBase.notifyDone. start() picks one of three
 * paths: the app-icon loader for mode 3, an asynchronous Glide load on the main thread, or a
 * blocking Glide load on other threads. Each path hands its outcome to deliverResult.
 */
package com.tencent.basemodule.notification.task;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.image.AlbumArtLoader;

public class BitmapTask extends TaskBase {
   /**
    * A value of -1 means no mode was given, and start() then fails with -3 without loading
    * anything.
    */
   public int mode = -1;
   public String url = null;
   public BitmapTask.BitmapCallback callback = null;

   public BitmapTask(String url, int mode) {
      this.mode = mode;
      this.url = url;
   }

   public synchronized void setCallback(BitmapTask.BitmapCallback cb) {
      this.callback = cb;
   }

   @Override
   public void start() {
      // The result codes used here are 0 for a usable bitmap, -5 for a failed load or a null or
      // recycled bitmap, and -3 for a missing mode or an empty url.
      if(this.mode != -1 && !TextUtils.isEmpty(this.url)) {
         if(this.mode == 3) {
            // Mode 3 reads the url through AlbumArtLoader.loadAppIcon instead of Glide,
            // synchronously on the calling thread.
            Bitmap bitmap = AlbumArtLoader.loadAppIcon(this.url);
            if(bitmap != null && !bitmap.isRecycled()) {
               this.deliverResult(0, bitmap);
            } else {
               this.deliverResult(-5, bitmap);
            }
         } else {
            try {
               // On the main thread the load stays asynchronous, so start() returns before the
               // result and finished stays false until a Glide callback fires; the blocking get()
               // below runs only on other threads.
               if(Looper.myLooper() == Looper.getMainLooper()) {
                  Glide.with(Global.getApp().getBaseContext()).load(this.url).asBitmap().into(new SimpleTarget() {
                     public void deliverBitmap(Bitmap icon, GlideAnimation<? super Bitmap> animation) {
                        if(icon != null && !icon.isRecycled()) {
                           BitmapTask.this.deliverResult(0, icon);
                        } else {
                           BitmapTask.this.deliverResult(-5, icon);
                        }

                     }

                     @Override
                     public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        this.deliverBitmap((Bitmap)resource, glideAnimation);
                     }

                     @Override
                     public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        BitmapTask.this.deliverResult(-5, null);
                     }
                  });
               } else {
                  // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap
                  // is not scaled; get() blocks this thread until the load ends or throws.
                  Bitmap icon = (Bitmap)Glide.with(Global.getApp()).load(this.url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                  if(icon != null && !icon.isRecycled()) {
                     this.deliverResult(0, icon);
                  } else {
                     this.deliverResult(-5, icon);
                  }
               }
            } catch (Exception e) {
               // Any exception on either Glide path, including one from get(), becomes -5 with a
               // null bitmap.
               e.printStackTrace();
               this.deliverResult(-5, null);
            }
         }
      } else {
         this.deliverResult(-3, null);
      }

   }

   /**
    * The callback runs before notifyDone, so a TaskGroup listening on this task sees completion
    * only after the bitmap has been handed over; on failure the callback gets null or the unusable
    * bitmap. This method is synchronized with setCallback, so swapping the callback cannot
    * interleave with delivery.
    */
   protected synchronized void deliverResult(int ret, Bitmap bitmap) {
      if(this.callback != null) {
         this.callback.onBitmapLoaded(bitmap);
      }

      super.notifyDone(ret);
   }

   public interface BitmapCallback {
      void onBitmapLoaded(Bitmap bitmap);
   }
}
