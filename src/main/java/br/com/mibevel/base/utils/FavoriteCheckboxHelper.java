/*
 * Binds a checkbox to a product's favorite state and keeps its look and the stored favorites in
 * step. init reads the current state from FavoriteManager and hands it to set, which checks and
 * colors the box and attaches a listener. A user toggle recolors the box at once, then asks
 * FavoriteManager to add or remove the product. If that fails, set is called with the previous
 * state to undo the box, and a toast explains why.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.wishlist.FavoriteManager;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreTheme;

public abstract class FavoriteCheckboxHelper
{
    public static void init(final Context context, final CheckBox checkBox, final Product product)
    {
        // A null product leaves the checkbox as it was, including any earlier listener.
        if (product == null)
        {
            return;
        }

        boolean isFavorite = FavoriteManager.has(context, product);
        set(context, checkBox, product, isFavorite);
    }

    public static void colorize(Context context, CheckBox checkBox, boolean isFavorite)
    {
        // mutate gives this checkbox its own drawable state, so the color filter does not tint
        // other views that use the same circle drawable.
        Drawable shape = context.getResources().getDrawable(R.drawable.circle).mutate();

        if (isFavorite)
        {
            // Favorites take the store theme's button color; SRC_IN keeps the circle's shape and
            // replaces its color.
            shape.setColorFilter(
                StoreTheme.getInstance(context)
                          .getMibevelTheme()
                          .getFavoriteButtonColor()
                          .getFormattedColor(),
                PorterDuff.Mode.SRC_IN);
        }
        else
        {
            shape.setColorFilter(context.getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_IN);
        }

        checkBox.setBackground(shape);
    }

    public static void set(final Context context, final CheckBox checkBox, final Product product, boolean isFavorite)
    {
        // The listener is removed first so setChecked does not fire it; otherwise restoring a
        // state would send another add or remove request.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isFavorite);
        colorize(context, checkBox, isFavorite);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Colored before the request finishes, so the box reflects the tap immediately and
                // only changes back on failure.
                colorize(context, checkBox, isChecked);

                if (isChecked)
                {
                    // Ação passiva, não importa saber o resultado
                    ExternalApis.getInstance().sendAddProductToFavorite(product, null);
                    FavoriteManager.add(context, product, new FavoriteManager.Waiter()
                    {
                        @Override
                        public void onSuccess(Cache.Favorites c) {}

                        @Override
                        public void onFailure(MibevelError error)
                        {
                            // Reverting through set rather than setChecked keeps the listener
                            // silent, so the rollback does not trigger a remove.
                            FavoriteCheckboxHelper.set(context, checkBox, product, false);

                            // The service message is preferred; without an error or a message, a
                            // local string naming the product is shown.
                            if (error != null && error.getMessage() != null)
                            {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.label_add_favorite_error, product.getName()),
                                    Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    });
                }
                else
                {
                    FavoriteManager.remove(context, product, new FavoriteManager.Waiter()
                    {
                        @Override
                        public void onSuccess(Cache.Favorites c) {}

                        @Override
                        public void onFailure(MibevelError error)
                        {
                            // Mirror of the add case: a failed removal puts the box back to
                            // favorite without sending an add.
                            FavoriteCheckboxHelper.set(context, checkBox, product, true);

                            if (error != null && error.getMessage() != null)
                            {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.label_remove_favorite_error, product.getName()),
                                    Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
