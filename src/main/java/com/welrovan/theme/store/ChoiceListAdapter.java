package com.welrovan.theme.store;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The actions of an icon pack, one text row each. */
class ChoiceListAdapter extends ArrayAdapter<String> {
    ChoiceListAdapter(Context context, ArrayList<String> choices) {
        super(context, android.R.layout.simple_list_item_1, choices);
    }
}
