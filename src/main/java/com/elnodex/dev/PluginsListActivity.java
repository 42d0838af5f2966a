/*
 * Lists the Cordova plugins bundled with the app: it reads www/cordova_plugins.js from assets,
 * cuts out the text between braces by plain string searches, and shows each comma-separated entry
 * as a row in a RecyclerView through pluginListRecyclerViewAdapter. The back view finishes the
 * activity.
 */
package com.elnodex.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PluginsListActivity extends AppCompatActivity {

    private TextView pluginslist_back, plugins_list;
    private RecyclerView recyclerView;
    private pluginListRecyclerViewAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResources().getIdentifier("activity_plugins_list", "layout", this.getPackageName()));
        plugins_list = findViewById(getResources().getIdentifier("plugins_list","id",this.getPackageName()));
        pluginslist_back = findViewById(getResources().getIdentifier("pluginslist_back","id",this.getPackageName()));
        pluginslist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String plugins = getFromAssets("www/cordova_plugins.js");
        // 取第二个"="之后的内容
        plugins = plugins.substring(plugins.indexOf("=", plugins.indexOf("=") + 1) + 1, plugins.length());
        // The file must have a ";" after the second "="; with none, indexOf returns -1 and
        // substring throws, which also happens when getFromAssets returned "".
        plugins = plugins.substring(0, plugins.indexOf(";"));
        // Ends at the first "}", so a nested object inside the braces would be cut short.
        plugins = plugins.substring(plugins.indexOf("{") + 1, plugins.indexOf("}"));
        recyclerView = findViewById(getResources().getIdentifier("wrecyclerview", "id", this.getPackageName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new pluginListRecyclerViewAdapter(getApplicationContext(),plugins.split(","));
        recyclerView.setAdapter(mListAdapter);

    }
    /**
     * 读取assets目录下文件内容
     */
    public String getFromAssets(String fileName){
        // try-with-resources closes the asset stream; any failure is logged and "" is returned.
        try (InputStream inputReader = getAssets().open(fileName)) {
            byte[] buf = new byte[1024];
            int byteRead = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while((byteRead = inputReader.read(buf)) != -1) {
                // Decoded once at the end with the platform default charset, so multi-byte
                // characters stay whole across the 1024-byte reads.
                bytes.write(buf, 0, byteRead);
            }
            return bytes.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
