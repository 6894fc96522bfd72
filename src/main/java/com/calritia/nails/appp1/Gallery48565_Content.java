/*
 * Points GalleryContent at the Gallery48565 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48565_Content extends GalleryContent {

    public Gallery48565_Content() {
        super(R.array.Gallery48565_photo_files, "Gallery48565/gallery_403945_385992_48565/");
    }
}
