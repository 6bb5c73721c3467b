package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Width and height in pixels, e.g. of the product images.
 */
public class Size {
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
