package com.jalrevex.myco.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that scrolls extra horizontal layers in proportion to how far the pages have scrolled.
 */
public class NewViewPagerParallax extends ViewPager {
    private List<HorizontalScrollView> mLayers;

    public NewViewPagerParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewViewPagerParallax(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLayers = new ArrayList<HorizontalScrollView>();
    }

    public void addLayer(HorizontalScrollView layer) {
        mLayers.add(layer);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        if (getAdapter() == null)
            return;

        int width = getWidth();
        // Absolute scroll position across all pages, for example page 1 of width 1000 plus 250
        // pixels gives 1250.
        int offset = position*width + positionOffsetPixels;
        int maxOffset = (getAdapter().getCount() - 1) * width;
        // Fraction of the total pager travel from 0 to 1; with 3 pages of width 1000, an offset of
        // 1250 gives 0.625. A single page makes maxOffset 0.
        double proportion = offset / (double)maxOffset;

        for (HorizontalScrollView layer: mLayers) {
            setOffset(layer, proportion);
        }
    }

    private void setOffset(HorizontalScrollView layer, double proportion) {
        int width = layer.getWidth();
        // Each layer's range is its first child's width minus its own. A child of 3000 in a view
        // of 1000 gives 2000, so a proportion of 0.625 scrolls to 1250.
        int maxScroll = layer.getChildAt(0).getWidth() - width;

        int newScroll = (int)(maxScroll * proportion);
        layer.scrollTo(newScroll, 0);
    }
}
