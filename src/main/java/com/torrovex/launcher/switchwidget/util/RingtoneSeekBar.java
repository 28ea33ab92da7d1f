package com.torrovex.launcher.switchwidget.util;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;

/**
 * Volume row for the ring stream, like the media and alarm rows: it sets the volume as the bar
 * moves and follows changes made elsewhere until recycle().
 */
public class RingtoneSeekBar extends FrameLayout {
    private AudioManager audiomanage;
    private SeekBar seekbar;
    private final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            audiomanage.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
            seekbar.setProgress(audiomanage.getStreamVolume(AudioManager.STREAM_RING));
        }
    };

    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            seekbar.setProgress(audiomanage.getStreamVolume(AudioManager.STREAM_RING));
        }
    };

    public RingtoneSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        audiomanage = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.switchwidget_ringtoneseekbar, this, true);
        ((ImageView) findViewById(R.id.icon_lowl)).setImageResource(R.drawable.switcher_volumn_ring_min);
        TextView title = (TextView) findViewById(androidx.media.R.id.title);
        title.setText(R.string.switch_seekbar_ringtone);
        Typeface typeface = ThemePrefs.getTypefaceFromPref(getContext());
        if (typeface != null) {
            title.setTypeface(typeface, ThemePrefs.getTypefaceStyleFromPref(getContext()));
        }
        title.setTextColor(getContext().getResources().getColor(android.R.color.white));
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setMax(audiomanage.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekbar.setProgress(audiomanage.getStreamVolume(AudioManager.STREAM_RING));
        seekbar.setOnSeekBarChangeListener(listener);
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_RING), true, observer);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // the live volume wins over a saved progress
    }

    public void recycle() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
