/*
 * Binds WifiBean entries to rows showing the name, security label, signal icon and saved mark. Row
 * taps and detail-button taps are passed to two optional listeners. The adapter keeps the caller's
 * list by reference, so changes to that list show after the caller notifies the adapter.
 */
package com.app.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.R;
import com.app.wifi.bean.WifiBean;

import java.util.List;

/**
 * The rows of the WiFi list: name, security label, signal icon, a saved mark and a detail button.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {
    /**
     * Receives the tapped row's current position and the network name of the bean bound to that
     * row.
     */
    public interface OnRvItemClickListener {
        void onItemClick(int position, String ssid);
    }

    /**
     * Receives the current position of the row whose detail button was tapped.
     */
    public interface OnRightPointClickListener {
        void onRightPointClick(int position);
    }

    /**
     * Signal icons by level, from level 1 (strongest) to level 5.
     */
    private static final int[] LEVEL_ICONS = {R.mipmap.ic_signal_intensity4, R.mipmap.ic_signal_intensity3,
            R.mipmap.ic_signal_intensity2, R.mipmap.ic_signal_intensity1, R.mipmap.ic_signal_intensity0};

    private final Context context;
    private final List<WifiBean> wifiBeans;
    /**
     * Either listener may be unset; taps are then ignored.
     */
    private OnRvItemClickListener rvItemClickListener;
    private OnRightPointClickListener rightPointClickListener;

    public WifiListAdapter(Context context, List<WifiBean> wifiBeans) {
        this.context = context;
        this.wifiBeans = wifiBeans;
    }

    public void setRvItemClickListener(OnRvItemClickListener listener) {
        rvItemClickListener = listener;
    }

    public void setRightPointClickListener(OnRightPointClickListener listener) {
        rightPointClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WifiBean wifiBean = wifiBeans.get(position);
        holder.name.setText(wifiBean.getWifiName());
        holder.security.setText(wifiBean.getCapabilitiesDesc());
        // The level string must hold an integer. Values outside 1 to 5 are clamped before
        // indexing. For example, 7 becomes 5, which is index 4 and the weakest icon, and 0 becomes
        // 1, which is index 0 and the strongest.
        int level = Integer.parseInt(wifiBean.getLevel());
        holder.level.setImageResource(LEVEL_ICONS[Math.min(Math.max(level, 1), 5) - 1]);
        // GONE rather than INVISIBLE, so the saved mark takes no space on networks never
        // connected.
        holder.saved.setVisibility(wifiBean.isHasConnected() ? View.VISIBLE : View.GONE);
        // getAdapterPosition is read at click time, so the position stays current after rows
        // shift. It is NO_POSITION (-1) if the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (rvItemClickListener != null) {
                rvItemClickListener.onItemClick(holder.getAdapterPosition(), wifiBean.getWifiName());
            }
        });
        // Only the position is passed; the listener looks the bean up itself.
        holder.detail.setOnClickListener(v -> {
            if (rightPointClickListener != null) {
                rightPointClickListener.onRightPointClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView security;
        final ImageView level;
        final TextView saved;
        final ImageView detail;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_wifi_name);
            security = itemView.findViewById(R.id.tv_item_wifi_des);
            level = itemView.findViewById(R.id.iv_item_wifi_level);
            saved = itemView.findViewById(R.id.tv_item_wifi_saved);
            detail = itemView.findViewById(R.id.iv_item_wifi_detail);
        }
    }
}
