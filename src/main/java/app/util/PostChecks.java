/*
 * Decides whether an actor counts as having media content. Null gives false, and user, search and
 * instance actors give true; any other actor is decided by its aggregate flag.
 */
package app.util;

import app.actor.Actor;

public abstract class PostChecks {

    public static boolean hasMediaContent(Actor post) {
        if (post == null) return false;
        if (post.isUser()) return true;
        if (post.isSearch()) return true;
        if (post.isInstance()) return true;
        return post.isAggregate();
    }
}
