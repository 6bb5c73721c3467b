/*
 * Gson data object for an advertisement banner: an image, an int Type and Display, and an id. The
 * two nested holders list the int values those fields use.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe de AdvertisementsBanner
 */
public class AdvertisementsBanner {

    /**
     * Contrutor
     */
    public AdvertisementsBanner() {

    }

    @Expose
    @SerializedName("Image")
    private String Image;

    /**
     * The default 0 equals BannerType.Default and stays when the key is absent.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;

    /**
     * The field is named Display, but its JSON key is "DisplayMode"; the default 0 equals
     * BannerDisplay.OneTime.
     */
    @Expose
    @SerializedName("DisplayMode")
    private int Display = 0;

    @Expose
    @SerializedName("id")
    private int Id = 0;

    public void setImage(String image) {
        Image = image;
    }

    public String getImage() {
        return Image;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }

    public void setDisplay(int display) {
        Display = display;
    }

    public int getDisplay() {
        return Display;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getId() {
        return Id;
    }

    /**
     * These are plain int constants rather than an enum, so Type and Display accept any int from
     * JSON.
     */
    public static class BannerType {
        public static final int Default = 0;
        public static final int OkButton = 1;
    }

    public static class BannerDisplay {
        public static final int OneTime = 0;
        public static final int EveryTime = 1;
    }
}
