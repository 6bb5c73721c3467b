/*
 * Wraps the shopping-list endpoints of the backend as asynchronous calls. Each public method turns
 * its GenericParameters into a JSON body with Gson and POSTs it through the shared Service under
 * the base URL captured by getInstance. On success it parses the response text into the model the
 * matching callback expects and hands it on; errors are passed on unchanged. getInstance must run
 * first, since it is the only place baseUrl is set, and no method keeps state between requests.
 */
package br.com.mibevel.shoppinglistpresenter;

import android.content.Context;

import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShoppingListService {
	/**
	 * Process-wide single instance, created lazily on the first getInstance call and reused
	 * afterwards.
	 */
	private static ShoppingListService instance;
	/**
	 * Root address prepended to every endpoint path; written only when the instance is first
	 * built, so a later change to MibevelServiceConfig's URL does not reach this object.
	 */
	private String baseUrl;

	public static ShoppingListService getInstance(Context context) {
		if (instance == null) {
			instance = new ShoppingListService();
			instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
		}

		return instance;
	}

	/**
	 * The reply is decoded as one ShoppingListResult, the same shape that Delete and store/Getall
	 * produce.
	 */
	public void getClientShoppingLists(GenericParameters parameters, final ShoppingListCallback.ShoppingListResultReturn callback) {
		String url = baseUrl + "/shoppinglist/Getall";
		// The same Gson object builds the request body here and, being final, is captured by the
		// callback below to parse the reply.
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				// If the text does not fit ShoppingListResult, Gson throws inside this callback
				// and callback.returnSuccess is not reached.
				ShoppingListResult response = gson.fromJson(result, ShoppingListResult.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				// Errors skip parsing entirely and are forwarded as received.
				callback.returnError(error);
			}
		});
	}

	/**
	 * Detail, UpdateProduct, RemoveProduct, Create and store/Detail all answer with one
	 * ShoppingList object, so they share ShoppingListReturn.
	 */
	public void getClientShoppingListDetail(GenericParameters parameters, final ShoppingListCallback.ShoppingListReturn callback) {
		String url = baseUrl + "/shoppinglist/Detail";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingList response = gson.fromJson(result, ShoppingList.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	/**
	 * The only endpoint here whose reply is a JSON array; it is delivered as a list through
	 * ShoppingListsReturn.
	 */
	public void addProductShoppingList(GenericParameters parameters, final ShoppingListCallback.ShoppingListsReturn callback) {
		String url = baseUrl + "/shoppinglist/AddProduct";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				// The anonymous TypeToken subclass keeps the element type at run time; with
				// ArrayList.class alone Gson would not know it and would return generic maps
				// instead of ShoppingList objects.
				Type shoppingListType = new TypeToken<ArrayList<ShoppingList>>(){}.getType();
				List<ShoppingList> response = gson.fromJson(result, shoppingListType);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	public void updateProductShoppingList(GenericParameters parameters, final ShoppingListCallback.ShoppingListReturn callback) {
		String url = baseUrl + "/shoppinglist/UpdateProduct";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingList response = gson.fromJson(result, ShoppingList.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	public void removeProductShoppingList(GenericParameters parameters, final ShoppingListCallback.ShoppingListReturn callback) {
		String url = baseUrl + "/shoppinglist/RemoveProduct";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingList response = gson.fromJson(result, ShoppingList.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	/**
	 * Deletion replies with a ShoppingListResult rather than a single list.
	 */
	public void deleteShoppingList(GenericParameters parameters, final ShoppingListCallback.ShoppingListResultReturn callback) {
		String url = baseUrl + "/shoppinglist/Delete";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingListResult response = gson.fromJson(result, ShoppingListResult.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	public void createShoppingList(GenericParameters parameters, final ShoppingListCallback.ShoppingListReturn callback) {
		String url = baseUrl + "/shoppinglist/Create";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingList response = gson.fromJson(result, ShoppingList.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	/**
	 * Same request and parsing as getClientShoppingLists; only the path differs, with a store
	 * segment before Getall.
	 */
	public void getStoreShoppingLists(GenericParameters parameters, final ShoppingListCallback.ShoppingListResultReturn callback) {
		String url = baseUrl + "/shoppinglist/store/Getall";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingListResult response = gson.fromJson(result, ShoppingListResult.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	/**
	 * Store counterpart of getClientShoppingListDetail, differing only in the path.
	 */
	public void getStoreShoppingListDetail(GenericParameters parameters, final ShoppingListCallback.ShoppingListReturn callback) {
		String url = baseUrl + "/shoppinglist/store/Detail";
		final Gson gson = new Gson();
		String params = gson.toJson(parameters);

		Service.getInstance().post(url, params, new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				ShoppingList response = gson.fromJson(result, ShoppingList.class);
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}
}
