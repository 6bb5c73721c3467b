/*
 * Wraps the list of HomeElement entries held under the elements key. The list keeps JSON order,
 * and HomeElement's compareTo lets a caller sort it by ordenation.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Home {

    @Expose
    @SerializedName("elements")
    private List<HomeElement> Elements;

    public List<HomeElement> getElements() {
        return Elements;
    }

    public void setElements(List<HomeElement> elements) {
        Elements = elements;
    }
}
