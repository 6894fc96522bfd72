/*
 * Builds the launcher list from two parallel arrays. Each title resource in TITLES is resolved to
 * text and shown in a simple one-line list. A tap at position i opens the activity class at the
 * same index of GALLERIES.
 */
package com.calritia.nails.appp1;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one tapped.
 */
public class Dashboard extends ListActivity {
    private static final Class<?>[] GALLERIES = {Gallery48561.class, Gallery48562.class,
            Gallery48563.class, Gallery48564.class, Gallery48565.class, Gallery48566.class,
            Gallery48567.class, Gallery48568.class};

    /**
     * Must keep the same length and order as GALLERIES, because the list shows these titles while
     * taps index into GALLERIES.
     */
    private static final int[] TITLES = {R.string.Gallery48561_activity_title,
            R.string.Gallery48562_activity_title, R.string.Gallery48563_activity_title,
            R.string.Gallery48564_activity_title, R.string.Gallery48565_activity_title,
            R.string.Gallery48566_activity_title, R.string.Gallery48567_activity_title,
            R.string.Gallery48568_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] titles = new String[TITLES.length];

        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The position is the adapter row, so tapping row 2 starts Gallery48563, the third entry.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
