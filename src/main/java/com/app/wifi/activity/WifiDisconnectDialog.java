/*
 * Confirmation dialog with a cancel button and a confirm button, themed with the dialog_download
 * style. The views are inflated and wired in onCreate, which runs when the dialog is first shown,
 * so both button fields stay null before that. Cancel only dismisses the dialog. Confirm calls the
 * listener's onConfirmClick and leaves the dialog open.
 */
package com.app.wifi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.app.wifi.R;

public class WifiDisconnectDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    /**
     * Kept so that onCreate can inflate the layout with the context the dialog was built with.
     */
    private Context context;
    private Button confirmButton;
    private boolean initialized = false;
    private OnWifiDialogListener listener;
    private String text;

    public interface OnWifiDialogListener {
        void onCancelClick();

        void onConfirmClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                return;
            // Confirm does not dismiss, and the listener must be set before this button is tapped.
            case R.id.cofirm_button:
                listener.onConfirmClick();
                return;
            default:
                return;
        }
    }

    public WifiDisconnectDialog(@NonNull Context context) {
        super(context, R.style.dialog_download);
        this.context = context;
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.cofirm_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_disconnect, null);
        setContentView(contentView);
        bindViews(contentView);
        bindClickListeners();
    }

    public void setOnWifiDialogListener(OnWifiDialogListener listener) {
        this.listener = listener;
    }
}
