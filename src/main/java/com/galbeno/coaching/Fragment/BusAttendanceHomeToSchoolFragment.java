package com.galbeno.coaching.Fragment;

/**
 * The "Home To School" screen.
 */
public class BusAttendanceHomeToSchoolFragment extends PlainFragment {

    public BusAttendanceHomeToSchoolFragment() {
        super("Home To School");
    }
}
