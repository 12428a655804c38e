package com.torbetra.market.event;

/**
 * An app comment was written, changed or deleted, so pages showing its comments reload them.
 */
public class CommentSubmittedEvent {
}
