package app.state;

import app.ui.common.ActorList;

/**
 * What SiteWithUserRequest reads from /api/v3/site: the admins, and for a logged-in account the
 * blocked people and communities, the followed and the moderated communities.
 */
public class SiteState {

    public final ActorList admins = new ActorList();
    public final ActorList blocks = new ActorList();
    public final ActorList follows = new ActorList();
    public final ActorList moderates = new ActorList();
}
