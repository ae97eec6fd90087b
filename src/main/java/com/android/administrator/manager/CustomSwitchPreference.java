/*
 * A SwitchPreferenceCompat whose click only flips its checked state. The four constructors pass
 * straight to the superclass, so it can be created in code or inflated from preference XML with
 * any style.
 */
package com.android.administrator.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

public class CustomSwitchPreference extends SwitchPreferenceCompat {
    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the inherited click handling instead of calling super, so the new state is applied
     * directly through setChecked.
     */
    @Override
    protected void onClick() {
        // 获取当前状态并取反
        setChecked(!isChecked());
    }
}
