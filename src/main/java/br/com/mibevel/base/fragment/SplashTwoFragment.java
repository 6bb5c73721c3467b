/*
 * Builds the middle tutorial page. It loads the second configured image if there is one, applies
 * the theme's primary color and the secondary font to the title, and tints the button. Pressing
 * the button moves the enclosing ViewPager to the next page. Like the other splash pages, it
 * initializes ExternalApis in onCreate.
 */
package br.com.mibevel.base.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelTextView;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

public class SplashTwoFragment extends Fragment {

    private ImageView imageView;
    private View view;
    private MibevelTextView tittle;
    private MibevelTextView subTittle;

    public static SplashTwoFragment newInstance() {
        Bundle args = new Bundle();
        SplashTwoFragment fragment = new SplashTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_two, container, false);

        // The check and the load both use getTutorialImage1, the image shown on this page.
        if (MibevelConfig.getInstance().getTutorialImage1() != -1) {
            imageView = view.findViewById(R.id.imageView);
            Picasso.with(getContext()).load(MibevelConfig.getInstance().getTutorialImage1()).fit().into(imageView);
        }

        tittle = view.findViewById(R.id.tittle);
        tittle.setTextColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        // The font path is relative to the assets folder. A missing file makes createFromAsset
        // throw while the view is being built.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(typeface);

        subTittle = view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        // Wrapping the single themed color in a ColorStateList gives every button state the same
        // tint.
        button.setSupportBackgroundTintList(ColorStateList.valueOf(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button's fourth ancestor must be the ViewPager, so the layout's
                // nesting depth and the pager's structure both have to stay as they are or this
                // cast fails.
                ViewPager viewPager = (ViewPager) view.getParent().getParent().getParent().getParent();
                // Index 2 is the third page, reached with an animated scroll.
                viewPager.setCurrentItem(2, true);
            }
        });
        return view;
    }
}
