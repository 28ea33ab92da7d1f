/*
 * Declares typed references to the views of one settings layout, plus a bindable activity
 * variable, and leaves finding those views to a subclass. The subclass looks up each view and
 * passes it to the protected constructor. The constructor forwards the binding component, root and
 * local field count to ViewDataBinding, then stores each view in a public final field. Code
 * holding the binding reaches the switch, the text views, the containers and the RadioButton for
 * each shape option through these fields.
 */
package app.iconshape.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.extra.iconshape.activity.IconShapeSettingActivity;

/**
 * It adds no update logic, so ViewDataBinding's abstract hooks such as setVariable and
 * executeBindings must come from a subclass.
 */
public abstract class IconShapeSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout enableIconShape;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final SwitchCompat iconThemeMasking;

  @NonNull
  public final TextView legacyIcon;

  @NonNull
  public final ScrollView mainSettings;

  @NonNull
  public final LinearLayout previewIcons;

  @NonNull
  public final RadioButton shape10;

  @NonNull
  public final RadioButton shape11;

  @NonNull
  public final RadioButton shape12;

  @NonNull
  public final RadioButton shape13;

  @NonNull
  public final RadioButton shape14;

  @NonNull
  public final RadioButton shape15;

  @NonNull
  public final RadioButton shape1;

  @NonNull
  public final RadioButton shape2;

  @NonNull
  public final RadioButton shape3;

  @NonNull
  public final RadioButton shape4;

  @NonNull
  public final RadioButton shape5;

  @NonNull
  public final RadioButton shape6;

  @NonNull
  public final RadioButton shape7;

  @NonNull
  public final RadioButton shape8;

  @NonNull
  public final RadioButton shape9;

  @NonNull
  public final RadioButton shapeAmber;

  @NonNull
  public final RadioButton shapeCircle;

  /**
   * This is the only shape-named field that is not a RadioButton.
   */
  @NonNull
  public final GridLayout shapeGroup;

  @NonNull
  public final RadioButton shapeHeart;

  @NonNull
  public final RadioButton shapeHexagon;

  @NonNull
  public final RadioButton shapeHive;

  @NonNull
  public final RadioButton shapeLemon;

  @NonNull
  public final RadioButton shapeNone;

  @NonNull
  public final RadioButton shapeOctagon;

  @NonNull
  public final RadioButton shapeRoundPentagon;

  @NonNull
  public final RadioButton shapeRoundRectangle;

  @NonNull
  public final RadioButton shapeRoundedSquare;

  @NonNull
  public final RadioButton shapeSquare;

  @NonNull
  public final RadioButton shapeSquareSmallCorners;

  @NonNull
  public final RadioButton shapeSquircle;

  @NonNull
  public final RadioButton shapeStamp;

  @NonNull
  public final RadioButton shapeStar;

  @NonNull
  public final RadioButton shapeTeardrop;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout widgetFrame;

  /**
   * The constructor does not set this, so it stays null until a subclass assigns it, as
   * setVariable does for variable id 1.
   */
  @Bindable
  protected IconShapeSettingActivity mActivity;

  /**
   * Parameters run shape1, then shape10 to shape15, then shape2 to shape9, which differs from the
   * field order, so a subclass must pass views in this parameter order.
   */
  protected IconShapeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, FrameLayout content, LinearLayout enableIconShape,
      RelativeLayout fragmentContainer, SwitchCompat iconThemeMasking, TextView legacyIcon,
      ScrollView mainSettings, LinearLayout previewIcons, RadioButton shape1, RadioButton shape10,
      RadioButton shape11, RadioButton shape12, RadioButton shape13, RadioButton shape14,
      RadioButton shape15, RadioButton shape2, RadioButton shape3, RadioButton shape4,
      RadioButton shape5, RadioButton shape6, RadioButton shape7, RadioButton shape8,
      RadioButton shape9, RadioButton shapeAmber, RadioButton shapeCircle, GridLayout shapeGroup,
      RadioButton shapeHeart, RadioButton shapeHexagon, RadioButton shapeHive,
      RadioButton shapeLemon, RadioButton shapeNone, RadioButton shapeOctagon,
      RadioButton shapeRoundPentagon, RadioButton shapeRoundRectangle,
      RadioButton shapeRoundedSquare, RadioButton shapeSquare, RadioButton shapeSquareSmallCorners,
      RadioButton shapeSquircle, RadioButton shapeStamp, RadioButton shapeStar,
      RadioButton shapeTeardrop, TextView titleText, LinearLayout widgetFrame) {
    // _localFieldCount is forwarded unchanged; the subclass in this document passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field takes the parameter of the same name. Most parameters are RadioButtons, so
    // swapping two arguments still compiles but attaches the wrong view to a field.
    this.back = back;
    this.content = content;
    this.enableIconShape = enableIconShape;
    this.fragmentContainer = fragmentContainer;
    this.iconThemeMasking = iconThemeMasking;
    this.legacyIcon = legacyIcon;
    this.mainSettings = mainSettings;
    this.previewIcons = previewIcons;
    // shape1 is followed by shape10, matching the parameter list rather than numeric order.
    this.shape1 = shape1;
    this.shape10 = shape10;
    this.shape11 = shape11;
    this.shape12 = shape12;
    this.shape13 = shape13;
    this.shape14 = shape14;
    this.shape15 = shape15;
    this.shape2 = shape2;
    this.shape3 = shape3;
    this.shape4 = shape4;
    this.shape5 = shape5;
    this.shape6 = shape6;
    this.shape7 = shape7;
    this.shape8 = shape8;
    this.shape9 = shape9;
    this.shapeAmber = shapeAmber;
    this.shapeCircle = shapeCircle;
    this.shapeGroup = shapeGroup;
    this.shapeHeart = shapeHeart;
    this.shapeHexagon = shapeHexagon;
    this.shapeHive = shapeHive;
    this.shapeLemon = shapeLemon;
    this.shapeNone = shapeNone;
    this.shapeOctagon = shapeOctagon;
    this.shapeRoundPentagon = shapeRoundPentagon;
    this.shapeRoundRectangle = shapeRoundRectangle;
    this.shapeRoundedSquare = shapeRoundedSquare;
    this.shapeSquare = shapeSquare;
    this.shapeSquareSmallCorners = shapeSquareSmallCorners;
    this.shapeSquircle = shapeSquircle;
    this.shapeStamp = shapeStamp;
    this.shapeStar = shapeStar;
    this.shapeTeardrop = shapeTeardrop;
    this.titleText = titleText;
    this.widgetFrame = widgetFrame;
  }
}
