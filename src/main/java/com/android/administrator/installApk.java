/*
 * Activity that inflates the installapk layout and hands its launching Intent to handleFile.
 * handleFile reads the EXTRA_STREAM Uri and turns it into a path string.
 */
package com.android.administrator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class installApk extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installapk);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        handleFile(intent);
    }

    private void handleFile(Intent intent) {
        // Null when the Intent has no EXTRA_STREAM entry, which the check below guards against.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (uri != null) {
            // 获取文件路径
            String filePath = getRealPathFromUri(uri);
        }
    }

    /**
     * The result is only the Uri's path component, so a content Uri yields a provider path rather
     * than a file system path.
     */
    private String getRealPathFromUri(Uri uri) {
        // 仅返回 URI 的路径部分
        return uri.getPath();
    }
}
