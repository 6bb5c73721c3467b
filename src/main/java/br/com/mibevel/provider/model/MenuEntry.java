/*
 * Holds one node of a menu tree read from JSON by Gson, where each entry may nest child entries in
 * Items, and lets the whole tree travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: Name, ApiQuery, Link,
 * Items, Type, BackgroundUrl, then SearchCriteria. Items is written as a list whose elements are
 * themselves written and rebuilt through this class, so a nested menu is copied level by level.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry implements Parcelable {

    @Expose
    @SerializedName("Name")
    private String Name;

    @Expose
    @SerializedName("ApiQuery")
    private String ApiQuery;

    @Expose
    @SerializedName("Link")
    private String Link;

    /**
     * Child entries of the same type, giving the tree its recursive shape; the field stays null
     * when the JSON has no Items key, since it has no initializer.
     */
    @Expose
    @SerializedName("Items")
    private List<MenuEntry> Items;

    @Expose
    @SerializedName("Type")
    private String Type;

    @Expose
    @SerializedName("BackgroundUrl")
    private String BackgroundUrl;

    @Expose
    @SerializedName("SearchCriteria")
    private SearchCriteria SearchCriteria;

    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return Link;
    }

    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        this.Link = link;
    }

    /**
     * @return the items
     */
    public List<MenuEntry> getItems() {
        return Items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<MenuEntry> items) {
        this.Items = items;
    }

    /**
     * @return the type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.Type = type;
    }

    /**
     * @return the backgroundUrl
     */
    public String getBackgroundUrl() {
        return BackgroundUrl;
    }

    /**
     * @param backgroundUrl the backgroundUrl to set
     */
    public void setBackgroundUrl(String backgroundUrl) {
        this.BackgroundUrl = backgroundUrl;
    }

    /**
     * Items is printed through List.toString, which calls toString on each child, so the output
     * contains the whole subtree below this entry.
     */
    @Override
    public String toString() {
        return "MenuEntry{" +
                "name='" + Name + '\'' +
                ", ApiQuery='" + ApiQuery + '\'' +
                ", Link='" + Link + '\'' +
                ", Items=" + Items +
                ", Type='" + Type + '\'' +
                ", BackgroundUrl='" + BackgroundUrl + '\'' +
                ", SearchCriteria='" + getSearchCriteria() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is a contract with MenuEntry(Parcel); a new field has to be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Name);
        dest.writeString(this.ApiQuery);
        dest.writeString(this.Link);
        dest.writeList(this.Items);
        dest.writeString(this.Type);
        dest.writeString(this.BackgroundUrl);
        // writeSerializable takes a Serializable, so SearchCriteria travels through Java
        // serialization rather than as a Parcelable.
        dest.writeSerializable(this.SearchCriteria);
    }

    public MenuEntry() {
    }

    protected MenuEntry(Parcel in) {
        this.Name = in.readString();
        this.ApiQuery = in.readString();
        this.Link = in.readString();
        // A fresh list is created before readList fills it, so an entry rebuilt from a Parcel
        // always has a non-null Items list.
        this.Items = new ArrayList<MenuEntry>();
        // Children are read with this class's loader so that each MenuEntry element can be found
        // and rebuilt through CREATOR.
        in.readList(this.Items, MenuEntry.class.getClassLoader());
        this.Type = in.readString();
        this.BackgroundUrl = in.readString();
        // The cast names the type with its full package, apart from the field that shares its
        // simple name.
        this.SearchCriteria = (br.com.mibevel.provider.model.SearchCriteria) in.readSerializable();
    }

    /**
     * Android looks up this public static field to rebuild MenuEntry objects, including those
     * nested inside Items.
     */
    public static final Creator<MenuEntry> CREATOR = new Creator<MenuEntry>() {
        @Override
        public MenuEntry createFromParcel(Parcel source) {
            return new MenuEntry(source);
        }

        @Override
        public MenuEntry[] newArray(int size) {
            return new MenuEntry[size];
        }
    };

    /**
     * @return the apiQuery
     */
    public String getApiQuery() {
        return ApiQuery;
    }

    /**
     * @param apiQuery the apiQuery to set
     */
    public void setApiQuery(String apiQuery) {
        this.ApiQuery = apiQuery;
    }

    /**
     * @return the searchCriteria
     */
    public SearchCriteria getSearchCriteria() {
        return SearchCriteria;
    }

    /**
     * @param searchCriteria the searchCriteria to set
     */
    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.SearchCriteria = searchCriteria;
    }
}
