/*
 * Main screen that hosts the administrator fragment and a floating button for uninstalling an app
 * by package name. A saved option index from the "ovew" preferences picks the uninstall path.
 * Index 0 uses this app's own PackageInstaller, while any other value initializes Dhizuku,
 * requests delegated scopes and binds UserService, whose IUserService proxy then does the
 * uninstall. The binding callback sets service and isServiceConnected, which the dialog reads, so
 * the Dhizuku path works only once the connection arrives. Dragging on the fragment container
 * moves and shrinks the button, which snaps back on release.
 */
package com.android.administrator.manager;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.administrator.IUserService;
import com.android.administrator.R;
import com.android.administrator.UserService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.rosan.dhizuku.api.Dhizuku;
import com.rosan.dhizuku.api.DhizukuUserServiceArgs;

import java.util.ArrayList;
import java.util.Arrays;

public class main extends AppCompatActivity {

    /**
     * Set only in onServiceConnected; until then the Dhizuku path shows a wait message instead of
     * calling service.
     */
    boolean isServiceConnected = false;
    /**
     * 0 selects the PackageInstaller path and any other value selects the Dhizuku path; it is
     * loaded once in onCreate.
     */
    private int selectedOptionIndex = 0;
    /**
     * Key inside the "ovew" preferences file, not the default shared preferences.
     */
    static final String PREF_SELECTED_OPTION_INDEX = "selected_option_index";
    /**
     * checkDelegatedScopes returns true only when both of these appear in Dhizuku's delegated
     * scopes.
     */
    private static final String[] REQUIRED_DELEGATED_SCOPES = {"delegation-block-uninstall", "delegation-package-access"};
    private DevicePolicyManager manager;
    /**
     * AIDL proxy to UserService; it is null until the binding connects and stays null when the
     * index is 0.
     */
    private IUserService service;
    /**
     * Kept so onDestroy can unbind; it stays null when the Dhizuku path is not used.
     */
    private ServiceConnection connection;
    private SharedPreferences sharedPreferences = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.layout_administrator);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences preferences = getSharedPreferences("ovew", MODE_PRIVATE);

        // 尝试获取保存的索引，如果不存在则使用默认值0
        selectedOptionIndex = preferences.getInt(PREF_SELECTED_OPTION_INDEX, 0);

        manager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        // Dhizuku.init runs first because the scope and bind calls that follow go through the
        // Dhizuku API.
        if (selectedOptionIndex != 0) {
            Dhizuku.init(this);
            setDelegatedScopes();
            checkDelegatedScopes();
            // May finish this activity immediately if the bind request fails.
            bindUserService();
        }
        setSupportActionBar(toolbar);

        // A fresh administrator fragment replaces the toolst container's content on every
        // onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.toolst, new administrator()).commit();

        FrameLayout frameLayout = findViewById(R.id.toolst);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(main.this);

                dialogBuilder.setTitle("uninstall app");

                LayoutInflater inflater = LayoutInflater.from(main.this);
                @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_custom_layout, null);

                final TextInputEditText editText = dialogView.findViewById(R.id.editText);

                dialogBuilder.setView(dialogView);

                dialogBuilder.setPositiveButton("uninstall", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is treated as a package name; getPackageInfo throws
                        // NameNotFoundException for unknown names, and the outer catch reports it.
                        String app = editText.getText().toString();
                        PackageManager packageManager = getPackageManager();

                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(app, PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {
                                // Index 0 uninstalls through this app's own PackageInstaller, with
                                // the result sent to an empty broadcast PendingIntent.
                                if (selectedOptionIndex == 0) {
                                    try {
                                        // FLAG_IMMUTABLE is added on Android 12 (S) and later,
                                        // where a PendingIntent must declare its mutability.
                                        Intent intent = new Intent();
                                        // 创建 PendingIntent
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(main.this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                                        // 获取 IntentSender
                                        IntentSender intentSender = pendingIntent.getIntentSender();
                                        getPackageManager().getPackageInstaller().uninstall(app, intentSender);
                                    } catch (Exception e) {
                                        Toast.makeText(main.this, "uninstall Error :" + e, Toast.LENGTH_LONG).show();
                                    }
                                } else if (isServiceConnected) {
                                    // Dhizuku path: the uninstall runs inside UserService, and
                                    // RemoteException covers a failed call across the binder.
                                    try {
                                        service.uninstall(editText.getText().toString());
                                    } catch (RemoteException e) {
                                        Toast.makeText(main.this, "uninstall Error :" + e, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Reached when the index is non-zero but onServiceConnected
                                    // has not fired yet.
                                    Toast.makeText(main.this, "正在初始化等待一会尝试", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(main.this, "error :" +editText.getText().toString()+" ???", Toast.LENGTH_LONG).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(main.this, "error :" + e, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });

                // A null listener just dismisses the dialog.
                dialogBuilder.setNegativeButton("No", null);

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });

        // Returns true for every event, so the container consumes all touches. ACTION_DOWN records
        // the finger's raw Y and the button's Y, ACTION_MOVE offsets and shrinks the button, and
        // ACTION_UP restores scale 1 and the Y saved at the last ACTION_DOWN.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            private float startY;
            private float fabStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        fabStartY = fab.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a press at raw Y 500 with the button at Y 1200, then a move to
                        // raw Y 300, gives deltaY -200 and newY 1000.
                        float deltaY = event.getRawY() - startY;
                        // The scale computed next shrinks with drag distance relative to container
                        // height. In a 1000-pixel container, deltaY -200 gives 1 - 200/1000 = 0.8,
                        // and drags of the full height or more clamp to 0.
                        float newY = fabStartY + deltaY;

                        // 计算缩放比例
                        float scaleFactor = Math.max(0f, 1.0f - Math.abs(deltaY) / frameLayout.getHeight());

                        // 更新 FloatingActionButton 的缩放比例和位置
                        fab.setScaleX(scaleFactor);
                        fab.setScaleY(scaleFactor);
                        fab.setY(newY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 恢复 FloatingActionButton 到原始大小和位置
                        fab.setScaleX(1.0f);
                        fab.setScaleY(1.0f);
                        fab.setY(fabStartY);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Binds UserService through Dhizuku and keeps the connection for onDestroy. The proxy arrives
     * asynchronously in onServiceConnected, which stores service before setting
     * isServiceConnected. A failed bind or a later disconnect finishes the activity.
     */
    void bindUserService() {
        DhizukuUserServiceArgs args = new DhizukuUserServiceArgs(new ComponentName(this, UserService.class));
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Turns the raw binder into the IUserService proxy that the uninstall dialog
                // calls.
                service = IUserService.Stub.asInterface(iBinder);
                isServiceConnected = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                finish();
            }
        };
        boolean success = Dhizuku.bindUserService(args, connection);
        if (!success) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, so a recreated activity doesn't add another.
        if (connection != null) {
            Dhizuku.unbindUserService(connection);
        }
    }

    /**
     * Short-duration toast helper that uses the caller's context rather than this activity.
     */
    public void ShowToastS(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when every entry of REQUIRED_DELEGATED_SCOPES is among the scopes Dhizuku
     * reports. Order and extra granted scopes do not matter. Needs Dhizuku.init to have run.
     */
    private boolean checkDelegatedScopes() {
        return new ArrayList<>(Arrays.asList(Dhizuku.getDelegatedScopes())).containsAll(Arrays.asList(REQUIRED_DELEGATED_SCOPES));
    }

    private void setDelegatedScopes() {
        // Skips the call when both scopes are already delegated; otherwise it passes exactly the
        // two required scopes.
        if (checkDelegatedScopes()) return;
        Dhizuku.setDelegatedScopes(REQUIRED_DELEGATED_SCOPES);
    }
}
