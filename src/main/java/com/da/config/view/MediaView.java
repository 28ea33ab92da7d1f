package com.da.config.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrovan.oreo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Holds image, GIF, web and video children found by id; each load method only reveals and fills
 * its own child.
 */
public class MediaView extends ConstraintLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private VideoView rootVideo;


    /**
     * rootVideo comes from onFinishInflate, so calling this before inflation finishes throws a
     * NullPointerException.
     */
    public void playVideo(File file) {
        if (file != null && file.exists()) {
            rootVideo.setVideoPath(file.getAbsolutePath());
            rootVideo.setVisibility(VISIBLE);
            rootVideo.start();
        }
    }

    private WebView webview;

    public void loadGif(File file) {
        if (file != null && file.exists()) {
            try {
                if (webview != null) {
                    // The file URL also serves as the base URL, so the page can load the local
                    // file it references.
                    String url = file.toURL().toString();
                    webview.setVisibility(VISIBLE);
                    webview.setBackgroundColor(Color.BLACK);
                    webview.getBackground().setAlpha(255);
                    webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // The %% escapes produce a literal "100%" after String.format.
                    final String htmlContentGif = "<html><body leftmargin=\"0\" topmargin=\"0\"" + " rightmargin=\"0\" bottommargin=\"0\"><div><img " + "style=\"-webkit-user-select: none;margin: auto;cursor: zoom-out" + ";\" src=\"%s\" width=\"100%%\" /></div></body></html>";
                    String formatString = String.format(htmlContentGif, url);
                    webview.loadDataWithBaseURL(url, formatString, "text/html", "utf-8", null);


                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rootImage = findViewById(R.id.media_iv);
        rootGif = findViewById(R.id.media_gif);
        rootVideo = findViewById(R.id.media_video);

        // The WebView layout is inflated separately so that a failure to create a WebView falls
        // back to an error view instead of crashing inflation. In that case webview stays null and
        // loadGif does nothing.
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_media_webview, this, true);
        } catch (Exception e) {
            e.printStackTrace();
            LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_media_error, this, true);
            errorView = findViewById(R.id.media_error);
        } catch (Error error) {
            error.printStackTrace();
            LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_media_error, this, true);
            errorView = findViewById(R.id.media_error);
        }
        webview = findViewById(R.id.media_web_gif);

        // The listeners are attached after the children are looked up, so the media child layout
        // must contain media_video or this throws.
        rootVideo.setOnPreparedListener(this);

        rootVideo.setOnCompletionListener(this);

        rootVideo.setOnErrorListener(this);
        rootVideo.setOnInfoListener(this);


    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false lets VideoView apply its default error handling, which also calls
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    private GifView rootGif;
    private TextView errorView;

    private ImageView rootImage;

    /**
     * A cached file takes priority over the URL. When both are absent, the image stays hidden.
     */
    public void loadImage(String img, File cacheImage) {
        if (cacheImage != null) {
            rootImage.setVisibility(VISIBLE);
            Picasso.get().load(cacheImage).into(rootImage, null);
        } else if (!TextUtils.isEmpty(img)) {
            rootImage.setVisibility(VISIBLE);

            Picasso.get().load(img).into(rootImage, null);
        }
    }
}
