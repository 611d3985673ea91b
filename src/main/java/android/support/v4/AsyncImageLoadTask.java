/*
 * Loads one image off the UI thread through ImageLoader.loadDrawable and hands the path and
 * drawable to a LoadCallback. execute is given the path as its first argument. doInBackground
 * passes it to loadInBackground, which records it in path and decodes it. onPostExecute then
 * reports the result and drops the callback and context.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public final class AsyncImageLoadTask extends AsyncTask {
    private Context context;
    private int width;
    private int height;
    private boolean cacheable;
    private String path;
    private LoadCallback callback;

    /**
     * The public constructor runs through the byte and char overloads, which only forward; the
     * last one stores the fields.
     */
    public AsyncImageLoadTask(Context context, int width, int height, boolean cacheable, LoadCallback callback) {
        this(context, width, height, cacheable, callback, (byte)0);
    }

    private AsyncImageLoadTask(Context context, int width, int height, boolean cacheable, LoadCallback callback, byte marker) {
        this(context, width, height, cacheable, callback, '\000');
    }

    private AsyncImageLoadTask(Context context, int width, int height, boolean cacheable, LoadCallback callback, char marker) {
        this.cacheable = true;
        this.path = null;
        this.width = width;
        this.height = height;
        this.cacheable = cacheable;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Any exception from loading, including a missing file, yields null instead of failing the
     * task, and a null path skips loading.
     */
    private Drawable loadInBackground(String... filePaths) {
        BitmapDrawable drawable = null;

        try {
            this.path = filePaths[0];

            if (this.path != null) {
                drawable = ImageLoader.loadDrawable(this.context, this.path, this.width, this.height, this.cacheable);
            }
        } catch (Exception e) {
            drawable = null;
        }

        return drawable;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return this.loadInBackground((String) args[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Drawable drawable = (Drawable)result;

        if (this.isCancelled()) {
            drawable = null;
        }

        // The callback is cleared after it fires, so the task keeps neither it nor the context
        // once the result is delivered.
        if (this.callback != null) {
            this.callback.onImageLoaded(this.path, drawable);
            this.callback = null;
        }

        this.context = null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
