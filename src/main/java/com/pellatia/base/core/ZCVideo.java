/*
 * A video ad result holding a list of errors, which starts empty and is changed in place through
 * getErrors().
 */
package com.pellatia.base.core;

import com.pellatia.base.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class ZCVideo extends BaseVO {
    private final List<ZCError> errors = new ArrayList<>();

    public List<ZCError> getErrors() {
        return errors;
    }
}
