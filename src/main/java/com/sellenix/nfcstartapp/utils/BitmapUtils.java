package com.sellenix.nfcstartapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads pictures from the network.
 */
public class BitmapUtils {


    /**
     * Downloads the image and decodes it at 1/sampleSize of its size, which blurs it when shown
     * large. Blocks, so it must run off the main thread. Returns null when the download fails.
     */
    public static Bitmap loadBitmap(String url, int sampleSize) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            byte[] bytes = response.body().bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
