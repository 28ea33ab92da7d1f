package com.extra.iconshape.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.example.search.SearchUtils;
import com.welrovan.oreo.R;

import app.icon.AdaptiveIconShape;
import app.icon.drawable.ShapePreviewDrawable;
import app.iconshape.databinding.IconShapeSettingBinding;

/**
 * The icon-shape settings: turns shaping on or off and picks the shape that SearchUtils.getIconShape
 * and IconShaper read. Each choice redraws the launcher's icons and is the result handed back to
 * the theme page that asked for it.
 */
public class IconShapeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private IconShapeSettingBinding binding;
    private RadioButton[] buttons;
    /** The saved name of each button's shape, as SearchUtils.getIconShape reads it. */
    private static final String[] NAMES = {"none", "square_small_corner", "round_square", "squircle", "square",
            "circle", "teardrop", "hexagon", "amber", "stamp", "octagon", "lemon", "hive", "round_pentagon",
            "round_rectangle", "heart", "star", "shape1", "shape2", "shape3", "shape4", "shape5", "shape6",
            "shape7", "shape8", "shape9", "shape10", "shape11", "shape12", "shape13", "shape14", "shape15"};

    private static final AdaptiveIconShape[] SHAPES = {AdaptiveIconShape.NONE,
            AdaptiveIconShape.ICON_SHAPE_SQUARE_SMALL_ROUND, AdaptiveIconShape.ICON_SHAPE_IOS, AdaptiveIconShape.SQUIRCLE,
            AdaptiveIconShape.SQUARE, AdaptiveIconShape.CIRCLE, AdaptiveIconShape.TEARDROP,
            AdaptiveIconShape.ICON_SHAPE_HEXAGON, AdaptiveIconShape.ICON_SHAPE_AMBER, AdaptiveIconShape.ICON_SHAPE_STAMP,
            AdaptiveIconShape.ICON_SHAPE_OCTAGON, AdaptiveIconShape.ICON_SHAPE_LEMON, AdaptiveIconShape.ICON_SHAPE_HIVE,
            AdaptiveIconShape.ICON_SHAPE_ROUND_PENTAGON, AdaptiveIconShape.ICON_SHAPE_ROUND_RECTANGLE,
            AdaptiveIconShape.ICON_SHAPE_HEART, AdaptiveIconShape.ICON_SHAPE_STAR, AdaptiveIconShape.ICON_SHAPE_1,
            AdaptiveIconShape.ICON_SHAPE_2, AdaptiveIconShape.ICON_SHAPE_3, AdaptiveIconShape.ICON_SHAPE_4,
            AdaptiveIconShape.ICON_SHAPE_5, AdaptiveIconShape.ICON_SHAPE_6, AdaptiveIconShape.ICON_SHAPE_7,
            AdaptiveIconShape.ICON_SHAPE_8, AdaptiveIconShape.ICON_SHAPE_9, AdaptiveIconShape.ICON_SHAPE_10,
            AdaptiveIconShape.ICON_SHAPE_11, AdaptiveIconShape.ICON_SHAPE_12, AdaptiveIconShape.ICON_SHAPE_13,
            AdaptiveIconShape.ICON_SHAPE_14, AdaptiveIconShape.ICON_SHAPE_15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_iconshape_layout);
        binding.setVariable(1, this);
        IconShapeSettingBinding b = binding;
        buttons = new RadioButton[]{b.shapeNone, b.shapeSquareSmallCorners, b.shapeRoundedSquare, b.shapeSquircle,
                b.shapeSquare, b.shapeCircle, b.shapeTeardrop, b.shapeHexagon, b.shapeAmber, b.shapeStamp,
                b.shapeOctagon, b.shapeLemon, b.shapeHive, b.shapeRoundPentagon, b.shapeRoundRectangle, b.shapeHeart,
                b.shapeStar, b.shape1, b.shape2, b.shape3, b.shape4, b.shape5, b.shape6, b.shape7, b.shape8, b.shape9,
                b.shape10, b.shape11, b.shape12, b.shape13, b.shape14, b.shape15};
        AdaptiveIconShape current = SearchUtils.useIconShape(this) ? SearchUtils.getIconShape(this) : null;
        for (int i = 0; i < buttons.length; i++) {
            ShapePreviewDrawable preview = new ShapePreviewDrawable(new ColorDrawable(0xFF3F7FBF), new ColorDrawable(0));
            preview.setShape(SHAPES[i]);
            buttons[i].setBackground(preview);
            buttons[i].setChecked(SHAPES[i] == current);
            buttons[i].setOnClickListener(this);
        }
        b.back.setOnClickListener(v -> finish());
        b.iconThemeMasking.setChecked(current != null);
        b.iconThemeMasking.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            SearchUtils.setUseIconShape(this, checked);
            iconsChanged();
        });
        b.enableIconShape.setOnClickListener(v -> b.iconThemeMasking.toggle());
    }

    @Override
    public void onClick(View view) {
        String name = null;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChecked(buttons[i] == view);
            name = buttons[i] == view ? NAMES[i] : name;
        }
        SearchUtils.setIconShape(this, name);
        if (binding.iconThemeMasking.isChecked()) {
            iconsChanged();
        } else {
            // its listener turns shaping on and redraws the icons
            binding.iconThemeMasking.setChecked(true);
        }
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_THEME_ICONSHAPE", name)
                .putExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", binding.iconThemeMasking.isChecked()));
    }

    /** The launcher makes its icons again, as after a theme is applied. */
    private void iconsChanged() {
        sendBroadcast(new Intent(getPackageName() + ".ACTION_APPLY_THEME").setPackage(getPackageName()));
    }
}
