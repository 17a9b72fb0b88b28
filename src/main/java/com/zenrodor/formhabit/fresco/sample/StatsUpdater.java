package com.zenrodor.formhabit.fresco.sample;

/**
 * Refreshes the sample screen's stats panel and schedules the next refresh a second later.
 */
class StatsUpdater implements Runnable {

  private final FrescoMainActivity activity;

  StatsUpdater(FrescoMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Each run queues the next one, so once started the refresh keeps repeating.
    activity.refreshStats();
    activity.scheduleStatsUpdate();
  }
}
