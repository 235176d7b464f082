/*
 * Wraps a file path fixed at construction, which LargeImageView.setImage reads twice: once for
 * bounds and once for pixels.
 */
package com.galvolor.largeimage.source;

/**
 * A picture stored in a local file, handed to LargeImageView.
 */
public class ImageSource {
    private String path;

    public ImageSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
