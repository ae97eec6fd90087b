// Stand-in for the API of the Dhizuku app, which lends its device-owner rights to other apps; no
// registry serves it. Only the members this project calls: the scopes are kept in memory and a
// user service is created in this process with its (Context) constructor and stays bound until
// its connection is unbound.
package com.rosan.dhizuku.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public class Dhizuku {
    private static Context context;
    private static String[] delegatedScopes = new String[0];
    private static final Set<ServiceConnection> connections = new HashSet<>();

    public static boolean init(Context context) {
        Dhizuku.context = context.getApplicationContext();
        return true;
    }

    public static String[] getDelegatedScopes() {
        return delegatedScopes.clone();
    }

    public static void setDelegatedScopes(String[] scopes) {
        delegatedScopes = scopes.clone();
    }

    public static boolean bindUserService(DhizukuUserServiceArgs args, ServiceConnection connection) {
        ComponentName component = args.getComponentName();
        IBinder service;
        try {
            service = (IBinder) Class.forName(component.getClassName()).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        connections.add(connection);
        connection.onServiceConnected(component, service);
        return true;
    }

    public static void unbindUserService(ServiceConnection connection) {
        connections.remove(connection);
    }
}
