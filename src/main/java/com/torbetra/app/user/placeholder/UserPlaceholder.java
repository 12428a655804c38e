/*
 * Empty class with no fields or methods.
 */
package com.torbetra.app.user.placeholder;

public class UserPlaceholder {
}
