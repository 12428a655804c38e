/*
 * A native ad result type that adds nothing to BaseVO.
 */
package com.pellatia.base.vo;

public class AdsNativeVO extends BaseVO {
}
