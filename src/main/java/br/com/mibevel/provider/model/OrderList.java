/*
 * One Gson-parsed page of orders; hasNextPage tells the caller whether to fetch another page and
 * is false when the reply omits it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the client's orders.
 */
public class OrderList {
    @SerializedName("orders")
    private List<OrderListItem> orders;
    @SerializedName("hasNextPage")
    private boolean hasNextPage;

    public List<OrderListItem> getOrders() {
        return orders;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
