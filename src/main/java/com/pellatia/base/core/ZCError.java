/*
 * An error result; ERR_OTHEHR is one instance shared by every user.
 */
package com.pellatia.base.core;

import com.pellatia.base.vo.BaseVO;

public class ZCError extends BaseVO {
    public static final ZCError ERR_OTHEHR = new ZCError();
}
