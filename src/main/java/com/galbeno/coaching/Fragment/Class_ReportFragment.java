package com.galbeno.coaching.Fragment;

/**
 * The "Class Report" screen.
 */
public class Class_ReportFragment extends PlainFragment {

    public Class_ReportFragment() {
        super("Class Report");
    }
}
