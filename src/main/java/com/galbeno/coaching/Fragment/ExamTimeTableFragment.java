package com.galbeno.coaching.Fragment;

/**
 * The "Exam Time Table" screen.
 */
public class ExamTimeTableFragment extends PlainFragment {

    public ExamTimeTableFragment() {
        super("Exam Time Table");
    }
}
