/*
 * Fetches event albums from the REST service, either the whole list or one album by numeric id.
 * Each call builds a URL from the shared base URL and issues an asynchronous GET through the
 * shared Service. It then parses the JSON body with Gson into a model object and hands it, or the
 * service's error, to the caller's callback.
 */
package com.example.eventalbumpresenter;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.mibevel.provider.model.EventAlbumListResult;
import br.com.mibevel.provider.model.EventAlbumListResultItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

public class EventAlbumService {

    private static EventAlbumService ourInstance;
    private String baseUrl;

    private EventAlbumService() { }

    /**
     * Creates the single instance on first call, then reloads baseUrl from the service config on
     * every call, so a changed v2 URL is used by later requests.
     */
    public static EventAlbumService getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new EventAlbumService();
        ourInstance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
        return ourInstance;
    }

    public void getClientAlbumPhotoLists(final PhotoAlbumCallback.PhotoAlbumListReturn callback) {

        String url = baseUrl + "/eventalbums";
        final Gson gson = new Gson();

        Service.getInstance().get(url, new ServiceCallback() {
            @Override
            public void returnSuccess(@NonNull String string) {
                // A body that does not match the model makes Gson throw here, so parse failures
                // never reach callback.returnError.
                EventAlbumListResult eventalbumLists = gson.fromJson(string, EventAlbumListResult.class);

                callback.returnSuccess(eventalbumLists);
            }

            @Override
            public void returnError(@NonNull MibevelError error) {
                callback.returnError(error);
            }
        });
    }

    public void getClientAlbumGalleryPhoto(final PhotoAlbumCallback.PhotoAlbumReturn callback, int id) {

        // For id 7 the request goes to baseUrl + "/eventalbum/7".
        String url = baseUrl + "/eventalbum/" + id;
        final Gson gson = new Gson();

        Service.getInstance().get(url, new ServiceCallback() {
            @Override
            public void returnSuccess(String string) {
                EventAlbumListResultItem imagesAlbum = gson.fromJson(string, EventAlbumListResultItem.class);
                callback.returnSuccess(imagesAlbum);
            }

            @Override
            public void returnError(MibevelError error) {
                callback.returnError(error);
            }
        });
    }

}
