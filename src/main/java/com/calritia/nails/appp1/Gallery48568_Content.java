/*
 * Points GalleryContent at the Gallery48568 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48568_Content extends GalleryContent {

    public Gallery48568_Content() {
        super(R.array.Gallery48568_photo_files, "Gallery48568/gallery_403945_385992_48568/");
    }
}
