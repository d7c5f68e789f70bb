/*
 * Builds a bottom-sheet dialog that shows details of the current Wi-Fi connection. The constructor
 * inflates the layout and reads SSID, link speed and IP from WifiManager's current connection
 * info. It fills the rows from those values plus the caller's level and encryption strings. show()
 * then pins the window to the bottom of the screen at full width. The bottom button forwards each
 * click to the listener from setOnWifiDetailListener, so that listener has to be set before the
 * button can be tapped.
 */
package com.app.wifi.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.wifi.R;
import com.app.wifi.util.WifiUtil;

public class WifiDetailDialog extends Dialog {
    private TextView encryptionText;
    private TextView ipText;
    private TextView speedText;
    private TextView ssidText;
    private TextView strengthText;
    private TextView bottomButton;

    private OnWifiDetailListener listener;

    public interface OnWifiDetailListener {
        void onConfirmClick();
    }

    public WifiDetailDialog(@NonNull Context context, String text, boolean isConnectState, String level, String encryption) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_wifi, null);
        setContentView(contentView);
        ssidText = contentView.findViewById(R.id.info_wifi_ssid);
        strengthText = contentView.findViewById(R.id.info_wifi_strength);
        encryptionText = contentView.findViewById(R.id.info_wifi_encryption);
        speedText = contentView.findViewById(R.id.info_wifi_speed);
        ipText = contentView.findViewById(R.id.info_wifi_ip);
        bottomButton = contentView.findViewById(R.id.info_wifi_bottom_button);
        // A null or empty text keeps the button label that the layout defines.
        if (!TextUtils.isEmpty(text)) {
            bottomButton.setText(text);
        }
        bottomButton.setOnClickListener(v -> listener.onConfirmClick());
        // In connect state the speed and IP rows and two divider lines are hidden, so only SSID,
        // strength and encryption remain.
        if (isConnectState) {
            contentView.findViewById(R.id.info_wifi_speed_area).setVisibility(View.GONE);
            contentView.findViewById(R.id.info_wifi_speed_area_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.info_wifi_ip_area).setVisibility(View.GONE);
            contentView.findViewById(R.id.info_wifi_encryption_line).setVisibility(View.GONE);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID wraps a UTF-8 name in double quotes, and the replace strips them, so "Home" with
        // quotes becomes Home.
        String ssid = info.getSSID().replace("\"", "");
        // The int from getLinkSpeed gets the Mbps unit appended, so 72 becomes 72Mbps.
        String linkSpeed = info.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS;
        Log.e("river", "SSOD：" + ssid);
        Log.e("river", "最大连接速度：" + linkSpeed);
        Log.e("river", "分配的ip地址：" + WifiUtil.getlocalip(info.getIpAddress()));
        ssidText.setText(String.valueOf(ssid));
        // Signal level "1".."5" is shown as a percentage, strongest first
        switch (level) {
            case "1":
                strengthText.setText("80%");
                break;
            case "2":
                strengthText.setText("70%");
                break;
            case "3":
                strengthText.setText("60%");
                break;
            case "4":
                strengthText.setText("50%");
                break;
            case "5":
                strengthText.setText("40%");
                break;
        }
        // String.valueOf turns a null encryption into the text null rather than failing.
        encryptionText.setText(String.valueOf(encryption));
        speedText.setText(String.valueOf(linkSpeed));
        // The IP row formats the int address from the same connection info through
        // WifiUtil.getlocalip.
        ipText.setText(String.valueOf(WifiUtil.getlocalip(info.getIpAddress())));
    }

    public void setOnWifiDetailListener(OnWifiDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The window settings run after super.show(), so the bottom gravity, full width, wrapped
        // height and white background are applied every time the dialog is shown.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        }
    }
}
