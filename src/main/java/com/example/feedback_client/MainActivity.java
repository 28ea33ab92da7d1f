package com.example.feedback_client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.system.NetworkUtils;
import com.example.search.SearchUtils;
import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import common.feedback.model.ChatMessage;
import core.feedback.crypto.CipherUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The feedback screen that the settings' rate row opens with action
 * "feedback.intent.openactivity": the chat kept in CHATDATA.txt, a box to send a message to the
 * feedback server, and the FAQ. While it is open, GetFeedBackService fetches the replies.
 */
public class MainActivity extends AppCompatActivity {
    /** The product name the feedback server files this app's chats under. */
    public static String productName = "launcher";
    /** Who wrote a message: the user here, or the support team (in the server's replies). */
    static final int SOURCE_USER = 0;
    private static final String SEND_URL = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/feedback_new.php";
    private final List<ChatMessage> messages = new ArrayList<>();
    private ArrayAdapter<ChatMessage> adapter;
    private EditText input;

    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addReplies(intent.getStringExtra("data"));
        }
    };

    private final ServiceConnection pollConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_main);
        ListView list = findViewById(R.id.feedback_list);
        adapter = new ArrayAdapter<ChatMessage>(this, R.layout.feedback_item, R.id.feedback_text, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ChatMessage message = getItem(position);
                TextView text = row.findViewById(R.id.feedback_text);
                text.setText(message.content);
                ((TextView) row.findViewById(R.id.feedback_time)).setText(message.time);
                text.setGravity(message.source == SOURCE_USER ? Gravity.END : Gravity.START);
                return row;
            }
        };
        list.setAdapter(adapter);
        input = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
        findViewById(R.id.feedback_faq).setOnClickListener(v -> startActivity(new Intent(this, FeedbackFAQActivity.class)));
        load();
        registerReceiver(replyReceiver, new IntentFilter(GetFeedBackService.updateAction));
        startService(new Intent(this, GetFeedBackService.class));
        bindService(new Intent(this, GetFeedBackService.class), pollConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GetFeedBackService.feedbackUpdated) {
            GetFeedBackService.feedbackUpdated = false;
            load();
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(pollConnection);
        unregisterReceiver(replyReceiver);
        super.onDestroy();
    }

    private String chatDir() {
        return SearchUtils.getFeedbackFile(this, productName);
    }

    /** Shows the stored chat, oldest first. */
    private void load() {
        SearchUtils.ensureFile(chatDir(), "CHATDATA.txt");
        String stored = SearchUtils.readFile(chatDir(), "CHATDATA.txt");
        messages.clear();
        if (!TextUtils.isEmpty(stored)) {
            messages.addAll(SearchUtils.parseFeedbacks(stored));
        }
        messages.sort((a, b) -> a.time.compareTo(b.time));
        adapter.notifyDataSetChanged();
    }

    private void save() {
        SearchUtils.writeFile(SearchUtils.toFeedbackJson(messages).toString(), chatDir(), "CHATDATA.txt");
    }

    /** Adds the server's replies (JSON) to the chat; later requests ask only for newer ones. */
    private void addReplies(String data) {
        List<ChatMessage> replies = SearchUtils.parseFeedbacksWithTime(data);
        long latest = MMKV.mmkvWithID("cache", MMKV.SINGLE_PROCESS_MODE).getLong("time", 0);
        for (ChatMessage reply : replies) {
            latest = Math.max(latest, reply.timeMillis);
        }
        MMKV.mmkvWithID("cache", MMKV.SINGLE_PROCESS_MODE).putLong("time", latest).commit();
        messages.addAll(replies);
        save();
        adapter.notifyDataSetChanged();
    }

    private void send() {
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.content = content;
        message.source = SOURCE_USER;
        message.timeMillis = System.currentTimeMillis();
        message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(message.timeMillis));
        message.read = true;
        messages.add(message);
        save();
        adapter.notifyDataSetChanged();
        input.setText("");
        final String uid = SearchUtils.getUid(this);
        final String version = getIntent().getStringExtra("product_version");
        new Thread(() -> post(uid, version, message)).start();
    }

    private static void post(String uid, String version, ChatMessage message) {
        try {
            JSONObject body = new JSONObject().put("uid", uid).put("product_name", productName)
                    .put("product_version", version).put("content", message.content).put("time", message.timeMillis);
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.toServerAddress(SEND_URL)).openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(CipherUtil.encrypt(body.toString()).getBytes());
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
