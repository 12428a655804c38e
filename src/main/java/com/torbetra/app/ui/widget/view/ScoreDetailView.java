/*
 * Shows a rating breakdown: five progress bars and five percentage labels, one for each star
 * level, plus the average score as text and on a rating bar. The child views are looked up once in
 * onFinishInflate, so the view must be inflated from a layout holding those ids before
 * setScoreDetail is called. setScoreDetail then copies each ratio from a RatingSummary into the
 * matching bar and label.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.RatingSummary;

public class ScoreDetailView extends LinearLayout {
    private ProgressBar starProgress1;
    private ProgressBar starProgress2;
    private ProgressBar starProgress3;
    private ProgressBar starProgress4;
    private ProgressBar starProgress5;
    private TextView starPercent1;
    private TextView starPercent2;
    private TextView starPercent3;
    private TextView starPercent4;
    private TextView starPercent5;
    private RatingBar ratingBar;
    private TextView scoreText;

    public ScoreDetailView(Context context) {
        this(context, null);
    }

    public ScoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    public void initViews() {
        starProgress1 = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_1);
        starProgress2 = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_2);
        starProgress3 = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_3);
        starProgress4 = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_4);
        starProgress5 = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_5);

        starPercent1 = (TextView) findViewById(R.id.tutu_app_info_score_star_p_1);
        StringUtils.styleTextView(starPercent1);
        starPercent2 = (TextView) findViewById(R.id.tutu_app_info_score_star_p_2);
        StringUtils.styleTextView(starPercent2);
        starPercent3 = (TextView) findViewById(R.id.tutu_app_info_score_star_p_3);
        StringUtils.styleTextView(starPercent3);
        starPercent4 = (TextView) findViewById(R.id.tutu_app_info_score_star_p_4);
        StringUtils.styleTextView(starPercent4);
        starPercent5 = (TextView) findViewById(R.id.tutu_app_info_score_star_p_5);
        StringUtils.styleTextView(starPercent5);

        ratingBar = (RatingBar) findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        scoreText = (TextView) findViewById(R.id.tutu_app_info_score_detail_view);
        StringUtils.styleTextView(scoreText);
    }

    public void setScoreDetail(RatingSummary detail) {
        // Each ratio is scaled by 100 and truncated toward zero, so a ratio of 0.456 sets progress
        // 45; the bars read as percentages only when their maximum is 100.
        starProgress1.setProgress((int) (detail.getRatio1() * 100.0));
        starProgress2.setProgress((int) (detail.getRatio2() * 100.0));
        starProgress3.setProgress((int) (detail.getRatio3() * 100.0));
        starProgress4.setProgress((int) (detail.getRatio4() * 100.0));
        starProgress5.setProgress((int) (detail.getRatio5() * 100.0));

        // The labels use the same truncation, so 0.456 shows as "45%", and the five labels need
        // not add up to 100.
        starPercent1.setText((int) (detail.getRatio1() * 100.0) + "%");
        starPercent2.setText((int) (detail.getRatio2() * 100.0) + "%");
        starPercent3.setText((int) (detail.getRatio3() * 100.0) + "%");
        starPercent4.setText((int) (detail.getRatio4() * 100.0) + "%");
        starPercent5.setText((int) (detail.getRatio5() * 100.0) + "%");

        // The average is shown through String.valueOf, so 4.5 becomes "4.5", and the same value
        // sets the rating bar's filled stars.
        scoreText.setText(String.valueOf(detail.getAverageScore()));
        ratingBar.setRating(detail.getAverageScore());
    }
}
