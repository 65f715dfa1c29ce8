/*
 * Downloads a bitmap with Picasso on a new background thread and reports it, or null on any
 * failure, through the completion callback.
 */
package com.telmenex.base.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.squareup.picasso.Picasso;

public class ImageLoader{

    // region methods
    public static void load(final Context context, final String path, final OnRequestCompletedListener listener)
    {
        try {
            //获取远程图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //这个get方法必须要在异步任务里来执行
                        Bitmap bitmap = Picasso.with(context)
                                .load(path)
                                .get();
                        // The callback runs on this worker thread rather than the main thread, so
                        // a listener that touches views must post back to the UI thread itself.
                        listener.completed(bitmap);
                    }catch (Exception e){
                        listener.completed(null);
                    }
                }
            }).start();
        }catch (Exception ex){
            // Reached only if creating or starting the thread throws; the null result then arrives
            // synchronously on the caller's thread.
            listener.completed(null);
        }
    }
    // endregion
}
