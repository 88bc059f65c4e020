package com.arcsoft.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.arcsoft.camera.debug.LogUtil;
import com.velnenor.addoncamera.dualcameraeffect.Exif;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap utilities, static methods collection
 *
 */
public class BitmapUtil {
    private BitmapUtil() {
    }

    private static final LogUtil.Tag TAG = new LogUtil.Tag(BitmapUtil.class.getSimpleName());

    private static final int MICRO_THUMB_SIZE = 96;

    private static final String OUT_OF_MEMORY_STRING = "Bitmap out of memory error!";

    /**
     * key方法：加载到内存的时候，将原图按 1/icon.w，1/icon.h 对其进行缩小，返回加载到内存后的bitmap对象。
     *
     * @param inputStream bitmap来源，比如 R.drawable.icon.png / sdcard/icon.png
     * @param dstWidth    期望bitmap加载到内存后变为多宽
     * @param dstHeight   期望bitmap加载到内存后变为多高
     * @return bitmap 要求加载到内存后的bitmap对象
     */
    public static Bitmap decodeBitmap(InputStream inputStream, int dstWidth, int dstHeight) {
        if (null == inputStream || dstWidth <= 0 || dstHeight <= 0)
            return null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The stream is buffered and marked, so the full decode reads it again from the start.
        inputStream = new BufferedInputStream(inputStream);
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, opts);
        // The sample size is the truncated smaller ratio, so the decoded image stays at least
        // dstWidth x dstHeight on both sides. For example, 4000x3000 into 1000x1000 gives ratios 4
        // and 3, so the sample size is 3. If either side is already at or below the target, the
        // image is decoded full size.
        float widthXPercent = opts.outWidth * 1.0f / dstWidth;
        float heightYPercent = opts.outHeight * 1.0f / dstHeight;
        if (widthXPercent <= 1 || heightYPercent <= 1) {
            opts.inSampleSize = 1;
        } else {
            opts.inSampleSize = (widthXPercent > heightYPercent ? (int) heightYPercent : (int) widthXPercent);
        }
        opts.inJustDecodeBounds = false;
        try {
            inputStream.reset();
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeStream(inputStream, null, opts);
    }

