/*
 * Holds one manager object per player. requestAd builds a request with the short ad length and the
 * audio-only type and passes it on only while isReady returns false; play, pause and stop each
 * forward to a single manager method without checks of their own.
 */
package com.quanolor.utils;

import com.mixberrymedia.constants.AdLength;
import com.mixberrymedia.constants.AdType;

public class AdPlayer{
    private com.mixberrymedia.a.b adManager = new com.mixberrymedia.a.b();

    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void requestAd(){
    	if(!isReady()){
            com.mixberrymedia.a.a_2 request = new com.mixberrymedia.a.a_2();
            request.a(AdLength.AD_PERIOD_SHORT);
            request.a(AdType.AUDIO_ONLY);
            adManager.a(request);
        }
    }
    
    public void play(){
        adManager.a();
    }
    
    public void pause(){
        adManager.c();
    }
    
    public void stop(){
    	adManager.b();
    }
}
