/*
 * Holds the two listener contracts that EventAlbumService reports through. Each pairs a typed
 * success result, a list of albums or a single album, with the shared error type.
 */
package com.example.eventalbumpresenter;

import br.com.mibevel.provider.model.EventAlbumListResult;
import br.com.mibevel.provider.model.EventAlbumListResultItem;
import br.com.mibevel.provider.model.MibevelError;

public class PhotoAlbumCallback {

    public interface PhotoAlbumListReturn {
        void returnSuccess(EventAlbumListResult eventAlbumListResult);
        void returnError(MibevelError error);
    }

    public interface PhotoAlbumReturn {
        void returnSuccess(EventAlbumListResultItem eventAlbumListResultItem);
        void returnError(MibevelError error);
    }


}
