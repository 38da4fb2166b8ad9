// Stand-in for the cover-flow pager library: a page transformer that shrinks, spaces and turns the pages beside the centre one.
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverFlow {

    private final ViewPager pager;
    private final float pagerMargin;
    private final float scale;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        pager = builder.pager;
        pagerMargin = builder.pagerMargin;
        scale = builder.scale;
        spaceSize = builder.spaceSize;
        rotationY = builder.rotationY;
        pager.setPageMargin((int) pagerMargin);
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position: 0 centre, -1 one page left, 1 one page right
                float offset = Math.min(Math.abs(position), 1f);
                float s = 1f - scale * offset;
                page.setScaleX(s);
                page.setScaleY(s);
                page.setTranslationX(-position * spaceSize);
                page.setRotationY(position * rotationY);
            }
        });
    }

    public static class Builder {
        private ViewPager pager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            if (pager == null) {
                throw new IllegalStateException("with(ViewPager) first");
            }
            return new CoverFlow(this);
        }
    }
}
