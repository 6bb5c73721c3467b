/*
 * Hosts two fragment pages under a TabLayout: page 0 shows the client's lists and page 1 the
 * store's, both created with a null argument. showLoginDialog starts LoginActivity for a result.
 * On a successful login, onActivityResult recreates the whole activity, so both pages are built
 * again for the logged client.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import br.com.mibevel.base.fragment.ShoppingListsClientFragment;
import br.com.mibevel.base.fragment.ShoppingListsStoreFragment;
import br.com.mibevel.base.utils.ToolbarActivityHelper;

/**
 * Shows the client's shopping lists and the store's ready-made lists in two tabs.
 */
public class ShoppingListsActivity extends ToolbarActivityHelper {
    private static final int LOGIN_REQUEST = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_lists);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.screen_name_shopping_lists);

        ViewPager pager = findViewById(R.id.shopping_lists_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when a page's fragment does not exist yet, so a fresh
                // instance per position is expected here.
                return position == 0 ? ShoppingListsClientFragment.newInstance(null) : ShoppingListsStoreFragment.newInstance(null);
            }

            @Override
            public int getCount() {
                // Has to match the two positions handled by getItem and getPageTitle; any position
                // other than 0 is treated as the store page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_my_shopping_lists : R.string.tab_store_shopping_lists);
            }
        });
        ((TabLayout) findViewById(R.id.shopping_lists_tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping_lists, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Opens the login screen; on return with a logged-in client the lists are loaded again.
     */
    public void showLoginDialog() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled login or any other request code leaves the screen as it is.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            // Recreating rebuilds the pager and its fragments, which is how the lists reload after
            // the login.
            recreate();
        }
    }
}
