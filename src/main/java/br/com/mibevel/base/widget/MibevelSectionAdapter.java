package br.com.mibevel.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each an optional header followed by its rows. Subclasses answer
 * per section and row; this class maps them onto the flat positions of the list.
 */
public abstract class MibevelSectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int HEADER = -1;

    public abstract boolean hasSectionHeaderView(int section);

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderItemViewType(int section);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * Section and row of a list position; the row is HEADER for a section header.
     */
    private int[] locate(int position) {
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) {
                    return new int[]{section, HEADER};
                }
                position--;
            }
            if (position < numberOfRows(section)) {
                return new int[]{section, position};
            }
            position -= numberOfRows(section);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] place = locate(position);
        return place[1] == HEADER ? null : getRowItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Rows share view type 0; header types follow it.
    @Override
    public int getViewTypeCount() {
        return getSectionHeaderViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[1] == HEADER ? getSectionHeaderItemViewType(place[0]) + 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] != HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        return place[1] == HEADER ? getSectionHeaderView(place[0], convertView, parent)
                : getRowView(place[0], place[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] place = locate(position);
        if (place[1] != HEADER) {
            onRowItemClick(parent, view, place[0], place[1], id);
        }
    }
}
