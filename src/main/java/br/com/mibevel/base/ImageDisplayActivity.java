package br.com.mibevel.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import br.com.mibevel.base.adapter.ProductViewPagerAdapter;
import br.com.mibevel.provider.model.Image;

import java.util.ArrayList;

/**
 * Full-size, zoomable gallery of the product's images (extras "images" and "Position"), opened by
 * ProductViewPagerAdapter.
 */
public class ImageDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_display);

        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("images");
        if (images == null) {
            finish();
            return;
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.image_display_pager);
        viewPager.setAdapter(new ProductViewPagerAdapter(images, this, false));
        viewPager.setCurrentItem(getIntent().getIntExtra("Position", 0));
    }
}
