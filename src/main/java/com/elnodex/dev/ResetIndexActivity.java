/*
 * Edits one stored value, "launchUrl", through SharedPreferencesHelper. The field opens with the
 * saved value, the set button saves non-empty input, the reset button saves an empty string and
 * empties the field, and the back text closes the screen. Nothing is reloaded here, so each toast
 * tells the user that a restart is needed.
 */
package com.elnodex.dev;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnodex.eapp.SharedPreferencesHelper;

/**
 * Sets or clears the "launchUrl" setting, the start page the app loads on its next start.
 */
public class ResetIndexActivity extends AppCompatActivity {

    private TextView reset_back;
    private EditText et_indexurl;
    private Button setbtn, resetbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by resource name at run time, so these names must
        // exist in the app's resources; an unknown name gives id 0.
        this.setContentView(getResources().getIdentifier("activity_resetindex", "layout", this.getPackageName()));
        reset_back = findViewById(getResources().getIdentifier("reset_back", "id", this.getPackageName()));
        et_indexurl = findViewById(getResources().getIdentifier("et_indexurl", "id", this.getPackageName()));
        setbtn = findViewById(getResources().getIdentifier("setbtn", "id", this.getPackageName()));
        resetbtn = findViewById(getResources().getIdentifier("resetbtn", "id", this.getPackageName()));

        // An absent key yields "", so the field starts empty until something has been saved.
        et_indexurl.setText(SharedPreferencesHelper.getString(this, "launchUrl", ""));

        reset_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et_indexurl.getText().toString();
                // Only empty text is refused. Input is not trimmed, so text made only of spaces is
                // saved as is.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(ResetIndexActivity.this, "请输入首页地址", Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferencesHelper.putString(ResetIndexActivity.this, "launchUrl", url);
                Toast.makeText(ResetIndexActivity.this, "设置成功，重启应用后生效", Toast.LENGTH_LONG).show();
            }
        });
        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空后，启动时按默认首页加载
                SharedPreferencesHelper.putString(ResetIndexActivity.this, "launchUrl", "");
                // Clearing the field keeps it in step with the stored empty value.
                et_indexurl.setText("");
                Toast.makeText(ResetIndexActivity.this, "已恢复默认首页，重启应用后生效", Toast.LENGTH_LONG).show();
            }
        });
    }
}
