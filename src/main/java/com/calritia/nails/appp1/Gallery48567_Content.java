/*
 * Points GalleryContent at the Gallery48567 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48567_Content extends GalleryContent {

    public Gallery48567_Content() {
        super(R.array.Gallery48567_photo_files, "Gallery48567/gallery_403945_385992_48567/");
    }
}
