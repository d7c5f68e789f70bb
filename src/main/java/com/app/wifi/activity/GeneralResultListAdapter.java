/*
 * Shows each GeneralResultInfo's title as a bare TextView row that is built in code with no layout
 * file. The rows come from a list the adapter owns, and the view type is not used.
 */
package com.app.wifi.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.bean.GeneralResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page's list, a text row per entry.
 */
public class GeneralResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<GeneralResultInfo> items = new ArrayList<>();

    public GeneralResultListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
        // TextView.
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
