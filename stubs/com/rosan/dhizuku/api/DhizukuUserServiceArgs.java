// Stand-in for the Dhizuku API (see Dhizuku.java): names the user service class to create.
package com.rosan.dhizuku.api;

import android.content.ComponentName;

public class DhizukuUserServiceArgs {
    private final ComponentName componentName;

    public DhizukuUserServiceArgs(ComponentName componentName) {
        this.componentName = componentName;
    }

    public ComponentName getComponentName() {
        return componentName;
    }
}
