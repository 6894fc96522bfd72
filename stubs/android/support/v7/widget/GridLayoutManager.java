/*
 * Stand-in for the support library's GridLayoutManager (com.android.support:recyclerview-v7),
 * which no registry here serves: the RecyclerView stand-in lays its items out spanCount to a row.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // spanCount below 1 isn't rejected.
        super(spanCount);
    }
}
