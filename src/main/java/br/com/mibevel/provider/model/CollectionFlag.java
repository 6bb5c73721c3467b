/*
 * Describes a flag shown on a collection: either text or an image, placed at one of the codes in
 * the nested Position table, with a priority, an active switch and two colors. Gson maps it
 * through the explicit keys, and the Parceler @Parcel annotation lets it be wrapped into an
 * Android Parcel. The color getters substitute a blank MibevelColor when none is set, so callers
 * can read colors without null checks.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CollectionFlag {
    @Expose
    @SerializedName("CollectionId")
    String CollectionId;

    @Expose
    @SerializedName("Text")
    String Text;
    @Expose
    @SerializedName("Image")
    String Image;
    /**
     * Holds one of the Position codes below; the default 0 equals Position.Left, so a flag with no
     * position in the JSON is placed left. Nothing checks the range, so any other int is stored as
     * is.
     */
    @Expose
    @SerializedName("Position")
    int Position;
    /**
     * Starts at Type.Text (0), so a flag whose JSON lacks "Type" keeps the text code because Gson
     * leaves the initializer's value in place.
     */
    @Expose
    @SerializedName("Type")
    int Type = 0;
    @Expose
    @SerializedName("Priority")
    int Priority;
    @Expose
    @SerializedName("Active")
    boolean Active;

    @Expose
    @SerializedName("BackgroundColor")
    private MibevelColor BackgroundColor;
    @Expose
    @SerializedName("TextColor")
    private MibevelColor TextColor;

    public String getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(String collectionId) {
        CollectionId = collectionId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    /**
     * Never returns null: a missing color yields a fresh MibevelColor. Changes to that fresh object
     * are not stored back on this flag.
     */
    public MibevelColor getBackgroundColor() {
        return BackgroundColor == null ? new MibevelColor() : BackgroundColor;
    }

    public void setBackgroundColor(MibevelColor BackgroundColor) {
        this.BackgroundColor = BackgroundColor;
    }

    /**
     * Follows the same null rule as getBackgroundColor: each call without a stored color builds a
     * new blank color, and edits to it are lost.
     */
    public MibevelColor getTextColor() {
        return TextColor == null ? new MibevelColor() : TextColor;
    }

    public void setTextColor(MibevelColor TextColor) {
        this.TextColor = TextColor;
    }

    /**
     * Int codes grouped under an abstract class, which cannot be instantiated directly. The values
     * do not follow declaration order: Right is 1 and Left is 0. Sharing the field's name is legal
     * because Java keeps type and field names apart.
     */
    public static abstract class Position {
        public static final int Right = 1;
        public static final int Left = 0;
        public static final int BottomRight = 2;
        public static final int BottomLeft = 3;
        public static final int BottomCenter = 4;
        public static final int MiddleRight = 5;
        public static final int MiddleLeft = 6;
    }
    /**
     * Codes for the Type field: 0 marks a text flag, 1 an image flag.
     */
    public static abstract class Type {
        public static final int Text = 0;
        public static final int Image = 1;
    }
}
