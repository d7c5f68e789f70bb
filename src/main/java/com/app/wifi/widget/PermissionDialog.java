/*
 * Shows a modal permission prompt that the back key and outside touches cannot dismiss. It closes
 * only through its two views: the confirm button and the close view. Each click cancels the dialog
 * first and then calls onConfirmed or onCancel on the optional callback.
 */
package com.app.wifi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.wifi.R;

public class PermissionDialog extends Dialog {

    private PermissionConfirmedCallback callback;

    private Button confirmButton;

    private TextView closeView;

    public PermissionDialog(@NonNull Context context, PermissionConfirmedCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so the lookups and listeners must follow it.
        setContentView(R.layout.dialog_permission);

        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_use);
        confirmButton.setOnClickListener(v -> {
            cancel();
            // The callback may be null; the dialog still closes.
            if (callback != null)
                callback.onConfirmed();
        });

        closeView.setOnClickListener(v -> {
            cancel();
            if (callback != null)
                callback.onCancel();
        });
    }

    public interface PermissionConfirmedCallback {
        void onConfirmed();

        void onCancel();
    }

}
