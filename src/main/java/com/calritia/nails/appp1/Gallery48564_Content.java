/*
 * Points GalleryContent at the Gallery48564 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48564_Content extends GalleryContent {

    public Gallery48564_Content() {
        super(R.array.Gallery48564_photo_files, "Gallery48564/gallery_403945_385992_48564/");
    }
}
