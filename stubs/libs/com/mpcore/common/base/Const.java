// Stand-in for the mpcore offer SDK (ad services are not rebuilt): the ad-choice display value.
package com.mpcore.common.base;

public class Const {
    public static final int AD_CHOICE_VISIBLE = 1;
}
