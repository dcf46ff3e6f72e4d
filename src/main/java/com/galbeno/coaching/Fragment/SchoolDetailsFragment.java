package com.galbeno.coaching.Fragment;

/**
 * The "About School" screen.
 */
public class SchoolDetailsFragment extends PlainFragment {

    public SchoolDetailsFragment() {
        super("About School");
    }
}
