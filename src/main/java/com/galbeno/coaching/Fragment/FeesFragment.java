/*
 * Shows the shared plain layout under the Fees title, nothing more.
 */
package com.galbeno.coaching.Fragment;

/**
 * The "Fees" screen.
 */
public class FeesFragment extends PlainFragment {

    public FeesFragment() {
        super("Fees");
    }
}
