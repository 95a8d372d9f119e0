/*
 * Shows the text returned by GlobalCatchException.getLogContent, or "暂无日志" when nothing was
 * logged.
 */
package com.raldeza.gcable_ln.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.utils.GlobalCatchException;

public class LogActivity extends AppCompatActivity {
    private TextView tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        tvLog = findViewById(R.id.tvLog);
        String log = GlobalCatchException.getLogContent();
        // TextUtils.isEmpty treats both null and an empty string as no log.
        if (TextUtils.isEmpty(log)) {
            tvLog.setText("暂无日志");
        } else {
            tvLog.setText(log);
        }
    }
}
