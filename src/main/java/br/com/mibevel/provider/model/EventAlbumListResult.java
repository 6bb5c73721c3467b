/*
 * Gson model whose Result field holds the album list; it stays null when the reply omits Result.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List of the event photo albums.
 */
public class EventAlbumListResult {
    @SerializedName("Result")
    private List<EventAlbumListResultItem> Result;

    public List<EventAlbumListResultItem> getResult() {
        return Result;
    }
}
