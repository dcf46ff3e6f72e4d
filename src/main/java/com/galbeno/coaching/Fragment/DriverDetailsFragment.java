package com.galbeno.coaching.Fragment;

/**
 * The "Driver Details" screen.
 */
public class DriverDetailsFragment extends PlainFragment {

    public DriverDetailsFragment() {
        super("Driver Details");
    }
}
