/*
 * Points GalleryContent at the Gallery48562 photo_files array and its asset folder.
 */
package com.calritia.nails.appp1;

public class Gallery48562_Content extends GalleryContent {

    public Gallery48562_Content() {
        super(R.array.Gallery48562_photo_files, "Gallery48562/gallery_403945_385992_48562/");
    }
}
