/*
 * Browses the app's data folders one level per screen. onCreate picks the folder, showRy lists its
 * names through MainUtils into the adapter, and the item listener turns a clicked position back
 * into a path. A folder click starts another instance with that path as the "path" extra, so
 * finishing steps back up one level. A file click passes the path to ConfigFileActivity as the
 * "sign" extra, and a long click toasts its size.
 */
package com.elnodex.dev.fileSystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.ConfigFileActivity;
import com.elnodex.dev.MainUtils;
import com.elnodex.dev.www.WwwFilesRecyclerViewAdapter;

import java.io.File;

/**
 * Lists one folder of the app's private data, the "path" extra or the files folder's parent when
 * it is absent. Folders open a new instance of this activity one level deeper, files open in
 * ConfigFileActivity.
 */
public class FileSystemActivity extends AppCompatActivity {
    private TextView back_txt;
    private RecyclerView recyclerView;
    private WwwFilesRecyclerViewAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_file_system", "layout", getPackageName()));
        recyclerView = findViewById(getResources().getIdentifier("recyclerview", "id", getPackageName()));
        back_txt = findViewById(getResources().getIdentifier("back_txt", "id", getPackageName()));
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without the extra, the first screen shows the parent of getFilesDir().
        String path = getIntent().getStringExtra("path");
        if (path != null)
            showRy(path);
        else
            showRy(getFilesDir().getParent());
    }

    private void showRy(final String folder) {
        // The names are copied into an array once, and the adapter gets this same array. Listener
        // positions index this snapshot, so both must keep the same order.
        final String[] files = MainUtils.getAllDataFileName(folder).toArray(new String[0]);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new WwwFilesRecyclerViewAdapter(getApplicationContext(), files);
        recyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new WwwFilesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Context context) {
                // The child path joins folder and name with "/": folder "/a/b" and name "c" give
                // "/a/b/c".
                String newFile = folder + "/" + files[position];
                if (new File(newFile).isDirectory()) {
                    startFilesFold(newFile);
                } else {
                    Intent fileIntent = new Intent(getApplicationContext(), ConfigFileActivity.class);
                    fileIntent.putExtra("sign", newFile);
                    startActivity(fileIntent);
                }
            }

            @Override
            public void onLongClick(int position) {
                String newFile = folder + "/" + files[position];
                Toast.makeText(getBaseContext(), "文件大小为：" + MainUtils.getItemFileSize(newFile), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startFilesFold(String filePath) {
        Intent fileIntent = new Intent(getApplicationContext(), FileSystemActivity.class);
        fileIntent.putExtra("path", filePath);
        // For an empty folder only a toast appears and no screen opens.
        if (MainUtils.getAllDataFileName(filePath).size() == 0)
            Toast.makeText(getBaseContext(), "文件夹为空", Toast.LENGTH_LONG).show();
        else
            startActivity(fileIntent);
    }
}
