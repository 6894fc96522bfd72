package com.calritia.nails.appp1;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view through the setContentView() hook, shows the
 * action bar's Up arrow when the parent screen named by getParentClassNamesArray() exists, and
 * goes back to that parent when the arrow is chosen.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        ActionBar actionBar = getActionBar();

        // getActionBar is null under themes without an action bar; Up is shown only when a parent
        // class loads.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when the screen may load its ads; the screens extend it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here, and only when a parent class is found.
        Class<?> parent = item.getItemId() == android.R.id.home ? findParentClass(this) : null;

        if (parent != null) {
            Intent intent = new Intent(this, parent);
            // CLEAR_TOP returns to an existing parent instance and drops the screens above it;
            // finish() also removes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();

            return true;
        }

        // Other items, or Up with no parent found, go to the platform.
        return super.onOptionsItemSelected(item);
    }

    // Returns the first class named by the activity's parent names that exists in the app, or null.
    private static Class<?> findParentClass(AndromoActivity activity) {
        // Names are tried in array order and the first that loads wins; an empty array gives null.
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }

        return null;
    }

    public static class ParentActivityChecker {

        public boolean isReachable(AndromoActivity activity, String style) {
            return findParentClass(activity) != null;
        }
    }
}
