/*
 * Reloads ads for an AdView periodically on one background thread. viewAd(true) starts that thread
 * the first time and afterwards releases it from a hold through push. viewAd(false) parks it
 * through hold, and closeAd interrupts it and drops the view. The worker reaches the view only
 * through a weak reference and coordinates with the controller through bHold and a shared lock
 * object.
 */
package com.obtetix.adsdk.publisher;

import java.lang.ref.WeakReference;

public final class AdContoller {
    private static final String className = AdContoller.class.getSimpleName();

    private AdView adView = null;
    private final Thread runAdThread;
    private final RunAd runAd;
    private boolean visible = false;

    public AdContoller(AdView adView) {
        this.adView = adView;
        this.runAd = new RunAd(adView);
        this.runAdThread = new Thread(this.runAd, "SdkAdViewUpdater");
    }

    public void closeAd() {
        if (this.runAdThread != null && this.runAdThread.isAlive()) {
            // The interrupt ends run either through the sleep or wait it breaks or through the
            // Thread.interrupted check at the end of the loop.
            this.runAdThread.interrupt();
        }
        this.viewAd(false);
        this.adView = null;
    }

    public void viewAd(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            if (this.adView != null && adView.isInForeground() && this.runAdThread != null) {
                if (this.runAd.bHold) {
                    this.runAd.push();
                }
                else {
                    try {
                        // A Thread can be started only once; start on a finished thread throws
                        // IllegalThreadStateException, which the catch below absorbs.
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
         * volatile, so viewAd can read it without taking the lock.
         */
        volatile boolean bHold;
        private final WeakReference<AdView> weakReferenceAdview;

        public RunAd(AdView adview)  {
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
                // notifyAll wakes the worker blocked in lock.wait so it checks bHold again.
                lock.notifyAll();
            }
        }
        public void run() {
            while (true) {
                try {
                    AdView adview = weakReferenceAdview.get();
                    if (adview == null || !adview.isInForeground())  {
                        // The view is gone or in the background, so the worker parks in the wait
                        // below until push clears the flag.
                        bHold = true;
                    }
                    else {
                        // keep polling until the view is shown
                        if (!adview.isShown()) {
                            // Loops again at once, without sleeping and without reaching the hold
                            // wait or the interrupt check.
                            continue;
                        }
                        if (!bHold)  {
                            adview.loadAd();
                        }
                        // getRefreshInterval is taken as seconds: a value of 30 gives a 30000 ms
                        // sleep.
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
