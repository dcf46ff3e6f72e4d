package com.galbeno.coaching.Fragment;

/**
 * The "View Replies" screen.
 */
public class ViewReplies_Msg extends PlainFragment {

    public ViewReplies_Msg() {
        super("View Replies");
    }
}
