/*
 * Feeds a pager with one IntroFragment per Intro item. getItem builds a fresh fragment and hands
 * it its Intro through setIntro. FragmentStatePagerAdapter may destroy and later recreate pages,
 * calling getItem again for each. getCount returns zero when the list is null.
 */
package com.lanrelia.cmd.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;

import com.lanrelia.cmd.fragment.IntroFragment;
import com.lanrelia.cmd.model.Intro;

import java.util.ArrayList;

public class IntroAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<Intro> mIntroArrayList;
    private LayoutInflater inflater;

    public IntroAdapter(FragmentManager fm, Context context, ArrayList<Intro> introArrayList) {
        super(fm);
        this.mIntroArrayList=introArrayList;
        this.mContext=context;
    }

    @Override
    public Fragment getItem(int position) {
        IntroFragment fragment=new IntroFragment();
        fragment.setIntro(mIntroArrayList.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return mIntroArrayList == null ? 0 : mIntroArrayList.size();
    }


}
