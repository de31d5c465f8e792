/*
 * Holds the single failure code that AdView reports when an ad request produces no answer.
 */
package com.obtetix.adsdk.publisher;

/**
 * Why an ad failed, passed to OnAdFailedListener with a message.
 */
public enum AdError {
	AD_DOWNLOAD_ERROR_HTTPFAILED
}
