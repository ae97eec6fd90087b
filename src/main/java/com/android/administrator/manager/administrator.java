package com.android.administrator.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.administrator.R;

/**
 * Lets the user pick the route that main reads: the "Dhizuku" switch stores 1 in
 * "ovew"/selected_option_index when on and 0 when off, then recreates the activity.
 */
public class administrator extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        final SharedPreferences preferences = requireContext().getSharedPreferences("ovew", Context.MODE_PRIVATE);
        final CustomSwitchPreference dhizuku = findPreference("dhizuku");
        dhizuku.setChecked(preferences.getInt(main.PREF_SELECTED_OPTION_INDEX, 0) != 0);
        // Runs after CustomSwitchPreference.onClick has flipped the switch.
        dhizuku.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preferences.edit().putInt(main.PREF_SELECTED_OPTION_INDEX, dhizuku.isChecked() ? 1 : 0).apply();
                requireActivity().recreate();
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only as tall as its rows, so that a drag on the rest of toolst reaches main's listener.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
