/*
 * Client shoplist calls against the configured base URL, each decoding replies with Gson into
 * StoreShoplist data. updateMultipleShoplists POSTs a whole list with the client id placed in the
 * path. getClientShoppingList and newShopList instead send the client token as a header on a
 * shared path and differ only in request method. Success and error both end at the supplied
 * callback.
 */
package br.com.mibevel.shoppinglistpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShoppingListServiceV1 {
	private static ShoppingListServiceV1 instance;
	private Context context;
	private String baseUrl;

	/**
	 * Builds the shared instance and reads the service URL only on the first call; later calls
	 * reuse that URL.
	 */
	public static ShoppingListServiceV1 getInstance(Context context) {
		if (instance == null) {
			instance = new ShoppingListServiceV1();
			instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
		} else
			instance.context = context;

		return instance;
	}

	public void updateMultipleShoplists(String id, List<StoreShoplist> shoplists, final ShoppingListCallbackV1.StoreShoplistsReturn callback) {
		// The id is concatenated into the path exactly as given, so it must already be a valid
		// path segment.
		String url = baseUrl + "/api/client/" + id + "/shoplist";
		final Gson gson = new Gson();
		// The list goes out as a top-level JSON array, and the reply is read back as an array of
		// the same element type.
		String params = gson.toJson(shoplists);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				Type shoppingListType = new TypeToken<ArrayList<StoreShoplist>>(){}.getType();
				List<StoreShoplist> response = gson.fromJson(result, shoppingListType);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	public void getClientShoppingList(String ClientToken, final ShoppingListCallbackV1.StoreShoplistsReturn callback) {
		String url = baseUrl + "/api_v2/client/shoplist";
		final Gson gson = new Gson();
		// Starts from Service's default header map and adds the token, which identifies the client
		// here in place of a path id.
		HashMap<String, String> header = Service.getHeader();
		header.put("ClientToken", ClientToken);

		Service.getInstance().get(url, header, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				Type shoppingListType = new TypeToken<ArrayList<StoreShoplist>>(){}.getType();
				List<StoreShoplist> response = gson.fromJson(result, shoppingListType);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	/**
	 * Same path and token header as the GET above; the request method selects creation instead of
	 * listing.
	 */
	public void newShopList(String ClientToken, StoreShoplist storeShoplist, final ShoppingListCallbackV1.StoreShoplistReturn callback) {
		String url = baseUrl + "/api_v2/client/shoplist";
		final Gson gson = new Gson();
		String params = gson.toJson(storeShoplist);
		HashMap<String, String> header = Service.getHeader();
		header.put("ClientToken", ClientToken);

		// This post overload takes the header map along with the JSON body, unlike the headerless
		// form used in updateMultipleShoplists.
		Service.getInstance().post(url, header, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				StoreShoplist response = gson.fromJson(result, StoreShoplist.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}
}
