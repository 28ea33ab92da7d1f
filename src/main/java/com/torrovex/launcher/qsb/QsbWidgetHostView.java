/*
 * Widget host view whose fallback content is the built-in search layout: getDefaultView inflates
 * it, and getErrorView returns it when the widget cannot be shown. Runtime exceptions during
 * layout are caught and answered by posting an update with an empty RemoteViews for the provider's
 * package. Every update records the current orientation before passing the views on.
 */
package com.torrovex.launcher.qsb;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovan.oreo.R;

public class QsbWidgetHostView extends AppWidgetHostView {

    @ViewDebug.ExportedProperty(category = "launcher")
    private int mPreviousOrientation;

    public QsbWidgetHostView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The attrs and defStyleAttr arguments are ignored; only the context reaches the
        // superclass.
        super(context);
    }

    public QsbWidgetHostView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context);
    }

    public QsbWidgetHostView(Context ctx) {
        super(ctx);
    }

    public static View getDefaultView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.qsb_search, parent, false);
    }

    @Override
    protected View getErrorView() {
        return getDefaultView(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (final RuntimeException e) {

            // Posting defers the replacement until after the failed layout pass has returned; the
            // RemoteViews carries layout id 0.
            post(new Runnable() {
                @Override
                public void run() {
                    updateAppWidget(new RemoteViews(
                            getAppWidgetInfo().provider.getPackageName(), 0));
                }
            });
        }
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        mPreviousOrientation = getResources().getConfiguration().orientation;
        super.updateAppWidget(remoteViews);
    }

}
