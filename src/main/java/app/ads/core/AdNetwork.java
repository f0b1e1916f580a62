package app.ads.core;

/**
 * One ad network (sponsor) as AdsManager drives it. init gets the sponsor's config object as
 * text and reports whether the network can serve it.
 */
public interface AdNetwork {
    boolean init(String jsonData);

    void showSplash();

    void loadCachedAds();

    void showBanner(int position, float alpha);

    void setBannerHidden(boolean hidden);

    void setBannerGravity(int position);

    void destroyBanner();

    void showInterstitial();

    boolean retryFailedInterstitials();

    void showRewardedVideo();

    boolean retryFailedRewardedVideos();
}
