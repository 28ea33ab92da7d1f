/*
 * Small helpers for a search feature. They read and write text files in a Search folder under the
 * app's external files directory, keep a cached SharedPreferences handle, and start activities for
 * a URL or for an app's system settings page. Both file methods go through getSearchFile, which
 * creates the folder and an empty file on demand. It returns null when storage is unavailable, and
 * then reading and writing do nothing. Errors are printed, not thrown.
 */
package com.example.search.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.system.DrawableUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SearchUtils {
    /**
     * Cached after the first call and then returned to every caller, whatever Context they pass.
     */
    private static SharedPreferences preferences;

    public static void writeToFile(Context context, String data, String fileName) {
        File file = getSearchFile(context, "/Search/", fileName);
        if (file == null) {
            return;
        }
        readFile(file);
        BufferedWriter writer = null;
        FileOutputStream outputStream = null;
        StringBuffer recentBuilder = new StringBuffer();
        recentBuilder.append(data);
        try {
            // Opening the stream without append truncates the file, so data replaces the whole
            // content. The writer uses the platform default charset.
            outputStream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(recentBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File getSearchFile(Context context, String folder, String fileName) {
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED, and any other state falls
            // through to the final return of null. If getExternalFilesDir returns null, the
            // resulting exception is caught by the outer handler and null is returned as well.
            if (TextUtils.equals(Environment.getExternalStorageState(), "mounted")) {
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = sb;
                sb.append(context.getExternalFilesDir(null).getPath());
                sb2.append(folder);
                File folderFile = new File(sb2.toString());
                // Example: with a files dir of /x and the name a.txt, the folder is /x/Search/ and
                // the target is /x/Search/a.txt.
                sb2.append(fileName);
                File targetFile = new File(sb2.toString());
                try {
                    if (!folderFile.exists()) {
                        folderFile.mkdir();
                    }
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                    return targetFile;
                } catch (SecurityException e) {
                    SecurityException securityException = e;
                    securityException.printStackTrace();
                    return null;
                } catch (IOException e2) {
                    IOException iOException = e2;
                    iOException.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e3) {
            Exception exc = e3;
            exc.printStackTrace();
        }
        return null;
    }

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // Mode 0 is Context.MODE_PRIVATE. Going through the application context means the
            // cached object keeps no reference to a caller's activity.
            preferences = context.getApplicationContext().getSharedPreferences("search_setting", 0);
        }
        return preferences;
    }

    public static String readSearchFile(Context context, String fileName) {
        File file = getSearchFile(context, "/Search/", fileName);
        if (file != null) {
            // Because getSearchFile creates a missing file, a first read yields an empty string;
            // null means storage was unavailable.
            return readFile(file);
        }
        return null;
    }

    private static String readFile(File file) {
        StringBuffer recentBuilder = new StringBuffer();
        BufferedReader reader = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined with no separator, so line breaks are lost: "a\nb" reads back
                // as "ab".
                recentBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On a read error, the text gathered before the failure is returned, never null.
        return recentBuilder.toString();
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // If an activity can handle the URL, the intent targets it directly. Otherwise a
            // chooser with an empty title is started. Any exception is only printed.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                intent.setComponent(componentName);
            } else {
                intent = Intent.createChooser(intent, "");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Exception exc = e;
            exc.printStackTrace();
        }
    }

    public static void openAppDetails(Context context, String packageName) {
        // The data URI has the form package:<name>. The intent, with its fixed flag value, is
        // started through DrawableUtils.startActivitySafe.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, (String) null));
        intent.setFlags(276824064);
        DrawableUtils.startActivitySafe(context, intent);
    }
}
