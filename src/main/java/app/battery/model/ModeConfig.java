package app.battery.model;

import android.content.Context;

import com.welrovan.oreo.R;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * What a power mode sets: screen brightness and timeout, vibrate, Wi-Fi, Bluetooth, auto-sync and
 * touch feedback.
 */
public class ModeConfig implements Serializable {
    /** A brightness step; its value is the system brightness 0-255, or -1 for automatic. */
    public enum BrightnessLevel {
        AUTO(-1), PERCENT_5(5), PERCENT_10(10), PERCENT_50(50), PERCENT_80(80), PERCENT_100(100);

        private final int percent;

        BrightnessLevel(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }

        public int getValue() {
            return percent < 0 ? -1 : percent * 255 / 100;
        }

        public String getLabel(Context context) {
            return percent < 0 ? context.getString(R.string.mode_brightness_auto) : percent + "%";
        }
    }

    /** A screen-off timeout. */
    public enum TimeoutOption {
        SEC_15(TimeUnit.SECONDS, 15), SEC_30(TimeUnit.SECONDS, 30), MIN_01(TimeUnit.MINUTES, 1),
        MIN_02(TimeUnit.MINUTES, 2), MIN_05(TimeUnit.MINUTES, 5), MIN_10(TimeUnit.MINUTES, 10),
        MIN_30(TimeUnit.MINUTES, 30);

        private final TimeUnit unit;
        private final int amount;

        TimeoutOption(TimeUnit unit, int amount) {
            this.unit = unit;
            this.amount = amount;
        }

        /** In milliseconds. */
        public long getValue() {
            return unit.toMillis(amount);
        }

        public String getLabel(Context context) {
            return context.getString(unit == TimeUnit.SECONDS ? R.string.mode_timeout_seconds : R.string.mode_timeout_minutes, amount);
        }
    }

    private BrightnessLevel brightness = BrightnessLevel.AUTO;
    private TimeoutOption timeout = TimeoutOption.SEC_30;
    private boolean vibrate;
    private boolean wifi;
    private boolean bluetooth;
    private boolean sync;
    private boolean haptic;

    public BrightnessLevel getBrightness() {
        return brightness;
    }

    public void setBrightness(BrightnessLevel brightness) {
        this.brightness = brightness;
    }

    public TimeoutOption getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutOption timeout) {
        this.timeout = timeout;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isHapticFeedback() {
        return haptic;
    }

    public void setHaptic(boolean haptic) {
        this.haptic = haptic;
    }
}
