package com.galbeno.coaching.Fragment;

/**
 * The "Teacher Notice" screen.
 */
public class TeacherNoticeFragment extends PlainFragment {

    public TeacherNoticeFragment() {
        super("Teacher Notice");
    }
}
