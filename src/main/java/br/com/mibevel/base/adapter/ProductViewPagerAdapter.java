/*
 * Shows a product's images as ViewPager pages, loading each with Picasso into a newly inflated
 * page view and hiding that page's progress bar once the image arrives. The constructor copies
 * every image except those labelled "Variation", and that filtered list drives the page count, URL
 * building and click handling. A flag fixed at construction picks either a cropped, tappable
 * ImageView or a zoomable TouchImageView from the same layout. Tapping a tappable page either
 * opens a YouTube video, when its URL contains "youtube", or starts ImageDisplayActivity with only
 * the non-video images and a position shifted to match.
 */
package br.com.mibevel.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.mibevel.base.ImageDisplayActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.TouchImageView;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Image;
import br.com.mibevel.provider.model.Size;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductViewPagerAdapter extends PagerAdapter {

    private List<Image> images = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private boolean containVideo;
    /**
     * True selects showImageView, which is the only path that sets a click handler; false selects
     * the zoomable view.
     */
    private Boolean isActivity;
    private ProgressBar loading;

    public ProductViewPagerAdapter(List<Image> images, Context context, boolean isActivity) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isActivity = isActivity;

        // Only the incoming list is read here; the field is its own new list, so later changes to
        // the caller's list do not reach the pager. A null label counts as not a variation.
        for (int index = 0; index < images.size(); index++) {
            if (images.get(index).Label == null || !images.get(index).Label.equals("Variation"))
                this.images.add(images.get(index));
        }

    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the root view that instantiateItem returns, so identity is the
        // whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Inflated with attachToRoot false; each show method adds it to the container itself, and
        // destroyItem removes that same view.
        final View itemView = inflater.inflate(R.layout.product_adapter_container, container, false);
        // The field holds the progress bar of the most recently instantiated page; each Picasso
        // callback hides the bar of its own page.
        loading = (ProgressBar) itemView.findViewById(R.id.product_progress);

        if (isActivity) {
            showImageView(itemView, container, position);
        } else {
            showTouchImageView(itemView, container, position);
        }

        return itemView;
    }


    private void showTouchImageView(View itemView, ViewGroup container, int position){
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.product_image);
        final ProgressBar loading = (ProgressBar) itemView.findViewById(R.id.product_progress);
        imageView.setVisibility(View.VISIBLE);

        // centerInside with fit scales the whole image into the view without cropping; on error
        // the progress bar stays visible.
        Picasso.with(context).load(getImageUrl(position)).placeholder(R.color.transparent).centerInside().fit().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        container.addView(itemView);
        // The zoom is reset to 1 after the view is attached, so each new page starts unzoomed.
        imageView.setZoom(1f);
        imageView.setAdjustViewBounds(true);
    }

    private void showImageView(View itemView, ViewGroup container, final int position){
        ImageView imageView = (ImageView) itemView.findViewById(R.id.vitrine_image);
        final ProgressBar loading = (ProgressBar) itemView.findViewById(R.id.product_progress);
        imageView.setVisibility(View.VISIBLE);

        // centerCrop with fit fills the view and cuts the edges that don't match its aspect ratio.
        Picasso.with(context).load(getImageUrl(position)).placeholder(R.color.transparent).centerCrop().fit().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A page counts as a video when its raw imageUrl contains "youtube"; the ImageTag
                // template is not consulted here.
                if (images.get(position).imageUrl.contains("youtube")) {
                    // If the YouTube app is missing or its API service does not report SUCCESS,
                    // the tap does nothing.
                    if (YouTubeIntents.isYouTubeInstalled(context)
                            && YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context) == YouTubeInitializationResult.SUCCESS) {
                        // The image's Label goes in as the video id, starting at 0 ms with
                        // autoplay on and lightbox mode off; the cast requires the context to be
                        // an Activity.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, "YOUR_YOUTUBE_API_KEY", images.get(position).Label, 0, true, false);
                        context.startActivity(intent);
                    }

                } else {

                    // Rebuilt from the current list on each tap.
                    List<Image> listWithoutVideos = new ArrayList<>();
                    int positionWithoutVideos = position;
                    for (int i = 0; i < images.size(); i++) {
                        if (!images.get(i).imageUrl.contains("youtube"))
                            listWithoutVideos.add(images.get(i));
                        else {
                            containVideo = true;
                            if (i < position)
                                positionWithoutVideos--;
                        }
                    }
                    Intent intent = new Intent(context, ImageDisplayActivity.class);
                    intent.putParcelableArrayListExtra("images", (ArrayList) listWithoutVideos);

                    // containVideo is never reset, and the shift counts the videos that sit
                    // before the tapped image; for example,
                    // with a video at 0 and the tap at 2, the viewer opens at 1.
                    if (containVideo)
                        intent.putExtra("Position", positionWithoutVideos);
                    else
                        intent.putExtra("Position", position);

                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private String getImageUrl(int position) {
        // Without an ImageTag the raw imageUrl is returned unchanged.
        String result = images.get(position).imageUrl;
        if (!TextUtils.isEmpty(images.get(position).ImageTag)) {
            // The default is 300 wide by 400 high, unless the store configuration holds a
            // non-empty JSON size.
            Size size = new Size();
            size.setHeight(400);
            size.setWidth(300);
            Object sizeImage = StoreConfig.getInstance(context).getConfiguration(ConfigurationEnum.sizeImageProduct);
            if (sizeImage != null && !TextUtils.isEmpty(sizeImage.toString())) {
                size = new Gson().fromJson(sizeImage.toString(), Size.class);
            }

            // Only the first #width# and #height# are replaced; for example, a tag ending in
            // "#width#x#height#" with the default size ends in "300x400".
            result = images.get(position).ImageTag.replaceFirst("#width#", size.getWidth() + "").replaceFirst("#height#", size.getHeight() + "");
        }
        return result;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Takes the list as given, without the Variation filter and without notifying the pager.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

}
