/*
 * Binds an array of plugin entry strings to rows, one row per element, and splits each element
 * into a name and a version text.
 */
package com.elnodex.dev;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of the plugin list: each item is one "id": "version" entry of www/cordova_plugins.js.
 */
public class pluginListRecyclerViewAdapter extends RecyclerView.Adapter<pluginListRecyclerViewAdapter.PluginViewHolder> {
    private Context mContext;
    private String[] plugins;

    public pluginListRecyclerViewAdapter(Context mContext, String[] plugins) {
        this.mContext = mContext;
        this.plugins = plugins;
    }

    @NonNull
    @Override
    public PluginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout, and the two TextViews in PluginViewHolder, are found by resource name
        // through the adapter's context.
        View itemView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("recyclerview_plugin_list", "layout", mContext.getPackageName()), parent, false);
        return new PluginViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PluginViewHolder holder, int position) {
        // "id": "version"，去掉引号和空白；空列表时只有一个空项
        String[] item = plugins[position].split(":");
        holder.rv_name.setText(item[0].replace("\"", "").trim());
        holder.rv_version.setText(item.length > 1 ? item[1].replace("\"", "").trim() : "");
    }

    @Override
    public int getItemCount() {
        return plugins.length;
    }

    class PluginViewHolder extends RecyclerView.ViewHolder {
        TextView rv_name;
        TextView rv_version;

        public PluginViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_name = itemView.findViewById(mContext.getResources().getIdentifier("rv_name", "id", mContext.getPackageName()));
            rv_version = itemView.findViewById(mContext.getResources().getIdentifier("rv_version", "id", mContext.getPackageName()));
        }
    }
}
