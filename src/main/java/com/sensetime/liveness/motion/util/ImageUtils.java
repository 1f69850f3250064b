/*
 * Helpers for camera images. They decode image bytes and scale them to a target width, compress a
 * Bitmap to a Base64 JPEG string, read the EXIF orientation as degrees, and rotate a Bitmap.
 * Scaling and rotating build a new Bitmap through a Matrix and recycle the source once it is no
 * longer the returned object.
 */
package com.sensetime.liveness.motion.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {


    /**
     * Scales uniformly so the result width equals returnWidth and the height keeps the aspect
     * ratio. For example, 1280x720 with returnWidth 640 gives ratio 0.5 and a 640x360 result.
     * Widths below 100 are raised to 100. Returns null for null or empty input, and also when
     * decoding yields no bitmap or scaling throws, because every exception is caught.
     */
    public static Bitmap getRightSizeOfBitmap2(byte[] srcBytes, int returnWidth){
        if (returnWidth < 100) {
            returnWidth = 100;
        }
        Bitmap finalBitmap = null;
        try{
            if (srcBytes != null && srcBytes.length != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.length, options);// 产生一个同样大小的位图
                int oldWidth = bitmap.getWidth();
                int oldHeight = bitmap.getHeight();

                float ratio = (float) returnWidth / oldWidth;

                // 计算比例
                float scaleWidth = ratio;
                float scaleHeight = ratio;
                Log.d("getBytesOfBitmap","oldW="+oldWidth+"-oldH"+oldHeight+"--returnWidth="+returnWidth+"-ratio="+ratio);
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
                Log.d("getBytesOfBitmap","finalBitmap:w ="+finalBitmap.getWidth()+"-h="+finalBitmap.getHeight());
                // createBitmap may return the source itself when no scaling is needed
                if(finalBitmap != bitmap && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }catch(Exception e){
            return null;
        }

        return finalBitmap;
    }

    public static String base64(Bitmap bitmap,int quality){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality runs from 0 to 100. NO_WRAP keeps the Base64 output on a single line with no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }



    /**
     * Any orientation value other than the three rotations, a missing tag, or an unreadable file
     * yields 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // The new bitmap's size follows the rotated bounds, so 90 or 270 swaps width and height.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself when no rotation is needed
        if(bitmap!=null&&resizedBitmap!=bitmap&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        return resizedBitmap;
    }

}
