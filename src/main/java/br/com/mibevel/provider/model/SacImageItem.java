/*
 * Mutable local state for one attached image: the Uri picked on the device, a title, the url it
 * gets, and upload progress with finished and error flags that the caller updates as the upload
 * advances.
 */
package br.com.mibevel.provider.model;

import android.net.Uri;

/**
 * An image attached to a customer service report, with the state of its upload.
 */
public class SacImageItem {
    private Uri photo;
    private String title;
    private String url;
    /**
     * No range is enforced; any int is stored as given.
     */
    private int progress;
    private boolean finished;
    /**
     * Independent of finished; both flags can be true at once, so readers decide which one counts.
     */
    private boolean withError;

    public Uri getPhoto() {
        return photo;
    }

    public void setPhoto(Uri photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isWithError() {
        return withError;
    }

    public void setWithError(boolean withError) {
        this.withError = withError;
    }
}
