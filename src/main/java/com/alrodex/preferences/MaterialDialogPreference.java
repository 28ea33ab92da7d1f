/*
 * Clicking the preference builds a Material alert dialog in a context themed by the preference's
 * own attributes, and shows it. Each button press is recorded in mWhichButtonClicked, and on
 * dismiss only a positive press becomes true. While the dialog is open, the preference registers
 * through reflection to hear of activity destruction, so the dialog can be dismissed, and it
 * unregisters on dismiss. Instance state carries the dialog's own saved bundle so an open dialog
 * is shown again after recreation. Subclasses customise it through onPrepareDialogBuilder,
 * onBindDialogView and onDialogClosed.
 */
package com.alrodex.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lib.res.Styleables;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

import java.lang.reflect.Method;

/**
 * A preference that shows an {@link AlertDialog} when clicked and reports the result through
 * {@link #onDialogClosed(boolean)} when the dialog is dismissed.
 * <p>
 * The dialog shows either the custom dialog layout, if one is set, or the dialog message.
 */
public class MaterialDialogPreference extends MMKVPreference implements DialogInterface.OnDismissListener, PreferenceManager.OnActivityDestroyListener, DialogInterface.OnClickListener {
    /**
     * Context used to build and inflate the dialog; it is a ContextThemeWrapper when theme
     * attribute index 6 is present, otherwise the preference's context.
     */
    Context mContext;
	AlertDialog mDialog;
	private CharSequence mDialogTitle;
	public CharSequence mDialogMessage;
	private Drawable mDialogIcon;
    public CharSequence mPositiveText;
    public CharSequence mNegativeText;
    /**
     * Layout resource for custom dialog content; 0 means none, and the plain message is shown
     * instead.
     */
    public int mDialogLayout;

    /**
     * Which button was clicked.
     */
    public int mWhichButtonClicked;

	public MaterialDialogPreference(Context context) {
		this(context, null);
	}

	public MaterialDialogPreference(Context context, AttributeSet attrs) {
		// Falls back to the platform's dialog preference style when no style is given.
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public MaterialDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(21)
	public MaterialDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Styleables.DialogPreference indices: 3 title, 2 message, 0 icon, 5 positive text, 4
		// negative text, 6 theme, 1 layout.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DialogPreference, defStyleAttr, defStyleRes);
        mDialogTitle = a.getString(3);
        // With no dialog title attribute, the preference's own title is used.
        if (mDialogTitle == null) {
            mDialogTitle = getTitle();
        }
        mDialogMessage = a.getString(2);
		mDialogIcon = a.getDrawable(0);
        // Missing button labels default to the app's done and cancel strings.
        mPositiveText = a.hasValue(5) ? a.getString(5) : context.getString(R.string.done);
        mNegativeText = a.hasValue(4) ? a.getString(4) : context.getString(R.string.cancel);
        mContext = a.hasValue(6) ? new ContextThemeWrapper(getContext(), a.getResourceId(6, 0)) : getContext();
        // The field is still 0 here, so a missing layout attribute leaves no custom layout.
        mDialogLayout = a.getResourceId(1, mDialogLayout);
	}

