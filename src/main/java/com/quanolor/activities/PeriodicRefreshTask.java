/*
 * Each run starts a new AdLoadListener task on the ticker's activity, then reposts the ticker's
 * runnable one minute (60000 ms) later.
 */
package com.quanolor.activities;

class PeriodicRefreshTask implements Runnable {

    final RadioStationPlayActivity.TimeTicker owner;

    PeriodicRefreshTask(RadioStationPlayActivity.TimeTicker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.new AdLoadListener().execute();

        owner.handler.postDelayed(owner.tickRunnable, 1 * 60 * 1000);
    }
}
