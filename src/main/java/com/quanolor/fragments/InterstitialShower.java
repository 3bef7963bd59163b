/*
 * When run, shows whichever interstitial is ready: the Amazon ad if it has loaded, otherwise the
 * AdMob ad if it exists and has loaded. If neither is ready, nothing happens.
 */
package com.quanolor.fragments;

class InterstitialShower implements Runnable {
    final RadioListFragment fragment;

    InterstitialShower(RadioListFragment fragment) {

        this.fragment=fragment;
    }

    @Override
    public void run() {
        if (fragment.amazonInterstitial !=null&& fragment.amazonAdLoaded){
               fragment.amazonInterstitial.showAd();
        }
        else if (fragment.interstitialAd!=null&&fragment.interstitialAd.isLoaded()){
            fragment.interstitialAd.show();
            fragment.amazonAdLoaded=false;
        }

    }
}
