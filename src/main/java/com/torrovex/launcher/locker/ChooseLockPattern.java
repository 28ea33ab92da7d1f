package com.torrovex.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import java.util.List;

/**
 * Records a new unlock pattern: drawn once, then again to confirm. The app lock (1103) keeps its
 * own pattern; the others share the common one that guards hidden apps, the security settings
 * and the private folder.
 */
public class ChooseLockPattern extends AppCompatActivity {
    private static final int MIN_CELLS = 4;
    private LockPatternView mLockPatternView;
    private TextView mMessageText;
    private String mFirstPattern;
    private String mPrefKey;

    public static void startChooseLockActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        intent.putExtra("extra_requestcode_tag", requestCode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The stored form of a pattern: its cells' numbers, 1 to 9 row by row, in drawing order. */
    public static String getNumericPwd(List<LockPatternView.Cell> pattern) {
        StringBuilder pwd = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            pwd.append(cell.row * 3 + cell.column + 1);
        }
        return pwd.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lock_pattern);
        mPrefKey = getIntent().getIntExtra("extra_requestcode_tag", 1102) == 1103
                ? "pref_app_lock_unlock_pattern" : "pref_common_change_unlock_pattern";
        mMessageText = findViewById(R.id.messageText);
        mLockPatternView = findViewById(R.id.unlockPattern);
        mMessageText.setText(R.string.lock_pattern_draw);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(getNumericPwd(pattern));
            }
        });
    }

    private void onPatternDrawn(String pwd) {
        if (mFirstPattern == null) {
            if (pwd.length() < MIN_CELLS) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mMessageText.setText(R.string.lock_pattern_too_short);
                return;
            }
            mFirstPattern = pwd;
            mLockPatternView.clearPattern();
            mMessageText.setText(R.string.lock_pattern_confirm);
        } else if (mFirstPattern.equals(pwd)) {
            LauncherPrefs.putString(this, mPrefKey, pwd);
            setResult(RESULT_OK);
            finish();
        } else {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mMessageText.setText(R.string.lock_pattern_mismatch);
        }
    }
}
