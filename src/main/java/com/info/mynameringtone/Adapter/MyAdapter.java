package com.info.mynameringtone.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each ringtone file name in a row of the given layout, whose root is a TextView.
 */
public class MyAdapter extends ArrayAdapter<String> {
    public MyAdapter(Context context, int resource, List<String> files) {
        super(context, resource, files);
    }
}
