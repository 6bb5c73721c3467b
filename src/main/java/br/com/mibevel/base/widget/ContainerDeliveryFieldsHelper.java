/*
 * Drives one checkout delivery section. It lists a seller's non-hidden freight options in a
 * RecyclerView that does not scroll on its own, then lets the user pick a delivery date and a time
 * slot from the chosen freight's delivery windows through two radio-button dialogs. Callers feed
 * it with setMultiFreightBySeller, or with setAvailableFreights followed by setSelectedFreight.
 * The selected freight's windows become `dates`, and confirming a date narrows them into `times`,
 * which the time dialog offers. Freight taps and confirmed time slots go out through the Listener,
 * and the adapter holds the selected window. Static helpers group cart items by seller, intersect
 * each group's freight ids and build the price text for a freight.
 */
package br.com.mibevel.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.WithdrawInStoreActivity;
import br.com.mibevel.base.adapter.CheckoutAddressFreightAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.DeliveryWindow;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the adapter's listener, so row taps come back through onClickItem and
 * onClickWithdrawInStone.
 */
public class ContainerDeliveryFieldsHelper implements CheckoutAddressFreightAdapter.Listener {
    /**
     * Callback for the owning screen: a tapped freight row and a confirmed time slot are reported
     * here, and the helper relies on the owner to react to them.
     */
    public interface Listener {
        void onFreightSelect(Freight freight);

        void onDeliveryWindowSelect(DeliveryWindow deliveryWindow);
    }

    private Context context;
    private View view;

    private TextView deliveryDate;
    private TextView deliveryTime;
    private TextView deliveryTitle;

    private View deliveryDateContainer;
    private View deliveryTimeContainer;
    private RecyclerView deliveryType;

    /**
     * All delivery windows of the currently selected freight; null while no freight is selected.
     */
    private List<DeliveryWindow> dates = null;
    /**
     * Windows from `dates` that fall on the chosen day; a non-null value is what isDateSelected
     * reports, and the time dialog is only offered while it is non-empty.
     */
    private List<DeliveryWindow> times = null;

    private Listener listener;
    /**
     * Seller group last passed to setMultiFreightBySeller, forwarded to the in-store withdrawal
     * screen.
     */
    private FreightBySeller seller = null;

