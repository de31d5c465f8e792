/*
 * Reloads a BannerAdView's ad periodically on one background thread. viewAd(true) starts the
 * thread once and later resumes it with push. viewAd(false) parks it with hold, and closeAd
 * interrupts it and drops the view. The worker holds the view only weakly and shares the volatile
 * bHold flag and a lock object with the controller.
 */
package com.obtetix.adsdk.publisher;

import java.lang.ref.WeakReference;

public final class BannerAdContoller {
    private static final String className = BannerAdContoller.class.getSimpleName();

    private BannerAdView bannerAdView = null;
    private final Thread runAdThread;
    private final RunAd runAd;
    private boolean visible = false;

    public BannerAdContoller(BannerAdView adView) {
        this.bannerAdView = adView;
        this.runAd = new RunAd(adView);
        this.runAdThread = new Thread(this.runAd, "SdkAdViewUpdater");
    }

    public void closeAd() {
        // The interrupt ends run through the broken sleep or wait, or through the
        // Thread.interrupted check after each pass.
        if (this.runAdThread != null && this.runAdThread.isAlive()) {
            this.runAdThread.interrupt();
        }
        this.viewAd(false);
        this.bannerAdView = null;
    }

    public void viewAd(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            if (this.bannerAdView != null && bannerAdView.isInForeground() && this.runAdThread != null) {
                if (this.runAd.bHold) {
                    this.runAd.push();
                }
                else {
                    try {
                        // A second start on a finished thread throws IllegalThreadStateException,
                        // which the empty catch absorbs.
                        if (!this.runAdThread.isAlive()) {
                            this.runAdThread.start();
                        }
                    }
                    catch(Exception e) {
                    }
                }
            }
        }
        else {
            if (this.runAd != null) {
                this.runAd.hold();
            }
        }

    }

    final class RunAd implements Runnable {
        private final Object lock;
        /**
         * volatile, so viewAd reads the current value without locking.
         */
        volatile boolean bHold;
        private final WeakReference<BannerAdView> weakReferenceAdview;

        public RunAd(BannerAdView adview)  {
            lock = new Object();
            bHold = false;
            weakReferenceAdview = new WeakReference<>(adview);
        }

        public void hold() {
            synchronized (lock) {
                bHold = true;
            }
        }

        public void push() {
            synchronized (lock) {
                bHold = false;
                // Wakes the worker waiting on lock so it rechecks bHold.
                lock.notifyAll();
            }
        }
        public void run() {
            while (true) {
                try {
                    BannerAdView adview = weakReferenceAdview.get();
                    if (adview == null || !adview.isInForeground())  {
                        // A collected or backgrounded view parks the worker in the wait below
                        // until push clears the flag.
                        bHold = true;
                    }
                    else {
                        // A load happens only when not held and the view is shown; otherwise the
                        // sleep still runs, so the view is checked again once per interval.
                        if (!bHold && adview.isShown())  {
                            adview.loadAd();
                        }
                        // The interval is in seconds: a value of 30 sleeps 30000 ms.
                        Thread.sleep(adview.getRefreshInterval() * 1000);
                    }
                }
                catch (Exception e) {
                    return;
                }

                synchronized (lock) {
                    while (bHold) {
                        try {
                            lock.wait();
                        }
                        catch(InterruptedException ie) {
                            return;
                        }
                    }
                }

                if (Thread.interrupted()) {
                    return;
                }

            }
        } // end run()
    } // end RunAd class
}
