/*
 * Fetches feedback replies from a server and either merges them into a local chat file or
 * broadcasts them. sendRequest posts the encrypted JSON in requestParams, then Base64-decodes and
 * decrypts the response into replyData. It then posts a message whose what code picks a branch of
 * the handler built in onCreate. A start command sends one request with code 1, whose branch
 * merges the reply into CHATDATA.txt and stops the service; binding starts a polling thread that
 * sends code 2 every interval, and that branch broadcasts updateAction to this package.
 */
package com.example.feedback_client;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.common.AlphaBlend;
import app.system.NetworkUtils;
import common.feedback.model.ChatMessage;
import core.feedback.crypto.CipherUtil;
import com.example.search.SearchUtils;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service {
    /**
     * Action for the broadcast of new replies, built from a fixed prefix plus
     * MainActivity.productName; receivers must register this exact string.
     */
    public static final String updateAction = AlphaBlend.newBuilder("feedback.intent.action.UPDATE.").append(MainActivity.productName).toString();
    /**
     * Loop flag for the polling thread: onBind sets it, onUnbind clears it, and the loop checks it
     * once per cycle.
     */
    private boolean polling = false;
    /**
     * Milliseconds between polls: 10 * 60 * 1000 = 600000, which is ten minutes.
     */
    public int interval = 10 * 60 * 1000;
    public JSONObject requestParams;
    public Handler handler;
    /**
     * Last decrypted server response. Each successful request overwrites it, and the handler reads
     * it when the message arrives.
     */
    public String replyData;
    /**
     * Static, so the true set after a merge stays visible to other classes after this service
     * instance stops.
     */
    public static boolean feedbackUpdated;
    public List<ChatMessage> messageList;
    public JSONArray chatJson;
    public String chatHistory;
    private Thread pollThread = null;
    private SharedPreferences prefs;

    /**
     * Blocking network call, so it must run off the main thread, as both callers do. Callers learn
     * the result only through replyData and the handler message carrying the given what code, not
     * through the return value.
     */
    public boolean sendRequest(String params, final int what) {
        URL url;
        String urlPath = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/reply_new.php";
        try {
            url = new URL(NetworkUtils.toServerAddress(urlPath));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Connecting and reading each give up after 5 * 1000 = 5000 ms, which bounds how long
            // one poll can block in each phase.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true); //允许输入流
            connection.setDoOutput(true); //允许输出流
            connection.setUseCaches(false);//不允许使用缓存
            connection.setRequestMethod("POST");

            //post请求的header设置
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.connect();

            OutputStream outs = connection.getOutputStream();
            //将参数写入请求body中
            try {
                //加密参数
                if ((params = CipherUtil.encrypt(params)) == null) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // Charset header.
            outs.write(params.getBytes());


            //成功返回值为200
            if (connection.getResponseCode() == 200) {
                InputStream in = connection.getInputStream();
                //将输入流中的参数缓存至Byte数组中
                byte[] data = new byte[1024 * 8];
                ByteArrayOutputStream bufferOutStr = new ByteArrayOutputStream();
                int len = 0;
                // Copies the response in chunks of up to 8192 bytes until read returns no more
                // data; a 20000-byte body takes three reads: 8192, 8192 and 3616.
                while ((len = in.read(data, 0, data.length)) > 0) {
                    bufferOutStr.write(data, 0, len);
                }

                byte[] dataBuffer = bufferOutStr.toByteArray();
                //用Base64将数组解码
                byte[] realData = Base64.decode(dataBuffer, Base64.DEFAULT);
                try {
                    //解密返回数据
                    replyData = CipherUtil.decrypt(realData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                in.close();
                outs.close();
                connection.disconnect();
                // The what code chooses the handler branch: 1 merges the reply into the chat file,
                // and 2 broadcasts it.
                Message msg = new Message();
                msg.what = what;
                handler.sendMessage(msg);
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One polling thread per bind cycle; a repeat bind while the thread exists starts nothing
        // new.
        if (pollThread == null) {
            polling = true;
            pollThread = new Thread() {
                @Override
                public void run() {
                    while (polling) {
                        try {
                            // uid and time are re-read on each cycle, so a newer stored time is
                            // sent on the next poll; a missing time is sent as 0.
                            prefs = MMKV.mmkvWithID("cache", MMKV.SINGLE_PROCESS_MODE);
                            try {
                                requestParams.put("uid", SearchUtils.getUid(getApplicationContext()));
                                requestParams.put("product_name", MainActivity.productName);
                                requestParams.put("time", prefs.getLong("time", 0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendRequest(requestParams.toString(), 2);
                            // An interrupt during sleep is printed, and the loop goes on while
                            // polling stays true. Clearing polling ends the loop only after the
                            // current sleep finishes.
                            sleep(interval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();
        }
        // Returns no binder; binding here only starts polling, and unbinding stops it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        chatJson = new JSONArray();
        requestParams = new JSONObject();
        messageList = new ArrayList<>();
        // Uses the same store id and keys as the polling loop, so the first request matches what
        // polling would send.
        prefs = MMKV.mmkvWithID("cache", MMKV.SINGLE_PROCESS_MODE);
        try {
            requestParams.put("uid", SearchUtils.getUid(this));
            requestParams.put("product_name", MainActivity.productName);
            requestParams.put("time", prefs.getLong("time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            //将回复合并到本地聊天记录
                            if (!TextUtils.isEmpty(replyData)) {
                                // The merge reads and writes files, so it runs on a worker thread.
                                // The lock on the service keeps two merges from interleaving on
                                // messageList and the file.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (GetFeedBackService.this) {
                                        SearchUtils.ensureFile(SearchUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        chatHistory = SearchUtils.readFile(SearchUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        // A missing or empty file adds no history.
                                        if (chatHistory != null && !chatHistory.equals("")) {
                                            messageList.addAll(SearchUtils.parseFeedbacks(chatHistory));
                                        }
                                        // New replies go in at index 0, so they come before the
                                        // stored history: stored [a, b] with reply [c] is written
                                        // as [c, a, b].
                                        messageList.addAll(0, SearchUtils.parseFeedbacksWithTime(replyData));
                                        chatJson = SearchUtils.toFeedbackJson(messageList);
                                        SearchUtils.writeFile(chatJson.toString(), SearchUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        // Clearing keeps the next merge from writing this batch a
                                        // second time.
                                        messageList.clear();
                                        feedbackUpdated = true;
                                        // The service stops after every code-1 merge, and also
                                        // when the reply is empty, so a start command acts as a
                                        // one-shot fetch.
                                        stopSelf();
                                        }
                                    }
                                }).start();
                            } else {
                                stopSelf();
                            }
                            break;
                        case 2: {
                            //广播新的回复
                            Intent intent = new Intent(updateAction);
                            // A null or empty reply sends no broadcast, and setPackage limits
                            // delivery to receivers in this app.
                            if (replyData != null && !replyData.equals("")) {
                                intent.putExtra("data", replyData);
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatJson = null;
        messageList = null;
        replyData = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        new Thread() {
            @Override
            public void run() {
                // Each start command spawns its own one-shot request with code 1, so repeated
                // starts can run several requests at once.
                sendRequest(requestParams.toString(), 1);
            }
        }.start();
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the loop at its next check and forgets the thread, so a later onBind can start a
        // fresh one.
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

}