    public ContainerDeliveryFieldsHelper(Context context, View view, Listener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;

        deliveryType = (RecyclerView) view.findViewById(R.id.checkout_address_freight_recycler);
        deliveryDate = (TextView) view.findViewById(R.id.address_delivery_date_text);
        deliveryTime = (TextView) view.findViewById(R.id.address_delivery_time_text);
        deliveryTitle = (TextView) view.findViewById(R.id.container_delivery_title);


        CheckoutAddressFreightAdapter adapter = new CheckoutAddressFreightAdapter(context, this);
        // With vertical scrolling off, the list never scrolls by itself and its rows stay inside
        // the surrounding layout.
        deliveryType.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        deliveryType.setHasFixedSize(true);
        deliveryType.setAdapter(adapter);

        deliveryDateContainer = view.findViewById(R.id.container_delivery_date);
        // Tapping the date row opens the date dialog, which does nothing while no freight windows
        // are loaded.
        deliveryDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDialog();
            }
        });

        deliveryTimeContainer = view.findViewById(R.id.container_delivery_time);
        // Tapping the time row opens the time dialog, which does nothing until a day has been
        // chosen or seeded.
        deliveryTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeDialog();
            }
        });

    }

    /**
     * Asks the given parent to bring the date row into view by handing it focus as a child; a null
     * parent is ignored.
     */
    public void scrollToDateView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.requestChildFocus(deliveryDateContainer, deliveryDateContainer);
        }
    }

    public void scrollToTimeView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.requestChildFocus(deliveryTimeContainer, deliveryTimeContainer);
        }
    }

    private CheckoutAddressFreightAdapter getDeliveryTypeAdapter() {
        // The cast holds because the constructor installs this adapter type and nothing here
        // replaces it.
        return (CheckoutAddressFreightAdapter) this.deliveryType.getAdapter();
    }

    /**
     * Error state for a freight list that is null or empty: every delivery row is hidden and only
     * the error row shows.
     */
    public void showError() {
        view.findViewById(R.id.container_delivery_type).setVisibility(View.GONE);
        view.findViewById(R.id.container_delivery_date).setVisibility(View.GONE);
        view.findViewById(R.id.container_delivery_time).setVisibility(View.GONE);
        view.findViewById(R.id.container_error).setVisibility(View.VISIBLE);
    }

    /**
     * With a seller name, the title is the store's configured shipping title plus the name,
     * falling back to the generic delivery label when that setting is empty; a null name gives the
     * plain multi-type title.
     */
    public void setSellerNameInTitle(String sellerName) {
        if (sellerName != null) {
            if (TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.ShippingTitle)))
                deliveryTitle.setText(context.getResources().getString(R.string.label_resume_delivery_type_by_seller, context.getResources().getString(R.string.label_delivery), sellerName));
            else
                deliveryTitle.setText(context.getResources().getString(R.string.label_resume_delivery_type_by_seller, StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.ShippingTitle), sellerName));
        } else {
            deliveryTitle.setText(R.string.label_resume_delivery_types);
        }
    }

    /**
     * Only clears the error row; setAvailableFreights shows the type row again and
     * updateDeliveryDate restores the date and time rows.
     */
    private void hideError() {
        view.findViewById(R.id.container_error).setVisibility(View.GONE);
    }

    // region Dates and Times
    private void updateDeliveryDate(List<DeliveryWindow> availableList, DeliveryWindow selected) {
        // A freight with no delivery windows needs no scheduling, so both the date and time rows
        // are hidden.
        if (availableList == null || availableList.size() <= 0) {
            view.findViewById(R.id.container_delivery_date).setVisibility(View.GONE);
            view.findViewById(R.id.container_delivery_time).setVisibility(View.GONE);
            return;
        }

        view.findViewById(R.id.container_delivery_date).setVisibility(View.VISIBLE);
        view.findViewById(R.id.container_delivery_time).setVisibility(View.VISIBLE);

        // Without a preselected window, placeholder texts in the default color are shown;
        // otherwise the window is also pushed into the adapter so isTimeSelected sees it, and the
        // filled-in values use the light color.
        if (selected == null) {
            deliveryDate.setText(R.string.subtitle_address_delivery_date);
            deliveryTime.setText(R.string.subtitle_address_delivery_time);
            deliveryDate.setTextColor(ContextCompat.getColor(context, R.color.text_default));
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        } else {
            getDeliveryTypeAdapter().setSelectedWindow(selected);
            deliveryDate.setText(Methods.convertDeliveryDate(selected.getStartDate()));
            deliveryTime.setText(context.getResources().getString(R.string.radio_address_delivery_time,
                    Methods.convertDeliveryTime(selected.getStartDate()),
                    Methods.convertDeliveryTime(selected.getEndDate())));
            deliveryDate.setTextColor(ContextCompat.getColor(context, R.color.light_text));
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.light_text));
        }
    }

    /**
     * Runs after a day is confirmed: clearing the adapter's window makes isTimeSelected false
     * until a slot is confirmed. The date text comes from the first window of `times`, since every
     * entry there shares that day's formatted date.
     */
    private void _updateDeliveryDateText() {
        getDeliveryTypeAdapter().setSelectedWindow(null);
        if (times == null || times.size() == 0) {
            deliveryDate.setText(R.string.subtitle_address_delivery_date);
            deliveryDate.setTextColor(ContextCompat.getColor(context, R.color.text_default));
            deliveryTime.setText(R.string.subtitle_address_delivery_time);
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        } else {
            deliveryDate.setText(Methods.convertDeliveryDate(times.get(0).getStartDate()));
            deliveryDate.setTextColor(ContextCompat.getColor(context, R.color.light_text));
            deliveryTime.setText(R.string.subtitle_address_delivery_time);
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        }
    }

    /**
     * Pushes the chosen window into the adapter and shows its start and end times; a null window
     * restores the time placeholder.
     */
    private void _updateDeliveryTimeText(DeliveryWindow selected) {
        getDeliveryTypeAdapter().setSelectedWindow(selected);
        if (selected == null) {
            deliveryTime.setText(R.string.subtitle_address_delivery_time);
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        } else {
            deliveryTime.setText(context.getResources().getString(R.string.radio_address_delivery_time,
                    Methods.convertDeliveryTime(selected.getStartDate()),
                    Methods.convertDeliveryTime(selected.getEndDate())));
            deliveryTime.setTextColor(ContextCompat.getColor(context, R.color.light_text));
        }
    }

    /**
     * Keeps, in their original order, the windows whose start date formats to the same text as
     * filter, so matching is by formatted text rather than by exact timestamp. Returns a new list,
     * empty when nothing matches.
     */
    private List<DeliveryWindow> getDeliveryByDate(List<DeliveryWindow> dates, String filter) {
        ArrayList<DeliveryWindow> newDate = new ArrayList<>();
        for (DeliveryWindow item : dates) {
            if (filter.compareTo(Methods.convertDeliveryDate(item.getStartDate())) == 0) {
                newDate.add(item);
            }
        }
        return newDate;
    }

    private void openDateDialog() {
        if (dates == null || dates.size() == 0) {
            return;
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.address_select_date_fragment, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.select_date_radio_group);
        MibevelButton cancelBtn = (MibevelButton) dialogView.findViewById(R.id.select_date_cancel_btn);
        MibevelButton confirmBtn = (MibevelButton) dialogView.findViewById(R.id.select_date_btn);

        // The array is indexed by position in `dates`; positions whose formatted day was already
        // added get no button.
        RadioButton[] buttons = new RadioButton[dates.size()];

        List<String> addedDates = new ArrayList<>();

        // One radio button per distinct formatted day: with windows on days A, A, B, buttons exist
        // only for positions 0 and 2.
        for (int i = 0; i < dates.size(); i++) {
            if (!addedDates.contains(Methods.convertDeliveryDate(dates.get(i).getStartDate()))) {
                buttons[i] = (RadioButton) LayoutInflater.from(context).inflate(R.layout.adapter_date_selection_radio, radioGroup, false);
                radioGroup.addView(buttons[i]);
                buttons[i].setText(Methods.convertDeliveryDate(dates.get(i).getStartDate()));
                // The button id is its position plus 100; only the checked id is read back, and
                // the tag carries the raw start date for the confirm step.
                buttons[i].setId(i + 100);
                buttons[i].setTag(dates.get(i).getStartDate());

                addedDates.add(Methods.convertDeliveryDate(dates.get(i).getStartDate()));
            }
        }

        final Dialog dialog = new Dialog(context);
        dialog.addContentView(dialogView, layoutParams);
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing checked the confirm returns early and the dialog stays open.
                RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    // no radio buttons are checked
                    return;
                }
                // Reports the chosen day to ExternalApis, rebuilds `times` for that day from the
                // tagged start date, resets the time text and opens the time dialog right away;
                // the listener is not told about a day alone.
                if (rb.getTag() != null) {
                    ExternalApis.getInstance().sendChangeFreightDate(rb.getText().toString());
                    times = getDeliveryByDate(dates, Methods.convertDeliveryDate(rb.getTag().toString()));
                    _updateDeliveryDateText();
                    openTimeDialog();
                }
                dialog.dismiss();
            }
        });
    }

    private void openTimeDialog() {
        // Without a chosen or seeded day there is nothing to list, so no dialog opens.
        if (times == null || times.size() == 0) { return; }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.address_select_time_fragment, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.select_time_radio_group);
        MibevelButton cancelBtn = (MibevelButton) dialogView.findViewById(R.id.select_time_cancel_btn);
        MibevelButton confirmBtn = (MibevelButton) dialogView.findViewById(R.id.select_time_btn);

        RadioButton[] buttons = new RadioButton[times.size()];
        // Every window in `times` gets its own button labelled with its start and end times; the
        // tag holds the window id used on confirm.
        for (int i = 0; i < times.size(); i++) {
            buttons[i] = (RadioButton) LayoutInflater.from(context).inflate(R.layout.adapter_time_selection_radio, radioGroup, false);
            radioGroup.addView(buttons[i]);
            buttons[i].setText(context.getResources().getString(R.string.radio_address_delivery_time, Methods.convertDeliveryTime(times.get(i).getStartDate()), Methods.convertDeliveryTime(times.get(i).getEndDate())));
            buttons[i].setId(i + 100);
            buttons[i].setTag(times.get(i).getId());
        }

        final Dialog dialog = new Dialog(context);
        dialog.addContentView(dialogView, layoutParams);
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the date dialog, an unchecked group leaves the dialog open.
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    // no radio buttons are checked
                    return;
                }
                // Reports the slot text to ExternalApis, then the first window in `times` whose id
                // equals the parsed tag goes to the listener and to the time text and adapter.
                if (rb.getTag() != null) {
                    ExternalApis.getInstance().sendChangeFreightHour(rb.getText().toString());
                    for (int i = 0; i < times.size(); i++) {
                        if (times.get(i).getId() == Integer.parseInt(rb.getTag().toString())) {
                            listener.onDeliveryWindowSelect(times.get(i));
                            _updateDeliveryTimeText(times.get(i));
                            break;
                        }
                    }
                }
                dialog.dismiss();
            }
        });
    }

    // endregion

    // region Freights
    private static List<String> getFreightsPresentInAllGroups(FreightBySeller fbs) {
        List<String> allFreightIds = new ArrayList<>();

        for(CartItem i : fbs.getCartItems()) {
            if (i.getFreightIds() != null) {
                allFreightIds.addAll(i.getFreightIds());
                // Only the first non-null list seeds the set; the next loop trims it against every
                // item, including that one.
                break;
            }
        }

        for (CartItem i : fbs.getCartItems()) {
            Iterator<String> iterator = allFreightIds.iterator();
            while (i.getFreightIds() != null && iterator.hasNext()) {
                String s = iterator.next();
                if (!i.getFreightIds().contains(s)) {
                    iterator.remove();
                }
            }
        }

        return allFreightIds;
    }

    /**
     * The seller is stored even when null, which drops the extra sent to the withdrawal screen;
     * only a non-null group refreshes the freights and selection.
     */
    public void setMultiFreightBySeller(FreightBySeller fbs) {
        this.seller = fbs;
        if (fbs != null) {
            setAvailableFreights(fbs.getAvailableFreights());
            setSelectedFreight(fbs.getSelectedFreight());
        }
    }

    /**
     * Null or empty input switches to the error state and leaves the adapter's freights unchanged.
     */
    public void setAvailableFreights(List<Freight> availableList) {
        if (availableList == null || availableList.size() == 0) {
            showError();
            return;
        }

        hideError();
        view.findViewById(R.id.container_delivery_type).setVisibility(View.VISIBLE);
        ArrayList<Freight> tempFreights = new ArrayList<>();
        // Only freights not flagged hidden are handed to the adapter.
        for(Freight freight : availableList) {
            if (!freight.isHidden()) {
                tempFreights.add(freight);
            }
        }
        getDeliveryTypeAdapter().setFreights(tempFreights);
    }

    /**
     * Clears `dates` and `times` first so a previous freight's windows never remain. A freight
     * carrying a preselected window also seeds `times` with that window's day, which makes
     * isDateSelected true and the time dialog usable at once. A null freight hides the date and
     * time rows and leaves the adapter's selection as it was.
     */
    public void setSelectedFreight(Freight freight) {
        this.dates = null;
        this.times = null;

        if (freight != null) {
            getDeliveryTypeAdapter().setSelected(freight);
            this.dates = freight.getAvailableDeliveryWindows();
            if (freight.getSelectedDeliveryWindows() != null) { this.times = getDeliveryByDate(this.dates, Methods.convertDeliveryDate(freight.getSelectedDeliveryWindows().getStartDate())); }
            updateDeliveryDate(freight.getAvailableDeliveryWindows(), freight.getSelectedDeliveryWindows());
        } else {
            updateDeliveryDate(null, null);
        }
    }

    /**
     * True once `times` was built, by a confirmed day or a preselected window, even if that list
     * turned out empty.
     */
    public boolean isDateSelected() {
        return this.times != null;
    }

    public boolean isTimeSelected() {
        // Reads the adapter's window, set by a confirmed slot or a preselected one and cleared
        // when a new day is confirmed.
        return getDeliveryTypeAdapter().getSelectedWindow() != null;
    }
    // endregion

    public void setVisibility(int vis) {
        view.setVisibility(vis);
    }

    @Override
    public void onClickItem(Freight freight) {
        // The helper does not change its own selection here; the listener decides what a tap
        // means.
        if (listener != null) listener.onFreightSelect(freight);
    }

    @Override
    public void onClickWithdrawInStone(Freight freight) {
        // The freight travels as Gson JSON under "freight"; the seller group is added under
        // "MultipleSellers" only when one was set.
        Intent intent = new Intent(context, WithdrawInStoreActivity.class);
        intent.putExtra("freight", new Gson().toJson(freight));
        if(seller != null) {
            intent.putExtra("MultipleSellers", new Gson().toJson(seller));
        }
        context.startActivity(intent);
    }

    /**
     * Groups cart items by seller id, in the order sellers first appear. On a seller's first item,
     * that item's selected freight is looked up in the cart shipping and its chosen window
     * attached; later items of the same seller only join the group. The second loop sets each
     * group's available freights to the cart freights whose ids every item in the group accepts,
     * in shipping order, and drops a selected freight outside that set. Without shipping freights,
     * each group's available list stays empty.
     */
    public static List<FreightBySeller> getSellers(Cart cart) {
        List<FreightBySeller> sellers = new ArrayList<>();

        for (CartItem item : cart.getItems()) {
            FreightBySeller targetSeller = getSellerFromSellerList(sellers, item.getSellerId());
            if (targetSeller == null) {
                targetSeller = new FreightBySeller();
                targetSeller.setSellerId(item.getSellerId());
                targetSeller.setSellerName(item.getSellerName());
                sellers.add(targetSeller);

                Freight selected = cart.getShipping() != null ? findFreightById(cart, item.getSelectedFreightId()) : null;
                if(selected != null) {
                    // The window is set on the object deepclone returns, not on the freight held
                    // in the cart's shipping list.
                    targetSeller.setSelectedFreight(selected.deepclone());
                    if (selected.getAvailableDeliveryWindows() != null) {
                        // An item whose window id matches none of the freight's windows leaves the
                        // selection without a window.
                        targetSeller.getSelectedFreight().setSelectedDeliveryWindows(findDeliveryById(selected, item.getSelectedDeliveryWindowId()));
                    }
                }
            }
            targetSeller.addCartItem(item);
        }

        for (FreightBySeller fbs : sellers) {
            fbs.setAvailableFreights(new ArrayList<Freight>());

            if(cart.getShipping() != null && cart.getShipping().getAllFreights() != null) {
                List<String> freightInAllGroups = getFreightsPresentInAllGroups(fbs);
                for (Freight freight : cart.getShipping().getAllFreights()) {
                    if (freightInAllGroups.contains(freight.getId())) {
                        fbs.getAvailableFreights().add(freight);
                    }
                }

                if (fbs.getSelectedFreight() != null) {
                    if(freightInAllGroups == null || !freightInAllGroups.contains(fbs.getSelectedFreight().getId())) {
                        fbs.setSelectedFreight(null);
                    }
                }
            }
        }

        return sellers;
    }

    /**
     * Linear search by seller id; null when the seller has no group yet.
     */
    private static FreightBySeller getSellerFromSellerList(List<FreightBySeller> sellers, String sellerId) {
        for(FreightBySeller seller : sellers) {
            if(seller.getSellerId().compareTo(sellerId) == 0) { return seller; }
        }
        return null;
    }

    /**
     * A null id returns null before the shipping list is read; the caller only gets here when
     * shipping exists.
     */
    private static Freight findFreightById(Cart cart, String freightId) {
        if (freightId == null) { return null; }
        for (Freight freight : cart.getShipping().getAllFreights()) {
            if (freight.getId().compareTo(freightId) == 0) {
                return freight;
            }
        }
        return null;
    }

    /**
     * Matches the int window id; null when the freight has no windows or none matches.
     */
    private static DeliveryWindow findDeliveryById(Freight freight, int deliveryId) {
        if (freight.getAvailableDeliveryWindows() != null) {
            for (DeliveryWindow windows : freight.getAvailableDeliveryWindows()) {
                if (windows.getId() == deliveryId) {
                    return windows;
                }
            }
        }
        return null;
    }

    /**
     * Builds the row text: the freight description plus a price part. A given window shows its own
     * price, or the free label at zero or below. Otherwise the price range over the freight's
     * windows decides, and without windows the freight's own price is used. Example: windows at 0,
     * 10 and 25 give max 25 and min 0, so "up to 25"; 10 and 25 give "between 10 and 25"; 15 and
     * 15 give a single 15.
     */
    public static String formatFreightForList(@NonNull Context context, @NonNull Freight itemSelected, @Nullable DeliveryWindow windowSelected)
    {
        String priceString;
        String buffer;

        if(windowSelected != null) {
            if (windowSelected.getPrice() > 0) {
                priceString = Methods.floatToStringCurrency(context, windowSelected.getPrice());
            } else {
                priceString = context.getString(R.string.label_free);
            }
        } else {
            if (itemSelected.getAvailableDeliveryWindows() != null && itemSelected.getAvailableDeliveryWindows().size() > 0) {
                // Any window price below the large start replaces min; max starts at zero, so it
                // stays zero when no window costs more than zero.
                float max = 0, min = 100000000;
                for (DeliveryWindow dw : itemSelected.getAvailableDeliveryWindows()) {
                    max = Math.max(max, dw.getPrice());
                    min = Math.min(min, dw.getPrice());
                }

                // The all-free case is tested first, so the "up to" text only appears when some
                // windows cost more than zero.
                if (max == 0) {
                    priceString = context.getString(R.string.label_free);
                } else if (min == 0) {
                    priceString = context.getResources().getString(R.string.checkout_adapter_freight_price_up_to, Methods.floatToStringCurrency(context, max));
                } else if (min == max) {
                    priceString = Methods.floatToStringCurrency(context, min);
                } else {
                    priceString = context.getResources().getString(R.string.checkout_adapter_freight_price_between, Methods.floatToStringCurrency(context, min), Methods.floatToStringCurrency(context, max));
                }
            } else {
                if (itemSelected.getPrice() > 0) {
                    priceString = Methods.floatToStringCurrency(context, itemSelected.getPrice());
                } else {
                    priceString = context.getString(R.string.label_free);
                }
            }
        }

        // A day estimate, chosen by the plural resource for its count, is appended only for
        // freights without windows and with a positive estimate.
        if ((itemSelected.getAvailableDeliveryWindows() == null || itemSelected.getAvailableDeliveryWindows().size() == 0) && itemSelected.getShippingEstimate() > 0) {
            buffer = priceString + " " + context.getResources().getQuantityString(R.plurals.checkout_adapter_freight_estimate, itemSelected.getShippingEstimate(), itemSelected.getShippingEstimate());
        } else {
            buffer = priceString;
        }
        return context.getResources().getString(R.string.format_checkout_freight_description, itemSelected.getDescription(), buffer);
    }

    /**
     * Same price rules as formatFreightForList, except that a chosen window replaces the freight
     * description with its capitalized date and time range and never gets a day estimate.
     */
    public static String formatFreightForFinal(@NonNull Context context, @NonNull Freight itemSelected, @Nullable DeliveryWindow windowSelected)
    {
        String priceString;
        String buffer;

        if(windowSelected != null) {
            if (windowSelected.getPrice() > 0) {
                priceString = Methods.floatToStringCurrency(context, windowSelected.getPrice());
            } else {
                priceString = context.getString(R.string.label_free);
            }

            return context.getResources().getString(
                    R.string.format_checkout_freight_description,
                    context.getResources().getString(R.string.format_radio_address_delivery_time,
                            Methods.capitalize(Methods.convertDeliveryDate(windowSelected.getStartDate())),
                            Methods.convertDeliveryTime(windowSelected.getStartDate()),
                            Methods.convertDeliveryTime(windowSelected.getEndDate())),
                    priceString);
        } else {
            if (itemSelected.getAvailableDeliveryWindows() != null && itemSelected.getAvailableDeliveryWindows().size() > 0) {
                // Same min and max scan as in formatFreightForList, with the same start values and
                // the same order of checks.
                float max = 0, min = 100000000;
                for (DeliveryWindow dw : itemSelected.getAvailableDeliveryWindows()) {
                    max = Math.max(max, dw.getPrice());
                    min = Math.min(min, dw.getPrice());
                }

                if (max == 0) {
                    priceString = context.getString(R.string.label_free);
                } else if (min == 0) {
                    priceString = context.getResources().getString(R.string.checkout_adapter_freight_price_up_to, Methods.floatToStringCurrency(context, max));
                } else if (min == max) {
                    priceString = Methods.floatToStringCurrency(context, min);
                } else {
                    priceString = context.getResources().getString(R.string.checkout_adapter_freight_price_between, Methods.floatToStringCurrency(context, min), Methods.floatToStringCurrency(context, max));
                }
            } else {
                if (itemSelected.getPrice() > 0) {
                    priceString = Methods.floatToStringCurrency(context, itemSelected.getPrice());
                } else {
                    priceString = context.getString(R.string.label_free);
                }
            }

            // Without a chosen window, the day estimate rule matches formatFreightForList.
            if ((itemSelected.getAvailableDeliveryWindows() == null || itemSelected.getAvailableDeliveryWindows().size() == 0) && itemSelected.getShippingEstimate() > 0) {
                buffer = priceString + " " + context.getResources().getQuantityString(R.plurals.checkout_adapter_freight_estimate, itemSelected.getShippingEstimate(), itemSelected.getShippingEstimate());
            } else {
                buffer = priceString;
            }

            return context.getResources().getString(R.string.format_checkout_freight_description, itemSelected.getDescription(), buffer);
        }
    }
}
