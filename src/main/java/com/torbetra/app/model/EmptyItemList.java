/*
 * Adds nothing to AdapterItemContainer; it is a separate type with the same items and paging
 * fields.
 */
package com.torbetra.app.model;

public class EmptyItemList extends AdapterItemContainer {
}
