/*
 * Shows the logged-in client's profile: a header with name and email, a menu of account actions
 * and a list of saved addresses. When no client is logged in, onCreate redirects to login and
 * finishes before inflating anything. Otherwise onCreate builds the views, the menu and an empty
 * address adapter once. onResume then refills the header and the address list from ClientUtil on
 * every return to the screen. As a result, addresses added or edited in AddressClientActivity show
 * up when the user comes back.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.adapter.ProfileAddressAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends NavigationMenuActivity implements ProfileAddressAdapter.RecycleViewOwner {

  private RecyclerView addressView;
  private ProfileAddressAdapter addressAdapter;
  private LinearLayout menuView;
  private TextView profileUserName;
  private TextView profileUserEmail;
  private View addAdressItem;
  private View emptyAddressLabel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The early return matters because the fields below stay null for a logged-out user, so no
    // later setup may run after finish().
    if (!ClientUtil.isClientLogged(ProfileActivity.this)) {
      RedirectEvaluator.evaluate(this, new Redirect(Redirect.RedirectType.LoginWithBackButton));
      finish();
      return;
    }

    // The layout is attached to activity_container, which NavigationMenuActivity provides, so
    // super.onCreate must run first.
    View view = LayoutInflater.from(this).inflate(R.layout.activity_profile, activity_container, true);
    addressView = view.findViewById(R.id.profile_address_area);
    menuView = view.findViewById(R.id.profile_account_menu_area);
    profileUserName = view.findViewById(R.id.profile_user_name);
    profileUserEmail = view.findViewById(R.id.profile_user_email);
    addAdressItem = view.findViewById(R.id.profile_address_add_item);
    emptyAddressLabel = view.findViewById(R.id.profile_empty_address_list);
    // Each entry carries either a Redirect, handled by RedirectEvaluator, or a plain Intent. Edit
    // profile is the only entry that uses an Intent.
    ArrayList<MenuItem> accountMenu = new ArrayList<>();
    accountMenu.add(new MenuItem(getString(R.string.profile_tab_order_history), R.drawable.ic_package,
        new Redirect(Redirect.RedirectType.OrderList)));
    accountMenu.add(new MenuItem(getString(R.string.title_edit_profile), R.drawable.ic_edit,new Intent(this, EditClientActivity.class)));
    accountMenu.add(new MenuItem(getString(R.string.label_exit), R.drawable.ic_quit,
        new Redirect(Redirect.RedirectType.Logoff)));
    showAccountMenu(accountMenu);
    // The adapter starts empty, and getAddresses fills it from onResume. Passing this as the owner
    // sends edit taps back to editClientAddress.
    addressAdapter = new ProfileAddressAdapter(this, new ArrayList<>(), this);
    addressView.setLayoutManager(new LinearLayoutManager(this) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    });
    addressView.setAdapter(addressAdapter);
    addAdressItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ProfileActivity.this, AddressClientActivity.class);
        startActivity(intent);
      }
    });

    // The header background uses the theme's navigation bar color. The name and email text use the
    // navigation bar item color, so they stay readable on that background.
    view.findViewById(R.id.profile_info_header).setBackgroundColor(
        StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());
    profileUserName.setTextColor(
        StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
    profileUserEmail.setTextColor(
        StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
  }

  @Override
  public void onResume() {
    super.onResume();
    ExternalApis.getInstance().initialize(getApplication(), this);
    ExternalApis.getInstance().sendScreen(this,getString(R.string.screen_name_profile));
    showClientInfo();
  }

  @Override
  protected void onPause() {
    ExternalApis.getInstance().close(this);
    super.onPause();
  }

  @Override
  public int getActivityNavigationType() {
    return Redirect.RedirectType.Profile;
  }

  @Override
  public void editClientAddress(ClientAddress clientAddress) {
    Intent intent = new Intent(this, AddressClientActivity.class);
    intent.putExtra("ClientAddressExtra",
        new Gson().toJson(clientAddress));
    intent.putExtra("edit_address_cart", true);
    startActivity(intent);
  }

  /**
   * Reads the stored client again on each call, so profile edits made elsewhere show up on resume.
   */
  private void showClientInfo() {
    ClientData client = ClientUtil.getClient(ProfileActivity.this);

    if ((client.getName() == null) || (client.getName().isEmpty())) {
      profileUserName.setText(client.getEmail());
      profileUserEmail.setText("");
    } else {
      profileUserName.setText(getResources().getString(R.string.greeting_navigation_header, client.getName()));
      profileUserEmail.setText(client.getEmail());
    }

    getAddresses(client.getAddresses());
  }

  private void showAccountMenu(List<MenuItem> items) {
    LayoutInflater inflater = LayoutInflater.from(this);
    for (final MenuItem item : items) {
      // Inflated with attachToRoot false so each row can be wired before addView adds it to
      // menuView.
      View view = inflater.inflate(R.layout.adapter_profile_account_menu, menuView, false);
      ((ImageView)view.findViewById(R.id.profile_menu_item_icon)).setImageResource(item.icon);
      ((TextView)view.findViewById(R.id.profile_menu_item_label)).setText(item.name);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Redirect takes priority over Intent. An item with neither does nothing when tapped.
          if (item.redirect != null) {
            RedirectEvaluator.evaluate(ProfileActivity.this, item.redirect);
          } else if (item.intent != null) {
            startActivity(item.intent);
          }
        }
      });
      menuView.addView(view);
    }


  }


  /**
   * Expects a non-null list, since size() is called on it. An empty list keeps the add-address
   * item visible and shows the empty label. Any entries hide that label.
   */
  public void getAddresses(List<ClientAddress> addresses){
    addressView.setVisibility(View.VISIBLE);
    addAdressItem.setVisibility(View.VISIBLE);
    addressAdapter.updateClientAddresses(addresses);
    addressAdapter.notifyDataSetChanged();
    if(addresses.size() == 0){
      emptyAddressLabel.setVisibility(View.VISIBLE);
    } else {
      emptyAddressLabel.setVisibility(View.GONE);
    }
  }

  /**
   * Holds one account-menu row. Each constructor sets exactly one of redirect or intent and leaves
   * the other null, which the click handler in showAccountMenu relies on.
   */
  private class MenuItem {

    public Redirect redirect;
    public String name;
    public int icon;
    public Intent intent;

    public MenuItem(String name, int icon, Redirect redirect) {
      this.name = name;
      this.icon = icon;
      this.redirect = redirect;
    }

    public MenuItem(String name, int icon, Intent intent) {
      this.name = name;
      this.icon = icon;
      this.intent = intent;
    }
  }
}
