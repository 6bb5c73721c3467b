/*
 * Keeps the user's favorite product ids in a sorted list, mirrored in the persistent Cache and in
 * a weakly held in-memory copy, and syncs it with FavoriteService. Additions and removals are
 * applied locally first and then sent to the server; a refused server call reverts the local
 * change, and a transport error also triggers a full reload. Every change goes through save, which
 * sorts, persists and may post a FavoriteEvent on the default EventBus. Reads go through
 * getFavorites, which starts a background reload when the cache reports it is stale.
 */
package br.com.mibevel.base.wishlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.mibevel.favoritepresenter.FavoriteCallback;
import br.com.mibevel.favoritepresenter.FavoriteService;
import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ReturnMessage;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.Cache.Favorites;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public abstract class FavoriteManager {

    /**
     * Guards the public load so only one server fetch runs at a time; both the success and the
     * failure callback clear it.
     */
    private static boolean downloading;
    /**
     * The in-memory copy may be garbage collected at any time; getFavorites then rebuilds it from
     * the Cache.
     */
    private static WeakReference<Favorites> favorites = new WeakReference<>(null);

    public static boolean needUpdate(@NonNull Context context) {
        return new Cache(context).needUpdate(Cache.CacheType.FAVORITES);
    }

    /**
     * islocal separates user edits (true) from server loads (false). Local edits always post an
     * event with online false; a server load posts an online event only if its sorted list differs
     * from the cached one.
     */
    private static void save(@NonNull Context context, @NonNull Favorites favorites, boolean islocal, @NonNull FavoriteEvent.Type type, @Nullable Favorite favorite) {
        if (favorites.getFavorites() == null) {
            favorites.setFavorites(new ArrayList<Favorite>());
        }

        // Sorting is required because has and internalRemove look ids up with binary search, which
        // assumes ascending Favorite order.
        Collections.sort(favorites.getFavorites());

        FavoriteEvent event = null;
        if (!islocal) {
            Favorites current = new Cache(context).getFavorites();

            if (current == null
                    || current.getFavorites() == null
                    || current.getFavorites().size() != favorites.getFavorites().size()) {
                // A missing cache or a different size already means the server list changed.
                event = new FavoriteEvent(true, type, favorite);
            } else {
                // Same size: compare element by element in sorted order and stop at the first
                // mismatch; equal lists post no event.
                for (int i = 0; i < current.getFavorites().size(); ++i) {
                    if (current.getFavorites().get(i).compareTo(favorites.getFavorites().get(i)) != 0) {
                        event = new FavoriteEvent(true, type, favorite);
                        break;
                    }
                }
            }
        } else {
            event = new FavoriteEvent(false, type, favorite);
        }

        // The comparison above read the cache before this write, so it saw the state prior to the
        // new list.
        new Cache(context).saveFavorites(favorites, islocal);

        FavoriteManager.favorites = new WeakReference<>(favorites);

        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    public static void load(@NonNull final Context context) {
        // A load already in flight makes this call a no-op rather than starting another fetch.
        if (downloading) {
            return;
        }

        downloading = true;

        FavoriteManager.load(context, new Waiter() {
            @Override
            public void onSuccess(Favorites favorites) {
                downloading = false;
            }

            @Override
            public void onFailure(MibevelError error) {
                downloading = false;
            }
        });
    }

    private static void load(@NonNull final Context context, @Nullable final Waiter waiter) {
        FavoriteService.getInstance(context).getFavoritesId(new FavoriteCallback.FavoritesReturn() {
            @Override
            public void returnSuccess(@NotNull List<? extends Favorite> list) {
                // A server list replaces the local one wholesale, as an UPDATE with no single
                // favorite attached.
                save(context, new Favorites((List) list), false, FavoriteEvent.Type.UPDATE, null);

                if (waiter != null) {
                    // Returns the copy just saved, unless it has already been collected, in which
                    // case it is read back from the Cache.
                    waiter.onSuccess(getFavorites(context));
                }
            }

            @Override
            public void returnError(@NotNull MibevelError e) {
                if (waiter != null) {
                    waiter.onFailure(e);
                }
            }
        });
    }

    private static void internalAdd(@NonNull Context context, @NonNull Product product) {
        Favorites favorites = getFavorites(context);
        // The new id is appended unsorted; save sorts the list before it is stored or searched.
        favorites.getFavorites().add(new Favorite(product.getRealId()));

        save(context, favorites, true, FavoriteEvent.Type.ADD, new Favorite(product.getRealId()));
    }

    private static void internalRemove(@NonNull Context context, @NonNull Product product) {
        Favorites favorites = getFavorites(context);

        // A negative index means the id is not in the list, so nothing is saved and no event is
        // posted.
        int index = Collections.binarySearch(favorites.getFavorites(), new Favorite(product.getRealId()));
        if (index < 0) {
            return;
        }

        favorites.getFavorites().remove(index);
        save(context, favorites, true, FavoriteEvent.Type.REMOVE, new Favorite(product.getRealId()));
    }

    private static Favorites getFavorites(@NonNull Context context) {
        // A stale cache only starts an asynchronous reload; the current data is still returned at
        // once.
        if (needUpdate(context)) {
            load(context);
        }

        Favorites favorites = FavoriteManager.favorites.get();

        // Fallback order: in-memory copy, then persisted cache, then a new empty list, whichever
        // is found is kept as the in-memory copy.
        if (favorites == null) {
            favorites = new Cache(context).getFavorites();
            if (favorites == null) {
                favorites = new Favorites(new ArrayList<Favorite>());
            }

            FavoriteManager.favorites = new WeakReference<>(favorites);
        }

        return favorites;
    }

    public static boolean has(@NonNull Context context, @NonNull Product product) {
        // Binary search over the sorted list; true when the product's real id is present.
        return Collections.binarySearch(getFavorites(context).getFavorites(), new Favorite(product.getRealId())) >= 0;
    }

    @Deprecated
    public static boolean has(@NonNull Context context, @NonNull String idProduct) {
        return Collections.binarySearch(getFavorites(context).getFavorites(), new Favorite(idProduct)) >= 0;
    }

    /**
     * The favorite appears locally before the server answers; the waiter learns the final outcome.
     */
    public static void add(@NonNull final Context context, @NonNull final Product product, @Nullable final Waiter waiter) {
        internalAdd(context, product);

        FavoriteService.getInstance(context).addFavorite(new Favorite(product.getRealId()), new FavoriteCallback.FavoriteReturn() {
            @Override
            public void returnSuccess(@NotNull ReturnMessage message) {
                // A missing or unsuccessful reply undoes the local add; the server's message, if
                // any, is passed on as the error, otherwise the waiter gets null.
                if (message == null || !message.getSuccess()) {
                    // error
                    internalRemove(context, product);

                    MibevelError mibevelError = null;

                    if (message != null && message.getMessage() != null) {
                        mibevelError = new MibevelError();
                        mibevelError.setMessage(message.getMessage());
                    }

                    if (waiter != null) {
                        waiter.onFailure(mibevelError);
                    }
                } else {
                    // success
                    if (waiter != null) {
                        waiter.onSuccess(getFavorites(context));
                    }
                }
            }

            @Override
            public void returnError(@NotNull MibevelError e) {
                // On a transport error the full list is refetched from the server in the
                // background and the local add is undone right away.
                load(context);
                internalRemove(context, product);
                if (waiter != null) {
                    waiter.onFailure(e);
                }
            }
        });
    }

    /**
     * Mirror of add: removed locally first, put back if the server refuses or the call fails.
     */
    public static void remove(@NonNull final Context context, @NonNull final Product product, @Nullable final Waiter waiter) {
        FavoriteManager.internalRemove(context, product);

        FavoriteService.getInstance(context).removeFavorite(product.getRealId(), new FavoriteCallback.FavoriteReturn() {
            @Override
            public void returnSuccess(@NotNull ReturnMessage message) {
                if (message == null || !message.getSuccess()) {
                    // Error
                    internalAdd(context, product);

                    MibevelError mibevelError = null;

                    if (message != null && message.getMessage() != null) {
                        mibevelError = new MibevelError();
                        mibevelError.setMessage(message.getMessage());
                    }

                    if (waiter != null) {
                        waiter.onFailure(mibevelError);
                    }
                } else {
                    // Success
                    if (waiter != null) {
                        waiter.onSuccess(getFavorites(context));
                    }
                }
            }

            @Override
            public void returnError(@NotNull MibevelError e) {
                load(context);
                FavoriteManager.internalAdd(context, product);
                if (waiter != null) {
                    waiter.onFailure(e);
                }
            }
        });
    }

    /**
     * Optional callback for load, add and remove outcomes; onFailure may receive null when the
     * server reply has no message.
     */
    public interface Waiter {
        void onSuccess(Favorites favorites);
        void onFailure(MibevelError mibevelError);
    }

    /**
     * Posted on the default EventBus by save. online is true only for a server load that changed
     * the list; favorite is null for UPDATE.
     */
    public static class FavoriteEvent {
        private boolean online;
        private Type type;
        private Favorite favorite;

        public FavoriteEvent(boolean online, Type type, Favorite favorite) {
            this.online = online;
            this.type = type;
            this.favorite = favorite;
        }

        public boolean isOnline() {
            return online;
        }

        public Type getType() {
            return type;
        }

        public Favorite getFavorite() {
            return favorite;
        }

        public enum Type {
            UPDATE, ADD, REMOVE;
        }
    }
}
