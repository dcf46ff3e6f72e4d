package com.galbeno.coaching.Fragment;

/**
 * The "School To Home" screen.
 */
public class BusAttendanceSchoolToHomeFragment extends PlainFragment {

    public BusAttendanceSchoolToHomeFragment() {
        super("School To Home");
    }
}
