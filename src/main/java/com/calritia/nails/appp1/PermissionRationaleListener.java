/*
 * Handles the storage-permission explanation dialog: the OK button asks for write access with the
 * activity's saved request code, so the answer reaches the activity's permission callback.
 */
package com.calritia.nails.appp1;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

	final Gallery48567 activity;

	PermissionRationaleListener(Gallery48567 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancel makes no request, so no wallpaper is set.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				// Prompt the user once explanation has been shown
				ActivityCompat.requestPermissions(activity,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						activity.permissionRequestCode);


				break;
		}
	}
}
