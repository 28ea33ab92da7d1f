package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.panel.ConfigAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Which sections the sidebar shows: a tap on a section's eye shows or hides it.
 */
public class SiderBarConfigActivity extends AppCompatActivity {
    public static void start(Activity activity, boolean fromSidebar) {
        activity.startActivity(new Intent(activity, SiderBarConfigActivity.class).putExtra("from_sidebar", fromSidebar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siderbar_config_activity);
        RecyclerView list = findViewById(R.id.siderbar_config_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ConfigAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sidebar_sections))), list));
    }
}
