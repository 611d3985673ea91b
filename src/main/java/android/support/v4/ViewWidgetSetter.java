package android.support.v4;

import android.app.Activity;
import android.content.Context;

import com.welderia.video.PlaylistView;

public final class ViewWidgetSetter implements Runnable {
    private PlaylistView view;
    private Context context;
    private int viewId;

    public ViewWidgetSetter(PlaylistView view, Context context, int viewId) {
        this.view = view;
        this.context = context;
        this.viewId = viewId;
    }

    @Override
    public final void run() {
        // The context must be an Activity and the found view an ItemListWidget, or the casts throw.
        this.view.setViewWidget((ItemListWidget) ((Activity) this.context).findViewById(this.viewId));
    }
}
