/*
 * Shows the shared plain layout under the Attendance title.
 */
package com.galbeno.coaching.Fragment;

/**
 * The "Attendance" screen.
 */
public class AttendanceFragment extends PlainFragment {

    public AttendanceFragment() {
        super("Attendance");
    }
}