	@Override
	public void onActivityDestroy() {
		// Dismissing here also goes through onDismiss, so subclasses still get onDialogClosed when
		// the activity is torn down.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Shows the android.R.id.message view only when the message is non-empty; a view that is not a
	 * TextView still gets its visibility toggled but no text.
	 */
	public void onBindDialogView(View view) {
		View dialogMessageView = view.findViewById(android.R.id.message);
		if (dialogMessageView != null) {
			final CharSequence message = mDialogMessage;
			int newVisibility = View.GONE;
			if (!TextUtils.isEmpty(message)) {
				if (dialogMessageView instanceof TextView) {
					((TextView) dialogMessageView).setText(message);
				}
				newVisibility = View.VISIBLE;
			}
			// Visibility is written only when it differs from the current value.
			if (dialogMessageView.getVisibility() != newVisibility) {
				dialogMessageView.setVisibility(newVisibility);
			}
		}
	}

	@Override
	protected void onClick() {
		// Ignores clicks while a dialog is already up, so a second dialog is never stacked on the
		// first.
		if (mDialog != null && mDialog.isShowing()) return;
        showDialog(null);
        // Reset to negative so that a dismissal without any button press (back, outside touch)
        // reports false.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only BUTTON_POSITIVE later counts as a positive result; any other button leaves the
        // result false.
        mWhichButtonClicked = which;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
	}

	/**
	 * Empty hook for subclasses; positiveResult is true only if the last recorded press was the
	 * positive button.
	 */
	protected void onDialogClosed(boolean positiveResult) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// For example, pressing the positive button stores BUTTON_POSITIVE and this passes true,
		// while a back press leaves BUTTON_NEGATIVE and passes false.
		onDialogClosed(mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE);
		try {
			final PreferenceManager preferenceManager = getPreferenceManager();
			// Private PreferenceManager method reached by reflection; any failure is printed and
			// the dismissal still completes.
			Method methodRegister = preferenceManager.getClass().getDeclaredMethod("unregisterOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
			methodRegister.setAccessible(true);
			methodRegister.invoke(preferenceManager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Base hook only resets the default result; an override that calls setView or changes buttons
     * runs after all the defaults in showDialog.
     */
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only this class's exact SavedState is unwrapped; any other state type, including a
		// subclass's own, goes straight to the parent.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// The dialog is reopened with its saved bundle so its inner state survives recreation.
		if (myState.dialogShowing) {
			showDialog(myState.dialogState);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// No extra state is saved unless a dialog is currently showing.
		if (mDialog == null || !mDialog.isShowing()) {
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.dialogShowing = true;
		myState.dialogState = mDialog.onSaveInstanceState();
		return myState;
	}

    public void showDialog(Bundle state) {
        // Reads the dialog theme from mContext's theme; -1 marks it as unset and selects the
        // DayNight alert dialog theme.
        final TypedArray ta = mContext.getTheme().obtainStyledAttributes(Styleables.DialogTheme);
        int themeResId = ta.getResourceId(ta.getIndex(0), -1);
        if (themeResId == -1) {
            themeResId = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
        }
        ta.recycle();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext, themeResId);

			builder.setIcon(mDialogIcon)
				.setOnDismissListener(this)
                .setPositiveButton(mPositiveText, this)
                .setNegativeButton(mNegativeText, this);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Height in dp: for example 1080 px at density 3.0 gives 360 dp, which is not above 360,
        // so such a screen shows no title.
        float heightDp = displayMetrics.heightPixels / displayMetrics.density;
        if (heightDp > 360) {
            builder.setTitle(mDialogTitle);
        }
        // Defaults the result to negative before any button can be pressed.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

        View contentView = null;
        if (mDialogLayout != 0) {
            // Inflated without a parent; the builder attaches it as the dialog's view.
            contentView = LayoutInflater.from(mContext).inflate(mDialogLayout, null);
        }
        // Custom content and message are exclusive: with a layout the message only reaches it
        // through onBindDialogView.
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(mDialogMessage);
        }

        // When the Material background is a shape drawable, its corners are rounded to the card
        // corner dimension.
        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(mContext.getResources().getDimension(R.dimen.lib_card_corner));
        }

        // Hook runs last, so subclass changes override the title, buttons and content set above.
        onPrepareDialogBuilder(builder);

		// the listener registration is not public, so it is reached through reflection
		try {
			final PreferenceManager preferenceManager = getPreferenceManager();
			Method methodRegister = preferenceManager.getClass().getDeclaredMethod("registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
			methodRegister.setAccessible(true);
			// Failures are swallowed silently, in which case the dialog is simply not dismissed on
			// activity destruction.
			methodRegister.invoke(preferenceManager, this);
		} catch (Exception ignored) {
		}

		mDialog = builder.create();
		// A restored dialog also gets the dismiss listener again and is made cancelable by an
		// outside touch.
		if (state != null) {
			mDialog.onRestoreInstanceState(state);
			mDialog.setOnDismissListener(this);
			mDialog.setCanceledOnTouchOutside(true);
		}
		mDialog.show();
	}

	/**
	 * Parcels whether a dialog was showing plus its saved bundle; the field order in writeToParcel
	 * must match the reading constructor.
	 */
	static class SavedState extends BaseSavedState {
		boolean dialogShowing;
		Bundle dialogState;

		public SavedState(Parcel source) {
			super(source);
			// The boolean is stored as an int, 1 for showing and 0 otherwise.
			dialogShowing = source.readInt() == 1;
			dialogState = source.readBundle();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(dialogShowing ? 1 : 0);
			dest.writeBundle(dialogState);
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
}
