/*
 * Feeds a two-page pager: position 0 builds a SavedImagesWAFragment and every other position
 * builds a SavedVideosWAFragment, both through newInstance with the position. getCount fixes the
 * page count at 2, and getPageTitle indexes tabTitle by position, so the titles array and the
 * count must change together.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsppbusiness.SavedImagesWAFragment;
import com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsppbusiness.SavedVideosWAFragment;

public class SavedGalleryWAFragmentAdapter extends FragmentPagerAdapter {

    Context context;
    String[] tabTitle = {"Images", "Videos"};

    public SavedGalleryWAFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the videos page.
        if (position == 0) {
            return SavedImagesWAFragment.newInstance(position);
        } else {
            return SavedVideosWAFragment.newInstance(position);
        }

    }


    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitle[position];
    }


    @Override
    public int getCount() {
        return 2;
    }
}
