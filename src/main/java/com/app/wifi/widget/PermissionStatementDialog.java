/*
 * Shows a modal privacy statement whose text contains two tappable, colored titles, one for the
 * service agreement and one for the privacy policy. Each title opens WebViewActivity with a title
 * and a URL read from string resources. As in the permission dialog, the back key and outside taps
 * are disabled, and the confirm and close views cancel the dialog before notifying the optional
 * callback.
 */
package com.app.wifi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.wifi.R;
import com.app.wifi.activity.WebViewActivity;

public class PermissionStatementDialog extends Dialog {

    private ConfirmedCallback callback;

    private Button confirmButton;

    private TextView descView;

    private TextView closeView;

    public PermissionStatementDialog(@NonNull Context context, ConfirmedCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The span offsets in applySpans are tied to this exact text. The two bracketed titles occupy
     * indices 50–55 and 57–62, so any edit before or inside them moves the links.
     */
    private String statementText = "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《服务协议》与《隐私政策》内的所有条款。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_statement);
        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_use);
        descView = findViewById(R.id.tv_desc);
        // Runs after descView is found; before setContentView it would be null.
        applySpans(descView);
        confirmButton.setOnClickListener(v -> {
            cancel();
            if (callback != null)
                callback.onConfirmed();
        });

        closeView.setOnClickListener(v -> {
            cancel();
            if (callback != null)
                callback.onCancel();
        });
    }

    private void applySpans(TextView v) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(statementText);
        // The range 57 to 63 (end excluded) covers the six characters of the bracketed
        // privacy-policy title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //隐私政策
                WebViewActivity.launch(getContext(), "隐私政策", getContext().getString(R.string.url_policy));
            }
        }, 57, 63, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The range 50 to 56 covers the bracketed service-agreement title; index 56 is the joining
        // character between the two titles.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //服务协议
                WebViewActivity.launch(getContext(), "服务协议", getContext().getString(R.string.user_policy));
            }
        }, 50, 56, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The color spans reuse the same ranges as the click spans, so exactly the tappable text
        // is colored.
        builder.setSpan(new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.color_ff2727)), 50, 56, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.color_ff2727)), 57, 63, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        v.setText(builder);
        // Without a link movement method, ClickableSpan never receives taps and the titles would
        // only be colored.
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ConfirmedCallback {
        void onConfirmed();

        void onCancel();
    }

}
