/*
 * Holds an average score and five per-star ratios parsed from one JSON object whose ratio keys are
 * "1" through "5". The ratios are read straight from the object as doubles, while the average
 * arrives as a string and is parsed to a float.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.log.Logger;

import org.json.JSONObject;

public class RatingSummary {

    private float averageScore;
    private double ratio1;
    private double ratio2;
    private double ratio3;
    private double ratio4;
    private double ratio5;

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setRatio1(double ratio1) {
        this.ratio1 = ratio1;
    }

    public double getRatio1() {
        return ratio1;
    }

    public void setRatio2(double ratio2) {
        this.ratio2 = ratio2;
    }

    public double getRatio2() {
        return ratio2;
    }

    public void setRatio3(double ratio3) {
        this.ratio3 = ratio3;
    }

    public double getRatio3() {
        return ratio3;
    }

    public void setRatio4(double ratio4) {
        this.ratio4 = ratio4;
    }

    public double getRatio4() {
        return ratio4;
    }

    public void setRatio5(double ratio5) {
        this.ratio5 = ratio5;
    }

    public double getRatio5() {
        return ratio5;
    }


    public void populateFromJson(JSONObject json) {
        // Logs the whole payload at error level on every call.
        Logger.error(json.toString());
        // optDouble returns NaN for a missing or non-numeric key, so an absent star ratio becomes
        // NaN rather than zero.
        setRatio1(json.optDouble("1"));
        setRatio2(json.optDouble("2"));
        setRatio3(json.optDouble("3"));
        setRatio4(json.optDouble("4"));
        setRatio5(json.optDouble("5"));
        try {
            // A missing key gives an empty string, which makes parseFloat throw and lands in the
            // catch; "3.5" parses to 3.5f.
            String score = json.optString("average_score");
            setAverageScore(Float.parseFloat(score));
        } catch (Exception e) {
            // Missing or malformed score falls back to zero
            setAverageScore(0);
        }
    }


}
