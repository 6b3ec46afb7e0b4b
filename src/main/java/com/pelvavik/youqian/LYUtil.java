package com.pelvavik.youqian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelvavik.youqian.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LYUtil {

    /**
     * Encodes as PNG, so the quality value 100 has no effect. When needRecycle is true the bitmap
     * is recycled after compressing, so the caller must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Returns JPEG bytes at the first quality, stepping down by 10, that fits within maxBytes.
     * It gives up after quality 20 and returns that result even if it is still too large. The
     * first PNG pass only serves as a size check: if it already fits, those PNG bytes are
     * returned. The bitmap is always recycled.
     */
    public static byte[] bitmap2BytesMini(Bitmap bmp, int maxBytes){
        //逐步降低JPEG质量，直到大小不超过 maxBytes 字节
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
        byte[] bytes = outputStream.toByteArray();
        while (bytes.length > maxBytes) {
            // Qualities tried are 100, 90, …, 20. Once quality reaches 10 the loop stops before
            // compressing at 10.
            if (quality == 10) {
                break;
            }
            // Reset so the stream holds only the latest attempt. The return value reads this
            // stream, not bytes.
            outputStream.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            bytes = outputStream.toByteArray();
            quality = quality - 10;
        }
        bmp.recycle();
        return outputStream.toByteArray();
    }
    /**
     * Returns null on a non-200 response, on any exception, or when the body does not decode to an
     * image. The connection is always disconnected.
     */
    public static Bitmap getImageFromNet(String HttpUrl) {
        HttpURLConnection httpUrlConnection = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(HttpUrl);
            // 获得一个HttpURLConnection实例
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            httpUrlConnection.setRequestMethod("GET"); //设置请求方法
            // Only the read has a 5000 ms limit. No connect timeout is set, so connecting can
            // still block for a long time.
            httpUrlConnection.setReadTimeout(5000);//incase the http request has no response to the followed blocked functions

            httpUrlConnection.connect();
            int responseCode = httpUrlConnection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK){
                Log.d("lyf--", "访问失败===responseCode："+responseCode);
                return null;
            }
            bitmap = BitmapFactory.decodeStream(httpUrlConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally{
            if(httpUrlConnection != null){
                httpUrlConnection.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * Downloads the image and writes it to a fixed file, share/youqian_share.jpg, on external
     * storage, overwriting any earlier copy. It then either adds the file to the gallery (isshare
     * false) or hands its path to the WeChat share (isshare true) and returns what the share
     * returns. Network I/O runs on the calling thread.
     */
    public static boolean saveImageToGallery(Context context, String _imgurl, boolean isshare) {
        Bitmap bmp = getImageFromNet(_imgurl);
        if (bmp == null) {
            return false;
        }
        // 首先保存图片
        File sharedir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/share");
        if (!sharedir.exists()) {
            boolean res = sharedir.mkdirs();
            Log.v("saveImageToGallery", "创建" + res);
        } else {
            Log.v("saveImageToGallery", "已有文件夹");
        }
        Log.v("saveImageToGallery", sharedir.getAbsolutePath());
        File file = new File(sharedir, "youqian_share.jpg");
        try {
            Log.v("saveImageToGallery", "开始保存");
            FileOutputStream fos = new FileOutputStream(file);

            boolean result;
            try {
                result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 其次把文件插入到系统图库

            if (!isshare) {
                // Only non-share saves are added to the gallery. The media scan below runs in both
                // cases.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "youqian_share.jpg", null);
            }
            final Uri uri = Uri.fromFile(file);    // 通知图库更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanIntent);


            // The gallery insert and the scan have already run, even when compress failed.
            if (result) {
                Log.v("saveImageToGallery", "保存成功");
                final String fileabs = file.getAbsolutePath();
                Log.v("saveImageToGallery", fileabs);
                if (isshare){
                    return WXEntryActivity.ShareImageToWeChat(fileabs);
                }
            } else  {
                Log.v("saveImageToGallery", "保存失败");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
