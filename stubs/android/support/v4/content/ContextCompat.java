/*
 * Stand-in for the support library's ContextCompat (com.android.support:support-compat), which no
 * registry here serves. Only the member that the app calls; it hands on to android.content.Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike ContextCompat.
        return context.checkSelfPermission(permission);
    }
}
