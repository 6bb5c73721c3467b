/*
 * Styles the SearchView action view of a toolbar menu item with one theme color and keeps the
 * toolbar back button in step with it. Both constructors set the activity, item and color, then
 * call init. init casts the item's action view to SearchView, colors its hint, text and close
 * icon, sets the hint text and installs the expand listener wrapper. The color defaults to the
 * theme's navigation bar item color. The other methods forward to the item or to the SearchView
 * kept by init.
 */
package br.com.mibevel.base.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.singleton.StoreTheme;

/**
 * Helper para podermos usar uma SearchView com a mesma tonalidade da Toolbar
 * principal
 */
@SuppressWarnings("unused")
public class SearchViewToolbarTint {
    private final MenuItem item;
    private final ToolbarActivityHelper activity;
    private MibevelColor color;
    private SearchView searchView;

    public SearchViewToolbarTint(ToolbarActivityHelper activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
        color = StoreTheme.getInstance(activity).getMibevelTheme().getNavigationBarItensColor();
        init();
    }

    public SearchViewToolbarTint(ToolbarActivityHelper activity, MenuItem item, MibevelColor color) {
        this.activity = activity;
        this.item = item;
        this.color = color;
        init();
    }

    private void init() {
        searchView = (SearchView)MenuItemCompat.getActionView(item);

        // The hint color is color.clone() with setA(1) applied, while the typed text below uses
        // color unchanged.
        MibevelColor placeholderColor = color.clone();
        placeholderColor.setA(1);

        ((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(placeholderColor.getFormattedColor());
        ((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(color.getFormattedColor());
        searchView.setQueryHint(activity.getResources().getString(R.string.action_view_search));

        // Installing the wrapper with a null listener makes sure the first-expansion back button
        // update happens even if the caller never sets its own listener.
        setOnActionExpandListener(null);

        // If the close button can't be found, isn't an ImageView or has no drawable, the exception
        // is swallowed and only the close icon stays untinted.
        try {
            ImageView closeIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);

            Drawable dr = closeIcon.getDrawable();
            // mutate keeps the color filter from reaching other drawables that share this one's
            // state.
            Drawable newDr = dr.mutate();

            newDr.setColorFilter(color.getFormattedColor(), PorterDuff.Mode.SRC_IN);
            closeIcon.setImageDrawable(newDr);

        } catch (Exception ignored) {}
    }

    public boolean collapse() {
        return item.collapseActionView();
    }

    public boolean expand() {
        return item.expandActionView();
    }

    public SearchView getView() {
        return searchView;
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }

    /**
     * Each call replaces the previous wrapper, so the caller's listener is wrapped anew and the
     * first-expansion flag starts over as false.
     */
    public void setOnActionExpandListener(final MenuItemCompat.OnActionExpandListener listener) {
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            private boolean firstTint = false;

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (!firstTint) {
                    // Na primeira expansão, atualiza a cor do botão voltar
                    // da Toolbar depois que o SearchView for exibido.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.updateToolbarBackButtonColor();
                        }
                    });
                    firstTint = true;
                }
                // With no caller listener, returning true lets the item expand; otherwise the
                // caller's answer decides.
                return listener == null || listener.onMenuItemActionExpand(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return listener == null || listener.onMenuItemActionCollapse(item);
            }
        });
    }
}
