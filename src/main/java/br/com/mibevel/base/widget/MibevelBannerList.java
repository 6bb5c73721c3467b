/*
 * Runs a ViewPager carousel of banners that advances by itself. init builds the pager and the page
 * indicator, sizes the pager by the tallest banner ratio and schedules the first advance. Each
 * advance is a one-shot TimerTask that runs on the Timer thread and posts the page change to the
 * UI thread. That page change fires onPageSelected, which schedules the next advance, so the chain
 * keeps going while the view is shown. Losing window focus cancels the pending task, detaching
 * also stops the Timer, and regaining focus starts the chain again.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.BannerListPagerAdapter;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

/***
 * Carrossel que transiciona banners ao longo do tempo.
 */
public class MibevelBannerList extends RelativeLayout {

    /**
     * The no-bannerList constructors start with an empty BannerList, so they show no banner.
     */
    private Context context;
    private BannerList bannerList;
    private ViewPager viewPager;
    /**
     * Its background thread runs the scheduled tasks, and at most one task is pending at a time.
     */
    private Timer timer;
    /**
     * The single pending advance, kept so it can be cancelled before a new one is scheduled or
     * when focus is lost.
     */
    private TimerTask timerTask;

    public MibevelBannerList(Context context) {
        super(context);
        this.context = context;
        this.bannerList = new BannerList();
        init();
    }

    public MibevelBannerList(Context context, BannerList bannerList) {
        super(context);
        this.context = context;
        this.bannerList = bannerList;
        init();
    }

    public MibevelBannerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.bannerList = new BannerList();
        init();
    }

    /**
     * Both state overrides only delegate to RelativeLayout and add nothing of their own.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Inicia a configuração, seta o viewpager, calcula a altura pelo maior banner e exibe o indicador se tiver mais de um banner.
     */
    private void init() {
        View view = inflate(context, R.layout.widget_banner_list, this);
        viewPager = view.findViewById(R.id.banner_list_pager);
        viewPager.setAdapter(new BannerListPagerAdapter(context, bannerList.getBanners()));

        float fraction = 0;
        // The largest height-to-width ratio sets the pager height so no banner is cut; e.g.
        // 1140x400 (0.35) and 600x300 (0.5) give 0.5, which is 540 px on a 1080 px screen. With no
        // banners the fraction stays 0 and the pager height is 0.
        for (Banner banner : bannerList.getBanners())
            fraction = Math.max(fraction, (float) banner.getHeight() / (float) banner.getWidth());

        Display defaultDisplayCore = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplayCore.getSize(point);
        viewPager.getLayoutParams().height = (int) (point.x * fraction);

        CirclePageIndicator indicator = view.findViewById(R.id.banner_list_indicator);
        // The indicator only appears when there is more than one page to move between.
        if (viewPager.getAdapter().getCount() > 1) {
            indicator.setViewPager(viewPager);
            indicator.setFillColor(StoreTheme.getInstance(context).getMibevelTheme().getDetailColor().getFormattedColor());
            indicator.setPageColor(ContextCompat.getColor(context, R.color.dark_gray));
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
        timer = new Timer();
        initalizeTimerScroll();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, swiped or automatic, restarts the countdown, so after a swipe
                // the full delay passes before the next advance.
                initalizeTimerScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Cancela a tarefa pendente e agenda a próxima transição conforme o transition delay.
     */
    private void initalizeTimerScroll() {
        // Cancelling first keeps only one task pending, since each page change and each focus gain
        // call this method again.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // A transition delay of 0 means none was given, and the delay falls back to 5000 ms.
        int delay = bannerList.getTransitionDelay() != 0 ? bannerList.getTransitionDelay() : 5000;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. While the view is detached the handler is null,
                // so the advance is skipped and the chain stops until it is restarted.
                Handler handler = MibevelBannerList.this.getHandler();
                if (handler == null){
                    Log.e(getClass().getSimpleName(), "Handler para o TimerTask veio nulo!");
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the last page the carousel wraps to the first; e.g. with 3 pages,
                        // item 2 + 1 = 3 >= 3, so it goes to 0.
                        if (viewPager.getCurrentItem() + 1 >= viewPager.getAdapter().getCount())
                            viewPager.setCurrentItem(0, true);
                        else
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                });
            }
        };
        // The schedule is one-shot, not periodic: the next advance comes only from onPageSelected
        // or from a focus gain.
        timer.schedule(timerTask, delay);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus cancels only the task, so the Timer is kept for the restart when focus
        // returns.
        if (hasWindowFocus)
            initalizeTimerScroll();
        else if (timerTask != null)
            timerTask.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The task and the Timer thread are cancelled; initalizeTimerScroll recreates the Timer.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
