package com.galbeno.coaching.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.R;

/**
 * A drawer screen: it sets its title, as HomeFragment does, over its layout, the shared plain one
 * for screens with no content of their own.
 */
public abstract class PlainFragment extends Fragment {

    private final String title;
    private final int layout;

    protected PlainFragment(String title) {
        this(title, R.layout.fragment_plain);
    }

    protected PlainFragment(String title, int layout) {
        this.title = title;
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        Staticvars.title = title;
        return inflater.inflate(layout, container, false);
    }
}
