/*
 * Shows a labelled slider bound to the alarm stream volume. init inflates the layout, sets the
 * icon, title and theme font, and loads the slider's range and position from AudioManager. Moving
 * the slider writes the alarm volume, and a ContentObserver on the alarm volume setting moves the
 * slider when the volume changes elsewhere. recycle should be called when the widget is discarded
 * so the observer registered in init is released.
 */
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

public class AlarmsSeekBar extends FrameLayout{
	private AudioManager audiomanage;
	private SeekBar seekbar;
	/**
	 * Writes the new position as the alarm volume with flags 0, so no system volume UI appears,
	 * then reads the volume back so the slider shows the value the system actually applied.
	 */
	public SeekBar.OnSeekBarChangeListener listener=new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, 
           int progress, boolean fromTouch) {
            audiomanage.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
            int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_ALARM);                                
            seekbar.setProgress(currentVolume);                                
        }
    };

    /**
     * The Handler is created with the view, so onChange runs on the thread that built the view and
     * resyncs the slider to the current alarm volume.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_ALARM);                                
            seekbar.setProgress(currentVolume);
        }
    };
	
	public AlarmsSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AlarmsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
        audiomanage=(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		LayoutInflater.from(getContext()).inflate(R.layout.switchwidget_ringtoneseekbar, this, true);
		ImageView imageview=(ImageView)findViewById(R.id.icon_lowl);
		imageview.setImageResource(R.drawable.switcher_volumn_alarm_min);
		TextView title = (TextView)findViewById(androidx.media.R.id.title);
        title.setText(R.string.switch_seekbar_alarms);
        Typeface typeface = ThemePrefs.getTypefaceFromPref(getContext());
        if (typeface != null) {
            title.setTypeface(typeface, ThemePrefs.getTypefaceStyleFromPref(getContext()));
        }
		title.setTextColor(getContext().getResources().getColor(android.R.color.white));
        seekbar=(SeekBar)findViewById(R.id.seekbar);
        int mMediaMaxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_ALARM);//得到seekBar的最大音量
        seekbar.setMax(mMediaMaxVolume);//设置seekBar的最大值
        int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_ALARM);//得到当前的音量值
        seekbar.setProgress(currentVolume);
        // The listener is attached only after the initial progress is set, so loading the current
        // volume does not write it back to AudioManager.
        seekbar.setOnSeekBarChangeListener(listener);
        // notifyForDescendants is true, so changes under the alarm volume setting URI also reach
        // the observer.
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_ALARM), true, observer);
	}
	
	/**
	 * Keeps the slider at the volume loaded in init instead of a saved position.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// child state is not restored
	}
	
	public void recycle(){
		getContext().getContentResolver().unregisterContentObserver(observer);
	}
}
