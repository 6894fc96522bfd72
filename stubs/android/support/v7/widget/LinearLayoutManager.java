/*
 * Stand-in for the support library's LinearLayoutManager (com.android.support:recyclerview-v7),
 * which no registry here serves: the RecyclerView stand-in lays its items out one to a row.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        super(1);
    }
}
