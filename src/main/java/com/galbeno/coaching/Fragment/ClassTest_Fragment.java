package com.galbeno.coaching.Fragment;

/**
 * The "Class Test" screen.
 */
public class ClassTest_Fragment extends PlainFragment {

    public ClassTest_Fragment() {
        super("Class Test");
    }
}
