/*
 * Builds the first page of a tutorial pager. It shows the configured tutorial image if there is
 * one, styles the title with the theme's primary button color and the secondary font, and tints
 * the button. Pressing the button moves the enclosing ViewPager on to the next page. ExternalApis
 * is initialized once, in onCreate.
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

public class SplashOneFragment extends Fragment {

    private ImageView imageView;
    private View view;
    private MibevelTextView tittle;
    private MibevelTextView subTittle;

    public static SplashOneFragment newInstance() {
        Bundle args = new Bundle();
        SplashOneFragment fragment = new SplashOneFragment();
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
        view = inflater.inflate(R.layout.fragment_splash_one, container, false);

        // -1 means no image is configured, and the ImageView then keeps whatever the layout gives
        // it. Any other value is passed to Picasso's resource-id load, and fit() scales it to the
        // ImageView's measured bounds.
        if (MibevelConfig.getInstance().getTutorialImage() != -1) {
            imageView = view.findViewById(R.id.imageView);


            Picasso.with(getContext()).load(MibevelConfig.getInstance().getTutorialImage()).fit().into(imageView);
        }

        tittle = view.findViewById(R.id.tittle);
        tittle.setTextColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        // The path is resolved inside the app's assets folder. Typeface.createFromAsset throws if
        // that file is not there.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(typeface);

        subTittle = view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        // Only the background tint comes from the theme, so the button keeps its shape while
        // taking the store's primary color.
        button.setSupportBackgroundTintList(ColorStateList.valueOf(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the clicked button, shadowing the field. Its fourth ancestor must
                // be the ViewPager, so adding or removing a wrapper layout around the button or
                // the fragment's root breaks this cast with a ClassCastException.
                ViewPager viewPager = (ViewPager) view.getParent().getParent().getParent().getParent();
                // Index 1 is the pager's second page, and true animates the scroll instead of
                // jumping.
                viewPager.setCurrentItem(1, true);
            }
        });
        return view;
    }
}
