package br.com.mibevel.provider.model;

import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

/**
 * One buyable variant of a Product: its sellers with prices, images and variation values (e.g.
 * "Cor" -> ["Azul"]). Parceler copies the fields, like Product's.
 */
@Parcel
public class Sku {
    public String id;
    public List<Seller> sellers;
    public List<Image> images;
    public Map<String, List<String>> variations;
    boolean available;
    String ean;
    List<ReferenceId> referenceId;
    String complementName;
    String url;

    public String getId() {
        return id;
    }

    public List<Seller> getSellers() {
        return sellers;
    }

    public List<Image> getImages() {
        return images;
    }

    public Map<String, List<String>> getVariations() {
        return variations;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getEan() {
        return ean;
    }

    public List<ReferenceId> getReferenceId() {
        return referenceId;
    }

    public String getComplementName() {
        return complementName;
    }

    public String getUrl() {
        return url;
    }
}
