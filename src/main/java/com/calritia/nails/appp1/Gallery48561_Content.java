/*
 * Points GalleryContent at the Gallery48561 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48561_Content extends GalleryContent {

    public Gallery48561_Content() {
        super(R.array.Gallery48561_photo_files, "Gallery48561/gallery_403945_385992_48561/");
    }
}
