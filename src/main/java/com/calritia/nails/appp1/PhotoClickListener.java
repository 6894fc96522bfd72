package com.calritia.nails.appp1;

/**
 * Told by a gallery's adapter which photo was tapped.
 */
public interface PhotoClickListener {

    /**
     * position is the 0-based adapter index of the tapped item.
     */
    void onPhotoClick(int position);
}
