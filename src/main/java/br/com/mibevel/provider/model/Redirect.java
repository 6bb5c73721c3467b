/*
 * Bundles a redirect type code with an id, content url, search criteria, title and custom page id,
 * all mapped by Gson and made parcelable by Parceler. isEvaluable uses reflection to check whether
 * the type code equals one of the int constants in RedirectType, so adding a constant there widens
 * the accepted set without changing the method.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

import org.parceler.Parcel;

@Parcel
public class Redirect{

    @Expose
    @SerializedName(value = "id")
    private Integer Id;

    @Expose
    @SerializedName(value = "contentUrl")
    private String ContentUrl;

    @Expose
    @SerializedName(value = "searchCriteria")
    private SearchCriteria SearchCriteria;

    @Expose
    @SerializedName(value = "title")
    private String Title;

    /**
     * A boxed Integer, so it can be null, in which case isEvaluable returns false.
     */
    @Expose
    @SerializedName(value = "type")
    private Integer Type;

    @Expose
    @SerializedName(value = "CustomPageId")
    private Integer CustomPageId;

    public Redirect() {}
    /**
     * Sets only Type; every other field stays null until its setter is called.
     */
    public Redirect(Integer type) {
        Type = type;
    }


    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

    public br.com.mibevel.provider.model.SearchCriteria getSearchCriteria() {
        return SearchCriteria;
    }

    public void setSearchCriteria(br.com.mibevel.provider.model.SearchCriteria searchCriteria) {
        SearchCriteria = searchCriteria;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public Integer getCustomPageId() {
        return CustomPageId;
    }

    public void setCustomPageId(Integer customPageId) {
        CustomPageId = customPageId;
    }


    /**
     * Reads every public field of RedirectType, keeps those of type int and compares each value
     * with the unboxed Type. f.getInt(0) ignores its argument because the fields are static. If
     * Type is null, the unboxing throws NullPointerException, the catch swallows it, and the loop
     * ends with false. For example, Type 1001 matches SplashScreen and returns true, while 33 and
     * 36 match no constant and return false.
     */
    public boolean isEvaluable() {
        Field[] fields = RedirectType.class.getFields();

        for(Field f : fields) {
            try {
                if(f.getType() == int.class && f.getInt(0) == Type) {
                    return true;
                }
            } catch(Exception ignore) {

            }
        }
        return false;
    }

    /**
     * The values are not contiguous: 33 and 36 are absent, and 42 to 69 and 72 to 999 are unused,
     * so isEvaluable rejects them. Declaration order does not matter to the reflective scan.
     */
    public static class RedirectType {
        public static final int Product = 0;
        public static final int Category = 1;
        public static final int Collection = 2;
        public static final int Fulltext = 3;
        public static final int AllStore = 4;
        public static final int Cart = 5;
        public static final int ClientOrders = 6;
        public static final int Hotsite = 7;
        public static final int Image = 8;
        public static final int Home = 9;
        public static final int Profile = 10;
        public static final int CategoryTree = 11;
        public static final int ShoppingList = 12;
        public static final int Configuration = 13;
        public static final int StoreMap = 14;
        public static final int CallCenter = 15;
        public static final int Magazine = 16;
        public static final int Settings = 17;
        public static final int Messages = 18;
        public static final int Favorites = 19;
        public static final int iOSMore = 20;
        public static final int CustomPage = 21;
        public static final int Notifications = 22;
        public static final int AppRate = 23;
        public static final int BugReport = 24;
        public static final int Logoff = 25;
        public static final int ChangeSalesChannel = 26;
        public static final int OrderList = 27;
        public static final int Ratings = 28;
        public static final int WebRedirect = 29;
        public static final int BrandRedirect = 30;
        public static final int TechnicalAssistance = 31;
        public static final int CRMCobasi = 32;
        public static final int NewSearch = 34;
        public static final int InternalUrl = 35;
        public static final int FrequentlyAskedQuestions = 37;
        public static final int Incident = 38;
        public static final int MibevelMagazine = 39;
        public static final int SAC = 40;
        public static final int EventAlbum = 41;

        public static final int NoTrackedActivity = 1000;
        public static final int SplashScreen = 1001;
        public static final int LoginWithBackButton = 1002;

        public static final int ShareStore = 71;
        public static final int ChangeStore = 70;
    }

}
