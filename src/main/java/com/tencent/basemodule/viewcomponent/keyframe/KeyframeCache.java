/*
 * Keeps one map from animation names to parsed keyframe images and builds drawables from it. The
 * first getInstance call builds two animations in code and stores them under fixed keys. It then
 * posts a delayed job that parses every entry of an asset zip into the same map. loadDrawable
 * reads the map and, on a miss, scans that zip for the single entry it needs. If that also fails
 * it falls back to the two built-ins, then wraps the image in a new drawable. startAnimation and
 * stopAnimation start or stop either a frame drawable or a keyframes drawable, so callers can
 * treat both kinds alike.
 */
package com.tencent.basemodule.viewcomponent.keyframe;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.keyframes.KeyframesDrawable;
import com.facebook.keyframes.KeyframesDrawableBuilder;
import com.facebook.keyframes.deserializers.KFImageDeserializer;
import com.facebook.keyframes.model.KFAnimation;
import com.facebook.keyframes.model.KFAnimationFrame;
import com.facebook.keyframes.model.KFFeature;
import com.facebook.keyframes.model.KFFeatureFrame;
import com.facebook.keyframes.model.KFImage;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * KeyframeCache缓存keyframe动画
 */
public final class KeyframeCache {
    /**
     * Holds the single instance. It is set on the first getInstance call while the class lock is
     * held, and the shown code never clears or replaces it, so the constructor's work and its
     * delayed zip job happen at most once.
     */
    private static KeyframeCache instance = null;

    /**
     * Cache keyed by animation name. Keys are the two built-in names or zip entry names exactly as
     * stored, including any folder part. Each value is shared by every drawable built from it. The
     * constructor, the delayed zip job and loadDrawable all write here, possibly from different
     * threads. A later put with an existing key replaces the earlier value.
     */
    Map<String, KFImage> animations = null;
    
