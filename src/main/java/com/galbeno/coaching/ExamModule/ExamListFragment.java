/*
 * A PlainFragment whose constructor supplies only the title "Online Test"; it adds nothing else.
 */
package com.galbeno.coaching.ExamModule;

import com.galbeno.coaching.Fragment.PlainFragment;

/**
 * The "Online Test" screen.
 */
public class ExamListFragment extends PlainFragment {

    public ExamListFragment() {
        super("Online Test");
    }
}
