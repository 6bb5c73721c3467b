/*
 * Reads and changes the user's favorites through the shared Service. It lists favorite ids, pages
 * through favorite products, adds a favorite by posting it as JSON, and removes one with a DELETE
 * that carries the product id in the query. Each reply is parsed with a per-call Gson into the
 * type its callback expects, and errors are forwarded unchanged. Requests run asynchronously, so
 * results arrive only through the callbacks.
 */
package br.com.mibevel.favoritepresenter;

import android.content.Context;

import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;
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

public class FavoriteService {

    private static FavoriteService instance;
    private String baseUrl;

    public static FavoriteService getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteService();
            // Set once when the singleton is created, and every endpoint below starts with this
            // URL.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
        }

        return instance;
    }

    public void getFavoritesId(FavoriteCallback.FavoritesReturn callback) {
        final String endPoint = baseUrl + "/favorites";

        final Gson gson = new Gson();
        Service.getInstance().get(endPoint, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String response) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<Favorite>, so
                // Gson builds Favorite elements rather than generic maps. A plain List.class would
                // lose that element type.
                Type listType = new TypeToken<ArrayList<Favorite>>() {
                }.getType();

                List<Favorite> favorites = gson.fromJson(response, listType);

                callback.returnSuccess(favorites);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }
        });
    }

    public void getFavorites(int size, int offset, FavoriteCallback.SearchReturn callback) {
        // Paging values are appended as query parameters. For size 20 and offset 40, the path ends
        // in /favorites/products/?Size=20&Offset=40.
        final String endPoint = baseUrl + "/favorites/products/?Size=" + size + "&Offset=" + offset;

        final Gson gson = new Gson();
        Service.getInstance().get(endPoint, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String response) {

                SearchResult searchResult = gson.fromJson(response, SearchResult.class);

                callback.returnSuccess(searchResult);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }
        });
    }

    /**
     * Posts the Favorite as JSON without a header argument and reports the server's ReturnMessage.
     */
    public void addFavorite(Favorite favorite, FavoriteCallback.FavoriteReturn callback) {
        final String endPoint = baseUrl + "/favorites/add";

        final Gson gson = new Gson();
        final String json = gson.toJson(favorite);

        Service.getInstance().post(endPoint, json, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String response) {
                ReturnMessage returnMessage = gson.fromJson(response, ReturnMessage.class);

                callback.returnSuccess(returnMessage);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }
        });
    }

    public void removeFavorite(String productId, FavoriteCallback.FavoriteReturn callback) {
        // The id goes into the query string as given. For id 123, the path ends in
        // /favorites/remove/?RealProductId=123.
        final String endPoint = baseUrl + "/favorites/remove/?RealProductId=" + productId;

        final Gson gson = new Gson();

        // This delete overload takes only the endpoint and the callback, with no body or header
        // argument.
        Service.getInstance().delete(endPoint, new ServiceCallback() {
            @Override
            public void returnSuccess(@NotNull String response) {

                // Add and remove share FavoriteCallback.FavoriteReturn, so a caller cannot tell
                // them apart from the result type alone.
                ReturnMessage returnMessage = gson.fromJson(response, ReturnMessage.class);

                callback.returnSuccess(returnMessage);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }
        });
    }

}
