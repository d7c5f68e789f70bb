/*
 * Password-entry dialog for joining the network named by ssid. onCreate inflates the layout, puts
 * the connect prefix plus ssid in the title, and wires the buttons, the eye toggle, the scan link
 * and a text watcher. The watcher enables confirm only when the raw field holds at least 8
 * characters. Confirm then checks the trimmed password again before handing ssid and password to
 * the listener. The host can show errors later through setErrorDesc.
 */
package com.app.wifi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.app.wifi.R;

public class WifiLinkDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    private Context context;
    private Button confirmButton;
    private TextView errorText;
    private ImageView eyeButton;
    private EditText passwordEdit;
    /**
     * Starts false, so the first tap on the eye masks the field and sets this flag, and the next
     * tap reveals the text and clears it.
     */
    private boolean passwordVisible = false;
    private OnWifiDialogListener listener;
    private TextView scanText;
    private String securityType;
    private String ssid = null;
    private TextView titleText;

    public interface OnWifiDialogListener {
        void onCancelClick();

        void onClickScan();

        void onConfirmClick(String ssid, String password);
    }

    /**
     * ssid is shown in the title and passed back on confirm.
     */
    public WifiLinkDialog(@NonNull Context context, @StyleRes int themeResId, String ssid, String securityType) {
        super(context, themeResId);
        this.ssid = ssid;
        this.securityType = securityType;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                return;
            case R.id.cofirm_button:
                // The trimmed text is what gets validated and sent, so surrounding spaces never
                // reach the listener.
                String password = this.passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    this.errorText.setText("请输入Wi-Fi密码");
                    return;
                } else if (password.length() < 8) {
                    this.errorText.setText("请输入正确的密码");
                    return;
                } else {
                    // The dialog stays open after the listener is called.
                    this.listener.onConfirmClick(ssid, password);
                    return;
                }
            case R.id.iv_eyes:
                // With the flag true the field is currently masked, so this branch shows plain
                // text and the open-eye icon.
                if (this.passwordVisible) {
                    this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeButton.setImageResource(R.mipmap.ic_open_eye);
                    this.passwordVisible = false;
                    return;
                }
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(R.mipmap.ic_close_eye);
                this.passwordVisible = true;
                return;
            case R.id.tv_scan_connect:
                // A tap on scan does nothing while no listener is set.
                if (this.listener != null) {
                    this.listener.onClickScan();
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the stored context.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.setting_wifi_link_dialog, null);
        setContentView(contentView);
        bindViews(contentView);
        this.titleText.setText("连接 " + this.ssid);
        bindListeners();
    }

    /**
     * errorText is only assigned in onCreate, so a call made before the dialog is first shown does
     * nothing.
     */
    public void setErrorDesc(String error) {
        if (this.errorText != null) {
            this.errorText.setText(error);
        }
    }

    public void setOnWifiDialogListener(OnWifiDialogListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.scanText.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This counts raw characters, so "  abcdef " with 9 characters enables confirm,
                // yet it trims to 6 and gets the wrong-password error on the click.
                if (WifiLinkDialog.this.passwordEdit.getText() == null || WifiLinkDialog.this.passwordEdit.getText().toString().length() < 8) {
                    WifiLinkDialog.this.confirmButton.setEnabled(false);
                    WifiLinkDialog.this.confirmButton.setTextColor(context.getResources().getColor(R.color.color_c8c8c8));
                } else {
                    WifiLinkDialog.this.confirmButton.setEnabled(true);
                    WifiLinkDialog.this.confirmButton.setTextColor(context.getResources().getColor(R.color.color_00b06e));
                }
                // Emptying the field also clears any earlier error message.
                if (TextUtils.isEmpty(WifiLinkDialog.this.passwordEdit.getText())) {
                    WifiLinkDialog.this.errorText.setText("");
                }
            }
        });
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.wifi_title);
        passwordEdit = view.findViewById(R.id.password_edit);
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.cofirm_button);
        errorText = view.findViewById(R.id.tv_error_desc);
        this.scanText = view.findViewById(R.id.tv_scan_connect);
        eyeButton = view.findViewById(R.id.iv_eyes);
    }
}
