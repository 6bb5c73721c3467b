/*
 * Drives an expandable filter list in which each group is a Facet and its children are built from
 * that Facet's FacetItems. Multi-select groups get one checkbox row per item, and single-select
 * groups get one child that holds a whole radio group. Size and evaluation items get their own
 * layouts. Every widget writes its state straight into the shared FacetItem objects through
 * setChecked, so getFilter later reads the selection from that same list. FacetSizeAdapter reports
 * size toggles back through checkedItem.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.FacetItem;

import java.util.ArrayList;
import java.util.List;

public class FacetAdapter extends BaseExpandableListAdapter implements FacetSizeAdapter.FacetSizeListener {

    private Context context;
    /**
     * Kept by reference, not copied, so every check state the views write ends up in the caller's
     * list.
     */
    private List<Facet> facets;

    public FacetAdapter(Context context, List<Facet> facets) {
        this.context = context;
        this.facets = facets;
    }

    @Override
    public FacetItem getChild(int groupPosition, int childPosition) {
        // A group without an item list yields null, but getChildrenCount reports zero children for
        // such a group, so the list never asks getChildView for one.
        if (facets.get(groupPosition).getFacetItems() == null) {
            return null;
        }
        return facets.get(groupPosition).getFacetItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child index serves as the id; because hasStableIds is false, the list does not rely
        // on these ids across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // The row kind is chosen first from the child item's own type and only then from the
        // group's multiselector flag. The recycled view argument is never reused: each helper
        // inflates a fresh view, so each listener is bound to exactly one item.
        final FacetItem facetItem = getChild(groupPosition, childPosition);

        // type 12: evaluation facet
        if (facetItem.getType() == 12) {
            return createEvaluationView(facetItem, parent);
        }

        // type 9: size facet
        if (facetItem.getType() == 9) {
            return createSizeView(groupPosition, parent);
        }

        if (facets.get(groupPosition).isMultiselector()) {
            return createCheckView(facetItem, parent);

        } else {
            // A single-select group has exactly one child, so this one view renders all of the
            // group's items as radio buttons.
            return createRadioView(groupPosition, parent);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group missing its name or its items has no children, and getGroupView hides its header
        // for the same case.
        if (facets.get(groupPosition).getName() == null || facets.get(groupPosition).getFacetItems() == null) {
            return 0;
        }
        // A size facet shows all of its items inside a single grid child.
        if (facets.get(groupPosition).getFacetType() == 9) {
            return 1;
        }
        if (facets.get(groupPosition).isMultiselector()) {
            return facets.get(groupPosition).getFacetItems().size();
        }
        // A single-select group has one radio-group child, whatever its item count.
        return 1;
    }

    @Override
    public Facet getGroup(int groupPosition) {
        return facets.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        Facet facet = getGroup(groupPosition);

        // Headers do reuse the recycled view, so visibility is reset on every call because the
        // reused view may have been hidden for an earlier group.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_facet_group, parent, false);
        }
        view.setVisibility(View.VISIBLE);
        TextView facetTitle;
        if (facet.getName() != null && facet.getFacetItems() != null) {
            facetTitle = (TextView) view.findViewById(R.id.adapter_facet_group_text);
            facetTitle.setTypeface(null, Typeface.BOLD);
            facetTitle.setText(facet.getName());
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getGroupCount() {
        return facets.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createCheckView(final FacetItem facetItem, ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_facet_check_box, parent, false);

        view.setVisibility(View.VISIBLE);
        // A GONE view is returned instead of null because the list needs a View for every child
        // position it asks about.
        if (facetItem == null) {
            view.setVisibility(View.GONE);
            return view;
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.adapter_facet_check_box);

        checkBox.setText(facetItem.getName());
        checkBox.setChecked(facetItem.isChecked());
        // Toggles write straight into the item, which is the state getFilter reads.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                facetItem.setChecked(isChecked);
            }
        });

        return view;
    }

    private View createEvaluationView(final FacetItem facetItem, ViewGroup parent){
        View viewEvaluation = LayoutInflater.from(context).inflate(R.layout.adapter_facet_evaluation, parent, false);

        viewEvaluation.setVisibility(View.VISIBLE);
        // The row is also hidden when the name maps to no drawable, which is any name other than
        // "00" to "05".
        if (facetItem == null || getImageEvaluation(facetItem.getName()) == 0) {
            viewEvaluation.setVisibility(View.GONE);
            return viewEvaluation;
        }
        final CheckBox check = (CheckBox) viewEvaluation.findViewById(R.id.adapter_facet_check_box);
        final ImageView evaluationImage = (ImageView) viewEvaluation.findViewById(R.id.adapter_facet_evaluation_image);

        check.setChecked(facetItem.isChecked());

        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            evaluationImage.setBackgroundDrawable(context.getResources().getDrawable(getImageEvaluation(facetItem.getName())));
        } else {
            evaluationImage.setBackground(context.getResources().getDrawable(getImageEvaluation(facetItem.getName())));
        }

        // A tap anywhere on the row flips the model first and then copies the new value into the
        // checkbox, so the two stay in step.
        viewEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facetItem.setChecked(!facetItem.isChecked());
                check.setChecked(facetItem.isChecked());
            }
        });

        return viewEvaluation;
    }

    private View createRadioView(final int groupPosition, ViewGroup parent){
        View radioGroupView = LayoutInflater.from(context).inflate(R.layout.adapter_facet_radio_group, parent, false);

        radioGroupView.setVisibility(View.VISIBLE);
        RadioGroup group;
        if (facets.get(groupPosition).getFacetItems() == null) {
            radioGroupView.setVisibility(View.GONE);
            return radioGroupView;
        }

        group = (RadioGroup) radioGroupView.findViewById(R.id.adapter_facet_radio_group);

        // Buttons are created in item order with id equal to index + 100, so the third item gets
        // id 102. Items that are already checked are selected through that id.
        RadioButton[] rbn = new RadioButton[facets.get(groupPosition).getFacetItems().size()];
        for (int j = 0; j < facets.get(groupPosition).getFacetItems().size(); j++) {
            rbn[j] = (RadioButton) LayoutInflater.from(context).inflate(R.layout.adapter_facet_radio, group, false);
            group.addView(rbn[j]);
            rbn[j].setText(facets.get(groupPosition).getFacetItems().get(j).getName());
            rbn[j].setId(j + 100);
            if (facets.get(groupPosition).getFacetItems().get(j).isChecked()) {
                group.check(j + 100);
            }
        }

        // The listener is attached after the loop, so the initial group.check calls do not write
        // back into the model. It maps the checked button back to an item by child index, not by
        // id, then marks that item checked and every other item unchecked, which keeps a single
        // selection in the model.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());

                // When the selection is cleared, getCheckedRadioButtonId returns -1 and
                // findViewById yields null, so the model is left unchanged.
                if (checkedRadioButton != null) {
                    int checkedIndex = group.indexOfChild(checkedRadioButton);
                    for (int j = 0; j < facets.get(groupPosition).getFacetItems().size(); j++) {
                        if (j == checkedIndex) {
                            facets.get(groupPosition).getFacetItems().get(j).setChecked(true);
                        } else {
                            facets.get(groupPosition).getFacetItems().get(j).setChecked(false);
                        }

                    }
                }
            }
        });

        return radioGroupView;
    }

    private View createSizeView(int groupPosition, ViewGroup parent){
        View viewSize = LayoutInflater.from(context).inflate(R.layout.adapter_facet_size, parent, false);

        viewSize.setVisibility(View.VISIBLE);
        if (facets.get(groupPosition).getFacetItems() == null) {
            viewSize.setVisibility(View.GONE);
            return viewSize;
        }

        RecyclerView recyclerView = (RecyclerView) viewSize.findViewById(R.id.adapter_facet_size_recycler);
        recyclerView.setHasFixedSize(true);
        // The grid has four columns per row.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Nested scrolling is off, so the grid gets a fixed height for all its rows: rows =
        // ceil(items / 4), at 66 dp per row, converted to pixels. For example, 10 items give 3
        // rows and 198 dp.
        int baseSize = (int) Math.ceil(facets.get(groupPosition).getFacetItems().size() / 4.0);
        int toPx = 66 * baseSize;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toPx, context.getResources().getDisplayMetrics()));
        recyclerView.setLayoutParams(params);

        // The grid receives the group's own item list and this adapter as listener, so its toggles
        // reach the same FacetItem objects.
        FacetSizeAdapter adapter = new FacetSizeAdapter(this, facets.get(groupPosition).getFacetItems(), groupPosition);
        recyclerView.setAdapter(adapter);

        return viewSize;
    }

    /**
     * Collects every checked item across all groups, in group order and then item order. Groups
     * without an item list are skipped, and a new empty list is returned when nothing is checked.
     */
    public List<FacetItem> getFilter() {
        List<FacetItem> filters = new ArrayList<>();
        for (Facet group : facets) {
            if (group.getFacetItems() == null) {
                continue;
            }
            for (FacetItem item : group.getFacetItems()) {
                if (item.isChecked()) {
                    filters.add(item);
                }
            }
        }
        return filters;
    }

    @Override
    public void checkedItem(int groupPosition, int childPosition, boolean isChecked) {
        // FacetSizeAdapter calls this with the group index it was built with and the grid position
        // of the toggled item.
        facets.get(groupPosition).getFacetItems().get(childPosition).setChecked(isChecked);
    }

    private int getImageEvaluation(String name) {
        // Returns 0 for an empty name or for any name other than "00" to "05" (compared ignoring
        // case). createEvaluationView treats 0 as no image and hides the row.
        int imageId = 0;
        if (TextUtils.isEmpty(name)) {
            return imageId;
        }

        if (name.equalsIgnoreCase("00")) {
            imageId = R.drawable.stars00;
        } else if (name.equalsIgnoreCase("01")) {
            imageId = R.drawable.stars01;
        } else if (name.equalsIgnoreCase("02")) {
            imageId = R.drawable.stars02;
        } else if (name.equalsIgnoreCase("03")) {
            imageId = R.drawable.stars03;
        } else if (name.equalsIgnoreCase("04")) {
            imageId = R.drawable.stars04;
        } else if (name.equalsIgnoreCase("05")) {
            imageId = R.drawable.stars05;
        }
        return imageId;
    }
}
