/*
 * Lists photos being uploaded; each row shows a thumbnail, a title, and either an animated
 * progress bar or a status line. Callers add items with addSacImage, replace them with
 * updateSacImageAtPosition as uploads progress or end, and ask hasUnfinishedItems and
 * hasErrorItems about the list. The close icon in each row removes that item. The Context used for
 * colors, file sizes and Glide is taken from the parent in onCreateViewHolder, so binding relies
 * on that call having run first.
 */
package br.com.mibevel.base.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.FileUtil;
import br.com.mibevel.provider.model.SacImageItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SacImageListAdapter extends RecyclerView.Adapter<SacImageListAdapter.SacImageHolder> {
    /**
     * Set on each onCreateViewHolder call, and null until the first row is created.
     */
    Context context;
    private List<SacImageItem> sacImageItems;

    public SacImageListAdapter() {
        sacImageItems = new ArrayList<>();
    }

    @Override
    public SacImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_sac_image, parent, false);
        return new SacImageHolder(v);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(final SacImageHolder holder, int position) {
        final SacImageItem sacImageItem = sacImageItems.get(position);
        // One tint is shared by the progress bar and the close icon.
        int color = ContextCompat.getColor(context, R.color.light_text);

        // The error test comes first, so an item that is both finished and errored shows the error
        // text in red.
        if (sacImageItem.isFinished() || sacImageItem.isWithError()) {
            holder.imageUploadProgress.setVisibility(View.GONE);
            holder.photoInformationText.setVisibility(View.VISIBLE);

            if (sacImageItem.isWithError()) {
                holder.photoInformationText.setText(R.string.upload_error);
                holder.photoInformationText.setTextColor(ContextCompat.getColor(context, R.color.red_alert));
            } else if (sacImageItem.isFinished()) {
                // Finished items show the photo's file size, computed from its Uri.
                holder.photoInformationText.setText(FileUtil.getFileSizeByUri(context, sacImageItem.getPhoto()));
                holder.photoInformationText.setTextColor(ContextCompat.getColor(context, R.color.light_text));

            }
        } else {
            holder.imageUploadProgress.setVisibility(View.VISIBLE);
            holder.photoInformationText.setVisibility(View.GONE);
            // mutate() gives this bar its own drawable state, so the tint does not spread to other
            // views sharing the same drawable.
            Drawable drawable = holder.imageUploadProgress.getProgressDrawable().mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.imageUploadProgress.setProgressDrawable(drawable);

            // Animates from the bar's current value to the item's progress over 500 ms; for
            // example, a bar at 20 moves up to an item's 60.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(holder.imageUploadProgress, "progress", holder.imageUploadProgress.getProgress(), sacImageItem.getProgress());
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

        // The results of centerCrop and placeholder are discarded and the same options object is
        // passed on, which is why the method suppresses the CheckResult lint.
        RequestOptions options = new RequestOptions();
        options.centerCrop();

        options.placeholder(R.drawable.loading_placeholder);

        Glide.with(context).load(sacImageItem.getPhoto()).apply(options).into(holder.photoImageView);

        holder.titleText.setText(sacImageItem.getTitle());

        // Mutated for the same reason as the progress drawable, so tinting this icon leaves other
        // copies of it untouched.
        Drawable cancelDrawable = holder.closeImageView.getDrawable().mutate();
        cancelDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        holder.closeImageView.setImageDrawable(cancelDrawable);

        holder.closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because earlier
                // removals shift rows. NO_POSITION means the row is gone or not laid out, and the
                // click is then ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    removeSacImageAtPosition(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sacImageItems.size();
    }

    public void addSacImage(SacImageItem sacImageItem) {
        sacImageItems.add(sacImageItem);
        // The new item is last, so its index is the size minus one after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    public SacImageItem getSacImageAtPosition(int position) {
        return sacImageItems.get(position);
    }

    /**
     * Rebinds the replaced row and the rows after it. The caller must pass an index that is in
     * range.
     */
    public void updateSacImageAtPosition(int position, SacImageItem updatedSacImageItem) {
        sacImageItems.set(position, updatedSacImageItem);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Returns true as soon as one item is not finished, so errored items that never finished also
     * count. An empty list gives false.
     */
    public boolean hasUnfinishedItems() {
        for (SacImageItem sacImageItem : sacImageItems) {
            if (!sacImageItem.isFinished()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any item failed. An empty list gives false.
     */
    public boolean hasErrorItems() {
        for (SacImageItem sacImageItem : sacImageItems) {
            if (sacImageItem.isWithError()) {
                return true;
            }
        }

        return false;
    }

    private void removeSacImageAtPosition(int position) {
        sacImageItems.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their state matches their new indexes.
        notifyItemRangeChanged(position, getItemCount());
    }

    class SacImageHolder extends RecyclerView.ViewHolder {
        ImageView photoImageView, closeImageView;
        ProgressBar imageUploadProgress;
        TextView titleText, photoInformationText;

        SacImageHolder(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.adapter_sac_image_view);
            imageUploadProgress = itemView.findViewById(R.id.adapter_sac_image_progress);
            titleText = itemView.findViewById(R.id.adapter_sac_title);
            closeImageView = itemView.findViewById(R.id.adapter_sac_cancel);
            photoInformationText = itemView.findViewById(R.id.adapter_sac_photo_information);
        }
    }
}
