/*
 * Gson data object for a titled group of banners with a TransitionDelay, read from "Title",
 * "banners" and "TransitionDelay".
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de BannerList
 */
public class BannerList {

    /**
     * Constructor
     */
    public BannerList() {

    }

    @Expose
    @SerializedName("Title")
    private String Title;

    /**
     * Starts empty and stays empty when the key is absent, because Gson builds the object through
     * the no-arg constructor; an explicit JSON null or setBanners(null) leaves null.
     */
    @Expose
    @SerializedName("banners")
    private List<Banner> Banners = new ArrayList<>();

    @Expose
    @SerializedName("TransitionDelay")
    private int TransitionDelay;

    public int getTransitionDelay() {
        return TransitionDelay;
    }

    public void setTransitionDelay(int transitionDelay) {
        TransitionDelay = transitionDelay;
    }

    public List<Banner> getBanners() {
        return Banners;
    }

    public void setBanners(List<Banner> banners) {
        Banners = banners;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
