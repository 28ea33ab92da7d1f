/*
 * Downloads a zip archive into saveDir/fileName on a background thread, then expands it into
 * unzipDir, reporting progress and a final result to an optional DownloadListener on the UI
 * thread. doInBackground streams the response to disk and compares the bytes written with the
 * Content-Length header. Only when they agree does it call unzip. Any URL or IO error, including
 * one thrown while unzipping, becomes a false result. The listener field is read at each delivery,
 * so callbacks delivered before setListener is called are dropped.
 */
package com.welrovan.theme.store.livewallpaper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadAndUnzipTask extends AsyncTask<Void, Integer, Boolean> {
    private String url;
    private String saveDir;
    private String unzipDir;
    /**
     * Absolute paths of every non-directory entry that passed the destination check, including
     * entries skipped because a file already existed there; it keeps growing if unzip is called
     * more than once on the same instance.
     */
    private ArrayList<String> extractedFiles;
    private String fileName;
    /**
     * onComplete or onError is chosen by the Boolean from doInBackground; onProgressUpdate
     * receives the integer percentage computed in the download loop.
     */
    public interface DownloadListener{
        void onComplete();

        void onError();

        void onProgressUpdate(int progress);
    }
    private DownloadListener listener = null;

    @Override
    protected Boolean doInBackground(Void... params) {
        // A task cancelled before it starts stops here; AsyncTask then calls onCancelled instead
        // of onPostExecute, so the listener hears neither onComplete nor onError.
        if (isCancelled()) {
            return false;
        }
        //打开连接
        URL reqUrl = null;
        try {
            reqUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) reqUrl.openConnection();
            // 50000 ms is 50 seconds, applied separately to connecting and to each blocking read.
            connection.setConnectTimeout(50000);
            connection.setReadTimeout(50000);
            connection.connect();

            //获得输入流
            InputStream input = connection.getInputStream();
            // HttpURLConnection reports -1 here when the server sends no length, and the size
            // check after the loop is then skipped.
            int fileLength = connection.getContentLength();
            //存放下载的文件
            File file = new File(saveDir + File.separator + fileName);
            // An existing file or directory at this path is removed; in both branches
            // FileOutputStream below creates the file fresh and writes from the start.
            if (file.exists()) {
                deleteRecursively(file);
            } else {
                file.createNewFile();
            }
            file.setReadable(true);
            file.setWritable(true);
            file.setExecutable(true);
            //将文件保存
            FileOutputStream fileOutput = new FileOutputStream(file);
            long total = 0;
            int count = 0;
            byte[] data = new byte[256];
            while ((count = input.read(data)) != -1) {
                //写入读取的数据
                total += count;
                // total is a long, so total * 100 is computed without int overflow before
                // dividing; for example, 512 of 1024 bytes gives 50.
                publishProgress((int) (total * 100 / fileLength));
                fileOutput.write(data, 0, count);
            }

            //关闭输入输出流，释放连接
            input.close();
            fileOutput.flush();
            fileOutput.close();
            connection.disconnect();

            // A download shorter or longer than the advertised length returns false before unzip
            // runs, and the partial file is left on disk.
            if (fileLength >= 0 && fileLength != file.length()) {
                return false;
            }
            // An IOException from unzip is caught below, so an unreadable archive also yields
            // false.
            unzip(file, unzipDir);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result) {
                listener.onComplete();
            } else {
                listener.onError();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgressUpdate(values[0]);
        }
    }

    /**
     * Only saveDir and its parents are created here; unzipDir is created later inside unzip.
     */
    public DownloadAndUnzipTask(String url,String unzipDir, String saveDir, String fileName) {
        this.url = url;
        this.unzipDir = unzipDir;
        this.saveDir = saveDir;
        this.extractedFiles = new ArrayList<>();
        this.fileName = fileName;
        File dir = new File(this.saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Depth-first: children go before their parent because File.delete fails on a non-empty
     * directory; when listFiles returns null, the directory is deleted directly.
     */
    private void deleteRecursively(File folder) {
        if (!folder.exists()) {
            return;
        }

        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files == null || files.length == 0) {
                folder.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }

        folder.delete();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Directory entries are skipped, and each file's parent folders are made on demand. Files that
     * already exist are kept, not overwritten.
     */
    public void unzip(File file, String destDir) throws IOException {
        File destDirFile = new File(destDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }

        ZipFile zipFile = new ZipFile(file);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            // The entry name is resolved against destDir as written, so it may hold ".." segments
            // or an absolute-looking path.
            File destFile = new File(destDir, entry.getName());

            // fix ZIP Path Traversal
            try {
                String absPath = destFile.getCanonicalPath();
                String canonicalDir = destDirFile.getCanonicalPath();
                // Without the trailing separator, a destination of /a/dest would also accept
                // /a/destX/file, because "/a/destX/file" starts with "/a/dest".
                if (!canonicalDir.endsWith(File.separator)) {
                    canonicalDir = canonicalDir + File.separator;
                }
                if (!absPath.startsWith(canonicalDir)) {
                    throw new SecurityException(
                            String.format(
                                    "Found Zip Path Traversal Vulnerability with %s",
                                    absPath));
                }
            } catch (SecurityException e) {
                // An entry outside the destination ends the whole extraction quietly: later
                // entries are not written, and doInBackground still returns true.
                return;
            }

            extractedFiles.add(destFile.getAbsolutePath());
            if (!destFile.getParentFile().exists()) {
                Log.e("DownLoadAndDecZipTask", "make=" + destFile.getParentFile().getAbsolutePath());
                destFile.getParentFile().mkdirs();
            }

            // The path is already recorded in extractedFiles even though nothing is written for
            // it.
            if (destFile.exists()) {
                continue;
            }
            BufferedOutputStream bis = new BufferedOutputStream(new FileOutputStream(destFile));
            BufferedInputStream bi = new BufferedInputStream(zipFile.getInputStream(entry));
            int readCount = -1;
            // Each entry is copied in chunks of at most 1024 bytes through the shared buffer.
            while ((readCount = bi.read(buffer, 0, 1024)) != -1) {
                bis.write(buffer, 0, readCount);
            }
            bi.close();
            bis.close();
        }
        zipFile.close();
    }
}
