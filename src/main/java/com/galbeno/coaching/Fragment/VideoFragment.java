package com.galbeno.coaching.Fragment;

/**
 * The "Video Lectures" screen.
 */
public class VideoFragment extends PlainFragment {

    public VideoFragment() {
        super("Video Lectures");
    }
}
