package com.bralavo.ad.common;

public final class R {
    public static final class drawable {
        public static final int bralavo_common_icon_loading=0x7f080075;
        public static final int bralavo_common_star=0x7f080076;
        public static final int bralavo_common_star_gray=0x7f080077;
    }
}
