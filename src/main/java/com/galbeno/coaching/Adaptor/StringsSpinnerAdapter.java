package com.galbeno.coaching.Adaptor;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The child spinner in the drawer: one child's name a row.
 */
public class StringsSpinnerAdapter extends ArrayAdapter<String> {

    public StringsSpinnerAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_spinner_item, names);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
