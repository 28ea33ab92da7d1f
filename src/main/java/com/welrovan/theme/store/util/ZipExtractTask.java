/*
 * Extracts a ZIP archive into a target directory on an AsyncTask worker thread and, when that
 * succeeds, broadcasts that a theme was uninstalled and then installed. doInBackground first sums
 * the declared entry sizes. It then writes each file entry through ProgressFileOutputStream, whose
 * writes add to progressBytes and publish it, although onProgressUpdate ignores these values.
 * Entries that resolve outside the target directory are skipped, and a ZIP or I/O error sets
 * extractFailed and stops the loop. onPostExecute renames the directory if its name holds "%20",
 * then sends the broadcasts only when the task was not cancelled and did not fail.
 */
package com.welrovan.theme.store.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Runs ZIP extraction on a background thread.
 */
public class ZipExtractTask extends AsyncTask<Void, Integer, Long> {
    private String logTag = "ZipExtractorTaskUtil";
    private File zipFile;
    private File targetDirectory;
    /**
     * Running byte count across all entries, updated on the worker thread.
     */
    private int progressBytes = 0;
    private Activity mActivity;
    /**
     * Set by ZIP or I/O errors in doInBackground and read in onPostExecute to hold back the
     * broadcasts.
     */
    private boolean extractFailed = false;

    /**
     * Inner class, so each write can reach the task's progressBytes and publishProgress.
     */
    private final class ProgressFileOutputStream extends FileOutputStream {

        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            progressBytes += byteCount;
            publishProgress(progressBytes);
        }
    }

    /**
     * The target directory is created at construction, and a failed mkdirs is only logged. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public ZipExtractTask(String zipPath, final String targetPath, final Context context) {
        this.zipFile = new File(zipPath);
        this.targetDirectory = new File(targetPath);

        if(!targetDirectory.exists()) {
            boolean dirMade = targetDirectory.mkdirs();
            if(!dirMade){ // mkdirs failed
                Log.e(logTag, "Failed to make directories:" + targetDirectory.getAbsolutePath());
            }
        }

        this.mActivity = (Activity) context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Void... nothing) {

        long totalInstalledSize = 0;
        ZipFile z = null;

        try {
            z = new ZipFile(zipFile);

            final long totalSize = computeTotalSize(z);

            // The first update carries 0 together with the total size; later updates from
            // ProgressFileOutputStream carry only the running byte count.
            publishProgress(0, (int) totalSize);
            Enumeration<? extends ZipEntry> entries = z.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                final File file = new File(targetDirectory, entry.getName());

                // Path Traversal Vulnerability Handler
                try{
                    String canonicalPath = file.getCanonicalPath();
                    // The separator suffix excludes the target itself and sibling names. For
                    // target /data/t, an entry "../t2/a" resolves to /data/t2/a, which does not
                    // start with "/data/t/", so it is skipped.
                    if (!canonicalPath.startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                        throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                    }
                } catch (SecurityException e){
                    continue; // Path Traversal Vulnerable path, ignoring
                }

                // Directory entries write nothing, because folders are created from each file's
                // parent instead.
                if (entry.isDirectory()) {
                    continue;
                } else {
                    // The entry's own folder, which may lie below the target directory.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                }
                FileOutputStream fos = new ProgressFileOutputStream(file);
                // copyStream closes fos as well as the entry's input stream.
                int copied = copyStream(z.getInputStream(entry), fos);
                fos.close();
                // A negative count means the copy failed: the partial file is deleted, and the
                // thrown IOException ends extraction of the remaining entries.
                if (copied < 0) {
                    file.delete();
                    throw new IOException("Failed to extract " + entry.getName());
                }
                totalInstalledSize += copied;
            }
        } catch (ZipException e) {
            extractFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            extractFailed = true;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            try {
                // Reports the error through MobclickAgent with the archive's name, then logs the
                // stack trace.
                MobclickAgent.reportError(mActivity, "zip格式转换有问题 " + z.getName());
            } catch (Exception addJsonEx) {
                addJsonEx.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (z != null) {
                try {
                    z.close();
                } catch (IOException e) {
                    // We tried..
                    e.printStackTrace();
                }
            }
        }

        // Sum of bytes copied; entries written before a failure still count toward it.
        return totalInstalledSize;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(final Long result) {
        // Example: "Blue%20Sky" becomes "Blue Sky" in the same parent. This runs even after a
        // failed extraction, and the rename's result is not checked.
        if (targetDirectory.getName().contains("%20")) {
            final String name = targetDirectory.getName().replace("%20", " ");
            File targetDirectoryRename = new File(targetDirectory.getParent(), name);
            targetDirectory.renameTo(targetDirectoryRename);
        }

        if (!isCancelled() && !extractFailed) {

            Intent intent = new Intent();
            intent.setAction("com.welrovan.themeaction_uninstalled_theme");
            intent.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction("com.welrovan.themeaction_installed_theme");
            intent2.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(intent2);
        }
    }

    /**
     * Entries of unknown size report -1 and are left out, so the total can be below the real
     * output size.
     */
    private long computeTotalSize(ZipFile zipFile) {
        long totalSize = 0;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                totalSize += entry.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Copies in 8192-byte chunks and returns the number of bytes copied, closing both streams
     * whether or not the copy succeeds.
     */
    private int copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int len;
        int totalBytes = 0;
        BufferedInputStream bi = new BufferedInputStream(in, 8192);
        BufferedOutputStream bo = new BufferedOutputStream(out, 8192);
        try {
            // Read or write errors end the copy early, and -1 is returned.
            while ((len = bi.read(buffer, 0, 8192)) != -1) {
                bo.write(buffer, 0, len);
                totalBytes += len;
            }
            bo.flush();
        } catch (IOException e) {
            totalBytes = -1;
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalBytes;
    }

}
