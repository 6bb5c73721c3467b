/*
 * Builds a contact screen from the store configuration: the title comes from the first navigation
 * menu item that redirects to the call center, and contacts are sorted by type and then split into
 * a phone group and a group for every other type. Each group is inflated on its first contact, and
 * each card calls openContact on tap, which dispatches to the dial, email, WhatsApp or Skype
 * helper. The toolbar is tinted with the theme's navigation bar color in onCreate and again
 * whenever the window gains focus. The external APIs are initialized on resume and closed on
 * pause.
 */
package br.com.mibevel.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Contact;
import br.com.mibevel.provider.model.CustomMenu;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CustomerService extends AppCompatActivity {

    /**
     * Kept as a field so onWindowFocusChanged can recolor it after onCreate.
     */
    Toolbar toolbar;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        // Default title, kept when the menu has no sections or no item redirects to the call
        // center.
        setTitle(getString(R.string.label_customer_service));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        CustomMenu customMenu = StoreConfig.getInstance(this).getNavigationMenu();
        if (customMenu.getSections().size() > 0) {
            for (CustomMenuSection section : customMenu.getSections()) {
                // Set when a match is found so the outer loop stops as well; the first matching
                // item in menu order wins.
                boolean break_ = false;
                for (CustomMenuItem item : section.getItems()) {
                    // use the name of the menu item that redirects to this screen as title
                    if (item.getRedirect().getType().intValue() == Redirect.RedirectType.CallCenter) {
                        setTitle(item.getName());
                        break_ = true;
                        break;
                    }
                }

                if (break_) {
                    break;
                }
            }
        }

        LinearLayout contactList = (LinearLayout) findViewById(R.id.contact_list);
        LayoutInflater inflater = LayoutInflater.from(this);

        // Orders contacts by ascending type; the subtraction comparator is negative when lhs has
        // the lower type, e.g. types 2 and 5 give -3.
        Collections.sort(StoreConfig.getInstance(this).getContacts(), new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.getType() - rhs.getType();
            }
        });

        boolean showDividerOnPhones = true, showDividerOnOthers = true;
        // Phone contacts are added first so their group sits above the others group in
        // contactList; the result says whether any phone contact was shown.
        boolean telephones = addTelephoneItems(StoreConfig.getInstance(this).getContacts(), contactList, inflater, showDividerOnPhones);

        // Because showDividerOnOthers starts true, this reduces to !telephones: the others group
        // receives true only when no phone group was added.
        showDividerOnOthers = showDividerOnOthers ? !telephones : true;
        addOthersItems(StoreConfig.getInstance(this).getContacts(), contactList, inflater, showDividerOnOthers);

        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Initialized on every resume and closed in onPause, so each visible period is bracketed
        // by this pair, with the screen name sent after initializing.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_custumer_service));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    /**
     * Contact types without a case here fall through the switch, and tapping them does nothing.
     */
    private void openContact(Contact contact) {
        switch (contact.getType()) {
            case Contact.ContactType.Phone:
                sendDialIntent(contact.getValue());
                break;
            case Contact.ContactType.Email:
                // The empty subject means sendEmailIntent adds no EXTRA_SUBJECT.
                this.sendEmailIntent(new String[]{contact.getValue()}, "");
                break;
            case Contact.ContactType.Whatsapp:
                sendWhatsAppIntent(contact.getValue());
                break;
            case Contact.ContactType.Skype:
                sendSkypeIntent(contact.getValue());
                break;
        }
    }

    /**
     * Inflates and appends a titled group only when view is null, so callers pass back the
     * returned view to reuse one group across a loop. The group title is tinted with the theme's
     * primary button color.
     */
    private View createGroupIfNotExists(View view, LinearLayout contactList, LayoutInflater inflater, String title, boolean showDivider) {
        if (view == null) {
            view = inflater.inflate(R.layout.contact_group, contactList, false);
            ((TextView) view.findViewById(R.id.contact_group_title)).setText(title);
            ((TextView) view.findViewById(R.id.contact_group_title)).setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
            if (showDivider) {
                view.findViewById(R.id.contact_group_divider).setVisibility(View.GONE);
            }
            contactList.addView(view);
        }
        return view;
    }

    private void fillFieldWithDatas(View view, Contact contact) {
        ((TextView) view.findViewById(R.id.contact_card_title)).setText(contact.getTitle());
        ((TextView) view.findViewById(R.id.contact_card_value)).setText(contact.getValue());
        ((TextView) view.findViewById(R.id.contact_card_description)).setText(contact.getDescription());
        // An empty description hides its TextView so the card shows no blank row.
        if (contact.getDescription().isEmpty()) {
            view.findViewById(R.id.contact_card_description).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.contact_card_value)).setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
    }

    /**
     * Returns true when at least one phone contact was added, since view stays null until the
     * first phone contact creates the group.
     */
    private boolean addTelephoneItems(List<Contact> contacts, LinearLayout contactList, LayoutInflater inflater, boolean showDivider) {
        LinearLayout view = null;
        for (final Contact contact : contacts) {
            if (contact.getType() == Contact.ContactType.Phone) {
                view = (LinearLayout) createGroupIfNotExists(view, contactList, inflater, getString(R.string.contact_info_type_telefone), showDivider);
                View contactView = inflater.inflate(R.layout.contact_card, view, false);
                fillFieldWithDatas(contactView, contact);
                // contact is final, so each listener captures the contact of its own card.
                contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContact(contact);
                    }
                });
                view.addView(contactView);
            }
        }

        return view != null;
    }

    /**
     * Same as addTelephoneItems but for every non-phone type, under the others title.
     */
    private boolean addOthersItems(List<Contact> contacts, LinearLayout contactList, LayoutInflater inflater, boolean showDivider) {
        LinearLayout view = null;
        for (final Contact contact : contacts) {
            if (contact.getType() != Contact.ContactType.Phone) {
                view = (LinearLayout) createGroupIfNotExists(view, contactList, inflater, getString(R.string.contact_info_type_others), showDivider);
                View contactView = inflater.inflate(R.layout.contact_card, view, false);
                fillFieldWithDatas(contactView, contact);
                contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContact(contact);
                    }
                });
                view.addView(contactView);
            }
        }

        return view != null;
    }

    private void sendDialIntent(String number) {
        // ACTION_DIAL opens the dialer prefilled with the number rather than placing the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + number));
        startActivity(dialIntent);
    }

    /**
     * If skype is installed on your phone, opens a chat with the specified Skype username.
     * Goes to the store to install skype if it isn't installed.
     *
     * @param username Skype username.
     */
    private void sendSkypeIntent(String username) {
        if (Methods.isSkypeClientInstalled(this)) {
            Intent sky = new Intent(Intent.ACTION_VIEW);
            sky.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            sky.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URI has the form skype:<username>?chat and is sent to the explicit Skype
            // component set above.
            sky.setData(Uri.parse("skype:" + username + "?chat"));
            startActivity(sky);
        } else {
            Methods.goToMarketSkype(this);
        }
    }

    private void sendWhatsAppIntent(String number) {
        if (Methods.isWhatsAppInstalled(this)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            StringBuilder str = new StringBuilder(PhoneNumberUtils.stripSeparators(number.replaceAll("[^0-9]", "")));
            str.append("@s.whatsapp.net");
            intent.putExtra("jid", str.toString());
            startActivity(intent);
        } else {
            Methods.goToMarketWhatsApp(this);
        }
    }

    public void sendEmailIntent(String[] destinations, @Nullable String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: limits the handlers to email apps, while the
        // recipients travel in EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, destinations);

        if (!TextUtils.isEmpty(subject))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Starting only when some activity resolves the intent avoids ActivityNotFoundException;
        // otherwise a toast says that no email client was found.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
        else
            Toast.makeText(this, getResources().getString(R.string.toast_contact_no_email_client_found), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the toolbar tint each time the window gains focus, in addition to the call in
        // onCreate.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
