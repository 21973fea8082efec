/*
 * Holds one image path string that GalleryClass reads and GalleryAdapter displays.
 */
package com.gmail.magpro116.debt.gallery;

public class GalleryData {
    private String uri;

    public GalleryData(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
