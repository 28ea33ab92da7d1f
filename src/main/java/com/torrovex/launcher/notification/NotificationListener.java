package com.torrovex.launcher.notification;

import android.service.notification.NotificationListenerService;

/**
 * The launcher's notification listener; ThemePrefs checks by its class name whether the user
 * enabled it.
 */
public class NotificationListener extends NotificationListenerService {
}
