/*
 * Fetches the home category tree from the backend through a lazily created singleton. getInstance
 * builds the one CategoryService and fixes its base URL from MibevelServiceConfig. getCategories
 * then issues a GET through the shared Service and hands either the Gson-parsed CategoryTree or
 * the MibevelError to the caller's callback.
 */
package br.com.mibevel.categorypresenter;

import android.content.Context;

import br.com.mibevel.provider.model.CategoryTree;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Category service.
 */
public class CategoryService {

    private static CategoryService instance;
    private String baseUrl;

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static CategoryService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CategoryService();
            // The base URL is read only when the instance is first created, so later changes to
            // the V2 service URL never reach this object.
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
            return instance;
        }

        return instance;
    }

    /**
     * Gets categories.
     *
     * @param callback the callback
     */
    public void getCategories(final CategoryCallback.CategoryTreeReturn callback)
    {
        String serviceUrl = baseUrl + "/api/home/categories";
        // Declared final so the anonymous callback below can capture it and reuse it for parsing.
        final Gson gson = new Gson();

        Service.getInstance().get(serviceUrl, new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                callback.returnError(error);
            }

            @Override
            public void returnSuccess(@NotNull String response) {
                // If the reply is not valid JSON for CategoryTree, Gson throws here and the
                // exception leaves returnSuccess, so callback.returnError is not called.
                CategoryTree result = gson.fromJson(response, CategoryTree.class);
                callback.returnSuccess(result);
            }
        });
    }
}
