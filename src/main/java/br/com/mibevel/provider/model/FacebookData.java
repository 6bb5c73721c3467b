/*
 * Holds an image's height, width, silhouette flag and URL as read from JSON, and implements
 * Parcelable so instances can travel in Android Bundles and Intents. writeToParcel and the Parcel
 * constructor form a pair that must write and read the fields in the same order. CREATOR is what
 * Android uses to rebuild instances from a Parcel.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookData implements Parcelable {

    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("is_silhouette")
    @Expose
    private Boolean isSilhouette;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("width")
    @Expose
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Boolean getIsSilhouette() {
        return isSilhouette;
    }

    public void setIsSilhouette(Boolean isSilhouette) {
        this.isSilhouette = isSilhouette;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes height, silhouette flag, url, then width, and the Parcel constructor reads them
        // back in that same order. Reordering only one side corrupts every field after the change.
        // writeValue keeps a null boxed value as null.
        dest.writeValue(this.height);
        dest.writeValue(this.isSilhouette);
        dest.writeString(this.url);
        dest.writeValue(this.width);
    }

    public FacebookData() {
    }

    protected FacebookData(Parcel in) {
        // readValue returns Object, so each value is cast back to its boxed type; a null that was
        // written comes back as null.
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSilhouette = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.url = in.readString();
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "FacebookData{" +
                "height=" + height +
                ", isSilhouette=" + isSilhouette +
                ", url='" + url + '\'' +
                ", width=" + width +
                '}';
    }

    public static final Parcelable.Creator<FacebookData> CREATOR = new Parcelable.Creator<FacebookData>() {
        @Override
        public FacebookData createFromParcel(Parcel source) {
            return new FacebookData(source);
        }

        @Override
        public FacebookData[] newArray(int size) {
            return new FacebookData[size];
        }
    };
}