    /**
     * merge resource icon into src bitmap
     *
     * @param dest bitmap to be merge
     * @param src  resource icon bitmap which merged into to dest bitmap
     * @param rect where the icon bitmap merged to
     */
    public static void mergeBitmap(Context context, Bitmap dest,
                                   Bitmap src, Rect rect) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                src);
        mergeBitmap(dest, drawable, rect);
    }

    /**
     * merge resource icon into src bitmap
     *
     * @param dest      bitmap to be merge
     * @param drawableId resource icon id which merged into to dest bitmap
     * @param rect      where the icon bitmap merged to
     */
    public static void mergeBitmap(Context context, Bitmap dest,
                                   int drawableId, Rect rect) {
        Drawable drawable = context.getResources().getDrawable(
                drawableId);
        mergeBitmap(dest, drawable, rect);
    }

    /**
     * merge resource icon into src bitmap
     *
     * @param dest     bitmap to be merge
     * @param drawable resource icon which merged into to dest bitmap
     * @param rect     where the icon bitmap merged to
     */
    public static void mergeBitmap(Bitmap dest,
                                   Drawable drawable, Rect rect) {
        // dest must be mutable, because a Canvas cannot wrap an immutable bitmap. The drawable's
        // bounds stay set to rect after the call.
        Canvas canvas = new Canvas(dest);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * 回收bitmap
     *
     * @param bitmap Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * 回收bitmap，仅限于从imageview获取的，同时设置空bitmap到imageview
     *
     * @param imgView ImageView
     */
    public static void recycleBitmap(ImageView imgView) {
        if (null != imgView) {
            Drawable drawable = imgView.getDrawable();
            if (null != drawable && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The view is cleared after recycling so it never tries to draw a recycled bitmap.
            // This applies only when the view's drawable is a BitmapDrawable.
            imgView.setImageBitmap(null);
        }
    }

    /**
     * 裁剪bitmap
     *
     * @param bitmap   Bitmap
     * @param cropRect Rect
     * @return Bitmap     cropped bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect cropRect) {
        if ((null != bitmap) && (null != cropRect)) {
            Bitmap dst = Bitmap.createBitmap(cropRect.right - cropRect.left,
                    cropRect.bottom - cropRect.top, bitmap.getConfig());
            Canvas canvas = new Canvas(dst);
            Rect dstRect = new Rect(0, 0, cropRect.right - cropRect.left,
                    cropRect.bottom - cropRect.top);
            canvas.drawBitmap(bitmap, cropRect, dstRect, null);
            // Unlike bitmapCrop, this consumes its input: the source is recycled once the crop has
            // been drawn. cropRect must lie inside the source and have positive width and height.
            if (bitmap != dst && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return dst;
        } else {
            return null;
        }
    }

    /**
     * 图片缩放，注意：同时会销毁原图bitmap
     *
     * @param src     Bitmap
     * @param dstWidth  int
     * @param dstHeight int
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap dst = src;
        if (src != null) {
            dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
            // The source is recycled once a new bitmap exists, so callers must switch to the
            // returned one. dstWidth and dstHeight must be positive.
            if (src != dst && !src.isRecycled()) {
                src.recycle();
            }
        }
        return dst;
    }

    /**
     * get the specified size thumb of bitmap
     *
     * @param data  byte array which to get thumb from
     * @param degree byte array data jpeg orientation
     * @return Bitmap     thumb from big bitmap
     */
    public static Bitmap getThumbnail(byte[] data, int degree) {
        // 320*96 = 30720 is the pixel budget for the decode. The rotation recycles the decoded
        // bitmap and may return null on out of memory.
        Bitmap bmp = createBitmapFromStream(data, 320 * 96);
        if (degree != 0) {
            bmp = rotateBitmap(bmp, degree);
        }
        return bmp;
    }

    /**
     * get the specified size thumb of bitmap
     *
     * @param filePath image path
     * @param video    is video or image
     * @param degree   image degree
     * @param width    size of thumbnail width
     * @param height   size of thumbnail height
     * @param rotate   true if should rotate the bitmap
     * @return Bitmap     thumb from big bitmap
     */
    public static Bitmap getThumbnail(String filePath, boolean video, int degree, int width, int height, boolean rotate) {
        BenchmarkUtil.start("getThumbnail.getThumbnail()");

        // We need to resize down to the requested size, because we do not want to create thumbnails larger than the requested thumb size
        Bitmap resultBitmap = null;
        if (video) {  // create thumb for video file from a frame of the video
            resultBitmap = getVideoThumbnail(filePath, null);
        } else {   // create thumb for image file
            // use the embed thumb which in EXIF first if is exists
            resultBitmap = getThumbFromExif(filePath, false);
            if (null == resultBitmap) {
                // decode the file subsampled towards the requested size
                resultBitmap = decodeBitmapFromFile(filePath, width, height);
                LogUtil.e(TAG," getThumbnail bmp = null");
            }
        }
        if (null != resultBitmap) {
            // resulotion is multipe of 4 recommended
            int targetWidth = (width + 2) / 4 * 4;
            int targetHeight = (height + 2) / 4 * 4;
            // Compute the approximate scale factor based on real size and request thumb size
            float wScale = resultBitmap.getWidth() / (float) targetWidth;
            float hScale = resultBitmap.getHeight() / (float) targetHeight;
            float approximate_scale;
            // The smaller ratio is the divisor, so both output sides are at least the target. For
            // example, 640x480 against 96x96 gives ratios 6.67 and 5, and dividing by 5 gives
            // 128x96. The +0.5 below rounds to the nearest pixel.
            if (wScale > hScale) {
                approximate_scale = hScale; // in this case width equivalence
            } else {
                approximate_scale = wScale; // in this case height equivalence
            }
            // The actual size to be created
            int actual_width = (int) (resultBitmap.getWidth() / approximate_scale + 0.5);
            int actual_height = (int) (resultBitmap.getHeight() / approximate_scale + 0.5);
            BenchmarkUtil.start("Thumbnails.createScaledBitmap()");
            Bitmap centerbitmap = Bitmap.createScaledBitmap(resultBitmap, actual_width, actual_height, true);
            // createScaledBitmap can return its input when the size is unchanged, so the input is
            // recycled only when a new bitmap came back.
            if (!resultBitmap.isRecycled() && centerbitmap != resultBitmap) {
                resultBitmap.recycle();// recycle the thumb
            }
            BenchmarkUtil.stop("Thumbnails.createScaledBitmap()");
            // rotate thumbnail based on degree
            if (rotate && degree != 0) {
                centerbitmap = rotateBitmap(centerbitmap, degree);
            }
            resultBitmap = centerbitmap;
        } else {
            LogUtil.d(TAG, " getThumbnail bmp = null");
        }
        BenchmarkUtil.stop("getThumbnail.getThumbnail()");
        return resultBitmap;
    }

    /**
     * get the round corner bitmap
     *
     * @param bmp      bitmap needs rounded
     * @param roundPx: {@link float} indicates round extent
     * @return a bitmap which is rounded corner
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bmp, float roundPx) {
        final int w = bmp.getWidth();
        final int h = bmp.getHeight();
        LogUtil.d(TAG, "getRoundedCornerBitmap width = " + w);
        LogUtil.d(TAG, "getRoundedCornerBitmap height = " + h);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rect was painted. The paint colour
        // matters only for its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        if (null != bmp && bmp.isRecycled())
            bmp.recycle();
        bmp = null;

        return output;
    }

    /**
     * save bitmap to file
     *
     * @param filePath: {@link String} file pathname of save bitmap
     * @param bmp:      {@link Bitmap} bmp used to be saved
     * @param format:   {@link Bitmap.CompressFormat} format of bitmap
     * @return if save successfully .
     */
    public static boolean saveBitmap2File(String filePath, Bitmap bmp, Bitmap.CompressFormat format) {
        boolean res = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (null != fos) {
                // The result is false only when an exception is thrown. The stream is closed in
                // every case.
                bmp.compress(format, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = false;
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Gets the corresponding int value of originView's size of Bitmap,use to BitmapFactory.options.inSampleSize when decoding
     * bitmap from file or data.
     *
     * @param opt:        Bitmap options of originView
     * @param maxPixels:  max pixels when sampling
     * @return int value of the bitmap size
     */
    public static int getBitmapSampleSize(BitmapFactory.Options opt, int maxPixels) {
        int widthPixels = -1;

        float width = opt.outWidth;
        float height = opt.outHeight;

        // The lower bound is the smallest whole-number shrink that keeps width*height/(s*s) within
        // maxPixels. For example, 4000x3000 with maxPixels 30720 (320*96) gives 12,000,000/30720 =
        // 390.6, whose square root is 19.76, rounded up to 20. A maxPixels of zero never arrives
        // from createBitmapFromStream, which calls this only for positive budgets.
        int lowerBound = (maxPixels < 0) ? 1 : (int) (Math.ceil(Math.sqrt(width * height / maxPixels)));
        // widthPixels is fixed at -1, so upperBound is always 128 and never chosen. initSize is
        // the lower bound when maxPixels is non-negative, otherwise 1.
        int upperBound = (widthPixels < 0) ? 128 : (int) (Math.min(Math.floor(width / widthPixels), Math.floor(height / widthPixels)));
        int initSize;
        if ((maxPixels < 0 && widthPixels < 0)) {
            initSize = 1;
        } else if (widthPixels < 0) {
            initSize = lowerBound;
        } else {
            initSize = upperBound;
        }
        // round up to a power of 2 for small sizes, otherwise to a multiple of 8
        int sampleSize;
        // Rounding only goes up, so the pixel budget still holds. Sizes up to 8 become the next
        // power of two (5 gives 8). Larger sizes become the next multiple of 8 (20 gives
        // (20+7)/8*8 = 24).
        if (initSize <= 8) {
            sampleSize = 1;
            while (sampleSize < initSize) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (initSize + 7) / 8 * 8;
        }
        return sampleSize;
    }

    /**
     * Decode bitmpa from file path.
     *
     * @param path      : absolute file
     * @param minWidth  : width the decoded bitmap should not fall below
     * @param minHeight : height the decoded bitmap should not fall below
     * @return return the decoded bitmap
     */
    public static Bitmap decodeBitmapFromFile(String path, int minWidth, int minHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // This follows the same rule as decodeBitmap: truncate the smaller ratio so neither side
        // drops below minWidth/minHeight. Both minimums must be positive for the ratios to mean
        // anything.
        float widthRatio = (float) opt.outWidth / minWidth;
        float heightRatio = (float) opt.outHeight / minHeight;
        if (widthRatio <= 1 || heightRatio <= 1) {
            opt.inSampleSize = 1;
        } else {
            opt.inSampleSize = (widthRatio > heightRatio ? (int) heightRatio : (int) widthRatio);
        }
        opt.inJustDecodeBounds = false;
        LogUtil.d(TAG, "srcWidth = " + opt.outWidth + ", srcHeight = " + opt.outHeight + ", inSampleSize=" + opt.inSampleSize
                + ", minWidth = " + minWidth + ", minHeight" + minHeight);
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * save bitmap to file
     *
     * @param bm:       {@link Bitmap} bm used to be saved
     * @param savePath: {@link String} file pathname of save bitmap
     * @param quality:  {@link int} quality of the bitmap to store
     */
    public static void saveBitmapToFile(Bitmap bm, String savePath, int quality) {
        File file = new File(savePath);
        // Missing parent folders are created first. Errors while writing are logged and not
        // reported to the caller.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            if (null != out) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get a frame of the specified video as bitmap
     *
     * @param filePath: video path to handle
     * @param fd        file
     * @return Bitmap
     */
    public static Bitmap getVideoThumbnail(String filePath, FileDescriptor fd) {
        Bitmap bitmap = null;
        if (null == filePath && null == fd) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A file path takes precedence over the descriptor when both are given. The retriever
            // is released in every case, and any failure returns null.
            if (null != filePath) {
                retriever.setDataSource(filePath);
            } else if (null != fd) {
                retriever.setDataSource(fd);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Horizontal mirror bitmap, note: not original bitmap, the method will return a new mirror-bitmap
     *
     * @param mirrorBitmap need to mirrored bitmap
     * @return new mirrored bitmap
     */
    public static Bitmap horizMirrorBitmap(Bitmap mirrorBitmap) {
        if (null != mirrorBitmap) {
            Bitmap tempBmp;
            int bmpWidth = mirrorBitmap.getWidth();
            int bmpHeight = mirrorBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);   // mirror the bitmap

            try {
                tempBmp = Bitmap.createBitmap(mirrorBitmap,
                                              0, 0, bmpWidth, bmpHeight, matrix, true);
                // On out of memory the original bitmap is returned unrecycled. On success the
                // original is recycled, so only the returned bitmap may be used afterwards.
                if (mirrorBitmap != tempBmp) {
                    mirrorBitmap.recycle();
                    mirrorBitmap = tempBmp;
                }
            } catch (OutOfMemoryError ex) {
                LogUtil.d(TAG, OUT_OF_MEMORY_STRING);
            }
        }
        return mirrorBitmap;
    }

    /**
     * Rotate bitmap, note: not original bitmap, the method will return a new rotated-bitmap
     *
     * @param rotateBitmap bitmap to be rotated
     * @param degree:      {@link Integer} degree of rotate bitmap
     * @param bRecycle:    if true, the original bitmap will be recycled.
     * @return new rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap rotateBitmap, int degree, boolean bRecycle) {
        if (degree == 0 || null == rotateBitmap)
            return rotateBitmap;
        Bitmap tempBmp = rotateBitmap;
        int bmpWidth = rotateBitmap.getWidth();
        int bmpHeight = rotateBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bmpWidth / 2.0f, bmpHeight / 2.0f);    // rotate the bitmap
        try {
            // On out of memory this overload returns the original bitmap. The original is recycled
            // only when bRecycle is set and a new bitmap was made.
            tempBmp = Bitmap.createBitmap(rotateBitmap, 0, 0,
                                          bmpWidth, bmpHeight, matrix, true);
            if (rotateBitmap != tempBmp) {
                if (bRecycle)
                    rotateBitmap.recycle();
                rotateBitmap = tempBmp;
            }
        } catch (OutOfMemoryError ex) {
            LogUtil.d(TAG, OUT_OF_MEMORY_STRING);
        }
        return tempBmp;
    }

    /**
     * Rotate bitmap, note: not original bitmap, the method will return a new
     * rotated-bitmap
     *
     * @param rotateBitmap bitmap to be rotated
     * @param degree:      {@link Integer} degree of rotate bitmap
     * @return new rotated bitmap, or null if rotating failed
     */
    public static Bitmap rotateBitmap(Bitmap rotateBitmap, int degree) {
        LogUtil.d(TAG, "Bitmap rotateBitmap <-----");
        if (degree == 0 || null == rotateBitmap)
            return rotateBitmap;

        Bitmap tempBmp = null;

        int bmpWidth = rotateBitmap.getWidth();
        int bmpHeight = rotateBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bmpWidth / 2.0f, bmpHeight / 2.0f);    // rotate the bitmap

        try {
            tempBmp = Bitmap.createBitmap(rotateBitmap, 0, 0,
                    bmpWidth, bmpHeight, matrix, true);

            // createBitmap can hand back the source itself, so the source is recycled only when a
            // different object was created. On out of memory the source is left intact and null is
            // returned, so callers must always use the return value.
            if (rotateBitmap != tempBmp) {
                rotateBitmap.recycle();
                rotateBitmap = tempBmp;
            }
        } catch (OutOfMemoryError ex) {
            LogUtil.d(TAG, OUT_OF_MEMORY_STRING);
        } catch (Exception ex) {
            tempBmp = null;
        }
        LogUtil.d(TAG, "Bitmap rotateBitmap ----->");
        return tempBmp;
    }

    /**
     * Bitmap Crop, note: not original bitmap, return new cropped bitmap
     *
     * @param bmpSrc Bitmap to be processed
     * @param cRect  Rect take
     * @return cropped bitmap
     */
    public static Bitmap bitmapCrop(Bitmap bmpSrc, Rect cRect) {
        // The source is not recycled here, and the caller keeps ownership of both bitmaps.
        Bitmap bm = null;
        if (null != bmpSrc && null != cRect) {
            bm = Bitmap.createBitmap(cRect.right - cRect.left,
                    cRect.bottom - cRect.top, bmpSrc.getConfig());

            Canvas canvas = new Canvas(bm);
            Rect rect = new Rect(0, 0, cRect.right - cRect.left,
                    cRect.bottom - cRect.top);

            canvas.drawBitmap(bmpSrc, cRect, rect, null);
        }
        return bm;
    }

    /**
     * recycle bitmap to avoid unnecessary memory cost.
     *
     * @param imageView View
     */
    public static void bitmapRecycle(ImageView imageView) {

        BitmapDrawable bmpDra;

        Drawable drawable = imageView.getDrawable();
        if (null != drawable) {
            if (drawable instanceof BitmapDrawable) {
                bmpDra = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDra.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        // imageView must not be null; unlike recycleBitmap(ImageView), there is no null check
        // here.
        imageView.setImageBitmap(null);

    }

    /**
     * merge bitmap with mask image, bmpsrc will be merged this function
     *
     * @param bmpSrc     src bitmap
     * @param maskBitmap mask bitmap
     * @return dst bitmap
     */
    public static Bitmap mergeBitmapWithMask(Bitmap bmpSrc, Bitmap maskBitmap) {

        Bitmap bmpDst = bmpSrc;
        int bitmapW = bmpSrc.getWidth();
        int bitmapH = bmpSrc.getHeight();

        int[] dstBuffer = new int[bitmapW * bitmapH];
        int[] maskBuffer = new int[bitmapW * bitmapH];
        bmpDst.getPixels(dstBuffer, 0, bitmapW, 0, 0, bitmapW, bitmapH);    // 从dest bitmap中取得buffer
        maskBitmap.getPixels(maskBuffer, 0, bitmapW, 0, 0, bitmapW, bitmapH);    // 取得maskBitmap的buffer

        for (int y = 0; y < bitmapH; y++) {
            for (int x = 0; x < bitmapW; x++) {
                // A pixel is cleared only on an exact match with opaque black, so grey or partly
                // transparent mask pixels keep the source. The mask must be at least as large as
                // bmpSrc, and bmpSrc is changed in place, so it has to be mutable.
                if (maskBuffer[y * bitmapW + x] == Color.BLACK) {
                    dstBuffer[y * bitmapW + x] = Color.TRANSPARENT;

                }
            }
        }
        bmpDst.setPixels(dstBuffer, 0, bitmapW, 0, 0, bitmapW, bitmapH);

        return bmpDst;

    }

    /**
     * the inverse process of rgba2nv21
     *
     * @param nv21Data: a not null byte array
     * @param w:        the picture's width
     * @param h:        the picture's height
     * @return: the rgba bitmap{@link android.graphics.Bitmap}
     */
    public static Bitmap rawByteArray2RGBABitmap(byte[] nv21Data, int w, int h) {
        Bitmap bitmap = null;
        try {
            // The bytes are read as NV21 and round-tripped through JPEG, then decoded under a
            // 320*160 = 51200 pixel budget, so the result can be smaller than w x h.
            YuvImage image = new YuvImage(nv21Data, ImageFormat.NV21, w, h, null);
            if (null != image) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, w, h), 100, stream);
                bitmap = createBitmapFromStream(stream.toByteArray(), 320 * 160);
                stream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;

    }

    public static Bitmap createBitmapFromStream(byte[] jpegData, int maxPixels) {
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            // A bounds-only pass that cannot read the data leaves the sizes at -1, and null is
            // returned before any memory is spent. A null jpegData throws here, because only
            // OutOfMemoryError is caught.
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            // A non-positive maxPixels means no subsampling, so the data is decoded at full size.
            options.inSampleSize = maxPixels > 0 ? BitmapUtil.getBitmapSampleSize(
                    options, maxPixels) : 1;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        } catch (OutOfMemoryError ex) {
            LogUtil.d(TAG, "Got oom exception " + ex);
        }
        return bitmap;
    }

    /**
     * the inverse process of rgba2nv21
     *
     * @param nv21Data: a not null byte array
     * @param w:        the picture's width
     * @param h:        the picture's height
     * @param quality:  compressToJpeg quality 0 ~ 100
     * @return: the rgba bitmap{@link Bitmap}
     */
    public static Bitmap rawByteArray2RGBABitmap(byte[] nv21Data, int w, int h, int quality) {
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(nv21Data, ImageFormat.NV21, w, h, null);
            if (null != image) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, w, h), quality, stream);
                bitmap = createBitmapFromStream(stream.toByteArray(), 320 * 160);
                stream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }


    /**
     * get bitmap resolution
     *
     * @param path image file path
     * @return resolution of the bitmap
     */
    public static Size getImageFileResolution(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file cannot be read, both sizes are -1.
        return new Size(options.outWidth, options.outHeight);
    }

    public static Bitmap decodeFitInBitmapFromFile(final String strFile, final int dstWidth, final int dstHeight) {
        try {
            final BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(strFile, dbo);
            final int nativeWidth = dbo.outWidth;
            final int nativeHeight = dbo.outHeight;

            if (nativeWidth == 0 || nativeHeight == 0) {
                return null;
            }

            final Rect srcRect = new Rect(0, 0, nativeWidth, nativeHeight);
            final Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
            final Rect scaleRect = new Rect();

            //计算缩放后的显示区域
            final Rect scaledSrcRect = new Rect(BitmapUtil.GetFitInRect(srcRect, dstRect, true));

            final float scaledWidth = scaledSrcRect.right - scaledSrcRect.left;
            final float scaledHeight = scaledSrcRect.bottom - scaledSrcRect.top;
            // scale is the native-to-fitted ratio along the tighter axis. For example, 4000x3000
            // fitted to 800x600 gives 5.
            final float scaleW = nativeWidth / scaledWidth;
            final float scaleH = nativeHeight / scaledHeight;
            final float scale = Math.max(scaleW, scaleH);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is the truncated scale, at least 1, so the decode is at least the
            // fitted size and the filtered draw below shrinks it the rest of the way.
            // BitmapFactory may round the sample size down to a power of two, which only makes the
            // decode larger.
            options.inSampleSize = (int) Math.max(scale, 1);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap srcBitmap = BitmapFactory.decodeFile(strFile, options);

            final Rect targetRect;

            // When shrinking, the output takes the fitted size. Otherwise the decoded size is
            // kept, so small images are never enlarged here.
            if (scale > 1) {
                targetRect = new Rect(0, 0, Math.round(scaledWidth), Math.round(scaledHeight));
            } else {
                targetRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            }

            final Bitmap outBitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outBitmap);
            final Paint resizePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), targetRect, resizePaint);
            // The intermediate full decode is released as soon as it has been drawn. Any failure,
            // including out of memory, ends in null.
            srcBitmap.recycle();
            srcBitmap = null;
            return outBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Rect GetFitInRect(final Rect src, final Rect dst, boolean bScaleSmallRect) {
        Rect outputRect;
        // When the target already holds the source and upscaling is off, the source size is kept
        // as is and only centered.
        if ((dst.contains(src)) && (!bScaleSmallRect))//目标区域可完全包含源区域，且不需要放大
        {
            outputRect = new Rect(src);

        } else {
            outputRect = new Rect(dst);
            // This compares src.width/src.height against dst.width/dst.height by
            // cross-multiplying, which avoids integer division. A larger left side means the
            // source is relatively wider, so the output takes the full target width and derives
            // its height.
            final int width = src.width() * dst.height();
            final int height = dst.width() * src.height();
            if (width > height)//源区域较扁
            {
                // right and bottom are set as sizes, not as coordinates, and the centering below
                // adds offsets to them. The result is therefore a centered rect only when dst
                // starts at 0,0, as it does in decodeFitInBitmapFromFile. For example, src
                // 4000x3000 into dst 800x800 gives bottom 600, then an offset of 100, which yields
                // (0,100,800,700).
                outputRect.bottom = src.height() * dst.width() / src.width();
            } else {
                outputRect.right = src.width() * dst.height() / src.height();
            }
        }
        final int iOffsetX = dst.width() - outputRect.width();
        final int iOffsetY = dst.height() - outputRect.height();
        outputRect.left += iOffsetX / 2;
        outputRect.right += iOffsetX / 2;
        outputRect.top += iOffsetY / 2;
        outputRect.bottom += iOffsetY / 2;
        return outputRect;
    }

    /**
     * Build the 14-byte BMP file header.
     *
     * @param iSize total size of the bmp file
     * @return bitmap file header
     */
    public static byte[] addBMPImageHeader(int iSize) {
        byte[] buffer = new byte[14];
        buffer[0] = 0x42; //imagetype
        buffer[1] = 0x4d;

        // The BMP size field is little-endian, so the low byte of iSize comes first. Bytes 6 to 9
        // stay zero.
        buffer[2] = (byte) (iSize);
        buffer[3] = (byte) (iSize >> 8);
        buffer[4] = (byte) (iSize >> 16);
        buffer[5] = (byte) (iSize >> 24);

        // 0x36 = 54, which is this 14-byte header plus the 40-byte info header built by
        // addBMPImageInfosHeader. Pixel data must therefore follow both immediately.
        buffer[10] = 0x36; //bitmap data offset
        return buffer;
    }


    public static byte[] addBMPImageInfosHeader(int w, int h) {
        byte[] buffer = new byte[40];
        buffer[0] = 0x28;//headsize

        // Width and height are written little-endian. A positive height means rows are stored
        // bottom-up, as the BMP format defines.
        buffer[4] = (byte) (w);
        buffer[5] = (byte) (w >> 8);  // width
        buffer[6] = (byte) (w >> 16);
        buffer[7] = (byte) (w >> 24);

        buffer[8] = (byte) (h);
        buffer[9] = (byte) (h >> 8); //height
        buffer[10] = (byte) (h >> 16);
        buffer[11] = (byte) (h >> 24);

        buffer[12] = 0x01; // planes
        // The compression field stays zero, so the pixel data is 24-bit uncompressed.
        buffer[14] = 24;   // bit count

        buffer[24] = (byte) (0xE0);// horizontal resolution
        buffer[25] = 0x01;

        buffer[28] = 0x02;// vertical resolution
        buffer[29] = 0x03;

        return buffer;
    }

    /**
     * Decode the thumbnail embedded in the EXIF data of an image file.
     *
     * @param path         image file path
     * @param isNeedRotate whether to rotate the thumbnail by the EXIF orientation
     * @return Bitmap
     */
    public static Bitmap getThumbFromExif(String path, boolean isNeedRotate) {
        Bitmap bitmap = null;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            if (null != exifInterface && exifInterface.hasThumbnail()) {
                byte[] data = exifInterface.getThumbnail();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (isNeedRotate) {
                    int degree = getExifOrientationToDegrees(path);
                    if (null != bitmap && degree != 0) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Read the EXIF orientation of an image file as degrees.
     *
     * @param filepath image file path
     * @return rotation degrees, 0 if unknown
     */
    public static int getExifOrientationToDegrees(final String filepath) {
        ExifInterface exif = null;
        int degree = 0;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (exif != null) {
            // We only recognize a subset of orientation tag values.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation == -1)
                return 0;

            // Mirrored and transposed orientations fall to the default and report 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        return degree;
    }

    /**
     * Get a thumbnail from the media provider, rotated by the EXIF orientation of the file.
     *
     * @param id       image id in the media provider
     * @param width    requested width
     * @param height   requested height
     * @param context  Context
     * @param path     image file path
     * @return Bitmap
     */
    public static Bitmap getThumbFromMediaProvider(long id, int width, int height, Context context, String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outWidth = width;
        opts.outHeight = height;
        opts.inDither = false;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // use the micro thumbnail for small requested sizes
        int kind = (width <= MICRO_THUMB_SIZE && height <= MICRO_THUMB_SIZE) ?
                MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, kind, opts);
            int degree = getExifOrientationToDegrees(path);
            // The two-argument rotateBitmap recycles the provider thumbnail and can return null.
            // Out of memory anywhere in this block also yields null.
            if (null != bitmap && degree != 0) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
            }

        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Decode jpeg data, subsampled to maxPixels and rotated by its EXIF orientation.
     *
     * @param jpeg       jpeg data
     * @param maxPixels  max pixels of the decoded bitmap
     * @return           decoded Bitmap
     */
    public static Bitmap decodeBitmap(byte[] jpeg, int maxPixels) {

        Bitmap bitmap = null;
        if (null == jpeg) {
            return bitmap;
        }

        bitmap = createBitmapFromStream(jpeg, maxPixels);
        // rotate by the jpeg orientation
        int degree = Exif.getOrientation(jpeg);
        bitmap = rotateBitmap(bitmap, degree);
        return bitmap;
    }

    /**
     * Decode nv21 data to a bitmap.
     *
     * @param nv21      nv21 data
     * @param width     image width
     * @param height    image height
     * @param maxPixels unused
     * @return          decoded Bitmap
     */
    public static Bitmap decodeNv21ToBitmap(byte[] nv21, int width, int height, int maxPixels) {
        // maxPixels is not used, and the image is decoded at full size.
        return YuvUtil.decodeNv21ToBitmap(nv21, width, height);
    }

    //bitmap2ByteArray
    public static byte[] bitmap2ByteArray(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency in bm is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        return baos.toByteArray();

    }
}
