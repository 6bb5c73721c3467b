/*
 * Builds the catalog search, facet, rating, notify-me and product-lookup calls. Each method
 * serializes its request object with Gson and sends it through the shared Service singleton to a
 * path under a base URL. On success it deserializes the body into the type its SearchCallback
 * expects. Errors pass through unchanged as the MibevelError that Service already built. The base
 * URL is fixed when getInstance first creates the singleton, so that call must come before any
 * request.
 */
package br.com.mibevel.searchpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.NotifyMe;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.provider.model.ProductRatingResume;
import br.com.mibevel.provider.model.ProductRatings;
import br.com.mibevel.provider.model.RelatedProductRequest;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SearchService instance;

    /**
     * Prefix for every endpoint path below; it is assigned only inside getInstance.
     */
    private String baseUrl;

    /**
     * The context argument is not used; baseUrl is captured only on first call, so later changes
     * to the service URL in MibevelServiceConfig are not picked up.
     */
    public static SearchService getInstance(Context context) {
        if (null == instance) {
            instance = new SearchService();
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            return instance;
        }

        return instance;
    }

    /**
     * POSTs the criteria as a JSON body to /api/search and delivers the reply parsed as a
     * SearchResult.
     */
    public void search(SearchCriteria searchCriteria, int page, final SearchCallback.SearchReturn callback) {
        String url = baseUrl + "/api/search";
        // A new Gson per call; the callback captures it and uses the same instance to parse the
        // response.
        final Gson gson = new Gson();
        String json = gson.toJson(searchCriteria);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                // Gson yields null for an empty body, and that null is forwarded to the callback
                // as is.
                SearchResult result = gson.fromJson(param, SearchResult.class);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Uses the same SearchResult response type and SearchReturn callback as search, so callers can
     * handle both results the same way.
     */
    public void relatedProductsearch(RelatedProductRequest relatedProductRequest, final SearchCallback.SearchReturn callback) {
        String url = baseUrl + "/search/related";
        final Gson gson = new Gson();
        String json = gson.toJson(relatedProductRequest);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                SearchResult result = gson.fromJson(param, SearchResult.class);
                callback.returnSuccess(result);
            }
        });
    }

    public void getFacetFilter(SearchCriteria searchCriteria, final SearchCallback.FacetFilterReturn callback) {
        String url = baseUrl + "/search/getfacets";
        final Gson gson = new Gson();
        String json = gson.toJson(searchCriteria);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                // The anonymous TypeToken subclass keeps the element type at run time; a plain
                // class literal cannot express ArrayList<Facet>.
                Type listType = new TypeToken<ArrayList<Facet>>() {
                }.getType();

                List<Facet> result = gson.fromJson(param, listType);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Sends the same ProductRatings payload as getProductRatingResume, but this endpoint answers
     * with the list of individual ratings.
     */
    public void getProductRating(ProductRatings productRatings, final SearchCallback.RatingReturn callback) {
        String url = baseUrl + "/search/product/rating";
        final Gson gson = new Gson();
        String json = gson.toJson(productRatings);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                Type listType = new TypeToken<ArrayList<ProductRating>>() {
                }.getType();

                List<ProductRating> result = gson.fromJson(param, listType);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Same request body as getProductRating; the /overall endpoint answers with a single
     * ProductRatingResume object.
     */
    public void getProductRatingResume(ProductRatings productRatings, final SearchCallback.RatingResumeReturn callback) {
        String url = baseUrl + "/search/product/rating/overall";
        final Gson gson = new Gson();
        String json = gson.toJson(productRatings);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                ProductRatingResume result = gson.fromJson(param, ProductRatingResume.class);
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * The success body is ignored; the callback only learns that the request succeeded.
     */
    public void notifyMe(NotifyMe notifyMe, final SearchCallback.NotifyMeReturn callback) {
        String url = baseUrl + "/search/product/callme";
        final Gson gson = new Gson();
        String json = gson.toJson(notifyMe);

        Service.getInstance().post(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                callback.returnSuccess();
            }
        });
    }

    /**
     * Wraps the key in an otherwise empty Product. Service.get then turns its JSON into a query
     * string appended to /api/product/. For example, a JSON of {"k":"v"} would give
     * /api/product/?k=v&.
     */
    public void getProduct(String urlKey, final SearchCallback.ProductReturn callback) {
        String url = baseUrl + "/api/product/";
        final Gson gson = new Gson();
        Product product = new Product();
        product.setUrl(urlKey);
        String json = gson.toJson(product);

        Service.getInstance().get(url, json, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                // The product comes back as the response body parsed with the same Gson that built
                // the query.
                Product result = gson.fromJson(param, Product.class);
                callback.returnSuccess(result);
            }
        });
    }

    private void searchFacet(SearchCriteria searchCriteria, final SearchCallback.SearchReturn callback) {
    }
}
