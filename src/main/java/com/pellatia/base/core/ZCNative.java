/*
 * Base type for native ad results; adds nothing to BaseVO.
 */
package com.pellatia.base.core;

import com.pellatia.base.vo.BaseVO;

public class ZCNative extends BaseVO {
}
