package com.yoadx.yoadx.listener;

/**
 * STAND-IN for the ad SDK's rewarded-ad listener, which can't be had (see YoAdx).
 */
public interface f {

    /** The ad is shown. */
    void a(String scene, String placement, String activityId, int code);

    /** The ad has finished; it comes last. */
    void b(String scene, String placement, String activityId);

    /** The ad was clicked. */
    void c(String scene, String placement, String activityId);

    /** The reward was earned. */
    void d(String scene, String placement, String activityId);

    /** The ad was closed. */
    void e(String scene, String placement, String activityId);
}