    /**
     * Private, so getInstance is the only way to build the cache. The order matters: the two
     * built-ins go in first, so the fallback in loadDrawable works even before the delayed zip job
     * has run, or if it fails.
     */
    private KeyframeCache() {
        // The synchronized wrapper makes each single get and put atomic, which the three writers
        // rely on. The capacity of 10 is only an initial size; the map grows as zip entries are
        // added.
        animations = Collections.synchronizedMap(new HashMap<String, KFImage>(10));
        // Each built-in gets its own try block, so an exception while building one does not stop
        // the other from being stored. A built-in that fails is simply absent from the map, and
        // loadDrawable's fallback then moves on to the other key.
        try {
            //硬编码的刷新loading动画
            animations.put("refresh_loading", createRefreshLoading());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // This key is the one loadDrawable's fallback tries first, before refresh_loading.
        try {
            //硬编码的上拉加载loading动画
            animations.put("loading_animation_from_bottom", createLoadingFromBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //延迟在后台加载zip中的全部动画
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            // The job runs once, posted with a delay of 5000. It uses Global.getApp() for assets
            // because the constructor has no caller Context. Entries are parsed in the order the
            // zip stores them. Any exception ends the loop, but entries already put stay in the
            // map. Anything not loaded here is still reachable later, because loadDrawable scans
            // the zip on a cache miss.
            @Override
            public void run() {
                // Both streams start as null so the finally block can tell which of them were
                // actually opened before a failure.
                InputStream is = null;
                ZipInputStream zis = null;
                // This asset name must match the one used in loadDrawable, since both read the
                // same archive.
                try {
                    is = Global.getApp().getAssets().open("KeyframeResources.zip");
                    // ZipInputStream reads entries one after another and cannot jump to a named
                    // entry. That is why both this job and loadDrawable walk the archive from the
                    // start.
                    zis = new ZipInputStream(new BufferedInputStream(is));
                    ZipEntry ze;
                    // getNextEntry returns null after the last entry. An empty archive therefore
                    // ends the loop at once and adds nothing.
                    while ((ze = zis.getNextEntry()) != null) {
                        //跳过含有../的条目
                        if (ze.getName().contains("../")) {
                            continue;
                        }
                        // deserialize reads from zis, which is positioned at the current entry.
                        // getNextEntry must run before each call, so this line only works inside
                        // the loop.
                        KFImage keyframe = KFImageDeserializer.deserialize(zis);
                        // The key is the full entry name. An entry named refresh_loading or
                        // loading_animation_from_bottom would replace the built-in image stored by
                        // the constructor. If loadDrawable parses the same entry at the same time,
                        // whichever put runs last wins. Both values come from the same entry data.
                        animations.put(ze.getName(), keyframe);
                    }
                } catch (Exception e) {
                    // The failure is only logged. No retry is scheduled, so any entries not
                    // reached stay absent until loadDrawable fetches them one by one.
                    e.printStackTrace();
                } finally {
                    // Closing happens in finally, so the streams are released whether the loop
                    // finished, hit an exception, or failed while opening.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (zis != null) {
                            zis.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);
    }

    /**
     * The method is static and synchronized, so two threads making the first call cannot both
     * construct the cache. The first caller's thread pays for building both built-in images and
     * for posting the zip job. Later calls just return the stored instance.
     */
    public static final synchronized KeyframeCache getInstance() {
        if (instance == null) {
            instance = new KeyframeCache();
        }
        return instance;
    }

    /**
     * @param name    keyframeResources里的动画名称
     */
    public Drawable loadDrawable(Context context, String name) {
        // Fast path: a hit returns without touching assets. A null name also reaches this line and
        // simply misses, because the wrapped HashMap accepts a null key.
        KFImage keyframeDrawable = animations.get(name);
        // Miss path: the zip is read synchronously on the calling thread, through the caller's
        // Context rather than the global one.
        if (keyframeDrawable == null) {
            InputStream is = null;
            ZipInputStream zis = null;
            // This opens and scans the same archive as the constructor's delayed job, but parses
            // only the entry whose name matches.
            try {
                is = context.getAssets().open("KeyframeResources.zip");
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                // The scan stops at the first exact match. If no entry matches, the whole archive
                // is read and nothing is cached. A name that is absent from the zip therefore
                // causes a full rescan on every call.
                while ((ze = zis.getNextEntry()) != null) {
                    if (ze.getName().contains("../")) {
                        continue;
                    }
                    // equals is case-sensitive and compares the whole entry path, so a caller must
                    // pass any folder prefix that the zip stores. With a null name it is false for
                    // every entry, which ends in the fallback below.
                    if (ze.getName().equals(name)) {
                        // The deserializer reads from the same stream, positioned at the matching
                        // entry's data.
                        keyframeDrawable = KFImageDeserializer.deserialize(zis);
                        // Caching the parsed image sends later calls for this name down the fast
                        // path without opening the zip again.
                        animations.put(ze.getName(), keyframeDrawable);
                        // Leaving the loop here skips the remaining entries; the finally block
                        // still closes both streams.
                        break;
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable also covers errors thrown during parsing, not only
                // exceptions. After logging, execution continues with whatever keyframeDrawable
                // holds, which may still be null, and the fallback below applies.
                e.printStackTrace();
            } finally {
                // This uses the same close sequence as the delayed job, run whether or not a match
                // was found.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (zis != null) {
                        zis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The fallback order is bottom loader first, then refresh loader. If both built-ins failed
        // to build, keyframeDrawable is still null when it reaches the builder.
        if (keyframeDrawable == null) {
            //以防zip加载失败，使用内置动画兜底
            keyframeDrawable = animations.get("loading_animation_from_bottom");
            // refresh_loading is reached only when the bottom-loader key is absent, for example
            // because its builder threw in the constructor.
            if (keyframeDrawable == null) {
                keyframeDrawable = animations.get("refresh_loading");
            }
        }

        // A new drawable is built for each call. Callers get separate results even when they ask for
        // the same name.
        return new KeyframesDrawableBuilder().withImage(keyframeDrawable).build();
    }

    /**
     * A null drawable is ignored. So is any drawable that is neither an AnimationDrawable nor a
     * KeyframesDrawable. AnimationDrawable is checked first.
     */
    public void startAnimation(Drawable drawable) {
        // A null drawable is a no-op, so callers can pass the result of a failed lookup without
        // checking it first.
        if (drawable == null) {
            return;
        }
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            // Frame-based drawables use their own start method. The check above keeps the
            // keyframes branch from being tried on them.
            animationDrawable.start();
        } else if (drawable instanceof KeyframesDrawable) {
            KeyframesDrawable animationDrawable = (KeyframesDrawable) drawable;
            // stopAnimation uses stopAnimation() for the matching stop.
            animationDrawable.startAnimation();
        }
    }
    
    /**
     * Mirrors startAnimation with the same null check and the same type order: AnimationDrawable
     * first, then KeyframesDrawable, and any other drawable type is ignored. A drawable started
     * through startAnimation is stopped here with the matching method of its own type.
     */
    public void stopAnimation(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        } else if (drawable instanceof KeyframesDrawable) {
            KeyframesDrawable animationDrawable = (KeyframesDrawable) drawable;
            animationDrawable.stopAnimation();
        }
    }

    /**
     * Builds the refresh animation in code, so it exists without the zip. It has four layers,
     * added in the order Shape Layer 3, 4, 5, 6. All four use the same three paths and the same
     * position, scale and anchor values. They differ in colour value, in the startFrame values of their
     * shapes, and in their rotation keyframes.
     */
    public static KFImage createRefreshLoading() {
        // This is a static method that only builds and returns an image. It never reads or writes
        // the cache, so it can be called on its own; the constructor stores its result under
        // refresh_loading.
        KFImage.Builder keyframeBuilder = new KFImage.Builder();
        // At 24 frames per second, a frameCount of 25 gives one pass of about 25 / 24 ≈ 1.04
        // seconds.
        keyframeBuilder.frameRate = 24;
        keyframeBuilder.frameCount = 25;
        keyframeBuilder.key = 3;
        keyframeBuilder.features = new ArrayList<KFFeature>();
        // The canvas is 72 by 72. Each layer's X and Y position of 36 is half of 72, which places
        // every layer at the canvas centre.
        keyframeBuilder.canvasSize = new float[]{72.0F, 72.0F};
        //动画的layer lists
        KFFeature.Builder layerBuilder;
        //layer中语法描述list
        ArrayList<KFFeatureFrame> shapes;
        // The shape, animation and keyframe builders are declared once and reassigned with new
        // instances inside each layer block. No builder or list created for one layer is reused by
        // the next.
        KFFeatureFrame.Builder astpBuilder;
        //动画属性变化list
        ArrayList<KFAnimation> animations;
        // This local list named animations is unrelated to the cache field with the same name. The
        // method is static, so inside it the name refers only to this per-layer list of property
        // animations.
        KFAnimation.Builder animBuilder;
        ArrayList<KFAnimationFrame> cs;
        KFAnimationFrame.Builder am;

        {
            //Shape Layer 3 layer
            {
                // A fresh feature builder is made for each layer, so no field set for an earlier
                // layer carries over.
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 3";
                // The fill is a packed colour int. Each of the four layers here has its own value,
                // and stroke colour and stroke width are set to zero.
                layerBuilder.fillColor = -15300353;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                // These limits cover frames 0 through 24, which are the 25 frames given by
                // frameCount above. Shape Layer 6 uses Float.MAX_VALUE as its upper limit instead.
                layerBuilder.fromFrame = 0.0F;
                layerBuilder.toFrame = 24.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        // The three shapes of this layer use startFrame values 3, 12 and 24. The other
                        // layers use 0, 7 and 21.
                        astpBuilder.startFrame = 3;
                        {
                            // Each string is one path command. The first, M, sets the start point.
                            // Each C adds a cubic curve with two control points and an end point.
                            // The last C ends at -32.20,43.76, the same point as the M, so the
                            // outline closes on itself.
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-32.20,43.76");
                            list.add("C-23.72,42.42,-16.85,37.71,-11.60,31.19");
                            list.add("C-2.04,19.34,28.37,-29.91,68.51,-35.77");
                            list.add("C64.86,-37.87,42.52,-46.39,16.37,-44.33");
                            list.add("C-7.57,-42.59,-29.81,-33.18,-45.71,-20.64");
                            list.add("C-50.70,-16.70,-58.41,-9.42,-62.23,-3.86");
                            list.add("C-66.51,2.38,-68.51,10.20,-67.24,18.25");
                            list.add("C-64.61,34.97,-48.92,46.39,-32.20,43.76");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 12;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            // This second shape has the same command sequence as the first: one M
                            // followed by seven C entries. The three shapes of a layer therefore
                            // match command for command.
                            list.add("M-34.46,23.17");
                            list.add("C-29.65,22.41,-26.09,19.60,-22.77,16.04");
                            list.add("C-17.36,9.82,-0.15,-8.29,-0.56,-12.40");
                            list.add("C-0.94,-15.20,-8.88,-17.28,-17.40,-17.87");
                            list.add("C-26.41,-18.61,-34.51,-16.17,-41.63,-12.17");
                            list.add("C-45.00,-10.73,-49.33,-7.01,-51.50,-3.85");
                            list.add("C-53.93,-0.31,-55.06,4.12,-54.34,8.69");
                            list.add("C-52.85,18.18,-43.95,24.66,-34.46,23.17");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 24;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            // The third shape again has one M and seven C entries, and it ends at
                            // its own start point, -34.19,26.48.
                            list.add("M-34.19,26.48");
                            list.add("C-29.97,25.81,-26.27,23.68,-23.95,20.23");
                            list.add("C-20.30,14.80,-21.32,9.60,-21.66,7.36");
                            list.add("C-22.61,4.47,-24.03,1.19,-28.45,-1.62");
                            list.add("C-32.33,-3.77,-35.46,-4.17,-40.04,-3.41");
                            list.add("C-43.46,-2.83,-47.21,0.06,-49.11,2.82");
                            list.add("C-51.23,5.92,-52.23,9.80,-51.59,13.81");
                            list.add("C-50.29,22.11,-42.49,27.78,-34.19,26.48");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    // Three shape keyframes leave two gaps between them, which matches the two
                    // timing curves assigned just below. Adding or removing a shape keyframe means
                    // changing that array as well.
                    layerBuilder.keyFrames = shapes;
                }

                {
                    // The same two-entry array is given to timingCurves in every layer of this method.
                    float[][][] fArr = new float[2][2][];
                    fArr[0] = new float[2][];
                    // Each curve is a pair of control points, given as x and y. In both curves of
                    // this array the first point has y 0 and the second has y 1.
                    fArr[0][0] = new float[]{0.3105727F, 0.0F};
                    fArr[0][1] = new float[]{0.8788546F, 1.0F};
                    fArr[1] = new float[2][];
                    fArr[1][0] = new float[]{0.11453744F, 0.0F};
                    fArr[1][1] = new float[]{0.9166667F, 1.0F};
                    layerBuilder.timingCurves = fArr;
                }

                // Every layer built in this file uses animation group 0, and neither image builder
                // sets up any other group.
                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        // Anchor point 25.5,71.0 comes from a single keyframe with an empty
                        // timing-curve array. A value that never changes has no gaps between
                        // keyframes, so it needs no curve.
                        animBuilder.propertyType = KFAnimation.PropertyType.ANCHOR_POINT;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{25.5F, 71.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        // X position 36, with Y below also 36, keeps the layer at the centre of
                        // the 72 by 72 canvas for the whole animation.
                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        // The same scale of 28.3 on both axes is used by all four layers of this
                        // image, so only rotation and shape differ over time.
                        animBuilder.propertyType = KFAnimation.PropertyType.SCALE;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{28.3F, 28.3F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        // Rotation is the only property here with more than one keyframe. Four
                        // keyframes give three gaps, at frames 0 to 25, 25 to 34 and 34 to 59, and
                        // so the array below has three curves.
                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            float[][][] fArr = new float[3][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.120234944F, 0.0F};
                            fArr[0][1] = new float[]{0.015444268F, 1.0F};
                            fArr[1] = new float[2][];
                            fArr[1][0] = new float[]{0.30267215F, 0.0F};
                            fArr[1][1] = new float[]{0.015444268F, 1.0F};
                            fArr[2] = new float[2][];
                            fArr[2][0] = new float[]{0.30267215F, 0.00089963386F};
                            fArr[2][1] = new float[]{0.01762123F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // This layer starts at 270 degrees. The four layers start at 270,
                                // 180, 90 and 0 in the order they are added, so each begins a
                                // quarter turn from the next.
                                am.data = new float[]{270.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 25;
                                // From 270 to -313.38452 is 583.38452 degrees in the negative
                                // direction, covered over frames 0 to 25.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 34;
                                // Repeating -313.38452 at frame 34 holds the rotation still from
                                // frame 25 to frame 34.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 59;
                                // From -313.38452 to -673.4 is -360.01548 degrees, which is about
                                // one more full negative turn over frames 34 to 59. All four
                                // layers end on this same -673.4 value.
                                am.data = new float[]{-673.4F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                // This is the four-letter text null, not a null reference. Every layer in both
                // builders sets it.
                layerBuilder.className = "null";

                // Layers are appended in this order, so Shape Layer 3 is the first entry of the
                // features list.
                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 4 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 4";
                // This fill value is also used by Shape Layer 3 of the bottom loader. Shape Layers
                // 5 and 6 likewise share their colours with Shape Layers 2 and 1 there, while this
                // image's Shape Layer 3 has a colour of its own.
                layerBuilder.fillColor = -41913;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                layerBuilder.fromFrame = 0.0F;
                layerBuilder.toFrame = 24.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        // From this layer on, the three shapes start at frames 0, 7 and 21, unlike
                        // Shape Layer 3.
                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-32.20,43.76");
                            list.add("C-23.72,42.42,-16.85,37.71,-11.60,31.19");
                            list.add("C-2.04,19.34,28.37,-29.91,68.51,-35.77");
                            list.add("C64.86,-37.87,42.52,-46.39,16.37,-44.33");
                            list.add("C-7.57,-42.59,-29.81,-33.18,-45.71,-20.64");
                            list.add("C-50.70,-16.70,-58.41,-9.42,-62.23,-3.86");
                            list.add("C-66.51,2.38,-68.51,10.20,-67.24,18.25");
                            list.add("C-64.61,34.97,-48.92,46.39,-32.20,43.76");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 7;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.46,23.17");
                            list.add("C-29.65,22.41,-26.09,19.60,-22.77,16.04");
                            list.add("C-17.36,9.82,-0.15,-8.29,-0.56,-12.40");
                            list.add("C-0.94,-15.20,-8.88,-17.28,-17.40,-17.87");
                            list.add("C-26.41,-18.61,-34.51,-16.17,-41.63,-12.17");
                            list.add("C-45.00,-10.73,-49.33,-7.01,-51.50,-3.85");
                            list.add("C-53.93,-0.31,-55.06,4.12,-54.34,8.69");
                            list.add("C-52.85,18.18,-43.95,24.66,-34.46,23.17");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 21;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.19,26.48");
                            list.add("C-29.97,25.81,-26.27,23.68,-23.95,20.23");
                            list.add("C-20.30,14.80,-21.32,9.60,-21.66,7.36");
                            list.add("C-22.61,4.47,-24.03,1.19,-28.45,-1.62");
                            list.add("C-32.33,-3.77,-35.46,-4.17,-40.04,-3.41");
                            list.add("C-43.46,-2.83,-47.21,0.06,-49.11,2.82");
                            list.add("C-51.23,5.92,-52.23,9.80,-51.59,13.81");
                            list.add("C-50.29,22.11,-42.49,27.78,-34.19,26.48");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                {
                    // The two curves match the two gaps between the shapes at frames 0, 7 and 21.
                    float[][][] fArr = new float[2][2][];
                    fArr[0] = new float[2][];
                    fArr[0][0] = new float[]{0.3105727F, 0.0F};
                    fArr[0][1] = new float[]{0.8788546F, 1.0F};
                    fArr[1] = new float[2][];
                    fArr[1][0] = new float[]{0.11453744F, 0.0F};
                    fArr[1][1] = new float[]{0.9166667F, 1.0F};
                    layerBuilder.timingCurves = fArr;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ANCHOR_POINT;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{25.5F, 71.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.SCALE;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{28.3F, 28.3F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            // Six curves are needed because this layer has seven rotation
                            // keyframes, at frames 0, 23, 25, 31, 34, 56 and 59. That is more than
                            // any other layer in this image.
                            float[][][] fArr = new float[6][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.120234944F, 0.0F};
                            fArr[0][1] = new float[]{0.015444268F, 1.0F};
                            fArr[1] = new float[2][];
                            fArr[1][0] = new float[]{0.30267215F, 0.0F};
                            fArr[1][1] = new float[]{0.015444268F, 1.0F};
                            fArr[2] = new float[2][];
                            fArr[2][0] = new float[]{0.30267215F, 0.0F};
                            fArr[2][1] = new float[]{0.015444268F, 1.0F};
                            fArr[3] = new float[2][];
                            fArr[3][0] = new float[]{0.30267215F, 0.0F};
                            fArr[3][1] = new float[]{0.015444268F, 1.0F};
                            fArr[4] = new float[2][];
                            fArr[4][0] = new float[]{0.30267215F, 0.0007916778F};
                            fArr[4][1] = new float[]{0.01762123F, 1.0F};
                            fArr[5] = new float[2][];
                            fArr[5][0] = new float[]{0.16666667F, 0.0F};
                            fArr[5][1] = new float[]{0.01762123F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // This layer starts at 180 degrees, a quarter turn after Shape
                                // Layer 3's 270.
                                am.data = new float[]{180.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 23;
                                // From 180 to -313.38452 is 493.38452 degrees in the negative
                                // direction, over frames 0 to 23.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 25;
                                // The keyframes at frames 25, 31 and 34 repeat -313.38452. The
                                // rotation holds from frame 23 to 34, and each repeat adds a gap
                                // and its own curve.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 31;
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 34;
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 56;
                                // -673.4 is reached at frame 56, three frames earlier than in
                                // Shape Layer 3, and the keyframe at 59 holds it there.
                                am.data = new float[]{-673.4F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 59;
                                am.data = new float[]{-673.4F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 5 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 5";
                // This fill value matches Shape Layer 2 of the bottom loader.
                layerBuilder.fillColor = -13973476;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                layerBuilder.fromFrame = 0.0F;
                layerBuilder.toFrame = 24.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-32.20,43.76");
                            list.add("C-23.72,42.42,-16.85,37.71,-11.60,31.19");
                            list.add("C-2.04,19.34,28.37,-29.91,68.51,-35.77");
                            list.add("C64.86,-37.87,42.52,-46.39,16.37,-44.33");
                            list.add("C-7.57,-42.59,-29.81,-33.18,-45.71,-20.64");
                            list.add("C-50.70,-16.70,-58.41,-9.42,-62.23,-3.86");
                            list.add("C-66.51,2.38,-68.51,10.20,-67.24,18.25");
                            list.add("C-64.61,34.97,-48.92,46.39,-32.20,43.76");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 7;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.46,23.17");
                            list.add("C-29.65,22.41,-26.09,19.60,-22.77,16.04");
                            list.add("C-17.36,9.82,-0.15,-8.29,-0.56,-12.40");
                            list.add("C-0.94,-15.20,-8.88,-17.28,-17.40,-17.87");
                            list.add("C-26.41,-18.61,-34.51,-16.17,-41.63,-12.17");
                            list.add("C-45.00,-10.73,-49.33,-7.01,-51.50,-3.85");
                            list.add("C-53.93,-0.31,-55.06,4.12,-54.34,8.69");
                            list.add("C-52.85,18.18,-43.95,24.66,-34.46,23.17");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 21;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.19,26.48");
                            list.add("C-29.97,25.81,-26.27,23.68,-23.95,20.23");
                            list.add("C-20.30,14.80,-21.32,9.60,-21.66,7.36");
                            list.add("C-22.61,4.47,-24.03,1.19,-28.45,-1.62");
                            list.add("C-32.33,-3.77,-35.46,-4.17,-40.04,-3.41");
                            list.add("C-43.46,-2.83,-47.21,0.06,-49.11,2.82");
                            list.add("C-51.23,5.92,-52.23,9.80,-51.59,13.81");
                            list.add("C-50.29,22.11,-42.49,27.78,-34.19,26.48");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                {
                    float[][][] fArr = new float[2][2][];
                    fArr[0] = new float[2][];
                    fArr[0][0] = new float[]{0.3105727F, 0.0F};
                    fArr[0][1] = new float[]{0.8788546F, 1.0F};
                    fArr[1] = new float[2][];
                    fArr[1][0] = new float[]{0.11453744F, 0.0F};
                    fArr[1][1] = new float[]{0.9166667F, 1.0F};
                    layerBuilder.timingCurves = fArr;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ANCHOR_POINT;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{25.5F, 71.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.SCALE;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{28.3F, 28.3F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            // There are three curves for the four rotation keyframes of this
                            // layer, at frames 0, 20, 28 and 53.
                            float[][][] fArr = new float[3][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.120234944F, 0.0F};
                            // The second control point of the first two curves has x 0.0 here,
                            // where Shape Layers 3 and 4 use 0.015444268.
                            fArr[0][1] = new float[]{0.0F, 1.0F};
                            fArr[1] = new float[2][];
                            fArr[1][0] = new float[]{0.2995594F, 0.0F};
                            fArr[1][1] = new float[]{0.0F, 1.0F};
                            fArr[2] = new float[2][];
                            fArr[2][0] = new float[]{0.2995594F, 0.0F};
                            fArr[2][1] = new float[]{0.01762123F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // This layer starts at 90 degrees, a quarter turn after Shape
                                // Layer 4.
                                am.data = new float[]{90.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 20;
                                // The stored value is -313.4, not the -313.38452 used by the other
                                // three layers. From 90 that is 403.4 degrees in the negative
                                // direction over frames 0 to 20.
                                am.data = new float[]{-313.4F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 28;
                                // Repeating the value at frame 28 holds the rotation from frame 20
                                // to frame 28.
                                am.data = new float[]{-313.4F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 53;
                                // From -313.4 to -673.4 is exactly -360 degrees, one full turn
                                // over frames 28 to 53.
                                am.data = new float[]{-673.4F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 6 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 6";
                // This fill value matches Shape Layer 1 of the bottom loader.
                layerBuilder.fillColor = -474624;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                layerBuilder.fromFrame = 0.0F;
                // Unlike the upper limit of 24 on the other three layers, Float.MAX_VALUE puts no
                // practical upper bound on the frames this layer covers.
                layerBuilder.toFrame = Float.MAX_VALUE;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-32.20,43.76");
                            list.add("C-23.72,42.42,-16.85,37.71,-11.60,31.19");
                            list.add("C-2.04,19.34,28.37,-29.91,68.51,-35.77");
                            list.add("C64.86,-37.87,42.52,-46.39,16.37,-44.33");
                            list.add("C-7.57,-42.59,-29.81,-33.18,-45.71,-20.64");
                            list.add("C-50.70,-16.70,-58.41,-9.42,-62.23,-3.86");
                            list.add("C-66.51,2.38,-68.51,10.20,-67.24,18.25");
                            list.add("C-64.61,34.97,-48.92,46.39,-32.20,43.76");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 7;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.46,23.17");
                            list.add("C-29.65,22.41,-26.09,19.60,-22.77,16.04");
                            list.add("C-17.36,9.82,-0.15,-8.29,-0.56,-12.40");
                            list.add("C-0.94,-15.20,-8.88,-17.28,-17.40,-17.87");
                            list.add("C-26.41,-18.61,-34.51,-16.17,-41.63,-12.17");
                            list.add("C-45.00,-10.73,-49.33,-7.01,-51.50,-3.85");
                            list.add("C-53.93,-0.31,-55.06,4.12,-54.34,8.69");
                            list.add("C-52.85,18.18,-43.95,24.66,-34.46,23.17");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 21;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M-34.19,26.48");
                            list.add("C-29.97,25.81,-26.27,23.68,-23.95,20.23");
                            list.add("C-20.30,14.80,-21.32,9.60,-21.66,7.36");
                            list.add("C-22.61,4.47,-24.03,1.19,-28.45,-1.62");
                            list.add("C-32.33,-3.77,-35.46,-4.17,-40.04,-3.41");
                            list.add("C-43.46,-2.83,-47.21,0.06,-49.11,2.82");
                            list.add("C-51.23,5.92,-52.23,9.80,-51.59,13.81");
                            list.add("C-50.29,22.11,-42.49,27.78,-34.19,26.48");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                {
                    float[][][] fArr = new float[2][2][];
                    fArr[0] = new float[2][];
                    fArr[0][0] = new float[]{0.3105727F, 0.0F};
                    fArr[0][1] = new float[]{0.8788546F, 1.0F};
                    fArr[1] = new float[2][];
                    fArr[1][0] = new float[]{0.11453744F, 0.0F};
                    fArr[1][1] = new float[]{0.9166667F, 1.0F};
                    layerBuilder.timingCurves = fArr;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ANCHOR_POINT;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{25.5F, 71.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{36.0F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.SCALE;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{28.3F, 28.3F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            // There are three curves for this layer's four rotation keyframes, at
                            // frames 0, 12, 25 and 50.
                            float[][][] fArr = new float[3][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.13090079F, 0.0F};
                            fArr[0][1] = new float[]{0.010979091F, 0.9577911F};
                            fArr[1] = new float[2][];
                            fArr[1][0] = new float[]{0.35539633F, 0.0F};
                            fArr[1][1] = new float[]{0.015444268F, 1.0F};
                            fArr[2] = new float[2][];
                            fArr[2][0] = new float[]{0.30267215F, 0.00089963386F};
                            fArr[2][1] = new float[]{0.01762123F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // This layer starts at 0 degrees, completing the quarter-turn
                                // spacing 270, 180, 90, 0 across the four layers.
                                am.data = new float[]{0.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 12;
                                // This layer reaches -313.38452 at frame 12, the earliest of the
                                // four. The other layers get there at frames 20, 23 and 25 for
                                // Shape Layers 5, 4 and 3.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 25;
                                // Repeating the value at frame 25 holds the rotation from frame 12
                                // to frame 25.
                                am.data = new float[]{-313.38452F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 50;
                                // From -313.38452 to -673.4 is about one full negative turn, over
                                // frames 25 to 50.
                                am.data = new float[]{-673.4F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        // The built image holds the four layers in the order they were added: Shape Layer 3, 4, 5
        // and 6.
        return keyframeBuilder.build();
    }

    /**
     * Builds the bottom loader in code. It has four layers with identical paths, placed at 31.5,
     * 31.5. Each layer's fromFrame value is repeated as the frame of its first rotation keyframe: 9, 6, 3
     * and 0 in add order.
     */
    public static KFImage createLoadingFromBottom() {
        // This is again a static builder that leaves the cache alone; the constructor stores its
        // result under loading_animation_from_bottom.
        KFImage.Builder keyframeBuilder = new KFImage.Builder();
        keyframeBuilder.frameRate = 24;
        // At 24 frames per second, a frameCount of 30 gives one pass of 30 / 24 = 1.25 seconds.
        keyframeBuilder.frameCount = 30;
        keyframeBuilder.key = 0;
        keyframeBuilder.features = new ArrayList<KFFeature>();
        // The canvas is 63 by 63. The X and Y position of 31.5 used by every layer below is half
        // of 63, which is the canvas centre.
        keyframeBuilder.canvasSize = new float[]{63.0F, 63.0F};
        //动画的layer lists
        KFFeature.Builder layerBuilder;
        //layer中语法描述list
        ArrayList<KFFeatureFrame> shapes;
        KFFeatureFrame.Builder astpBuilder;
        //动画属性变化list
        ArrayList<KFAnimation> animations;
        KFAnimation.Builder animBuilder;
        ArrayList<KFAnimationFrame> cs;
        KFAnimationFrame.Builder am;

        {
            //Shape Layer 4 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 4";
                // This fill value is not used by any layer of the refresh image. The other three
                // colours in this method each match a layer there.
                layerBuilder.fillColor = -14709509;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                // The upper limits in add order are 29, 29, 28 and Float.MAX_VALUE.
                layerBuilder.fromFrame = 9.0F;
                layerBuilder.toFrame = 29.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            // The path starts at 1.04,-28.50 and uses four C segments through
                            // 5.33,-24.21, then 1.04,-19.92, then -3.25,-24.21, and back to the
                            // start. It spans x -3.25 to 5.33 and y -28.50 to -19.92. That makes a
                            // round dot centred at 1.04,-24.21 with a half-width of 4.29, offset
                            // about 24.21 units along negative y. All four layers use this same
                            // path.
                            list.add("M1.04,-28.50");
                            list.add("C3.41,-28.50,5.33,-26.58,5.33,-24.21");
                            list.add("C5.33,-21.84,3.41,-19.92,1.04,-19.92");
                            list.add("C-1.33,-19.92,-3.25,-21.84,-3.25,-24.21");
                            list.add("C-3.25,-26.58,-1.33,-28.50,1.04,-28.50");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    // Each layer here has one shape keyframe and no layer-level timing curves. A
                    // single shape has no gap between keyframes that would need a curve.
                    layerBuilder.keyFrames = shapes;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        // Rotation is the only changing property in this image. Unlike the refresh
                        // image, no anchor-point or scale animation is added; only X and Y
                        // position follow.
                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            // One curve covers the single gap between this layer's two rotation
                            // keyframes.
                            float[][][] fArr = new float[1][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.09341434F, 4.607361e-10F};
                            fArr[0][1] = new float[]{0.0139975455F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                // The frame is 9, the same as this layer's fromFrame value set above. If
                                // one of them is changed, the other must be changed too, or the
                                // rotation no longer starts where the layer does.
                                am.startFrame = 9;
                                am.data = new float[]{0.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 30;
                                // The turn to -359.9 degrees is reached at frame 30. Starting from
                                // frame 9, that is 21 frames, or 21 / 24 = 0.875 seconds.
                                am.data = new float[]{-359.9F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // 31.5 is the centre of the 63 by 63 canvas on this axis.
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 3 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 3";
                layerBuilder.fillColor = -41913;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                // This layer starts three frames earlier than Shape Layer 4 and ends at the same
                // upper limit, 29.
                layerBuilder.fromFrame = 6.0F;
                layerBuilder.toFrame = 29.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M1.04,-28.50");
                            list.add("C3.41,-28.50,5.33,-26.58,5.33,-24.21");
                            list.add("C5.33,-21.84,3.41,-19.92,1.04,-19.92");
                            list.add("C-1.33,-19.92,-3.25,-21.84,-3.25,-24.21");
                            list.add("C-3.25,-26.58,-1.33,-28.50,1.04,-28.50");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            float[][][] fArr = new float[1][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.09341434F, 5.0461574e-10F};
                            fArr[0][1] = new float[]{0.0139975455F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                // The frame is 6, matching this layer's fromFrame value of 6.0.
                                am.startFrame = 6;
                                am.data = new float[]{0.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 29;
                                // The turn ends at frame 29. Starting from frame 6, that is 23
                                // frames, or about 0.96 seconds.
                                am.data = new float[]{-359.9F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // This layer uses the same centre position as every other layer of
                                // this image.
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 2 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 2";
                layerBuilder.fillColor = -13973476;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                // This layer starts three frames earlier again, and its upper limit drops to 28.
                layerBuilder.fromFrame = 3.0F;
                layerBuilder.toFrame = 28.0F;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M1.04,-28.50");
                            list.add("C3.41,-28.50,5.33,-26.58,5.33,-24.21");
                            list.add("C5.33,-21.84,3.41,-19.92,1.04,-19.92");
                            list.add("C-1.33,-19.92,-3.25,-21.84,-3.25,-24.21");
                            list.add("C-3.25,-26.58,-1.33,-28.50,1.04,-28.50");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            float[][][] fArr = new float[1][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.09341434F, 5.4849536e-10F};
                            fArr[0][1] = new float[]{0.0139975455F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                // The frame is 3, matching this layer's fromFrame value of 3.0.
                                am.startFrame = 3;
                                am.data = new float[]{0.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 28;
                                // The turn ends at frame 28. Starting from frame 3, that is 25
                                // frames.
                                am.data = new float[]{-359.9F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                // The same 31.5 centre is used, so the four dots turn around a
                                // shared position and differ only in timing and colour.
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        {
            //Shape Layer 1 layer
            {
                layerBuilder = new KFFeature.Builder();

                layerBuilder.name = "Shape Layer 1";
                layerBuilder.fillColor = -474624;

                layerBuilder.strokeColor = 0;
                layerBuilder.strokeWidth = 0.0F;
                layerBuilder.fromFrame = 0.0F;
                // As with Shape Layer 6 of the refresh image, Float.MAX_VALUE gives this layer no
                // practical upper frame limit.
                layerBuilder.toFrame = Float.MAX_VALUE;
                {
//layer 中的语法描述符
                    shapes = new ArrayList<KFFeatureFrame>();
                    {
                        astpBuilder = new KFFeatureFrame.Builder();

                        astpBuilder.startFrame = 0;
                        {
                            ArrayList<String> list = new ArrayList<String>();

                            list.add("M1.04,-28.50");
                            list.add("C3.41,-28.50,5.33,-26.58,5.33,-24.21");
                            list.add("C5.33,-21.84,3.41,-19.92,1.04,-19.92");
                            list.add("C-1.33,-19.92,-3.25,-21.84,-3.25,-24.21");
                            list.add("C-3.25,-26.58,-1.33,-28.50,1.04,-28.50");

                            astpBuilder.data = list;
                        }

                        shapes.add(astpBuilder.build());
                    }

                    layerBuilder.keyFrames = shapes;
                }

                layerBuilder.animationGroup = 0;
                layerBuilder.strokeLineCap = Paint.Cap.ROUND;
                {
//动画属性
                    animations = new ArrayList<KFAnimation>();
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.ROTATION;
                        {
                            float[][][] fArr = new float[1][2][];
                            fArr[0] = new float[2][];
                            fArr[0][0] = new float[]{0.09341434F, 5.4849536e-10F};
                            fArr[0][1] = new float[]{0.0139975455F, 1.0F};
                            animBuilder.timingCurves = fArr;
                        }

                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                // The frame is 0, matching this layer's fromFrame value of 0.0. This layer
                                // ends at frame 25 instead of following 30, 29, 28.
                                am.startFrame = 0;
                                am.data = new float[]{0.0F};

                                cs.add(am.build());
                            }
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 25;
                                // This turn also spans 25 frames, the same length as Shape Layer
                                // 2's turn from frame 3 to frame 28.
                                am.data = new float[]{-359.9F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.X_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }
                    {
                        animBuilder = new KFAnimation.Builder();

                        animBuilder.propertyType = KFAnimation.PropertyType.Y_POSITION;
                        animBuilder.timingCurves = new float[0][][];
                        {
                            cs = new ArrayList<KFAnimationFrame>();
                            {
                                am = new KFAnimationFrame.Builder();

                                am.startFrame = 0;
                                am.data = new float[]{31.5F};

                                cs.add(am.build());
                            }
                            animBuilder.animationFrames = cs;
                        }

                        animations.add(animBuilder.build());
                    }

                    layerBuilder.featureAnimations = animations;
                }

                layerBuilder.className = "null";

                // This layer is added last, so the features list runs Shape Layer 4, 3, 2, 1.
                keyframeBuilder.features.add(layerBuilder.build());
            }

        }

        // The built image holds the four dot layers with staggered start frames of 9, 6, 3 and 0.
        return keyframeBuilder.build();
    }
}
