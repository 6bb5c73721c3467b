/*
 * Describes one photo album tied to an event by EventId, with a title, description, URL, thumbnail
 * URL and an ordering number. It implements Serializable so instances can go through Java
 * serialization. Every field maps to a JSON key through @SerializedName.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GalleryPhotoAlbum implements Serializable{

    @SerializedName("id")
    int id;
    @SerializedName("EventId")
    int EventId;
    @SerializedName("Title")
    String Title;
    @SerializedName("Description")
    String Description;
    @SerializedName("Url")
    String Url;
    @SerializedName("Ordenation")
    int Ordenation;
    @SerializedName("UrlThumbnail")
    private String UrlThumbnail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return EventId;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public void setOrdenation(int ordenation) {
        Ordenation = ordenation;
    }

    public String getUrlThumbnail() {
        return UrlThumbnail;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        UrlThumbnail = urlThumbnail;
    }
}
