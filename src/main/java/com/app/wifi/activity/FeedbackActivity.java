/*
 * Collects feedback text and hands it to a mail app. The address and subject come from string
 * resources. Sending is refused with a toast while the trimmed text is empty. After the mail
 * intent is started, the page closes.
 */
package com.app.wifi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.app.wifi.R;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.util.ToastLib;

/**
 * Feedback page: the text goes to the mail app.
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EditText feedbackEdit = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            // Trimmed so that input made only of spaces or newlines counts as empty.
            String text = feedbackEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastLib.showShortBottomToast(this, R.string.feedback_empty);
                return;
            }
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
            // Closes the form once the mail app has been launched, so going back does not return
            // to it.
            finish();
        });
    }

    @Override
    protected String getPageName() {
        return "FeedbackPage";
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }
}
