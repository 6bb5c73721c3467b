/*
 * Fetches store locations with a conditional request. getHeader adds an if-modified-since value
 * read from shared preferences. After a successful non-empty reply, getStores saves the current
 * time under that same key for the next call. Both steps read the context that getInstance sets,
 * so getInstance must be called before getStores.
 */
package br.com.mibevel.storepresenter;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreService {
	private static StoreService instance;
	private String baseUrl;
	private Context context;

	public static StoreService getInstance(Context context) {
		if (instance == null) {
			instance = new StoreService();
			instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
		}

		// Unlike baseUrl, the context is replaced on every call, so preferences are read through
		// the most recent caller's context.
		instance.context = context;
		return instance;
	}

	public void getStores(final StoreCallback.StoresReturn callback) {
		String url = baseUrl + "/api/storemap";
		final Gson gson = new Gson();

		Service.getInstance().post(url, getHeader(), new ServiceCallback() {
			@Override
			public void returnSuccess(@NotNull String result) {
				Type storeLocationType = new TypeToken<ArrayList<StoreLocation>>(){}.getType();
				List<StoreLocation> response = gson.fromJson(result, storeLocationType);
				// A null or empty reply leaves the saved time untouched, so the next request
				// repeats the previous if-modified-since value.
				if(response != null && response.size() > 0) {
					SharedPreferences preferences = context.getSharedPreferences("MibevelPrefs", 32768);
					SharedPreferences.Editor editor = preferences.edit();
					// Records local time to the second, formatted with the default locale.
					editor.putString("/storepreference/stores", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
					editor.apply();
				}
				// The callback still receives the reply when it is null or empty.
				callback.returnSuccess(response);
			}

			@Override
			public void returnError(@NotNull MibevelError error) {
				callback.returnError(error);
			}
		});
	}

	private HashMap<String, String> getHeader() {
		SharedPreferences preferences = context.getSharedPreferences("MibevelPrefs", 32768);
		// Before any non-empty load has been saved, the key is absent and the header gets the
		// default given here.
		String ifModifiedSince = preferences.getString("/storepreference/stores", "");
		HashMap<String, String> header = Service.getHeader();
		header.put("if-modified-since", ifModifiedSince);
		return header;
	}
}
