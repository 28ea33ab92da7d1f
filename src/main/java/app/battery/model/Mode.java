package app.battery.model;

import java.io.Serializable;

/**
 * A power mode: prolong (-1001), general (-1002), sleep (-1003) or the user's own (-1004).
 */
public class Mode implements Serializable {
    private final int id;
    private final int iconRes;
    private String name;
    private final String description;
    private ModeConfig config;

    public Mode(int id, int iconRes, String name, String description) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public ModeConfig getConfig() {
        return config;
    }

    public void setConfig(ModeConfig config) {
        this.config = config;
    }
}
