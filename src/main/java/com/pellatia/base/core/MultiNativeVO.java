/*
 * A result that carries several native ads together in advanceNatives.
 */
package com.pellatia.base.core;

import com.pellatia.base.vo.BaseVO;

import java.util.List;

public class MultiNativeVO extends BaseVO {
    public List<ZCAdvanceNative> advanceNatives;
}
