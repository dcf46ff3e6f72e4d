/*
 * Shows the shared plain layout under the Vacations title.
 */
package com.galbeno.coaching.Fragment;

/**
 * The "Vacations" screen.
 */
public class VacationFragment extends PlainFragment {

    public VacationFragment() {
        super("Vacations");
    }
}
