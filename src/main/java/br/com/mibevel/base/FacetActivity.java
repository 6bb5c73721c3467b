/*
 * Lets the user choose search filter items and returns the choice to the calling screen. onCreate
 * reads a Redirect from the REDIRECT extra and, when it carries search criteria, asks
 * SearchService for the available facets; the items chosen earlier arrive as JSON in the FACETS
 * extra. facetFilterReturn copies the checked state of those earlier items onto the fetched ones
 * by matching links, then shows them in an expandable list through FacetAdapter. The filter button
 * returns the adapter's filter as JSON under FACETS with RESULT_OK, and the delete menu item
 * returns an empty list the same way.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.mibevel.base.adapter.FacetAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FacetActivity extends AppCompatActivity {

    /**
     * Key for a JSON list of FacetItem, used both for the incoming previous selection and for the
     * result.
     */
    public static String FACETS = "facets";
    public static String SEARCH_CRITERIA = "searchCriteria";

    private FacetAdapter adapter;

    private Button filtrar;

    private LinearLayout no_results;

    /**
     * The caller's previous selection; the success callback reads it to restore checked states.
     */
    private List<FacetItem> facets = new ArrayList<>();

    private Toolbar toolbar;

    private ExpandableListView expandableList;

    /**
     * Callback for the facet request; both paths dismiss the loading dialog shown in onCreate.
     */
    SearchCallback.FacetFilterReturn facetFilterReturn = new SearchCallback.FacetFilterReturn() {


        @Override
        public void returnSuccess(List<? extends Facet> facets) {
            Methods.dismissLoadingDialog();

            // With no facets, the empty-state view is shown and the filter button hidden, since
            // there is nothing to apply.
            if (facets.size() == 0 || facets == null) {
                no_results.setVisibility(View.VISIBLE);
                filtrar.setVisibility(View.GONE);
            } else {
                no_results.setVisibility(View.GONE);
                filtrar.setVisibility(View.VISIBLE);
            }

            // Keep the checked state of the previously selected facet items
            for (Facet facet : facets) {
                if (facet.getFacetItems() == null) {
                    // A facet without items has no checked state to keep and is skipped.
                    continue;
                }

                for (FacetItem remoteFacet : facet.getFacetItems()) {
                    // Each remote item is compared with every local item by link, so R remote and
                    // L local items cost R×L checks; if two local items share a link, the later
                    // one's state wins.
                    for (FacetItem localFacet : FacetActivity.this.facets) {
                        if (remoteFacet.getLink().equals(localFacet.getLink())) {
                            remoteFacet.setChecked(localFacet.isChecked());
                        }
                    }
                }
            }

            // A new adapter is built on each success and replaces any earlier list.
            adapter = new FacetAdapter(FacetActivity.this, (List) facets);
            expandableList.setAdapter(adapter);
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            // Empty messages are skipped so no blank toast appears.
            if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                Toast.makeText(FacetActivity.this, mibevelError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facet);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Applies the store theme's navigation bar item color to the toolbar.
        ToolbarColorizeHelper.colorizeToolbar(toolbar,
                StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(),
                this);

        this.setSupportActionBar(toolbar);

        setTitle(getString(R.string.title_activity_facet));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        no_results = (LinearLayout)findViewById(R.id.no_results);
        expandableList = (ExpandableListView) findViewById(R.id.facet_expandable);

        // Shown before the request starts; either callback or the no-criteria branch dismisses it.
        Methods.showLoadingDialog(this);

        Gson gson = new Gson();
        if(getIntent() !=null){
            // The extra key is the constant defined by ResultSearchActivity.
            Redirect redirect = gson.fromJson(getIntent().getStringExtra(ResultSearchActivity.REDIRECT), Redirect.class);
            SearchCriteria searchCriteria = redirect.getSearchCriteria();
            if(searchCriteria!= null){
                // Without search criteria no request is made, so the loading dialog shown above
                // is dismissed here instead and, as with no facets, there is nothing to filter.
                SearchService.getInstance(this).getFacetFilter(searchCriteria, facetFilterReturn);
            } else {
                Methods.dismissLoadingDialog();
                no_results.setVisibility(View.VISIBLE);
                findViewById(R.id.facet_button).setVisibility(View.GONE);
            }

            // TypeToken keeps the generic element type so Gson builds FacetItem objects; a missing
            // extra gives null.
            Type type = new TypeToken<ArrayList<FacetItem>>(){}.getType();
            facets = gson.fromJson(getIntent().getStringExtra(FACETS),type);
        }

        filtrar = (Button)findViewById(R.id.facet_button) ;

        filtrar.setBackgroundColor(
                StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        filtrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultFacet();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Initialized and the screen reported on every resume, paired with close in onPause.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_facet));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Repeats the toolbar coloring from onCreate each time the window regains focus.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar,
                    StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(),
                    this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();


        if (itemId == R.id.menu_delete_item) {
            // Clearing returns "[]" under FACETS with RESULT_OK, so the caller receives an empty
            // selection rather than a cancel.
            facets = new ArrayList<>();

            Intent intent = new Intent();
            Gson gson = new Gson();
            String json = gson.toJson(facets);
            intent.putExtra(FACETS, json);
            setResult(RESULT_OK, intent);
            finish();

        } else if (itemId == android.R.id.home) {
            // No result is set here, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Serializes whatever FacetAdapter.getFilter returns and hands it back under FACETS before
     * closing.
     */
    private void resultFacet(){
        Intent intent = new Intent();
        Gson gson = new Gson();
        String json = gson.toJson(adapter.getFilter());
        intent.putExtra(FACETS, json);
        setResult(RESULT_OK, intent);
        finish();
    }
}
