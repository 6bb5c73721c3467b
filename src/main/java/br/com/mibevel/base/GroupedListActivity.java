/*
 * Shows a list of GroupedListItem objects passed in an Intent and returns the one the user taps.
 * createFor serializes the list to JSON with Gson and stores it with the element class name and
 * the screen title; the map overload first flattens the groups into one list, tagging each item
 * with its group key. onCreate rebuilds the list with getItemsFromIntent and binds it to
 * GroupedListAdapter. onItemChoose returns the chosen item as JSON under RESULT_KEY with
 * RESULT_OK.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import br.com.mibevel.base.adapter.GroupedListAdapter;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.GroupedListItem;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupedListActivity
        extends ToolbarActivityHelper
        implements GroupedListAdapter.Listener {

    /**
     * Extra name under which the caller finds the chosen item as a JSON string.
     */
    public static final String RESULT_KEY = "ResultKey";
    private static final String LIST_KEY = "ListKey";
    private static final String LIST_CLASS = "ListClass";
    private static final String SCREEN_TITLE = "Scr3eNtit1e";

    /**
     * The class name travels with the JSON because the JSON holds no type information, and
     * getItemsFromIntent needs that class to rebuild elements of the right subtype.
     */
    public static <T extends GroupedListItem> Intent createFor(Context context, String title, List<T> list, Class<T> clazz) {
        Intent intent = new Intent(context, GroupedListActivity.class);
        intent.putExtra(SCREEN_TITLE, title);
        intent.putExtra(LIST_KEY, new Gson().toJson(list));
        intent.putExtra(LIST_CLASS, clazz.getName());

        return intent;
    }

    /**
     * Flattens the groups in the map's iteration order and tags each item with its group key. For
     * example, {"A":[x,y],"B":[z]} becomes [x,y,z] with parent displays A, A, B. The caller's
     * items are changed in place, and the raw List lets the result be passed to the generic
     * overload.
     */
    public static <T extends GroupedListItem> Intent createFor(Context context, String title, Map<String, List<T>> map, Class<T> clazz) {
        List list = new ArrayList<>();

        for (Map.Entry<String, List<T>> mapEntry : map.entrySet()) {
            for (GroupedListItem groupedListItem : mapEntry.getValue()) {
                groupedListItem.setParentDisplay(mapEntry.getKey());

                list.add(groupedListItem);
            }
        }

        return createFor(context, title, list, clazz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grouped_list);

        setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(SCREEN_TITLE));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.incident_type_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<GroupedListItem> groupedListItems = getItemsFromIntent();

        // If the extras are missing or the class can't be loaded, the screen logs and closes
        // without calling setResult, so the caller gets RESULT_CANCELED.
        if (groupedListItems == null) {
            Log.e(getClass().getSimpleName(), "Erro ao obter a lista da Intent");

            finish();

            return;
        }

        recyclerView.setAdapter(new GroupedListAdapter(groupedListItems, this));
    }

    /**
     * Returns null when any extra is absent or empty, or when the class name can't be resolved;
     * otherwise Gson parses the JSON as an ArrayList of that class.
     */
    @SuppressWarnings("unchecked")
    protected List<GroupedListItem> getItemsFromIntent() {
        if (getIntent() == null
                || !getIntent().hasExtra(LIST_KEY)
                || !getIntent().hasExtra(LIST_CLASS)
                || TextUtils.isEmpty(getIntent().getStringExtra(LIST_KEY))
                || TextUtils.isEmpty(getIntent().getStringExtra(LIST_CLASS))) {
            return null;
        }

        Class<?> clazz;

        try {
            clazz = Class.forName(getIntent().getStringExtra(LIST_CLASS));
        } catch (ClassNotFoundException e) {
            return null;
        }

        return (List<GroupedListItem>) new Gson().fromJson(getIntent().getStringExtra(LIST_KEY), (Type) new ParameterizedListType(clazz));
    }

    @Override
    public void onItemChoose(GroupedListItem item) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, new Gson().toJson(item));

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * A minimal ParameterizedType that describes ArrayList<type>, so Gson can build elements of a
     * class known only at runtime, which a compile-time type literal cannot express. The owner
     * type is null because ArrayList is a top-level class.
     */
    private static final class ParameterizedListType implements ParameterizedType {

        private final Type type;

        private ParameterizedListType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
