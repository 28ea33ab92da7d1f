package com.battery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;

import app.battery.advanced.EditModeFragment;
import app.battery.model.Mode;

/**
 * Edits the custom power mode, the mode in the "mode" extra.
 */
public class ModeEditActivity extends AppCompatActivity {
    private static final String EXTRA_MODE = "mode";

    public static Intent createIntent(Context context, Mode mode) {
        return new Intent(context, ModeEditActivity.class).putExtra(EXTRA_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        setTitle(R.string.mode_edit_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    EditModeFragment.newInstance((Mode) getIntent().getSerializableExtra(EXTRA_MODE))).commitNow();
        }
    }
}
