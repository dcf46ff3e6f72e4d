/*
 * Shows the profile layout under the Profile title and hands its change-password button to the
 * hosting activity, so this screen must run inside HomeActivity.
 */
package com.galbeno.coaching.Fragment;

import android.os.Bundle;
import android.view.View;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.R;

/**
 * The parent's profile, opened by tapping the parent's name: its button changes the password.
 */
public class ParentProfileFragment extends PlainFragment {

    public ParentProfileFragment() {
        // Passing its own layout replaces the shared plain one, and the btnChangePassword lookup
        // below needs that id to exist in it.
        super("Profile", R.layout.fragment_parent_profile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changepassword();
            }
        });
    }
}
