/*
 * Base class for the screens' fragments; loadBannerAd fills the given AdView with a default ad
 * request.
 */
package com.syvonix.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** The fragments of MainActivity's screens. */
public class BaseFragment extends Fragment {

    protected void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
