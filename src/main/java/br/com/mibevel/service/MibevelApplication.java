/*
 * Runs once per process before any screen starts. onCreate publishes the instance, writes the
 * service URLs, device id and version name into MibevelServiceConfig, sets the default font and
 * starts the Facebook SDK. The same instance builds one RequestQueue lazily and sends each request
 * through addToRequestQueue, which tags it so that cancelPendingRequests can drop a group by tag.
 */
package br.com.mibevel.service;

import android.app.Application;
import android.text.TextUtils;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: holds the request queue that Service uses and sets the service settings up
 * before any screen or service is created.
 */
public class MibevelApplication extends Application {

    public static final String TAG = MibevelApplication.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MibevelApplication instance;

    private RequestQueue requestQueue;

    public static MibevelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Services read the URL once, on their first use, so it is set before any of them exists.
        MibevelServiceConfig.getInstance().setServiceURL(getString(R.string.MIBEVEL_API_DEPRECATED));
        MibevelServiceConfig.getInstance().setServiceURLV2(this, getString(R.string.MIBEVEL_API));
        MibevelServiceConfig.setDeviceId(DeviceUtil.getDeviceId(this));

        try {
            // A failed package lookup is swallowed, leaving the version name unset.
            MibevelServiceConfig.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
        }

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(MibevelConfig.getInstance().getAppFontPath())
                .build());

        // AppEventsLogger.activateApp (ExternalApis) needs the SDK initialised first.
        FacebookSdk.sdkInitialize(this);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built on the first call and reused for every later request.
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to TAG, so untagged requests can still be cancelled
        // together through cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag, boolean shouldCache) {
        req.setShouldCache(shouldCache);
        addToRequestQueue(req, tag);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            // Does nothing if no request was ever queued, since the queue is then still null.
            requestQueue.cancelAll(tag);
        }
    }
}
