/*
 * A single-choice list preference shown in the parent's dialog. onPrepareDialogBuilder puts in an
 * adapter whose rows come from bindRow. Each row shows an entry label, an optional description and
 * icon, and a check on selectedIndex. Tapping a row records its index, marks the result positive
 * and dismisses. onDialogClosed then asks the change listener and calls setValue, which persists
 * the string, switches the preference icon and notifies observers. A summary given at construction
 * acts as a format string into which the current entry label is substituted.
 */
package com.alrodex.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lib.res.Styleables;

import com.welrovan.oreo.R;

public class SummaryListPreference extends MaterialDialogPreference {
    /**
     * Current string value; entries are matched to it through entryValues.
     */
    public String value;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public CharSequence[] entryDescriptions;
    /**
     * Format string for the summary; null means the plain summary is returned.
     */
    private String summaryFormat;
    /**
     * Row index shown as checked; -1 when the value matches no entry value.
     */
    public int selectedIndex;
    public Drawable[] icons;
    public Drawable selectedIcon;
    private int[] iconResIds;
    private boolean centerIcons = false;
    /**
     * Set by the first setValue, so that a first call with an unchanged value still persists it.
     */
    private boolean valueSet = false;
    /**
     * Row layout; it must contain an android.R.id.checkbox CheckedTextView, since bindRow checks
     * it without a null test.
     */
    private final int rowLayout;

    public SummaryListPreference(Context context) {
        this(context, null);
    }

    public SummaryListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SummaryListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleables.SummaryListPreference indices: 0 entries, 4 entryValues, 3 descriptions, 5
        // row layout, 1 center icons, 2 icon array.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SummaryListPreference);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(4);
        entryDescriptions = a.getTextArray(3);
        rowLayout = a.getResourceId(5, R.layout.summary_listview_row);
        centerIcons = a.getBoolean(1, false);
        int iconsId = a.getResourceId(2, -1);
        // Icons are loaded eagerly, one drawable per item of the referenced array, and are indexed
        // like entries.
        if (iconsId != -1) {
            TypedArray iconsRes = a.getResources().obtainTypedArray(iconsId);
            iconResIds = new int[iconsRes.length()];
            icons = new Drawable[iconsRes.length()];
            for (int i = 0; i < iconsRes.length(); i++) {
                iconResIds[i] = iconsRes.getResourceId(i, -1);
                icons[i] = context.getResources().getDrawable(iconResIds[i]);
            }
            iconsRes.recycle();
        }
        a.recycle();
        // The summary present at construction becomes the format string, and the dialog buttons
        // are cleared so that no button labels are set on the dialog.
        CharSequence summary = super.getSummary();
        if (summary != null) {
            summaryFormat = summary.toString();
        }
        mPositiveText = null;
        mNegativeText = null;
    }

    public CharSequence getSummary() {
        final int index = findValueIndex();
        // An unknown value gives a null entry, which is formatted as an empty string.
        final CharSequence entry = index >= 0 && entries != null ? entries[index] : null;
        if (summaryFormat == null) {
            return super.getSummary();
        } else {
            // Example: format "Using %s", value "b", entryValues ["a","b"], entries
            // ["Alpha","Beta"]; the index is 1 and the result is "Using Beta".
            return String.format(summaryFormat, entry == null ? "" : entry);
        }
    }

    public final int findValueIndex() {
        final String value = this.value;
        if (value != null && entryValues != null) {
            final CharSequence[] entryValues = this.entryValues;
            // Searches from the end, so with duplicate entry values the last matching index wins.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected View bindRow(int pos, View convertView, ViewGroup parent) {
        final View row;
        final ViewHolder holder;

        // New rows are inflated once, and their views are cached in a ViewHolder tag so reused
        // rows skip the findViewById calls.
        if (convertView == null) {
            row = LayoutInflater.from(mContext).inflate(rowLayout, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(android.R.id.title);
            holder.summary = (TextView) row.findViewById(android.R.id.summary);
            holder.icon = (ImageView) row.findViewById(android.R.id.icon);
            holder.checkbox = (CheckedTextView) row.findViewById(android.R.id.checkbox);

            if (centerIcons) {
                // Center scaling is applied only when a row is created, so reused rows keep it.
                holder.icon.setScaleType(ImageView.ScaleType.CENTER);
            }

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        if (holder.title != null) {
            holder.title.setText(entries[pos]);
        }

        if (holder.summary != null) {
            // Descriptions double as the icon's content description for accessibility.
            if (entryDescriptions != null) {
                holder.summary.setText(entryDescriptions[pos]);
                if (holder.icon != null) {
                    holder.icon.setContentDescription(entryDescriptions[pos]);
                }
            } else {
                // With no descriptions, the summary line is hidden.
                holder.summary.setVisibility(View.GONE);
            }
        }

        // Both states are set so a reused row does not keep a stale check.
        if (pos == selectedIndex) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        // Icons are shown only when an icon array was loaded and the row has an icon view.
        if (icons != null && holder.icon != null) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(icons[pos]);
        }

        return row;
    }

    public final void setValue(final String value) {
        // TextUtils.equals treats two nulls as equal, so null to null is not a change.
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;

            final int pos = findValueIndex();
            // The bounds check leaves the icon unchanged when pos is -1 or beyond the icon array.
            if (icons != null && pos < icons.length && pos >= 0) {
                selectedIcon = icons[pos];
                setIcon(selectedIcon);
            }

            persistString(value);
            // Observers are notified only on a real change, not on a first call with the same
            // value.
            if (changed) {
                // previous value has changed.
                notifyChanged();
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Here which is the tapped row's position, since this listener is passed to setAdapter.
        final String value = entryValues[which].toString();
        selectedIndex = which;
        // Marked positive so that onDismiss passes true to onDialogClosed.
        mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;

        if (icons != null) {
            selectedIcon = icons[which];
        }

        // Dismissing triggers onDismiss, which calls onDialogClosed with the recorded row.
        dialog.dismiss();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String value = entryValues[selectedIndex].toString();
            // The change listener can veto, and only an accepted value is stored.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default value is read as a string.
        return a.getString(index);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

        // Fails before the dialog is created when either array is missing.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // The checked row is recomputed from the current value every time the dialog opens.
        selectedIndex = findValueIndex();
        final EntryAdapter adapter = new EntryAdapter();
        builder.setAdapter(adapter, this);
        // The title is always set here, overriding the parent's screen-height check, because this
        // hook runs after it.
        builder.setTitle(getTitle());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restores a value that was saved only because the preference is not persistent.
        setValue(myState.value);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted string is used with the current value as fallback;
        // otherwise the XML default is cast to String.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);

        // A null summary drops the format, and any other summary becomes the new format.
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences reload their value from storage, so only non-persistent ones
        // carry it in the saved state.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = value;
        return myState;
    }

    /**
     * Wraps whatever the parent saved; onRestoreInstanceState unwraps this first and then passes
     * the inner state to the parent, which checks for its own SavedState type.
     */
    private static class SavedState extends BaseSavedState {
        String value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        /**
         * Required by Parcelable so the framework can rebuild this state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Adapter with one row per entry; item and id are both just the position.
     */
    public final class EntryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built by the enclosing preference's bindRow, so they share its
            // selectedIndex and arrays.
            return bindRow(position, convertView, parent);
        }
    }

    /**
     * Cached row views; any of title, summary or icon may be null when the layout omits that id.
     */
    public static final class ViewHolder {
        public TextView title;
        public TextView summary;
        public ImageView icon;
        public CheckedTextView checkbox;
    }
}
