package com.galbeno.coaching.Fragment;

/**
 * The "Send Remark" screen.
 */
public class ComplaintFragment extends PlainFragment {

    public ComplaintFragment() {
        super("Send Remark");
    }
}
