package com.android.administrator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The Dhizuku user service: Dhizuku creates it with its (Context) constructor and runs it with the
 * device owner's rights, so it uninstalls through its context's PackageInstaller.
 */
public class UserService extends IUserService.Stub {
    private final Context context;

    public UserService(Context context) {
        this.context = context;
    }

    @Override
    public void uninstall(String packageName) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        context.getPackageManager().getPackageInstaller().uninstall(packageName, pendingIntent.getIntentSender());
    }
}
