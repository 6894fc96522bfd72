/*
 * Points GalleryContent at the Gallery48566 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48566_Content extends GalleryContent {

    public Gallery48566_Content() {
        super(R.array.Gallery48566_photo_files, "Gallery48566/gallery_403945_385992_48566/");
    }
}
