/*
 * Points GalleryContent at the Gallery48563 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48563_Content extends GalleryContent {

    public Gallery48563_Content() {
        super(R.array.Gallery48563_photo_files, "Gallery48563/gallery_403945_385992_48563/");
    }
}
