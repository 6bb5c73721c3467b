/*
 * Runs the search screen. Each edit of the search field is trimmed and passed to autoComplete. For
 * terms of three or more characters, autoComplete asks SearchService for up to five autocomplete
 * products and rebuilds the list from those products plus the saved recent searches. The
 * keyboard's search action and the adapter's search callback both go through search. search first
 * records the term in a private preferences file and then hands a full-text Redirect to
 * RedirectEvaluator. Recent searches live as one Gson JSON array and are read again every time the
 * list is rebuilt, and a tapped product is passed to ProductActivity as JSON.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.mibevel.base.adapter.SearchListViewAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SearchAutoComplete;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Search entry: the typed term suggests products (autocomplete) and recent searches; a term leads
 * to ResultSearchActivity through a full-text redirect, a suggested product to ProductActivity.
 */
public class SearchActivity extends ToolbarActivityHelper implements SearchListViewAdapter.SearchListener {

    /**
     * Serves both as the name of the preferences file and as the key of the JSON entry inside it.
     */
    private static final String LATEST_SEARCHES = "LatestSearches";
    /**
     * Trimmed terms shorter than this never reach the service and clear the product rows instead;
     * e.g. "ab" leaves only the recent searches in the list.
     */
    private static final int AUTO_COMPLETE_MIN_LENGTH = 3;
    /**
     * Caps both the number of autocomplete products asked for and the number of recent searches
     * kept.
     */
    private static final int AUTO_COMPLETE_SIZE = 5;

    private EditText searchText;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        setTitle(R.string.title_activity_search);
        setDisplayHomeAsUpEnabled(true);

        searchText = (EditText) findViewById(R.id.search_text);
        listView = (ListView) findViewById(R.id.search_list);

        // Before any typing the list holds only the saved recent searches, since the product list
        // passed is empty.
        showSuggestions(new ArrayList<Product>());

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so each keystroke on a term of three or more characters
                // sends its own request; replies that no longer match the field are dropped in
                // autoComplete.
                autoComplete(s.toString().trim());
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions or a blank term leaves the editor's default
                // handling in place, and a blank term is never saved or searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialized on each resume and closed in onPause, so the screen report is tied to the
        // screen being visible.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_search));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    private void autoComplete(final String term) {
        // Clearing the list here also keeps a late reply for a longer term from showing, because
        // that reply's term no longer equals the field.
        if (term.length() < AUTO_COMPLETE_MIN_LENGTH) {
            showSuggestions(new ArrayList<Product>());
            return;
        }

        SearchCriteria criteria = new SearchCriteria();
        criteria.setQuery(term);
        criteria.setSize(AUTO_COMPLETE_SIZE);
        criteria.setAutoComplete(true);
        // Asks for page 0 only; on error the callback does nothing, so whatever list is showing
        // stays.
        SearchService.getInstance(this).search(criteria, 0, new SearchCallback.SearchReturn() {
            @Override
            public void returnSuccess(@NotNull SearchResult result) {
                // An answer for a term the user has already changed is dropped.
                if (term.equals(searchText.getText().toString().trim())) {
                    showSuggestions(result.getProducts());
                }
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
            }
        });
    }

    /**
     * Replaces the whole adapter on each call, and recent searches are read again from
     * preferences, so a term saved a moment ago appears at once.
     */
    private void showSuggestions(List<Product> products) {
        List<SearchAutoComplete> items = new ArrayList<>();
        for (Product product : products) {
            SearchAutoComplete item = new SearchAutoComplete();
            item.setName(product.getName());
            // Type 0 is the value every product row gets here; the product itself rides along so
            // clickItemAutoCompleteProduct can open it.
            item.setType(0);
            item.setProduct(product);
            items.add(item);
        }

        SearchListViewAdapter adapter = new SearchListViewAdapter(this, this, items);
        List<String> latest = getLatestSearches(this);
        if (latest.size() > 0) {
            adapter.addLatestSearches(latest);
        }
        listView.setAdapter(adapter);
    }

    private void search(String term) {
        // Saved before navigating, so the term is already in the recent list when the user comes
        // back.
        saveLatestSearch(term);

        SearchCriteria criteria = new SearchCriteria();
        criteria.setQuery(term);
        // The full-text type lets RedirectEvaluator pick the destination, and the criteria carry
        // only the query, with no size or autocomplete flag.
        Redirect redirect = new Redirect(Redirect.RedirectType.Fulltext);
        redirect.setTitle(term);
        redirect.setSearchCriteria(criteria);
        RedirectEvaluator.evaluate(this, redirect);
    }

    @Override
    public void clickItemAutoCompleteProduct(SearchAutoComplete searchAutoComplete) {
        Intent intent = new Intent(this, ProductActivity.class);
        // The product goes as Gson JSON, and the "fromSearch" extra marks where the product screen
        // was opened from.
        intent.putExtra(ProductActivity.KEY_PRODUCT, new Gson().toJson(searchAutoComplete.getProduct()));
        intent.putExtra("fromSearch", true);
        startActivity(intent);
    }

    @Override
    public void clickItemAutoCompleteSearch(SearchAutoComplete searchAutoComplete) {
        search(searchAutoComplete.getName());
    }

    private static List<String> getLatestSearches(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LATEST_SEARCHES, Context.MODE_PRIVATE);
        // When nothing is stored, the default "[]" parses to an empty list, so callers never get
        // null, and saveLatestSearch can edit the list in place.
        List<String> latest = new Gson().fromJson(preferences.getString(LATEST_SEARCHES, "[]"), new TypeToken<List<String>>() {
        }.getType());
        return latest;
    }

    /**
     * Keeps the five newest terms, newest first, without repeats.
     */
    private void saveLatestSearch(String term) {
        List<String> latest = getLatestSearches(this);
        // Removing before inserting moves a repeated term to the front instead of keeping two
        // copies; e.g. [b, a, c] with "a" becomes [a, b, c].
        latest.remove(term);
        latest.add(0, term);
        // Trims from the end, so the oldest entries go; with five stored, a new term drops the
        // fifth.
        while (latest.size() > AUTO_COMPLETE_SIZE) {
            latest.remove(latest.size() - 1);
        }
        // apply writes to disk in the background, but the next getLatestSearches in this process
        // already sees the new list.
        getSharedPreferences(LATEST_SEARCHES, Context.MODE_PRIVATE).edit().putString(LATEST_SEARCHES, new Gson().toJson(latest)).apply();
    }
}
