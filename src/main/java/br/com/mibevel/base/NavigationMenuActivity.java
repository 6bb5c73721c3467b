/*
 * Wraps each subclass screen in a drawer layout whose header shows the signed-in client's name,
 * email and profile picture, and whose list holds menu entries built from the store configuration.
 * onCreate finds the views, records the header's initial text and image so they can be restored
 * after logout, wires the drawer toggle to the toolbar, and starts the adapter with an empty list.
 * onResume then refreshes the header and rebuilds the menu through getMenu on every return to the
 * screen. BadgeNotify events from the default EventBus only redraw the list; the registration made
 * in onCreate is removed in onDestroy.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.adapter.NavigationMenuAdapter;
import br.com.mibevel.base.event.BadgeNotify;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.CustomMenu;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NavigationMenuActivity extends ToolbarActivityHelper
{
    protected DrawerLayout navigation_drawer;
    protected FrameLayout activity_container;
    private ActionBarDrawerToggle toggle;
    private NavigationMenuAdapter navigationAdapter;
    private TextView navigationHeaderGreeting;
    private TextView navigationHeaderUserName;
    private ImageView profileImage;
    private CharSequence defaultHeaderGreeting;
    private CharSequence defaultHeaderUserName;
    private Drawable defaultProfileDrawable;

    /**
     * Subclasses report their own screen type; when it equals Redirect.RedirectType.Profile,
     * tapping the header only closes the drawer and opens neither the profile nor the login
     * screen.
     */
    public abstract int getActivityNavigationType();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_menu);
        setTitle(null);

        // Registration comes before the adapter exists further down, so onEvent guards against a
        // null adapter.
        EventBus.getDefault().register(this);

        navigation_drawer = (DrawerLayout) findViewById(R.id.nav_menu_drawer);
        activity_container = (FrameLayout) findViewById(R.id.activity_container);

        RecyclerView menuList = (RecyclerView) findViewById(R.id.nav_menu_list);

        View headerContainer = findViewById(R.id.nav_menu_header_container);

        navigationHeaderGreeting = (TextView) headerContainer.findViewById(R.id.nav_menu_header_greeting);
        navigationHeaderUserName = (TextView) headerContainer.findViewById(R.id.nav_menu_header_user_name);

        profileImage = (ImageView) headerContainer.findViewById(R.id.nav_menu_profile_image);
        // These initial layout values are captured before updateClientInformation can overwrite
        // them, so a logged-out state can put them back.
        defaultHeaderGreeting = navigationHeaderGreeting.getText();
        defaultHeaderUserName = navigationHeaderUserName.getText();
        defaultProfileDrawable = profileImage.getDrawable();

        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openProfileOrLogin();
            }
        });

        headerContainer.findViewById(R.id.nav_menu_header_text_area).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openProfileOrLogin();
            }
        });

        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, navigation_drawer,
                getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        navigation_drawer.setDrawerListener(toggle);
        toggle.syncState();

        updateColor();

        headerContainer.setBackground(new ColorDrawable(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor()));

        // The header is filled here and again in each onResume, so a login or logout on another
        // screen is reflected on return.
        updateClientInformation();

        // Only the text area is hidden; the profile image stays clickable unless the app icon
        // replaces it below.
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hideLoginButtonOnMainMenu))
            headerContainer.findViewById(R.id.nav_menu_header_text_area).setVisibility(View.GONE);

        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.useAppIconAsProfileIcon))
        {
            profileImage.setVisibility(View.GONE);
            findViewById(R.id.nav_menu_app_icon).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.nav_menu_app_icon)).setImageResource(MibevelConfig.getOurInstance().getStoreIcon());
        }

        // The adapter starts empty; the real entries are supplied by getMenu in onResume, which
        // always runs after onCreate.
        navigationAdapter = new NavigationMenuAdapter(this, new ArrayList<CustomMenuItem>());
        menuList.setHasFixedSize(true);

        // Vertical scrolling is turned off for the list's own layout manager.
        menuList.setLayoutManager(new LinearLayoutManager(this)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        });

        menuList.setAdapter(navigationAdapter);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this); // unregister badge subscriber from the event bus
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeNotify response)
    {
        if (navigationAdapter != null) navigationAdapter.notifyBadgeChanged();
    }

    /**
     * The first section's items, filtered and sorted, form the flat part of the menu; each later
     * section is then appended as one entry, but only when at least one of its items has a
     * non-null, evaluable redirect. For example, sections [main, B with one evaluable item, C with
     * none] yield the sorted main items followed by a single entry for B. No sections gives an
     * empty list.
     */
    private List<CustomMenuItem> getMenu()
    {
        CustomMenu menu = StoreConfig.getInstance(this).getNavigationMenu();

        if (menu.getSections().size() > 0)
        {
            List<CustomMenuItem> list = menu.getSections().get(0).getItems();

            Iterator<CustomMenuItem> iterator = list.iterator();

            while (iterator.hasNext())
            {
                CustomMenuItem item = iterator.next();

                // Items with no order and profile items are dropped (the header already opens the
                // profile). Items in the first section are expected to have a non-null redirect.
                if (item.getOrder() == null || item.getRedirect().getType() == Redirect.RedirectType.Profile)
                {
                    iterator.remove();
                }
                else
                {
                    // The store map entry is removed when localization is disabled in the
                    // configuration; any other redirect that RedirectEvaluator reports as disabled
                    // is removed too.
                    if (item.getRedirect().getType() == Redirect.RedirectType.StoreMap && StoreConfig
                            .getInstance(this)
                            .getConfigurationBoolean(ConfigurationEnum.disableAppLocalization))
                    {
                        iterator.remove();
                    }
                    else if (!RedirectEvaluator.isEnabled(this, item.getRedirect()))
                    {
                        iterator.remove();
                    }
                }
            }

            // Sorting uses CustomMenuItem's natural ordering and covers only the first section's
            // items; the section entries added afterwards always come after them.
            Collections.sort(list);

            // Starts at 1 because section 0 already supplied the flat items.
            for (int i = 1; i < menu.getSections().size(); i++)
            {
                boolean hasAtLeastOneItem = false;
                for (CustomMenuItem item : menu.getSections().get(i).getItems())
                {
                    if (item.getRedirect() != null && item.getRedirect().isEvaluable())
                    {
                        hasAtLeastOneItem = true;
                        break;
                    }
                }
                if (hasAtLeastOneItem)
                {
                    // The synthetic entry takes the section's icon, title and redirect and has no
                    // order set.
                    CustomMenuItem item = new CustomMenuItem();
                    item.setIcon(menu.getSections().get(i).getIcon());
                    item.setName(menu.getSections().get(i).getTitle());
                    item.setRedirect(menu.getSections().get(i).getRedirect());
                    list.add(item);
                }
            }
            return list;
        }
        else return new ArrayList<>();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        updateClientInformation();
        // The menu is rebuilt on every resume, so configuration or login changes appear without
        // recreating the activity.
        navigationAdapter.setNavigationMenuList(getMenu());
        updateMenuItems();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (isNavigationDrawerOpen())
        {
            closeNavigationDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the navigation icon click that opens or closes the drawer; other
        // items fall through to the parent class.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void updateMenuItems()
    {
        navigationAdapter.notifyDataSetChanged();
    }

    private void openProfileOrLogin()
    {
        ClientData client = ClientUtil.getClient(this);

        // The drawer is closed in every case, before deciding whether to open anything.
        closeNavigationDrawer();

        if (getActivityNavigationType() == Redirect.RedirectType.Profile)
        {
            // nothing to open for this navigation type
        }
        else
        {
            // A missing client or an empty token counts as logged out; login starts for a result
            // with request code 300 and the "hasMenu" flag.
            if (client == null || TextUtils.isEmpty(client.getToken()))
            {
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("hasMenu", true);
                startActivityForResult(i, 300);
            }
            else
            {
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
            }
        }
    }

    /**
     * Fills the header only for a logged-in client; when logged out the header views are reset to
     * their initial layout content.
     */
    private void updateClientInformation()
    {
        ClientData client = ClientUtil.getClient(this);

        if (client == null || TextUtils.isEmpty(client.getToken()))
        {
            // A pending Picasso load is cancelled so a late download cannot replace the restored
            // default image.
            Picasso.with(this).cancelRequest(profileImage);
            navigationHeaderGreeting.setText(defaultHeaderGreeting);
            navigationHeaderUserName.setText(defaultHeaderUserName);
            profileImage.setImageDrawable(defaultProfileDrawable);
            return;
        }

        // With a name, the name line shows the formatted greeting and the greeting line shows the
        // email; without a name, the email moves to the name line and the greeting line is
        // cleared.
        if (client.getName() != null && !client.getName().isEmpty())
        {
            navigationHeaderUserName.setText(getResources().getString(R.string.greeting_navigation_header, client.getName()));
            navigationHeaderGreeting.setText(client.getEmail());
        }
        else
        {
            navigationHeaderUserName.setText(client.getEmail());
            navigationHeaderGreeting.setText("");
        }

        // The stored picture reference is keyed per email; when it is empty, the image already
        // shown is left unchanged.
        String imageUrl = MibevelConfig.getInstance().getSharedPreferences(this).getString(Methods.returnKeyProfilePicture(client.getEmail()), "");

        if (TextUtils.isEmpty(imageUrl)) return;

        // A value equal to "<email>_profile.jpg" refers to a file in the app's private storage;
        // any other value is passed to Picasso as a URL.
        if (TextUtils.equals(imageUrl, client.getEmail() + "_profile.jpg"))
        {
            try
            {
                FileInputStream in = this.openFileInput(client.getEmail() + "_profile.jpg");
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    profileImage.setImageBitmap(bitmap);
                }
                finally
                {
                    // The stream is closed even when decoding throws; any failure is only logged
                    // and the current image stays.
                    in.close();
                }
            }
            catch (Exception ex)
            {
                Log.e(getLocalClassName(), "Não foi possível obter a imagem de perfil. " + ex.getMessage());
            }
        }
        else
        {
            Picasso.with(this).load(imageUrl).into(profileImage);
        }

    }

    public boolean isNavigationDrawerOpen()
    {
        return navigation_drawer.isDrawerOpen(GravityCompat.START);
    }

    public void closeNavigationDrawer()
    {
        // Closing is attempted only when the start drawer is open.
        if (navigation_drawer.isDrawerOpen(GravityCompat.START))
            navigation_drawer.closeDrawer(GravityCompat.START);
    }

}
