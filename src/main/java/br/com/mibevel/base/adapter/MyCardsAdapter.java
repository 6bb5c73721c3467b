/*
 * Shows a list of saved credit cards as pages in a ViewPager, one inflated page per card, holding
 * the holder name, part of the number, due date, payment system name and a brand image.
 * setCreditCards replaces the list, and because getItemPosition reports every page as gone, each
 * data change makes the pager destroy and rebuild all of its pages.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CreditCard;

import java.util.List;

public class MyCardsAdapter extends PagerAdapter {

    private List<CreditCard> creditCards;
    private Context context;
    private LayoutInflater layoutInflater;

    public MyCardsAdapter(Context context, List<CreditCard> creditCards){
        this.context = context;
        this.creditCards = creditCards;
        layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount () {
        return creditCards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.adapter_multiviewpage_my_cards,container,false);

        TextView multiviewPageMyCardsNameLabel = view.findViewById(R.id.multiviewpage_my_cards_name_label);
        TextView multiviewPageMyCardsNumberLabel = view.findViewById(R.id.multiviewpage_my_cards_number_label);
        TextView multiviewPageMyCardsValidatedLabel = view.findViewById(R.id.multiviewpage_my_cards_validate_label);
        TextView multiCardsFlagLabel = view.findViewById(R.id.multiviewpage_my_cards_flag_label);
        ImageView imageViewFlag = view.findViewById(R.id.multiviewpage_my_cards_image_flag);

        multiviewPageMyCardsNameLabel.setText(creditCards.get(position).getHolderName());
        // Shows the card number from character index 12 onward; for a 16-character number that is
        // the last four characters. The number must have at least 12 characters, or substring
        // throws.
        multiviewPageMyCardsNumberLabel.setText(creditCards.get(position).getCardNumber().substring(12));
        multiviewPageMyCardsValidatedLabel.setText(creditCards.get(position).getDueDate());
        multiCardsFlagLabel.setText(creditCards.get(position).getPaymentSystemName());

        int imageResource;


        // Brand codes map to bundled drawables, with some codes sharing an image; any code not
        // listed falls back to the generic card placeholder.
        switch (creditCards.get(position).getBrand()) {
            case 2:
                imageResource = R.drawable.mastercard;
                break;
            case 3:
                imageResource = R.drawable.visa;
                break;
            case 4:
                imageResource = R.drawable.visa;
                break;
            case 5:
                imageResource = R.drawable.amex;
                break;
            case 6:
                imageResource = R.drawable.diners;
                break;
            case 7:
                imageResource = R.drawable.elo;
                break;
            case 8:
                imageResource = R.drawable.hipercard;
                break;
            case 9:
                imageResource = R.drawable.hipercard;
                break;
            default:
                imageResource = R.drawable.place_cartao;
                break;
        }

        imageViewFlag.setImageResource(imageResource);

        // Each page is added to the container itself and returned as the key object, which
        // isViewFromObject later compares by identity.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the page's root view is a RelativeLayout, since the key object is cast to that
        // type before it is removed.
        container.removeView((RelativeLayout)object);
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards = creditCards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page instead of reusing existing
        // ones.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
