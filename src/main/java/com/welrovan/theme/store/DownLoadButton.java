package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.welrovan.oreo.R;

/**
 * A theme page's download button: "download" (state 0), the download's percentage while it
 * runs (1), then "apply" (2); a tap tells the listener the state it was tapped in.
 */
public class DownLoadButton extends Button {
    public interface DownloadStateListener {
        void onButtonClick(View view, int state);
    }

    private DownloadStateListener listener;
    private int state;
    private String iconUrl;

    public DownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(0);
        setOnClickListener(v -> {
            if (listener != null && state != 1) {
                listener.onButtonClick(v, state);
            }
        });
    }

    public void setDownloadStateListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    /** The theme's icon, for the launcher to show while it applies. */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 0) {
            setText(R.string.theme_download);
        } else if (state == 1) {
            setProgress(0);
        } else {
            setText(R.string.theme_apply);
        }
    }

    public void setProgress(int percent) {
        if (state == 1) {
            setText(percent + "%");
        }
    }
}
