package app.cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * A tile of the battery home screen.
 */
public class FeatureInfo {
    private Drawable icon;
    private String title;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
