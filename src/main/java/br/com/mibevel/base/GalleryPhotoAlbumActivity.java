/*
 * Shows the photos of one event album in a three-column grid. The album arrives as JSON in the
 * intent under KEY_ALBUM; its id is used to fetch the photo list, and a loading dialog covers the
 * request until either callback closes it. Tapping a photo opens EventAlbumDetailActivity with
 * that photo passed as JSON.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.GalleryPhotoAlbumAdapter;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.EventAlbumListResultItem;
import br.com.mibevel.provider.model.GalleryPhotoAlbum;
import br.com.mibevel.provider.model.MibevelError;

import com.example.eventalbumpresenter.EventAlbumService;
import com.example.eventalbumpresenter.PhotoAlbumCallback;
import com.google.gson.Gson;

public class GalleryPhotoAlbumActivity extends ToolbarActivityHelper implements GalleryPhotoAlbumAdapter.Listener {
    /**
     * Intent extra holding the album serialized with Gson.
     */
    public static final String KEY_ALBUM = "AlbumKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_photo_album);
        setDisplayHomeAsUpEnabled(true);

        EventAlbumListResultItem albumItem = getAlbumItemFromIntent();
        // Without an album there is nothing to load, so the screen closes before any view or
        // request uses it.
        if (albumItem == null) {
            finish();

            return;
        }

        setTitle(albumItem.getName());

        final RecyclerView grid = findViewById(R.id.gallery_photo_album_grid);
        final GalleryPhotoAlbumAdapter listAdapter = new GalleryPhotoAlbumAdapter(this, this);

        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(listAdapter);

        showLoadingDialog();
        EventAlbumService.getInstance(this)
                .getClientAlbumGalleryPhoto(new PhotoAlbumCallback.PhotoAlbumReturn() {
                    @Override
                    public void returnSuccess(EventAlbumListResultItem photoAlbum) {
                        GalleryPhotoAlbumActivity.this.dismissLoadingDialog();
                        // The fetched album's images replace the adapter's photos, and the grid is
                        // then refreshed as a whole.
                        listAdapter.setPhotos(photoAlbum.getImages());
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void returnError(MibevelError error) {
                        GalleryPhotoAlbumActivity.this.dismissLoadingDialog();
                        Toast.makeText(GalleryPhotoAlbumActivity.this, MibevelErrorMessage.getMessage(GalleryPhotoAlbumActivity.this, error), Toast.LENGTH_SHORT).show();
                    }
                }, albumItem.getId());
    }

    /**
     * Returns null when there is no intent or no album extra; otherwise the extra is parsed with
     * Gson.
     */
    private EventAlbumListResultItem getAlbumItemFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra(KEY_ALBUM)) {
            return null;
        }

        return (new Gson()).fromJson(getIntent().getStringExtra(KEY_ALBUM), EventAlbumListResultItem.class);
    }

    @Override
    public void onClickItem(GalleryPhotoAlbum photo) {
        Intent intent = new Intent(this, EventAlbumDetailActivity.class);
        // The photo is passed as JSON under the extra KeyPhoto.
        intent.putExtra("KeyPhoto", (new Gson()).toJson(photo));
        startActivity(intent);
    }
}
