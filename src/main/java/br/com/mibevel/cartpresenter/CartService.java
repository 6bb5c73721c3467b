package br.com.mibevel.cartpresenter;

import android.content.Context;
import android.text.TextUtils;

import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.CartUpdateRequest;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.Coupon;
import br.com.mibevel.provider.model.CouponsOrderList;
import br.com.mibevel.provider.model.Employee;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightSimulation;
import br.com.mibevel.provider.model.GiftRequest;
import br.com.mibevel.provider.model.Installment;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MultiFreightRequest;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.provider.model.OrderInfo;
import br.com.mibevel.provider.model.PaymentRequest;
import br.com.mibevel.provider.model.PlaceOrder;
import br.com.mibevel.provider.model.State;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.model.TransparentCreditCardRequest;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.utils.base.CartUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Cart service. Every cart call goes to {base}/api/cart/{cartId}/..., where the cart id is the one
 * stored by CartUtils (an empty id makes the server open a new cart); the answer is the whole Cart.
 */
public class CartService {
    private static CartService instance;

    private String baseUrl;
    private Context context;

    /**
     * baseUrl is captured on first call; the context is kept (as its application context) to read
     * the stored cart id.
     */
    public static CartService getInstance(Context context) {
        if (null == instance) {
            instance = new CartService();
            instance.baseUrl = MibevelServiceConfig.getInstance().getServiceUrlV2();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private String cartUrl(String cartId, String path) {
        return baseUrl + "/api/cart/" + (TextUtils.isEmpty(cartId) ? CartUtils.getId(context) : cartId) + path;
    }

    private String cartUrl(String path) {
        return cartUrl(null, path);
    }

    private ServiceCallback cartCallback(final CartCallback.CartReturn callback) {
        return new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                callback.returnSuccess(new Gson().fromJson(param, Cart.class));
            }
        };
    }

    /**
     * Uses the given cart's id, or the stored one when the cart has none.
     */
    public void getCart(Cart cart, final CartCallback.CartReturn callback) {
        Service.getInstance().get(cartUrl(cart.getId(), ""), cartCallback(callback));
    }

    public void addProduct(List<CartItem> items, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/items"), new Gson().toJson(items), cartCallback(callback));
    }

    /**
     * Sets the quantities of the given items.
     */
    public void updateProduct(List<CartItem> items, final CartCallback.CartReturn callback) {
        Service.getInstance().put(cartUrl("/items"), Service.getHeader(), new Gson().toJson(items), cartCallback(callback));
    }

    public void deleteProducts(List<CartItem> items, final CartCallback.CartReturn callback) {
        Service.getInstance().delete(cartUrl("/items"), Service.getHeader(), new Gson().toJson(items), cartCallback(callback));
    }

    /**
     * Sets the delivery address (a postal code alone is enough) and quotes its freights.
     */
    public void addAddress(ClientAddress address, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/address"), new Gson().toJson(address), cartCallback(callback));
    }

