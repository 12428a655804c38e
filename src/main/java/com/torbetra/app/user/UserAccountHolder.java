/*
 * Plain holder pairing a list of country flag beans with one account; both fields are public and
 * start unset.
 */
package com.torbetra.app.user;

import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.util.List;

public class UserAccountHolder {
    public List<CountryFlagBean> countryFlags;
    public TutuAccountInfo account;
}
