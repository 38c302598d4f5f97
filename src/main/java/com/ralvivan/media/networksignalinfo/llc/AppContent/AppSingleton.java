/*
 * Keeps one process-wide Volley request queue and image loader, built on the first getInstance
 * call. The constructor stores the context, builds the queue from the application context, and
 * wraps it in an ImageLoader backed by an in-memory LRU bitmap cache. Requests are tagged when
 * queued, so cancelPendingRequests can cancel them by that tag.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppSingleton {
    private static AppSingleton mAppSingletonInstance;
    private static Context mContext;

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        // The context is stored before the queue is built because getRequestQueue reads mContext
        // to reach the application context.
        AppSingleton.mContext = context;
        mRequestQueue = getRequestQueue();
        this.mImageLoader=new ImageLoader(mRequestQueue, new BitmapCache());
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two queues; the
     * context passed on later calls is ignored.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        if(mAppSingletonInstance==null)
        {
            mAppSingletonInstance = new AppSingleton(context);
        }
        return mAppSingletonInstance;
    }

    public RequestQueue getRequestQueue() {
        if(mRequestQueue==null)
        {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Tags the request so that cancelPendingRequests can find it by the same tag, logs its type,
     * body content type and URL, then queues it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag)
    {
        request.setTag(tag);
        Log.i("inside Volley",request.toString());
        Log.i("inside Volley",request.getBodyContentType());
        Log.i("inside Volley",request.getUrl());
        getRequestQueue().add(request);
    }
    public ImageLoader getImageLoader(){
        return mImageLoader;
    }

    /**
     * Cancels the queued requests that carry this tag.
     */
    public void cancelPendingRequests(Object tag)
    {
        if(mRequestQueue!=null)
        {
            mRequestQueue.cancelAll(tag);
        }
    }

    class BitmapCache implements ImageLoader.ImageCache{
        /**
         * LruCache's default size measure counts entries, so this holds at most 20 bitmaps and
         * evicts the least recently used one.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);



        @Override
        public Bitmap getBitmap(String key) {
            return cache.get(key);

        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            cache.put(key,bitmap);

        }
    }
}
