/*
 * Key names under which counters and flags are stored in SharedPreferences. UtilsV.rateCount reads
 * and writes the rate keys here through putValue and getValue, in the prefData file.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

public interface PrefKeys {

    String keyNotificationPref = "notificationKey";
    String keyBackPressCountPref = "backPressCount";
    String keyRateCountPref = "rateCount";
    String keyTotalRateCountPref = "totalRateCount";
    String keyRateNowCountPref = "rateNowCount";
    String keyRateLaterCountPref = "rateLaterCount";
    String keyBackRecentCount = "backPressRecentCount";
    String keyBackChatCount = "backPressDirectChat";
    String keyBackSavedCount = "backPressSavedCount";
    String keyBackRecentWACount = "backPressRecentWACount";
    String keyBackSavedWACount = "backPressSavedWACount";

    /**
     * The sh-prefixed keys name long-click, checkbox, data and list-count entries.
     */
    String shKeyLongClickState = "longClickState";
    String shKeyCheckBox = "checkBox";
    String shKeyPrefData = "PrefData";
    String shKeyArrayListCount = "arrayListCount";
}
