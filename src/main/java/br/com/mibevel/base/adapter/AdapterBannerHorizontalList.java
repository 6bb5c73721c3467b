/*
 * Lists banners horizontally with exactly one footer cell after them. The footer is present even
 * before setBanners supplies any data. getItemViewType treats the last position as the footer, so
 * with three banners, positions 0 to 2 are banner cells and position 3 is the footer. Each banner
 * cell wraps its view in a MibevelBannerElement, sized by the constructor's width and the height
 * from setHeight.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelBannerElement;
import br.com.mibevel.provider.model.Banner;

import java.util.List;

public class AdapterBannerHorizontalList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NORMAL = 0;
    private static final int FOOTER = 1;
    private List<Banner> banners = null;
    private Context context;
    private int width;
    private int height = 0;

    public AdapterBannerHorizontalList(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter. A new height only reaches cells bound afterwards, so set
     * it before setBanners for it to apply to every cell.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != NORMAL) {
            return new Footer(LayoutInflater.from(context).inflate(R.layout.adapter_horizontal_banner_footer, parent, false));
        }

        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_horizontal_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof Holder) {
            Holder holder = (Holder) viewHolder;
            // The size is reapplied on every bind because the holder's element was built with the
            // height current at creation, which may have changed since.
            holder.banner.setSize(width, height);
            holder.banner.setBanner(banners.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer. A null list gives a count of 1, so only the footer shows
        // and the banners list is never indexed.
        return banners != null ? banners.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return FOOTER;
        }

        return NORMAL;
    }

    public class Holder extends RecyclerView.ViewHolder {
        MibevelBannerElement banner;

        public Holder(View itemView) {
            super(itemView);
            // The element starts with no banner; onBindViewHolder supplies one through setBanner.
            this.banner = new MibevelBannerElement(context, itemView.findViewById(R.id.banner), null, width, height);
        }
    }

    public class Footer extends RecyclerView.ViewHolder {

        public Footer(View itemView) {
            super(itemView);
        }
    }
}
