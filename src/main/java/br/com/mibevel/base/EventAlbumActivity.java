package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.PhotoAlbumAdapter;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.EventAlbumListResult;
import br.com.mibevel.provider.model.EventAlbumListResultItem;
import br.com.mibevel.provider.model.MibevelError;

import com.example.eventalbumpresenter.EventAlbumService;
import com.example.eventalbumpresenter.PhotoAlbumCallback;
import com.google.gson.Gson;

/**
 * Lists the event albums; tapping one opens its photo grid.
 */
public class EventAlbumActivity extends ToolbarActivityHelper implements PhotoAlbumAdapter.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_photo_album);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_event_albums);

        RecyclerView list = findViewById(R.id.gallery_photo_album_grid);
        final PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(this, this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        showLoadingDialog();
        EventAlbumService.getInstance(this).getClientAlbumPhotoLists(new PhotoAlbumCallback.PhotoAlbumListReturn() {
            @Override
            public void returnSuccess(EventAlbumListResult eventAlbumListResult) {
                dismissLoadingDialog();
                if (eventAlbumListResult != null && eventAlbumListResult.getResult() != null) {
                    adapter.setAlbums(eventAlbumListResult.getResult());
                }
            }

            @Override
            public void returnError(MibevelError error) {
                dismissLoadingDialog();
                Toast.makeText(EventAlbumActivity.this, MibevelErrorMessage.getMessage(EventAlbumActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClickItem(EventAlbumListResultItem eventAlbumListResultItem) {
        Intent intent = new Intent(this, GalleryPhotoAlbumActivity.class);
        intent.putExtra(GalleryPhotoAlbumActivity.KEY_ALBUM, new Gson().toJson(eventAlbumListResultItem));
        startActivity(intent);
    }
}
