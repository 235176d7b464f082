/*
 * Implemented by any model whose picture the nine-square grid shows.
 */
package com.galvolor.base.widget.nineimage;

/**
 * One picture shown by NineSquareView; the grid only needs its address.
 */
public interface Image {
    String getUrl();
}
