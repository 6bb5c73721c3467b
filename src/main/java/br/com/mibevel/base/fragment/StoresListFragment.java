/*
 * Shows a list of store locations passed in as a JSON argument, with a search action that filters
 * them by name or address, ignoring accents and case. newInstance serializes the list, and
 * onCreateView parses it back into storeLocation and hands it to StoresAdapter.
 * onPrepareOptionsMenu inflates and themes the search menu. Its query listener rebuilds the
 * filtered list from the full storeLocation on every change, so removing characters brings matches
 * back. ExternalApis is initialized on resume and closed on pause.
 */
package br.com.mibevel.base.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.StoresAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class StoresListFragment extends Fragment {
    private final static String STORE_LOCATION = "storeLocation";

    private RecyclerView recyclerView;
    private StoresAdapter adapter;
    /**
     * Starts as an empty list, so the adapter and the search loop still work when no argument
     * string is present.
     */
    private List<StoreLocation> storeLocation = new ArrayList<>();

    public static StoresListFragment newInstance(List<StoreLocation> storeLocation) {
        Bundle args = new Bundle();
        args.putString(STORE_LOCATION, new Gson().toJson(storeLocation));
        StoresListFragment fragment = new StoresListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores_list, container, false);

        recyclerView = view.findViewById(R.id.stores_list_recycler);
        // The bundle is parsed before setStoreLocations below, which is why the adapter gets the
        // parsed list and not the empty default.
        readBundle(getArguments());
        this.adapter = new StoresAdapter(getContext());

        // Declares that the RecyclerView's own size does not depend on its content, which lets it
        // skip relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setStoreLocations(storeLocation);

        return view;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing or empty string leaves storeLocation as its empty default.
            if(!TextUtils.isEmpty(bundle.getString(STORE_LOCATION))) {
                Gson gson = new Gson();
                // The TypeToken keeps the StoreLocation element type through erasure, so Gson
                // builds StoreLocation objects and not generic maps.
                Type listType = new TypeToken<List<StoreLocation>>() {}.getType();
                this.storeLocation = gson.fromJson(bundle.getString(STORE_LOCATION), listType);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the host activity's items from doubling up with the search menu
        // inflated next.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_search_manager, menu);

        MenuItem voiceSearch = menu.findItem(R.id.voice_search);
        if (voiceSearch != null) {
            // mutate() gives this icon its own drawable state, so the color filter does not tint
            // other users of the same drawable resource.
            Drawable drawable = voiceSearch.getIcon().mutate();
            drawable.setColorFilter(StoreTheme.getInstance(getContext()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            voiceSearch.setIcon(drawable);
        }

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // search_src_text is the id of the EditText inside the support SearchView; hint and text
        // both take the navigation bar item color so they stay readable on the themed bar.
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setHintTextColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        editText.setTextColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happens on every text change, and returning false leaves
                // submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter always starts from the full list. An empty query matches every store,
                // because contains("") is true, which restores the complete list when the field is
                // cleared.
                List<StoreLocation> searchLocation = new ArrayList<>();
                for (StoreLocation storeLocation : StoresListFragment.this.storeLocation) {
                    if((!TextUtils.isEmpty(storeLocation.getName()) && stringContains(storeLocation.getName(), newText))
                            || (!TextUtils.isEmpty(storeLocation.getAddress()) && stringContains(storeLocation.getAddress(), newText))) {
                        searchLocation.add(storeLocation);
                    }
                }
                StoresListFragment.this.adapter.setStoreLocations(searchLocation);
                return true;
            }
        });

        searchItem.setActionView(searchView);
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the regex then
     * removes every non-ASCII character. For example, "São Paulo" becomes "Sao Paulo", so the
     * query "SAO" matches it after both sides are lowercased. Non-ASCII characters with no ASCII
     * base are dropped entirely.
     */
    private boolean stringContains(String str, String searchStr) {
        String regex = "[^\\p{ASCII}]";
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll(regex, "");
        searchStr = Normalizer.normalize(searchStr, Normalizer.Form.NFD);
        searchStr = searchStr.replaceAll(regex, "");
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }
}
