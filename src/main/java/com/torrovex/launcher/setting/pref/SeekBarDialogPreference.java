/*
 * Dialog preference holding an integer percentage chosen with a seek bar. onBindDialogView shows
 * the current value on the bar and in a text label. The label follows every progress change, while
 * setValue persists the bar position only when a drag ends. onSetInitialValue loads the stored or
 * default value, and when the preference is not persistent the value and mMax travel in SavedState
 * across recreation.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.oreo.R;
import com.alrodex.preferences.MaterialDialogPreference;

public class SeekBarDialogPreference extends MaterialDialogPreference {
    private int mMax;
    private SeekBar mSeekBar;
    private TextView mTextView;
    private int mValue;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mMax = 100;
        this.mPositiveText = null;
        this.mNegativeText = null;
    }

    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        this.mWhichButtonClicked = -2;
        builder.setTitle(getTitle());
    }

    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.mSeekBar = (SeekBar) view.findViewById(R.id.darker_overlay_opacity_seekbar);
        this.mTextView = (TextView) view.findViewById(R.id.darker_overlay_opacity_textview);
        // If the dialog layout lacks either view, no listener is set and the dialog cannot change
        // the value.
        if (this.mSeekBar != null && this.mTextView != null) {
            this.mTextView.setText(this.mValue + "%");
            this.mSeekBar.setProgress(this.mValue);
            this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dragging from 30 to 70 shows every step in the label, but only 70 is
                    // persisted, once, in onStopTrackingTouch.
                    mTextView.setText(progress + "%");
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    setValue(seekBar.getProgress());
                }
            });
        }
    }

    public final void setValue(int value) {
        // Equal values are skipped, so releasing the bar at the same position writes nothing and
        // sends no change notification.
        boolean shouldChange = this.mValue != value;
        if (shouldChange) {
            this.mValue = value;
            persistInt(value);
            notifyChanged();
        }
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int value;
        if (restoreValue) {
            // The current mValue, 0 before anything is loaded, is the fallback when nothing is
            // stored.
            value = getPersistedInt(this.mValue);
        } else {
            // defaultValue must be an Integer on this path, or the cast throws.
            value = ((Integer) defaultValue).intValue();
        }
        // With the same equality check as setValue, a loaded value equal to mValue is neither
        // persisted nor notified; a default of 0 on a fresh instance writes nothing.
        boolean change = this.mValue != value;
        if (change) {
            this.mValue = value;
            persistInt(value);
            notifyChanged();
        }
    }

    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int max;
        int progress;

        public SavedState(Parcel source) {
            super(source);
            // Fields are read in the same order writeToParcel writes them, progress then max.
            this.progress = source.readInt();
            this.max = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.progress);
            dest.writeInt(this.max);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage, so only the parent state is
        // saved.
        if (isPersistent()) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.progress = this.mValue;
        myState.max = this.mMax;
        return myState;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked; any other state goes to the parent, and an
        // exception there is printed and dropped.
        if (!state.getClass().equals(SavedState.class)) {
            try {
                super.onRestoreInstanceState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            this.mValue = myState.progress;
            this.mMax = myState.max;
            // Notifies so bound views pick up the restored value.
            notifyChanged();
        }
    }
}
