/*
 * Concrete binding that locates the settings layout's views and supplies ViewDataBinding's update
 * hooks. A static table maps each view id to a slot number. The public constructor has mapBindings
 * fill a 44-slot array from the root, and the private constructor casts each slot and hands it to
 * the parent in parameter order. mDirtyFlags, guarded by synchronized(this), records whether a
 * rebind is pending: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 * setVariable stores the activity, but executeBindings writes nothing to any view.
 */
package app.iconshape.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

public class IconShapeSettingBindingImpl extends IconShapeSettingBinding {

    /**
     * The key is a view resource id and the value is its slot in the bindings array; slots 1 to 43
     * are used, and slot 0 holds the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_container, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.preview_icons, 3);
        sViewsWithIds.put(R.id.legacy_icon, 4);
        sViewsWithIds.put(R.id.content, 5);
        sViewsWithIds.put(R.id.main_settings, 6);
        sViewsWithIds.put(R.id.enable_icon_shape, 7);
        // Two framework ids share the table: title fills slot 8 and widget_frame fills slot 9,
        // later passed as titleText and widgetFrame.
        sViewsWithIds.put(android.R.id.title, 8);
        sViewsWithIds.put(android.R.id.widget_frame, 9);
        sViewsWithIds.put(R.id.icon_theme_masking, 10);
        sViewsWithIds.put(R.id.shape_group, 11);
        sViewsWithIds.put(R.id.shape_none, 12);
        sViewsWithIds.put(R.id.shape_square_small_corners, 13);
        sViewsWithIds.put(R.id.shape_rounded_square, 14);
        sViewsWithIds.put(R.id.shape_squircle, 15);
        sViewsWithIds.put(R.id.shape_square, 16);
        sViewsWithIds.put(R.id.shape_circle, 17);
        sViewsWithIds.put(R.id.shape_teardrop, 18);
        sViewsWithIds.put(R.id.shape_hexagon, 19);
        // shape_4 sits at slot 20, away from the other numbered shapes at 30 to 43. The
        // constructor reads bindings[20] for the shape4 argument, so the two must change together.
        sViewsWithIds.put(R.id.shape_4, 20);
        sViewsWithIds.put(R.id.shape_amber, 21);
        sViewsWithIds.put(R.id.shape_stamp, 22);
        sViewsWithIds.put(R.id.shape_octagon, 23);
        sViewsWithIds.put(R.id.shape_lemon, 24);
        sViewsWithIds.put(R.id.shape_hive, 25);
        sViewsWithIds.put(R.id.shape_round_pentagon, 26);
        sViewsWithIds.put(R.id.shape_round_rectangle, 27);
        sViewsWithIds.put(R.id.shape_heart, 28);
        sViewsWithIds.put(R.id.shape_star, 29);
        sViewsWithIds.put(R.id.shape_1, 30);
        sViewsWithIds.put(R.id.shape_2, 31);
        sViewsWithIds.put(R.id.shape_3, 32);
        sViewsWithIds.put(R.id.shape_5, 33);
        sViewsWithIds.put(R.id.shape_6, 34);
        sViewsWithIds.put(R.id.shape_7, 35);
        sViewsWithIds.put(R.id.shape_8, 36);
        sViewsWithIds.put(R.id.shape_9, 37);
        sViewsWithIds.put(R.id.shape_10, 38);
        sViewsWithIds.put(R.id.shape_11, 39);
        sViewsWithIds.put(R.id.shape_12, 40);
        sViewsWithIds.put(R.id.shape_13, 41);
        sViewsWithIds.put(R.id.shape_14, 42);
        sViewsWithIds.put(R.id.shape_15, 43);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * -1L sets every bit, so hasPendingBindings reports true until the constructor's invalidateAll
     * replaces it with 0x2L.
     */
    private long mDirtyFlags = -1L;

    public IconShapeSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 44 is the slot count, the root plus the 43 ids in the table; null passes no included
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, null, sViewsWithIds));
    }
    private IconShapeSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields, no observable object is tracked. Each cast must match both the view
        // type in its slot and the parent's parameter order, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioButton) bindings[38]
            , (android.widget.RadioButton) bindings[39]
            , (android.widget.RadioButton) bindings[40]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.RadioButton) bindings[43]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[32]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.GridLayout) bindings[11]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[26]
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Slot 0 is the root LinearLayout; it is kept only in this field and given its layout tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag("layout/activity_iconshape_layout_0");
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass through executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the only bit this class sets. setVariable leaves the flags alone, so
                // assigning the activity by itself requests no rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is pending; the read takes the same lock as the
            // writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. The value is cast to the activity type, so a wrong type
        // throws ClassCastException and null is stored as null. Any other id returns false.
        if (1 == variableId) {
            this.mActivity = (com.extra.iconshape.activity.IconShapeSettingActivity) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending state under the same lock. No view is written here, so mActivity
            // has no effect on the views.
            mDirtyFlags = 0;
        }
    }
}
