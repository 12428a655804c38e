/*
 * Lets a wrapping adapter read the item behind a position.
 */
package com.welvelor.recylerview.adapter.item;

/**
 * An adapter that hands out the item behind a position, so wrappers can read it.
 */
public interface ItemAdapter {

    Object getItem(int position);
}
