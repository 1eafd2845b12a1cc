/*
 * Supplies a two-page pager for the names section, with the details fragment on page 0 and the
 * list fragment on page 1. Each page title is "Page " followed by the zero-based index.
 */
package com.syvonix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvonix.fragment.BaseFragment;
import com.syvonix.fragment.NameOfAllahListFragmentFragment;
import com.syvonix.fragment.NameOfAllahaDetailsFragment;

public class NameOfAllahAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 2;

    public NameOfAllahAdapter(FragmentManager fm) {
             super(fm);
         }

         // Returns total number of pages
         @Override
         public int getCount() {
             return NUM_ITEMS;
         }

         // Returns the fragment to display for that page
         @Override
         public Fragment getItem(int position) {
             // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when
             // it holds no fragment for that position yet. Any position other than 0 or 1 returns
             // null.
             BaseFragment fragment=null;

             switch (position) {
                 case 0:
                     {
             fragment= new NameOfAllahaDetailsFragment();
             return fragment;
         }
                 case 1:
                     fragment=new NameOfAllahListFragmentFragment();
                     return fragment;
                 default:
                 }
                  return null;
             }

         // Returns the page title for the top indicator
         @Override
         public CharSequence getPageTitle(int position) {
             return "Page " + position;
         }
}
