/*
 * A dialog fragment that keeps a cart id given to newInstance in a plain field and, when shown,
 * only inflates the shipping address layout and returns it.
 */
package br.com.mibevel.base.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.mibevel.base.R;

public class CheckoutShippingAddress extends DialogFragment{

	private String cartId;



	public static CheckoutShippingAddress newInstance(String cartId)
	{
		CheckoutShippingAddress address=new CheckoutShippingAddress();
		address.cartId=cartId;



		return address;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_checkout_shipping_address, container, false);

		return v;
	}



}
