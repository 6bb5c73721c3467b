/*
 * Presents a three-page introduction: a ViewPager of splash fragments with a circle indicator
 * filled in the theme's primary button color. Creating the screen also reports an app install
 * through ExternalApis. This report runs on every onCreate, including when the activity is
 * recreated. ExternalApis is initialized on create and resume and closed on pause.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.fragment.SplashOneFragment;
import br.com.mibevel.base.fragment.SplashTheeFragment;
import br.com.mibevel.base.fragment.SplashTwoFragment;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.viewpagerindicator.CirclePageIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_tutorial);

        ExternalApis.getInstance().sendInstallApp();

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with only three pages keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setFillColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        viewPager.setAdapter(new SplashAdapter(getSupportFragmentManager()));
        circlePageIndicator.setViewPager(viewPager);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    /**
     * Supplies positions 0 to 2 as new fragment instances; getCount of 3 bounds what the pager
     * asks for, and the null return covers only positions outside that range.
     */
    private class SplashAdapter extends FragmentStatePagerAdapter {

        public SplashAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return SplashOneFragment.newInstance();
            } else if (position == 1) {
                return SplashTwoFragment.newInstance();
            } else if (position == 2) {
                return SplashTheeFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
