package com.torrovex.launcher;

public interface OnAlarmListener {
    void onAlarm(Alarm alarm);
}
