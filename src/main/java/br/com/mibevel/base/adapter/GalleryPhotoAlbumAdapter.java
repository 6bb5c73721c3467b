/*
 * Displays gallery album thumbnails in a RecyclerView and passes taps on a row to an optional
 * listener. The caller swaps the backing list through setPhotos. Each bind hands the thumbnail URL
 * to the holder, which switches among three views (image, progress, failure marker) around an
 * asynchronous Picasso load.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.GalleryPhotoAlbum;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotoAlbumAdapter extends RecyclerView.Adapter<GalleryPhotoAlbumAdapter.Holder> {

    private final Context context;
    private final Listener listener;
    /**
     * Starts empty, so getItemCount returns 0 until setPhotos is called.
     */
    private List<GalleryPhotoAlbum> photos = new ArrayList<>();

    public GalleryPhotoAlbumAdapter(Context context, Listener listener) {

        this.context = context;
        this.listener = listener;
    }

    /**
     * Only the reference is replaced and no notify call is made here, so the RecyclerView sees the
     * new items only after it is told the data changed.
     */
    public void setPhotos(List<GalleryPhotoAlbum> photos) {
        this.photos = photos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_galery_photo, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        final GalleryPhotoAlbum photo = photos.get(position);
        holder.load(photo.getUrlThumbnail());

        // The listener is set again on every bind, so a recycled row reports the photo it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener, taps are ignored.
                if (listener != null) {
                    listener.onClickItem(photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return photos.size();
    }

    protected static class Holder extends RecyclerView.ViewHolder {

        final ImageView image;
        final View progress;
        final View failed;

        public Holder(View itemView) {

            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.banner_image);
            progress = itemView.findViewById(R.id.banner_loading);
            failed = itemView.findViewById(R.id.banner_failed);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void load(String url) {

            // Hidden first so a recycled holder does not keep showing the previous photo while the
            // new one loads or fails.
            image.setVisibility(View.GONE);

            if (TextUtils.isEmpty(url)) {

                // Cancels any request from an earlier bind of this recycled holder, so a late
                // result cannot show an old image over the failure marker.
                Picasso.with(image.getContext()).cancelRequest(image);
                failed.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                return;
            }

            failed.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // Both callbacks hide the progress view. Only success reveals the image, and only an
            // error shows the failure marker.
            Picasso.with(image.getContext()).load(url).into(image, new Callback() {
                @Override
                public void onSuccess() {

                    progress.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                    progress.setVisibility(View.GONE);
                    failed.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public interface Listener {

        void onClickItem(GalleryPhotoAlbum photo);
    }
}
