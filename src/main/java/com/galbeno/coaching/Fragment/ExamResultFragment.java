package com.galbeno.coaching.Fragment;

/**
 * The "Exam Result" screen.
 */
public class ExamResultFragment extends PlainFragment {

    public ExamResultFragment() {
        super("Exam Result");
    }
}
