/*
 * Browses the app's bundled assets as a file list. Each instance lists one asset folder, named by
 * the "assets" intent extra or "www" by default, and reacts to taps by file type. Tapping a folder
 * starts another instance of this activity for the subfolder, so going back through the activity
 * stack climbs the tree. Images open in a full-screen dialog, audio plays through a single
 * MediaPlayer field, archives only raise a toast, and any other type is handed to
 * ConfigFileActivity with the same extra. A long press shows the asset's size, summed over a
 * folder's contents.
 */
package com.elnodex.dev.www;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.dev.ConfigFileActivity;
import com.elnodex.dev.FileSizeUtil;
import com.elnodex.dev.MainUtils;

import java.io.IOException;
import java.io.InputStream;

public class WwwActivity extends AppCompatActivity {
    private TextView configfile_back;
    private WwwFilesRecyclerViewAdapter mListAdapter;
    /**
     * At most one player is held at a time; playSound replaces it and onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Replaced on each imageShow call; the image's click listener dismisses whatever dialog this
     * field holds when the tap happens.
     */
    private Dialog dialog;
    private ImageView image;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by resource name at run time rather than through R
        // constants; getIdentifier gives 0 for a name that does not exist.
        setContentView(getResources().getIdentifier("activity_www", "layout", getPackageName()));
        recyclerView = findViewById(getResources().getIdentifier("wrecyclerview", "id", getPackageName()));
        configfile_back = findViewById(getResources().getIdentifier("wconfigfile_back", "id", getPackageName()));
        // Finishing this instance returns to the listing that started it, which for a subfolder is
        // the parent folder.
        configfile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Subfolder instances receive their full asset path here, e.g. "www/img"; with no extra
        // the root "www" folder is listed.
        String urlFilePath = getIntent().getStringExtra("assets");
        if (urlFilePath != null)
            showRy(urlFilePath);
        else
            showRy("www");
    }

    private void showRy(String folder) {
        // files holds entry names relative to folder, not full paths, so the click handlers
        // rebuild the path from folder and name.
        final String[] files = MainUtils.getAssetsfiles(getBaseContext(), folder);
        Log.e("break", "文件数量" + files.length);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new WwwFilesRecyclerViewAdapter(getApplicationContext(), files);
        recyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new WwwFilesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Context context) {
                // The asset path is folder + "/" + name; e.g. folder "www" and name "a.png" give
                // "www/a.png", the relative form AssetManager opens.
                String newFile = folder + "/" + files[position];
                // Only the types listed here are handled in place; video, text, html, gif and
                // every other key fall to default and go to ConfigFileActivity.
                switch (MainUtils.lastName(files[position])) {
                    case "/":
                        startFilesFold(newFile);
                        break;
                    case ".bmp":
                    case ".jpg":
                    case ".jpeg":
                    case ".png":
                    case ".webp":
                    case ".svg":
                        imageShow(newFile);
                        break;
                    case ".mp3":
                    case ".aac":
                    case ".wav":
                    case ".wma":
                    case ".cda":
                    case ".flac":
                    case ".m4a":
                    case ".ape":
                    case ".midi":
                        // The asset itself is played, by its path as the other types use it.
                        playSound(newFile);
                        break;
                    case ".7z":
                    case ".rar":
                    case ".zip":
                    case ".car":
                    case ".bz":
                    case ".ar":
                        // These six archive keys are the same ones the adapter marks with the zip
                        // icon.
                        Toast.makeText(getBaseContext(), "特殊类型的文件，无法打开", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        openFileToSystemByPath(newFile);
                        break;
                }
            }

            @Override
            public void onLongClick(int position) {
                // For a folder entry assetSize recurses, so the toast shows the total of every
                // file beneath it.
                String newFile = folder + "/" + files[position];
                Toast.makeText(getBaseContext(), "文件大小为：" + FileSizeUtil.formatFileSize(assetSize(newFile)), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each call releases the previous player and makes a new one, kept in the field. The completion
     * listener releases that field, not the player it fired for.
     */
    private void playSound(String assetsFilePath) {
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        try {
            // openFd gives a descriptor into the package file plus the asset's offset and length
            // there, so all three must be passed to setDataSource rather than the descriptor
            // alone.
            AssetFileDescriptor afd = getAssets().openFd(assetsFilePath);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare() is the synchronous call and returns once the source is ready or throws.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    Toast.makeText(getBaseContext(), "正在播放", Toast.LENGTH_LONG).show();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mMediaPlayer.isPlaying())
                        return;
                    mMediaPlayer.release();
                    Toast.makeText(getBaseContext(), "播放完成", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed open or prepare the new player is released and nothing plays.
            mMediaPlayer.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player here ends any playback still running when the activity goes away.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
    }

    /**
     * The size of an asset, or the sum of an asset folder's files: assets are not on the file
     * system, so each file is opened and its bytes counted.
     */
    private long assetSize(String path) {
        long size = 0;
        try {
            // A path that lists no entries is treated as a file. E.g. a folder holding a 10-byte
            // and a 20-byte file yields 10 + 20 = 30. An empty folder also lists nothing, so the
            // open below fails, the exception is logged and 0 is returned.
            String[] names = getAssets().list(path);
            for (String name : names)
                size += assetSize(path + "/" + name);
            if (names.length == 0) {
                InputStream is = getAssets().open(path);
                // The value of available() is taken as the whole size of the asset stream.
                size = is.available();
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    private void imageShow(String filePath) {
        // The dialog takes the FullActivity style, resolved by name like the layouts.
        dialog = new Dialog(this, getResources().getIdentifier("FullActivity", "style", getPackageName()));
        // lp is the activity window's own attribute object. Its width and height are set to
        // MATCH_PARENT and it is then applied to the dialog's window, so the dialog fills the
        // screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        image = getImageView(filePath);
        dialog.setContentView(image);
        // Tapping the image is the in-dialog way to close it; system back still cancels a Dialog
        // as usual.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the image from assets by its relative path. If the open fails, no image is set.
     */
    private ImageView getImageView(String filePath) {
        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(relLayoutParams);

        AssetManager am = getApplicationContext().getAssets();
        Drawable drawable = null;
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream is = am.open(filePath)) {
            // createFromStream returns null for data it cannot decode, which leaves the view empty
            // just as a failed open does.
            drawable = BitmapDrawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    public void openFileToSystemByPath(String filePath) {
        Intent fileIntent = new Intent(getApplicationContext(), ConfigFileActivity.class);
        // The path goes under the same "assets" key this activity reads, for ConfigFileActivity to
        // use.
        fileIntent.putExtra("assets", filePath);
        startActivity(fileIntent);
    }

    private void startFilesFold(String filePath) {
        Intent fileIntent = new Intent(getApplicationContext(), WwwActivity.class);
        fileIntent.putExtra("assets", filePath);
        // The folder is listed here only to check that it is non-empty, and it is listed again by
        // the new instance's showRy.
        if (MainUtils.getAssetsfiles(getBaseContext(), filePath).length == 0)
            Toast.makeText(getBaseContext(), "文件夹为空", Toast.LENGTH_LONG).show();
        else
            startActivity(fileIntent);
    }

}
