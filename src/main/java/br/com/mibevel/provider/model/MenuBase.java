/*
 * Holds the menu entry list read from the menu key and can be passed between Android components as
 * a Parcelable.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuBase implements Parcelable {

    @Expose
    @SerializedName("menu")
    private List<MenuEntry> Menu = new ArrayList<>();

    public MenuBase() {
    }

    /**
     * Creates a fresh list before readList fills it, using MenuEntry's class loader so parcelable
     * entries can be recreated.
     */
    protected MenuBase(Parcel in) {
        this.Menu = new ArrayList<>();
        in.readList(this.Menu, MenuEntry.class.getClassLoader());
    }

    public List<MenuEntry> getMenu() {
        return Menu;
    }

    public void setMenu(List<MenuEntry> menu) {
        Menu = menu;
    }

    @Override
    public String toString() {
        return "MenuBase{" +
                "Menu=" + Menu +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each entry with Parcel.writeValue, so every MenuEntry must be a type
        // that method accepts, or writing throws.
        dest.writeList(this.Menu);
    }

    public static final Creator<MenuBase> CREATOR = new Creator<MenuBase>() {
        @Override
        public MenuBase createFromParcel(Parcel source) {
            return new MenuBase(source);
        }

        @Override
        public MenuBase[] newArray(int size) {
            return new MenuBase[size];
        }
    };
}
