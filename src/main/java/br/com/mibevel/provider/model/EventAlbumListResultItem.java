package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One event photo album; Date is ISO-8601 and Images is filled when a single album is fetched.
 */
public class EventAlbumListResultItem {
    @SerializedName("id")
    private int id;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Date")
    private String Date;
    @SerializedName("CoverImage")
    private String CoverImage;
    @SerializedName("Images")
    private List<GalleryPhotoAlbum> Images;

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getDate() {
        return Date;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public List<GalleryPhotoAlbum> getImages() {
        return Images;
    }
}