    /**
     * Selects one of the cart's addresses (by id, or the whole address) and quotes its freights.
     */
    public void calculateFreight(ClientAddress address, final CartCallback.CalculateShippingReturn callback) {
        Service.getInstance().post(cartUrl("/shipping"), new Gson().toJson(address), new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                callback.returnSuccess(new Gson().fromJson(param, Cart.class));
            }
        });
    }

    public void addClient(AddClient addClient, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/client"), new Gson().toJson(addClient), cartCallback(callback));
    }

    /**
     * Detaches the client from the stored cart; the cart argument is not sent.
     */
    public void removeClient(Cart cart, final CartCallback.CartReturn callback) {
        Service.getInstance().delete(cartUrl("/client"), cartCallback(callback));
    }

    public void addCoupon(Coupon coupon, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/coupon"), new Gson().toJson(coupon), cartCallback(callback));
    }

    public void removeCoupon(Coupon coupon, final CartCallback.CartReturn callback) {
        Service.getInstance().delete(cartUrl("/coupon"), Service.getHeader(), new Gson().toJson(coupon), cartCallback(callback));
    }

    public void addEmployee(Employee employee, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/employee"), new Gson().toJson(employee), cartCallback(callback));
    }

    public void removeEmployee(Employee employee, final CartCallback.CartReturn callback) {
        Service.getInstance().delete(cartUrl("/employee"), Service.getHeader(), new Gson().toJson(employee), cartCallback(callback));
    }

    public void addOffering(Offering offering, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/offering"), new Gson().toJson(offering), cartCallback(callback));
    }

    public void removeOffering(Offering offering, final CartCallback.CartReturn callback) {
        Service.getInstance().delete(cartUrl("/offering"), Service.getHeader(), new Gson().toJson(offering), cartCallback(callback));
    }

    public void addGifts(List<GiftRequest> gifts, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/gifts"), new Gson().toJson(gifts), cartCallback(callback));
    }

    /**
     * Selects a freight (for a store pickup, with its receiver) for the whole cart.
     */
    public void addFreight(Freight freight, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/freight"), new Gson().toJson(freight), cartCallback(callback));
    }

    /**
     * Selects a freight by shippingId/shippingCode for the whole cart.
     */
    public void addFreight(CartUpdateRequest request, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/freight"), new Gson().toJson(request), cartCallback(callback));
    }

    /**
     * Selects a freight (and delivery window) per sku.
     */
    public void addMultiFreight(MultiFreightRequest request, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/freights"), new Gson().toJson(request), cartCallback(callback));
    }

    /**
     * Lists the stores of a state where the cart can be picked up, each with its pickup freight.
     */
    public void getStores(State state, final CartCallback.StoreLocationsReturn callback) {
        Service.getInstance().post(cartUrl(state.getCartId(), "/stores"), new Gson().toJson(state), new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                List<StoreLocation> result = new Gson().fromJson(param, new TypeToken<ArrayList<StoreLocation>>() {
                }.getType());
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Quotes the freights of one sku for a postal code, without a cart.
     */
    public void simulateFreight(FreightSimulation simulation, final CartCallback.FreightsReturn callback) {
        Service.getInstance().post(baseUrl + "/api/cart/freightsimulation", new Gson().toJson(simulation), new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                List<Freight> result = new Gson().fromJson(param, new TypeToken<ArrayList<Freight>>() {
                }.getType());
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Installments of the stored cart's total for a card.
     */
    public void getTransparentInstallments(TransparentCreditCardRequest request, final CartCallback.InstallmentsReturn callback) {
        Service.getInstance().post(cartUrl("/installments"), new Gson().toJson(request), new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                List<Installment> result = new Gson().fromJson(param, new TypeToken<ArrayList<Installment>>() {
                }.getType());
                callback.returnSuccess(result);
            }
        });
    }

    /**
     * Chooses the payment method paymentId for the stored cart.
     */
    public void setPayment(CartUpdateRequest request, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/payment"), new Gson().toJson(request), cartCallback(callback));
    }

    /**
     * Chooses one or more payments (method, installment, value) and gift cards.
     */
    public void setPayment(PaymentRequest request, final CartCallback.CartReturn callback) {
        Service.getInstance().post(cartUrl("/payment"), new Gson().toJson(request), cartCallback(callback));
    }

    /**
     * The coupons of the items of a placed order.
     */
    public void getCoupons(String orderId, final CartCallback.CouponsOrderListReturn callback) {
        Service.getInstance().get(baseUrl + "/api/cart/orders/" + orderId + "/coupons", new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                callback.returnSuccess(new Gson().fromJson(param, CouponsOrderList.class));
            }
        });
    }

    /**
     * Checks a telesales operator, sent in the same headers that later calls carry.
     */
    public void loginTeleSales(String email, String password, final CartCallback.CartReturn callback) {
        setUtmTeleSales(email, password, null, callback);
    }

    /**
     * Checks the operator and binds the seller (utm) to the stored cart.
     */
    public void setUtmTeleSales(String email, String password, String utm, final CartCallback.CartReturn callback) {
        HashMap<String, String> header = Service.getHeader();
        header.put("mibevel-telesale-email", email);
        header.put("mibevel-telesale-password", password);
        if (!TextUtils.isEmpty(utm)) {
            header.put("mibevel-utm-source", utm);
        }
        Service.getInstance().post(cartUrl("/telesales"), header, cartCallback(callback));
    }

    /**
     * Places the order of the stored cart, paid as chosen, with the cards' data.
     */
    public void placeOrder(PlaceOrder placeOrder, final CartCallback.PlaceOrderReturn callback) {
        Service.getInstance().post(cartUrl(placeOrder.getCartId(), "/order"), new Gson().toJson(placeOrder), new ServiceCallback() {
            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                callback.returnError(mibevelError);
            }

            @Override
            public void returnSuccess(@NotNull String param) {
                callback.returnSuccess(new Gson().fromJson(param, OrderInfo.class));
            }
        });
    }
}
