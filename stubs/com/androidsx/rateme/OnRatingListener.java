// Stand-in for the RateMe library (com.androidsx:rate-me, not served here): told what the user did
// with the rate dialog.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        DISMISSED_WITH_CROSS,
        RATED
    }

    void onRating(RatingAction action, float rating);
}
