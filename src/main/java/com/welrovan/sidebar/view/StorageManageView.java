/*
 * Shows a card with the free space of the data partition as text and the used share as an angle on
 * StorageCustomImageView. getAvailableBytes reads the file system and also stores the total and
 * used block counts, which refreshStorage and updateStorage then turn into the angle.
 * refreshStorage always redraws, while updateStorage redraws only when the formatted size differs
 * from lastStorageText.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.utils.ScreenUtils;

public class StorageManageView extends BaseContainer {
    private TextView availedText;
    private LinearLayout availedTextLayout;
    private LinearLayout bodyLayout;
    private Context context;
    private FrameLayout imageLayout;
    public TextView tipsText;
    private StorageCustomImageView storageImage;

    private String lastStorageText;  //保存上次显示的值，用于判断是否需要更新
    
    /**
     * 加载布局并初始化各子视图
     */
    public StorageManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.storage_image_layout, this);
        this.storageImage = (StorageCustomImageView) findViewById(R.id.storage_image);
        this.availedText = (TextView) findViewById(R.id.availed_storage);
        this.tipsText = (TextView) findViewById(R.id.storage_tips);
        this.imageLayout = (FrameLayout) findViewById(R.id.storage_image_layout);
        this.bodyLayout = (LinearLayout) findViewById(R.id.storage_body);
        this.availedTextLayout = (LinearLayout) findViewById(R.id.availed_storage_text_layout);
        // -1 from getThemeColor means no theme colour; the text then falls back to -1, which is
        // opaque white.
        int themeColor = ScreenUtils.getThemeColor(context, 3);
        if (themeColor != -1) {
            this.availedText.setTextColor(themeColor);
        } else {
            this.availedText.setTextColor(-1);
        }
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
        this.availedText.setTextSize(2, 20.0f);
        this.tipsText.setVisibility(View.VISIBLE);
        this.tipsText.setTextSize(2, 12.0f);
        if (themeColor != -1) {
            int tipColor = ScreenUtils.blendColors(themeColor, context.getResources().getColor(R.color.sidebar_card2_text_color));
            this.tipsText.setTextColor(tipColor);
        } else {
            this.tipsText.setTextColor(context.getResources().getColor(R.color.sidebar_card2_text_color));
        }
        this.storageImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.storage_reveal_image));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((ViewGroup.MarginLayoutParams) this.availedTextLayout.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(14.0f, metrics);
        ((ViewGroup.MarginLayoutParams) this.storageImage.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(0.0f, metrics);
        ((ViewGroup.MarginLayoutParams) this.bodyLayout.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(51.0f, metrics);
    }

    /**
     * Filled by getAvailableBytes and read right after it to compute the angle.
     */
    private long usedBlocks = 0;
    private long totalBlocks = 0;

    private long getAvailableBytes(String path) {
        // Available blocks times block size gives bytes: 250 free blocks of 4096 bytes give
        // 1,024,000 bytes.
        StatFs statfs = new StatFs(path);
        long availableBlocks = statfs.getAvailableBlocks();
        totalBlocks = statfs.getBlockCountLong();
        usedBlocks = totalBlocks - availableBlocks;
        return availableBlocks * statfs.getBlockSize();
    }

    public void refreshStorage() {
        long storage = getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
        String storageText = SidebarUtils.formatSize(storage);
        lastStorageText = storageText;
        this.availedText.setText(Html.fromHtml(String.format(this.context.getResources().getString(R.string.remain_storage_card2), new Object[]{storageText})));
        //set circular storage usage diagram angle
        //将已使用量的比例转换成角度
        int angle = (int) ((((float) usedBlocks) / ((float) totalBlocks)) * 360.0f);
        storageImage.setAngle(angle);
    }

    public void updateStorage() {
        long storage = getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
        String storageText = SidebarUtils.formatSize(storage);
        // Comparing formatted text means changes too small to alter it cause no redraw.
        if (!TextUtils.equals(storageText, lastStorageText)) {
            this.availedText.setText(Html.fromHtml(String.format(this.context.getResources().getString(R.string.remain_storage_card2), new Object[]{storageText})));
            lastStorageText = storageText;
            //set circular storage usage diagram angle
            //将已使用量的比例转换成角度
            int angle = (int) ((((float) usedBlocks) / ((float) totalBlocks)) * 360.0f);
            storageImage.setAngle(angle);
        }
    }
}
