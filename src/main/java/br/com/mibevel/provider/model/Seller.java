/*
 * Plain seller offer with prices, id, name, best installment and quantity, marked with Parceler's
 * @Parcel for use in Android parcels.
 */
package br.com.mibevel.provider.model;

import org.parceler.Parcel;

@Parcel
public class Seller {
    public float price;
    public float listPrice;
    public String id;
    public String name;
    public BestInstallment bestInstallment;
    public int quantity;

    public Seller(){}

    public Seller(String id, float price) {
        this.id = id;
        this.price = price;
    }
}
