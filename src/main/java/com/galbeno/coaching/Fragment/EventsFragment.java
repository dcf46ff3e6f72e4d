package com.galbeno.coaching.Fragment;

/**
 * The "School Event" screen.
 */
public class EventsFragment extends PlainFragment {

    public EventsFragment() {
        super("School Event");
    }
}
