/*
 * Helpers the forum tests share. One wires the account service into Robolectric's binding. The
 * others search a view tree for a TextView by exact text, either anywhere or only among a list's
 * direct children. The searches return null when nothing matches, so callers can poll them inside
 * waits.
 */
package com.torbetra.market.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.market.sevrec.TutuUserRemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the forum tests share: the account service, finding shown text. */
final class ForumTestSupport {

    private ForumTestSupport() {
    }

    /** Robolectric binds no service by itself: hand it the account service's binder. */
    static void serveAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created once here, and its binder is handed out to any bind to that
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TutuUserRemoteService.class),
                Robolectric.buildService(TutuUserRemoteService.class).create().get().onBind(null));
    }

    /** The row of a shown list that holds the text, or null. */
    static View row(View list, String text) {
        // Only direct children are checked as rows, but each row is searched to any depth for the
        // text.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (text(((ViewGroup) list).getChildAt(i), text) != null) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView text(View root, String text) {
        // The match is on the whole text, not a part of it. A parent is checked before its
        // children, and children are searched in order, so the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
