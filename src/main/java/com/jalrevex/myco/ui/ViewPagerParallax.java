package com.jalrevex.myco.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that scrolls extra horizontal layers in proportion to how far the pages have scrolled,
 * and draws a background picture behind the pages that slides across max_pages pages.
 */
public class ViewPagerParallax extends ViewPager {
    private List<HorizontalScrollView> mLayers;
    private Drawable mBackground;
    /**
     * 1 keeps proportion at 0, so the background stays at its left edge.
     */
    private int mMaxPages = 1;

    public ViewPagerParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerParallax(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLayers = new ArrayList<HorizontalScrollView>();
    }

    /**
     * Each layer must have a first child; onPageScrolled moves all layers in the order they were
     * added.
     */
    public void addLayer(HorizontalScrollView layer) {
        mLayers.add(layer);
    }

    /**
     * The number of pages the background spans. Values below 2 keep it still.
     */
    public void set_max_pages(int maxPages) {
        mMaxPages = maxPages;
        invalidate();
    }

    public void setBackgroundAsset(int resourceId) {
        mBackground = getResources().getDrawable(resourceId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground != null && getWidth() > 0 && getHeight() > 0) {
            int width = getWidth();
            int height = getHeight();
            // The picture is scaled to cover the view; what it has beyond the view's width is the
            // range it slides through while the pages scroll from the first to the last.
            float scale = Math.max(height / (float)Math.max(1, mBackground.getIntrinsicHeight()),
                    width / (float)Math.max(1, mBackground.getIntrinsicWidth()));
            int scaledWidth = Math.round(mBackground.getIntrinsicWidth() * scale);
            int scaledHeight = Math.round(mBackground.getIntrinsicHeight() * scale);
            // For example, 3 pages of width 1000 scrolled to 1000 give 0.5. The clamp keeps
            // overscroll from pulling the picture past its edges.
            float proportion = mMaxPages > 1 ? getScrollX() / (float)(width * (mMaxPages - 1)) : 0;
            proportion = Math.max(0, Math.min(1, proportion));
            // The canvas is already shifted by the pager's scroll, so the picture starts there.
            int left = getScrollX() - Math.round((scaledWidth - width) * proportion);
            // The picture is centred vertically; a negative top crops it equally above and below.
            int top = (height - scaledHeight) / 2;
            mBackground.setBounds(left, top, left + scaledWidth, top + scaledHeight);
            mBackground.draw(canvas);
        }
        // The background is drawn before super.onDraw, so the pager's own drawing lies over it.
        super.onDraw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // Without an adapter there is no page count to measure travel against.
        if (getAdapter() == null)
            return;

        int width = getWidth();
        // Absolute scroll position across all pages, for example page 1 of width 1000 plus 250
        // pixels gives 1250.
        int offset = position*width + positionOffsetPixels;
        // The page count comes from the adapter, not from mMaxPages, so the layers and the
        // background can span different ranges.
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

        // The cast truncates toward zero: 2000 × 0.6255 = 1251.0 scrolls to 1251.
        int newScroll = (int)(maxScroll * proportion);
        layer.scrollTo(newScroll, 0);
    }
}
