/*
 * Stores an image URL with a tag and a label. It can be passed between Android components through
 * Parcelable, and @Parcel also marks it for the Parceler library.
 */
package br.com.mibevel.provider.model;

import android.os.Parcelable;

import org.parceler.Parcel;

@Parcel
public class Image implements Parcelable {

    public String imageUrl;
    public String ImageTag;
    public String Label;

    public Image() {
    }

    public Image(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Adding a field means
     * changing both places at the same position.
     */
    protected Image(android.os.Parcel in) {
        this.imageUrl = in.readString();
        this.ImageTag = in.readString();
        this.Label = in.readString();
    }

    @Override
    public String toString() {
        return "Image{" +
                "imageUrl='" + imageUrl + '\'' +
                ", ImageTag='" + ImageTag + '\'' +
                ", Label='" + Label + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.ImageTag);
        dest.writeString(this.Label);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(android.os.Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
