/*
 * Feeds a fixed list of ImageViews to a ViewPager as its pages, one view per position, with the
 * list size as the page count. When a page is created, the view at that position gets a click
 * listener and an image load that uses its tag as the source, and is then added to the pager.
 * Destroying a page removes that same view, so each list entry can sit in the pager only once at a
 * time.
 */
package com.melrivio.sj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerChangeAdapter extends PagerAdapter {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private List<ImageView> mImageViewList;
    private Context mContext;

    public BannerChangeAdapter(Context context,ImageLoader imgLoader,List<ImageView> imgViewList) {
        mImageLoader = imgLoader;
        mImageViewList = imgViewList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the ImageView itself, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView iv = mImageViewList.get(position);
        container.removeView(iv);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = mImageViewList.get(position);
        iv.setOnClickListener(new MyClickListener(position));
        // The concatenation turns the tag into a string, so a null tag becomes the text "null".
        mImageLoader.displayImage(iv.getTag() + "", iv);
        container.addView(iv);
        return iv;
    }

    private class MyClickListener implements View.OnClickListener {

        private int mPosition = 0;
        private MyClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (mPosition) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    }
}
