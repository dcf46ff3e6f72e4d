package com.galbeno.coaching.Fragment;

/**
 * The "Teacher Message" screen.
 */
public class Teacher_ListFragment extends PlainFragment {

    public Teacher_ListFragment() {
        super("Teacher Message");
    }
}
