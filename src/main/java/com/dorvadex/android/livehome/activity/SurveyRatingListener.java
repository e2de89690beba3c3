/*
 * Keeps CustomerSurvey's stored rating and its description text in step with the rating bar.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.RatingBar;

import com.oem.android.ecold.R;

class SurveyRatingListener implements RatingBar.OnRatingBarChangeListener {

    final CustomerSurvey survey;

    SurveyRatingListener(CustomerSurvey survey) {
        this.survey = survey;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The raw float is stored as it is; only the label uses the whole part. For example, 3.5
        // is kept as 3.5 but shows the so_so text. A value outside 0 to 5 after truncation leaves
        // the text unchanged.
        survey.defaultRating = rating;
        switch ((int) rating) {
            case 0:
                survey.ratingDesc.setText("");
                break;
            case 1:
                survey.ratingDesc.setText(R.string.not_good);
                break;
            case 2:
                survey.ratingDesc.setText(R.string.not_pretty_good);
                break;
            case 3:
                survey.ratingDesc.setText(R.string.so_so);
                break;
            case 4:
                survey.ratingDesc.setText(R.string.pretty_good);
                break;
            case 5:
                survey.ratingDesc.setText(R.string.very_good);
                break;
        }
    }
}
