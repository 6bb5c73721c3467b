/*
 * Shows event albums as rows, each with a cover image, the album name and its date formatted as
 * date only. Covers are loaded with Picasso. A progress view stays visible while an image loads,
 * and a placeholder image is used when the URL is empty or the load fails. A tap on a row passes
 * its item to an optional listener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.EventAlbumListResultItem;
import br.com.mibevel.utils.ui.formatter.DateFormatter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<PhotoAlbumAdapter.Holder> {

    private final Context context;
    private final Listener listener;
    private List<EventAlbumListResultItem> albums = new ArrayList<>();

    /**
     * The listener may be null; the click handler checks for that before calling it.
     */
    public PhotoAlbumAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo_album, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(PhotoAlbumAdapter.Holder holder, int position) {
        // The final local lets the click listener report the album that was bound at this
        // position.
        final EventAlbumListResultItem item = albums.get(position);
        holder.loadPhoto(item.getCoverImage());
        // The date is formatted with DateFormatter's date-only type using the adapter's context.
        String dateString = DateFormatter.format(context, item.getDate(), DateFormatter.Type.DATE_ONLY);
        holder.mTextViewNameEvent.setText(item.getName());
        holder.mTextViewDataEvent.setText(dateString);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setAlbums(List<EventAlbumListResultItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Returns the album at an adapter position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public EventAlbumListResultItem eventAlbumListResultItemAtPostion(int position) {
        return albums.get(position);
    }

    public interface Listener {
        void onClickItem(EventAlbumListResultItem eventAlbumListResultItem);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        TextView mTextViewNameEvent;
        TextView mTextViewDataEvent;
        /**
         * Hidden while a cover loads and shown again once the load succeeds, fails, or falls back
         * to the placeholder.
         */
        final ImageView mImageViewEvent;
        /**
         * A loading indicator that is visible only while Picasso is fetching a cover.
         */
        final View progress;

        public Holder(View itemView) {
            super(itemView);
            mImageViewEvent = (ImageView) itemView.findViewById(R.id.imageViewevent);
            mTextViewNameEvent = (TextView) itemView.findViewById(R.id.textView);
            mTextViewDataEvent = (TextView) itemView.findViewById(R.id.photo_album_item_date);
            progress = itemView.findViewById(R.id.banner_loading_photo_album);
        }

        /**
         * The image is hidden first so that an earlier cover is not visible while the new one
         * loads. Every path ends with the image visible and the progress view hidden.
         */
        public void loadPhoto(String imageUrl) {
            mImageViewEvent.setVisibility(View.GONE);
            if (TextUtils.isEmpty(imageUrl)) {
                // Cancels any pending load into this ImageView so that a late result cannot
                // overwrite the placeholder.
                Picasso.with(mImageViewEvent.getContext()).cancelRequest(mImageViewEvent);
                mImageViewEvent.setImageResource(R.drawable.placeholder_photo_album);
                progress.setVisibility(View.GONE);
                mImageViewEvent.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.VISIBLE);
                // The callbacks run once the request finishes and switch the progress view off and
                // the image on.
                Picasso.with(mImageViewEvent.getContext()).load(imageUrl).into(mImageViewEvent, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                        mImageViewEvent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // On a failed load the placeholder replaces whatever the view was showing.
                        mImageViewEvent.setImageResource(R.drawable.placeholder_photo_album);
                        progress.setVisibility(View.GONE);
                        mImageViewEvent.setVisibility(View.VISIBLE);

                    }
                });
            }
        }
    }
}
