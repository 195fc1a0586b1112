/*
 * Feeds a fragment pager with one page per InstrumentData entry. Each page is titled with the
 * entry's name and built by an InstrumentFragmentFactory from the entry's type. The factory is
 * created once in the constructor from the vertical-piano flag, before the list is set, and is
 * reused for every page.
 */
package com.calvitia.piano.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvitia.piano.data.InstrumentData;
import com.calvitia.piano.instrument.InstrumentFragmentFactory;

import java.util.List;

public class InstrumentPagerAdapter extends FragmentPagerAdapter {


    List<InstrumentData> mInstrumentList;

    InstrumentFragmentFactory mInstrumentFactory;


    public InstrumentPagerAdapter(FragmentManager fm, List<InstrumentData> data, boolean isVerticalPiano) {
        super(fm);

        createInstrumentFactory(isVerticalPiano);
        setInstrumentList(data);
    }

    private void createInstrumentFactory(boolean isVerticalPiano) {
        mInstrumentFactory = new InstrumentFragmentFactory(isVerticalPiano);
    }

    /**
     * Replacing the list calls notifyDataSetChanged so the pager reads getCount again; the list
     * must not be null, because getCount and getItem use it directly.
     */
    public void setInstrumentList(List<InstrumentData> instrumentList) {
        this.mInstrumentList = instrumentList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mInstrumentFactory.createInstrumentFragment(mInstrumentList.get(position).getType());
    }

    @Override
    public int getCount() {
        return mInstrumentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mInstrumentList.get(position).getName();
    }
}
