/*
 * Rating summary panel with five progress bars and matching percentage labels, one pair per star
 * level, plus the average score as text and on a RatingBar. Child views are looked up once when
 * inflation finishes, and setScoreDetail then copies a RatingSummary into them, so it must not run
 * before inflation has completed.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.RatingSummary;

public class AppScoreDetailView extends LinearLayout {

    /**
     * Suffixes 1 to 5 pair each bar and label with getRatio1 to getRatio5 of RatingSummary.
     */
    private ProgressBar starProgressBar1;
    private ProgressBar starProgressBar2;
    private ProgressBar starProgressBar3;
    private ProgressBar starProgressBar4;
    private ProgressBar starProgressBar5;

    private TextView starPercentText1;
    private TextView starPercentText2;
    private TextView starPercentText3;
    private TextView starPercentText4;
    private TextView starPercentText5;

    private RatingBar ratingBar;
    private TextView ratingText;

    public AppScoreDetailView(Context context) {
        this(context, null);
    }

    public AppScoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the lookups run here rather than in the
        // constructor.
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Each cast assumes the id names a view of that type; an id absent from the layout leaves its
     * field null and setScoreDetail then throws.
     */
    public void bindViews(){
        starProgressBar1 = (ProgressBar) this.findViewById(R.id.tutu_app_info_score_star_progressbar_1);
        starProgressBar2 = (ProgressBar) this.findViewById(R.id.tutu_app_info_score_star_progressbar_2);
        starProgressBar3 = (ProgressBar) this.findViewById(R.id.tutu_app_info_score_star_progressbar_3);
        starProgressBar4 = (ProgressBar) this.findViewById(R.id.tutu_app_info_score_star_progressbar_4);
        starProgressBar5 = (ProgressBar) this.findViewById(R.id.tutu_app_info_score_star_progressbar_5);

        starPercentText1 = (TextView) this.findViewById(R.id.tutu_app_info_score_star_p_1);
        starPercentText2 = (TextView) this.findViewById(R.id.tutu_app_info_score_star_p_2);
        starPercentText3 = (TextView) this.findViewById(R.id.tutu_app_info_score_star_p_3);
        starPercentText4 = (TextView) this.findViewById(R.id.tutu_app_info_score_star_p_4);
        starPercentText5 = (TextView) this.findViewById(R.id.tutu_app_info_score_star_p_5);

        ratingBar = (RatingBar) this.findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        ratingText = (TextView) this.findViewById(R.id.tutu_app_info_score_detail_view);
    }

    /**
     * Ratios are fractions scaled by 100 and truncated toward zero: 0.456 gives progress 45, and
     * 0.29 can land just below 29 in binary floating point and show 28.
     */
    public void setScoreDetail(RatingSummary ratingSummary){
        starProgressBar1.setProgress((int) (ratingSummary.getRatio1() * 100.0));
        starProgressBar2.setProgress((int) (ratingSummary.getRatio2() * 100.0));
        starProgressBar3.setProgress((int) (ratingSummary.getRatio3() * 100.0));
        starProgressBar4.setProgress((int) (ratingSummary.getRatio4() * 100.0));
        starProgressBar5.setProgress((int) (ratingSummary.getRatio5() * 100.0));

        // The same truncated value as the bar, so label and bar agree; after truncation the five
        // labels may add up to less than 100%.
        starPercentText1.setText((int) (ratingSummary.getRatio1() * 100.0) + "%");
        starPercentText2.setText((int) (ratingSummary.getRatio2() * 100.0) + "%");
        starPercentText3.setText((int) (ratingSummary.getRatio3() * 100.0) + "%");
        starPercentText4.setText((int) (ratingSummary.getRatio4() * 100.0) + "%");
        starPercentText5.setText((int) (ratingSummary.getRatio5() * 100.0) + "%");

        // No rounding or formatting is applied, so the text shows whatever digits String.valueOf
        // produces for the score.
        ratingText.setText(String.valueOf(ratingSummary.getAverageScore()));
        ratingBar.setRating(ratingSummary.getAverageScore());

    }
}
