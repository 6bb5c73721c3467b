package br.com.mibevel.provider.model;

/**
 * Names a cached product list of the home screen by its kind and title.
 */
public class CacheElement {
    public static final int TYPE_HORIZONTAL = 0;
    public static final int TYPE_VERTICAL = 1;

    private String title;
    private int type;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Key of this list in the cache, e.g. "CacheElement1Ofertas".
     */
    public String getCacheElementName() {
        return "CacheElement" + type + title;
    }
}
