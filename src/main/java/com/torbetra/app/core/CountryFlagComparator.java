/*
 * Orders country beans by country number text, with "@" placed before all others and "#" after all
 * others.
 */
package com.torbetra.app.core;

import com.torbetra.app.common.bean.CountryFlagBean;

import java.util.Comparator;

public class CountryFlagComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBeans((CountryFlagBean) lhs, (CountryFlagBean) rhs);
    }

    public int compareBeans(CountryFlagBean lhs, CountryFlagBean rhs) {
        // These tests run before compareTo, so "@" against "A" gives -1 and "#" against "A" gives
        // 1.
        if (lhs.getCountryNum().equals("@")
                || rhs.getCountryNum().equals("#")) {
            return -1;
        } else if (lhs.getCountryNum().equals("#")
                || rhs.getCountryNum().equals("@")) {
            return 1;
        } else {
            return lhs.getCountryNum().compareTo(rhs.getCountryNum());
        }

    }

}
