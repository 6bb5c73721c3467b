/*
 * Builds the last tutorial page. Image, title and button styling follow the same steps as the
 * other splash pages, and the button leaves the tutorial. When no service URLs are configured it
 * opens HomeActivity and records the "AlreadyOpen" flag. Otherwise it opens
 * SelectSaleChannelActivity without writing the flag. The host activity is finished in both
 * branches, so back navigation does not return to the tutorial.
 */
package br.com.mibevel.base.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.SelectSaleChannelActivity;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelTextView;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

public class SplashTheeFragment extends Fragment {

    private ImageView imageView;
    private View view;
    private MibevelTextView tittle;
    private MibevelTextView subTittle;

    public static SplashTheeFragment newInstance() {
        Bundle args = new Bundle();
        SplashTheeFragment fragment = new SplashTheeFragment();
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

        view = inflater.inflate(R.layout.fragment_splash_three, container, false);

        // The check and the load both use getTutorialImage2, so this page shows an image
        // only when the third tutorial image is configured.
        if(MibevelConfig.getInstance().getTutorialImage2() != -1) {
            imageView = view.findViewById(R.id.imageView);
            Picasso.with(getContext()).load(MibevelConfig.getInstance().getTutorialImage2()).fit().into(imageView);
        }

        tittle = view.findViewById(R.id.tittle);
        tittle.setTextColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        // The font path is resolved inside the assets folder, and createFromAsset throws if the
        // file is missing.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(typeface);

        subTittle = view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        // The theme color is applied as a tint so the button's background shape from the layout is
        // kept.
        button.setSupportBackgroundTintList(ColorStateList.valueOf(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty URL list is the only case that goes straight to HomeActivity. One or
                // more URLs send the user to choose a sale channel first.
                if(MibevelServiceConfig.getInstance().getServiceUrls().size() == 0) {
                    Intent intent = new Intent(SplashTheeFragment.this.getActivity(), HomeActivity.class);
                    getActivity().startActivity(intent);
                    // finish() only schedules the activity's teardown, so getActivity() still
                    // returns it for the preference write that follows.
                    getActivity().finish();

                    // The preferences come from MibevelConfig.getOurInstance(), so the
                    // "AlreadyOpen" key lands in whatever file that object chooses. apply() saves
                    // asynchronously and does not block the click.
                    SharedPreferences prefs = MibevelConfig.getOurInstance().getSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("AlreadyOpen", true);
                    editor.apply();
                } else {
                    // No flag is written in this branch.
                    Intent intent = new Intent(SplashTheeFragment.this.getActivity(), SelectSaleChannelActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
