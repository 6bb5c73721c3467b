/*
 * Feeds a search autocomplete list and builds a fresh row view on every getView call, based on the
 * entry's type. Type 2 is a section header with its own layout, type 1 is a past search term, and
 * type 0 is a product suggestion. A click on a type 0 or type 1 row goes to the matching
 * SearchListener method. addLatestSearches appends a header and the given terms to the list passed
 * to the constructor, which the adapter edits in place.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.SearchAutoComplete;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.TreeSet;

public class SearchListViewAdapter extends BaseAdapter {
    private Context context;
    private List<SearchAutoComplete> searchAutoCompleteList;
    private SearchListener listener;
    /**
     * Sorted indices of every entry appended by addLatestSearches, the header and each term alike.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    public SearchListViewAdapter(Context context, SearchListener listener, List<SearchAutoComplete> searchAutoCompleteList) {
        this.context = context;
        this.searchAutoCompleteList = searchAutoCompleteList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return searchAutoCompleteList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchAutoCompleteList.get(position);
    }

    /**
     * Example: with three entries already present and two terms, the header goes to index 3 and
     * the terms to 4 and 5, and all three indices are recorded.
     */
    public void addLatestSearches(List<String> searches) {
        SearchAutoComplete searchMibevel = new SearchAutoComplete();
        searchMibevel.setName("Buscas Recentes");
        searchMibevel.setType(2);
        searchAutoCompleteList.add(searchMibevel);
        sectionHeader.add(searchAutoCompleteList.size() - 1);

        // A null list still leaves the header in place.
        if (searches != null) {
            for (int i = 0; i < searches.size(); i++) {
                SearchAutoComplete searchMibevelSearch = new SearchAutoComplete();
                searchMibevelSearch.setName(searches.get(i));
                searchMibevelSearch.setType(1);
                searchAutoCompleteList.add(searchMibevelSearch);
                sectionHeader.add(searchAutoCompleteList.size() - 1);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchAutoComplete sac = searchAutoCompleteList.get(position);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v;

        // Type 2 entries use the section layout; every other type uses the regular row.
        if(sac.getType() == 2){
            v = inflater.inflate(R.layout.adapter_search_section, parent, false);
        }else{
            v = inflater.inflate(R.layout.adapter_search, parent, false);
        }

        // Both layouts need the name view, since its text is set for every type.
        TextView text = v.findViewById(R.id.adapter_search_name);
        ImageView imgProduct = v.findViewById(R.id.img_product_search);
        text.setText(sac.getName());

        StoreConfig config = StoreConfig.getInstance(context);
        // Each check guards the next get(0). A product image is requested only when the flag is on
        // and the first SKU has a first image with a non-empty URL; otherwise the image view stays
        // as inflated.
        if (config.getConfigurationBoolean(ConfigurationEnum.shouldShowProductImageAtAutoComplete) &&
                sac.getProduct() != null &&
                sac.getProduct().getSkus() != null &&
                sac.getProduct().getSkus().size() > 0 &&
                sac.getProduct().getSkus().get(0).getImages() != null &&
                sac.getProduct().getSkus().get(0).getImages().size() > 0
                && !TextUtils.isEmpty(sac.getProduct().getSkus().get(0).getImages().get(0).imageUrl)) {

            Picasso.with(context).load(sac.getProduct().getSkus().get(0).getImages().get(0).imageUrl).fit().centerInside().into(imgProduct, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

        }


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0 and 1 are tested separately. Any other value, including the header type
                // 2, makes the click do nothing.
                if (sac.getType() == 0) {
                    listener.clickItemAutoCompleteProduct(sac);
                }

                if (sac.getType() == 1) {
                    listener.clickItemAutoCompleteSearch(sac);
                }
            }
        });

        return v;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever entries move.
        return position;
    }

    public interface SearchListener {
        void clickItemAutoCompleteProduct(SearchAutoComplete searchAutoComplete);

        void clickItemAutoCompleteSearch(SearchAutoComplete searchAutoComplete);
    }
}
