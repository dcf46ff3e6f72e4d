package com.galbeno.coaching.Fragment;

/**
 * The "School Notice" screen.
 */
public class SchoolNoticeFragment extends PlainFragment {

    public SchoolNoticeFragment() {
        super("School Notice");
    }
}
