/*
 * Callback that receives the outcome of a remote banner fetch.
 */
package com.caldenex.drug.engine.banner;

public interface BannerResultListener {
    void handleBannerResult(BannerResult result);
}
