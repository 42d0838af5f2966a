/*
 * Shows the text of one file in a single TextView, choosing the source from the launching Intent:
 * a filesystem path under the "sign" extra first, else an asset path under "assets", else the raw
 * resource named config. Each reader decodes or joins the content and writes it straight into
 * configfile_tx; failures are only logged, so the view may show partial or empty text.
 */
package com.elnodex.dev;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.cordova.ConfigXmlParser;

public class ConfigFileActivity extends AppCompatActivity {

    private TextView configfile_tx,configfile_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResources().getIdentifier("activity_config_file", "layout", this.getPackageName()));
        // Views are found by their string names, so both ids must exist in activity_config_file.
        configfile_back = findViewById(getResources().getIdentifier("configfile_back","id",this.getPackageName()));
        configfile_tx = findViewById(getResources().getIdentifier("configfile_tx","id",this.getPackageName()));


        configfile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String sign_text = getIntent().getStringExtra("sign");
        if (sign_text != null) {
            showfile(sign_text);
        }

        String assets_text = getIntent().getStringExtra("assets");
        // Precedence is sign, then assets, then the bundled config: an Intent carrying both extras
        // shows only the sign file.
        if (assets_text != null || sign_text !=null) {
            if (sign_text !=null) {
                showfile(sign_text);
            } else {
                showassetsfile(assets_text);
            }

        } else {
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(this);
            // getConfigFile returns "" when the resource can't be opened or read, leaving the view
            // blank in that case.
            String file_text = getConfigFile();
            configfile_tx.setText(file_text);
        }


    }



    /**
     * 读取配置文件
     */
    public String getConfigFile() {

        // The raw resource is looked up by the name config; try-with-resources closes the stream
        // even when reading throws.
        try (InputStream is = this.getResources().openRawResource(
                    this.getResources().getIdentifier("config","raw", this.getPackageName()))) {
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two reads stays whole.
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((byteRead = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, byteRead);
            }
            // Decoding as UTF-8 means the resource must be UTF-8 encoded; text in another charset
            // shows garbled.
            return bytes.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads a path relative to the assets root, e.g. "www/index.html", line by line with the
     * platform default charset, which is UTF-8 on Android.
     */
    private void showassetsfile(String path) {
        InputStream input = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer stringBuffer = null;

        try {
            AssetManager manager = getApplicationContext().getAssets();
            // Created before open, so if open or a read throws IOException the final setText still
            // gets a non-null buffer holding whatever was read, possibly nothing.
            stringBuffer = new StringBuffer();
            input = manager.open(path);
            isr = new InputStreamReader(input);
            br = new BufferedReader(isr);
            // The first line is added with no newline in front, so lines are joined by "\n" with
            // none at the end; an empty asset adds nothing.
            String line = br.readLine();
            stringBuffer.append(line == null ? "" : line);
            while ((line = br.readLine()) != null) {
                stringBuffer.append("\n" + line);
            }
            br.close();
            isr.close();
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes again on every path, including when an exception skipped the closes above;
            // closing an already-closed BufferedReader or InputStreamReader has no effect.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        configfile_tx.setText(stringBuffer.toString());

    }

    /**
     * Treats path as a filesystem path and decodes it with the default charset through FileReader.
     */
    private void showfile(String path) {
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(path);
        Log.e("break", String.valueOf(file));
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "";
            // lineBreak starts empty so the first line gets no separator and each later line is
            // prefixed with "\n", e.g. lines "a" and "b" become "a\nb".
            String lineBreak = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined by "\n", as showassetsfile does.
                stringBuffer.append(lineBreak).append(line);
                lineBreak = "\n";
            }
            reader.close();

        } catch (FileNotFoundException e) {
            Log.e("break", String.valueOf(e));
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("break", String.valueOf(e));
            e.printStackTrace();
        }
        // On a missing or unreadable file the view shows only the lines read before the error, or
        // nothing.
        configfile_tx.setText(stringBuffer);
    }
}
