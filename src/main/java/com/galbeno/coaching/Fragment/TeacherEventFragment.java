package com.galbeno.coaching.Fragment;

/**
 * The "Teacher Event" screen.
 */
public class TeacherEventFragment extends PlainFragment {

    public TeacherEventFragment() {
        super("Teacher Event");
    }
}
