/*
 * Holds one country entry: a section index, phone code, name, flag icon URL, a code string and two
 * derived ints. fillFromJson fills it from a JSON object together with its list position. Setting
 * the code string also stores the character code of its first character as letterIndex. The
 * Parcelable pair copies all seven fields in one fixed order, and firstPosition is only stored
 * here for subclasses to compare when binding.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.appsupport.StringUtils;

import org.json.JSONObject;

public class CountryFlagBean implements Parcelable {

    /**
     * The list position passed to fillFromJson.
     */
    private int sectionIndex;
    private String phoneCode;
    private String countryName;
    private String countryNum;
    private String flagIcon;
    /**
     * Set from outside; CountryHelper shows the letter header only on the row whose sectionIndex
     * equals this value.
     */
    private int firstPosition;
    private int letterIndex;

    public CountryFlagBean() {
    }

    protected CountryFlagBean(Parcel in) {
        sectionIndex = in.readInt();
        phoneCode = in.readString();
        countryName = in.readString();
        flagIcon = in.readString();
        countryNum = in.readString();
        letterIndex = in.readInt();
        firstPosition = in.readInt();
    }

    public static final Creator<CountryFlagBean> CREATOR = new Creator<CountryFlagBean>() {
        @Override
        public CountryFlagBean createFromParcel(Parcel in) {
            return new CountryFlagBean(in);
        }

        @Override
        public CountryFlagBean[] newArray(int size) {
            return new CountryFlagBean[size];
        }
    };

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setFlagIcon(String flagIcon) {
        this.flagIcon = flagIcon;
    }

    public String getFlagIcon() {
        return flagIcon;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    /**
     * letterIndex becomes the char code of the first character, and only when the string has at
     * least two characters. For example, "CN" gives 'C', which is 67, and "cn" gives 99, so the
     * result is case sensitive. Null, empty or one-character values leave letterIndex at its
     * previous value, 0 by default.
     */
    public void setCountryNum(String countryNum) {
        this.countryNum = countryNum;
        if (!StringUtils.isEmpty(countryNum)) {
            if (countryNum.length() > 1) {
                String letter = countryNum.substring(0, 1);
                char index = letter.charAt(0);
                setLetterIndex(index);
            }
        }
    }

    public String getCountryNum() {
        return countryNum;
    }

    public void setLetterIndex(int letterIndex) {
        this.letterIndex = letterIndex;
    }

    public int getLetterIndex() {
        return letterIndex;
    }

    /**
     * jsonObject must be non-null. Missing keys become "" through optString, and setCountryNum("")
     * then leaves letterIndex unchanged.
     */
    public void fillFromJson(int position, JSONObject jsonObject) {
        setSectionIndex(position);
        setPhoneCode(jsonObject.optString("phone_code"));
        setCountryName(jsonObject.optString("name"));
        setCountryNum(jsonObject.optString("countryNum"));
        setFlagIcon(jsonObject.optString("icon"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionIndex);
        dest.writeString(phoneCode);
        dest.writeString(countryName);
        dest.writeString(flagIcon);
        dest.writeString(countryNum);
        dest.writeInt(letterIndex);
        dest.writeInt(firstPosition);
    }
}
