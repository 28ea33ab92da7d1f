/*
 * Downloads one file from a URL to dirPath/fileName in the background. The target must resolve
 * inside dirPath, and an existing file at that path counts as success without touching the
 * network. The progress and completion overrides only call the base class, so the Boolean result
 * is not passed to any caller.
 */
package com.welrovan.theme.store.livewallpaper;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends AsyncTask<Void, Integer, Boolean> {
    private String url;
    private String dirPath;
    private String fileName;

    public DownloadFileTask(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        File dir = new File(this.dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(dirPath + File.separator + fileName);
        try {
            // A fileName with ".." segments that resolves outside dirPath returns false, and so
            // does a failure to resolve canonical paths.
            if (!isInsideDir(file)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Any existing file counts as done, including one left partial by an earlier failed run.
        if (!file.exists()) {
            try {
                URL url = new URL(this.url);
                URLConnection connection = null;
                connection = url.openConnection();
                connection.connect();
                // The bytes come from url.openStream(), a separate request from connection, which
                // is only used to read the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                int fileLength = connection.getContentLength();
                file.createNewFile();
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                int total = 0;
                int count = 0;
                while ( (count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    output.write(data, 0, count);
                    publishProgress(total * 100 / fileLength);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Canonical paths collapse "." and ".." before the prefix test. The appended separator keeps
     * dirPath /x/thumb from accepting /x/thumbs/a.
     */
    private boolean isInsideDir(File file) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
