/*
 * Gson data object for one banner: id, image, int height and width, and a Redirect, read from
 * lowercase JSON keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe de Banner
 */
public class Banner {

    /**
     * Constructor
     */
    public Banner() {

    }

    @Expose
    @SerializedName("id")
    private String Id;

    @Expose
    @SerializedName("image")
    private String Image;

    /**
     * Primitive ints, so an absent height or width reads as 0.
     */
    @Expose
    @SerializedName("height")
    private int Height;

    @Expose
    @SerializedName("width")
    private int Width;

    /**
     * Gson parses this nested object into the Redirect model; it stays null when the key is absent
     * or null.
     */
    @Expose
    @SerializedName("redirect")
    private Redirect Redirect;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    /**
     * The type is written fully qualified; it is the same Redirect class as the field's type.
     */
    public br.com.mibevel.provider.model.Redirect getRedirect() {
        return Redirect;
    }

    public void setRedirect(br.com.mibevel.provider.model.Redirect redirect) {
        Redirect = redirect;
    }
}
