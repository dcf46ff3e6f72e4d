/*
 * Shows the shared plain layout under the Notification Settings title.
 */
package com.galbeno.coaching.Fragment;

/**
 * The "Notification Settings" screen.
 */
public class Notification_SettingsFragment extends PlainFragment {

    public Notification_SettingsFragment() {
        super("Notification Settings");
    }
}
