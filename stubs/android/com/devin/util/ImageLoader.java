// Stand-in for the util library's ImageLoader (not served): fetches with OkHttp off the main thread, decodes, crops and sets the bitmap.
package com.devin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    private static final OkHttpClient client = new OkHttpClient();

    public static void load(String url, ImageView imageView) {
        load(url, imageView, 0);
    }

    public static void loadCircle(String url, ImageView imageView) {
        load(url, imageView, -1);
    }

    public static void loadRound(String url, ImageView imageView, int radius) {
        load(url, imageView, radius);
    }

    /** A radius of 0 sets the picture as it is; a negative one crops it to a circle. */
    private static void load(final String url, final ImageView imageView, final float radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    return radius == 0 ? bitmap : crop(bitmap, radius);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    private static Bitmap crop(Bitmap source, float radius) {
        if (radius < 0) {
            int size = Math.min(source.getWidth(), source.getHeight());
            source = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            radius = size / 2f;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
