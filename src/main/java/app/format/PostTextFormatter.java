/*
 * Builds styled header and metadata text for posts, comments and messages by appending to a
 * caller-owned SpanBuilder and attaching spans to the ranges just appended. Each method records
 * the builder length before and after an append, so every span covers exactly that text. The
 * community and user name helpers are reused by the comment, post and message builders. Settings
 * and account singletons decide which parts appear, so the output depends on their state at call
 * time. Only appendMessageTypeLabel and appendMessageHeader clear the builder first; the other
 * methods extend whatever it already holds.
 */
package app.format;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import app.actor.Actor;
import app.comments2.MessageActions;
import app.comments2.MessagingView;
import app.db.entity.Thing;
import app.hosts.HostVisibility;
import app.html.HtmlLoader;
import app.image.ResourceIds;
import app.lists.TagManager;
import app.lists.UserPaintManager;
import app.links.LinkClassifier;
import app.model.Message;
import app.spans.BadgeSpan;
import app.spans.LinkSpan;
import app.spans.PlainLinkSpan;
import app.spans2.VectorImageSpan;
import app.support.HighlightSpans;
import app.sync.SyncTypes;
import app.ui.common.MonetColors;
import app.util.AppLog;
import app.util.NightModeHelper;
import app.util.PointsFormatter;
import app.util.TimeUtils;
import app.util.ViewCountFormatter;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import text.spans.SpanBuilder;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods; being abstract, it cannot itself be instantiated.
 */
public abstract class PostTextFormatter {

    private static void appendUserSpans(SpanBuilder out, Actor actor, boolean highlight) {
        if (actor == null) return;

        int start = out.length();
        out.append(actor.getLabel());
        int end = out.length();

        if (SettingsSingleton.getSettings().tapSubredditsOpen) {
            out.addSpan(new PlainLinkSpan(actor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (highlight) {
            out.addSpan(HighlightSpans.createAccentColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (HostVisibility.showCommunityHost(actor)) {
            out.append("@");
            out.append(actor.getHost());
        }

        // Style the community name.
        out.addSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Mixes the secondary text colour toward the highlight colour, 30% of the way in night
        // mode and 10% otherwise.
        int blended = androidx.core.graphics.ColorUtils.blendARGB(MonetColors.getSecondaryTextColor(), MonetColors.getHighlightColor(), NightModeHelper.isNightModeOn() ? 0.3f : 0.1f);
        out.addSpan(new ForegroundColorSpan(blended), end, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendUsernameLink(SpanBuilder out, Actor actor, boolean highlight) {
        appendUsername(out, actor, highlight, false);
    }

    public static void appendUsername(SpanBuilder out, Actor actor, boolean highlight, boolean includeHostForLocal) {
        if (actor == null) {
            out.append("exampleuser");
            return;
        }

        int start = out.length();
        out.append(actor.getLabel());
        int end = out.length();

        if (SettingsSingleton.getSettings().tapUsernamesOpen) {
            out.addSpan(new PlainLinkSpan(actor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (HostVisibility.showUserHost(actor) || includeHostForLocal) {
            out.append("@");
            out.append(actor.getHost());
        }
        if (UserPaintManager.getInstance().hasPaint(actor)) {
            out.addSpan(new BadgeSpan(UserPaintManager.getInstance().getPaintFor(actor)), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Style the user name.
            if (highlight)
                out.addSpan(HighlightSpans.createAccentColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            out.addSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int blended = androidx.core.graphics.ColorUtils.blendARGB(MonetColors.getSecondaryTextColor(), MonetColors.getHighlightColor(), NightModeHelper.isNightModeOn() ? 0.3f : 0.1f);
            out.addSpan(new ForegroundColorSpan(blended), end, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (TagManager.getInstance().hasTagForAccount(actor)) {
            String tag = TagManager.getInstance().getAccountTag(actor);
            out.appendWithSpans(" (" + tag + ")", HighlightSpans.createTextColorSpan());
        }
    }

    // Appends the actor's name followed by @host.
    public static void appendCreatorName(SpanBuilder out, Actor actor) {
        // Unlike appendUsername, this always appends the host and always accents the label, with
        // no paint or tag handling. The link span still depends on tapUsernamesOpen.
        if (actor == null) {
            out.append("exampleuser");
            return;
        }

        int start = out.length();
        out.append(actor.getLabel());
        int end = out.length();

        if (SettingsSingleton.getSettings().tapUsernamesOpen) {
            out.addSpan(new PlainLinkSpan(actor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        out.append("@");
        out.append(actor.getHost());

        // Style the user name.
        out.addSpan(HighlightSpans.createAccentColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        out.addSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int blended = androidx.core.graphics.ColorUtils.blendARGB(MonetColors.getSecondaryTextColor(), MonetColors.getHighlightColor(), NightModeHelper.isNightModeOn() ? 0.3f : 0.1f);
        out.addSpan(new ForegroundColorSpan(blended), end, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Adds one span over exactly str; an empty str gives a zero-length range.
     */
    public static void appendSpanned(SpanBuilder out, Object span, String str) {
        int start = out.length();
        out.append(str);
        out.addSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Writes the score line first when showScores is on, coloured by vote: the highlight colour
     * when upvoted, the secondary colour when downvoted, and none otherwise. INCLUSIVE_EXCLUSIVE
     * lets text inserted at the score's start inherit the colour. The comment count follows and is
     * singular only for exactly 1, e.g. 1 gives "1 comment" and 0 gives "0 comments".
     */
    public static void appendPostStats(MessageActions view, SpanBuilder out, Thing _post, boolean compact) {
        if (SettingsSingleton.getAccount().showScores) {
            int start = out.length();
            if (SettingsSingleton.getSettings().postScoresShort)
                out.append(PointsFormatter.formatCompactPoints(_post.getScore()));
            else
                out.append(PointsFormatter.formatPoints(_post.getScore()));

            int end = out.length();
            if (_post.isUpvoted()) {
                out.addSpan(HighlightSpans.createHighlightColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (_post.isDownvoted()) {
                out.addSpan(HighlightSpans.createSecondaryColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            out.append("\n");
        }

        out.append(java.lang.Integer.toString(_post.getNumComments()));
        out.append(" comment");
        out.append((_post.getNumComments() == 1) ? "" : "s");

        // With postsDisplayNew on, a MessagingView supplies its own title in red when that title
        // is non-empty. Any other view gets " (+n)" in red when the post has n > 0 new comments;
        // otherwise an empty string is appended.
        if (SettingsSingleton.getSettings().postsDisplayNew) {
            if (view instanceof MessagingView) {
                if (StringUtils.isNotEmpty(((MessagingView) view).getTitle())) {
                    out.appendWithSpans(((MessagingView) view).getTitle(), new ForegroundColorSpan(Color.RED));
                }
            } else {
                out.appendWithSpans(_post.getNewCommentCount() > 0 ? " (+" + _post.getNewCommentCount() + ")" : "", new ForegroundColorSpan(Color.RED));
            }
        }
    }

    /**
     * Appends, in order, an optional debug path, the username, badges, score, timestamp and
     * community. A null comment appends nothing, and a purged comment gets only a notice. A sync
     * type other than 11 throws before anything is appended.
     */
    public static void appendCommentHeader(SpanBuilder spanBuilder, TextView textView, Thing aPost, Thing comment, boolean includeCommunity, boolean includeTimestamp) {
        if (comment == null) {
            return;
        } else if (comment.isPurged()) {
            spanBuilder.append("Comment purged");
            return;
        }

        if (comment.getSyncType() != 11) {
            throw new SyncTypes.UnexpectedTypeException("Type: " + comment.getSyncType());
        }
        // U+200E is the left-to-right mark, which gives the header a left-to-right base direction
        // whatever script the username uses.
        spanBuilder.append("\u200e");

        // Comment path debugging.
        if (SettingsSingleton.getSettings().developerCommentPaths) {
            try {
                String path = comment.getCommentPath();
                // Drops the first "0." and splits on dots, e.g. "0.12.345" becomes ["12","345"]
                // and renders as "12 < 345". Each segment is appended before it is parsed. A
                // non-numeric segment or a null path throws; the catch logs it, and whatever was
                // appended up to that point, including the failing segment, stays in the builder.
                String[] spl = path.replaceFirst("0\\.", "").split("\\.");

                for (int i = 0; i < spl.length; i++) {
                    int start = spanBuilder.length();
                    spanBuilder.append(spl[i]);
                    int end = spanBuilder.length();

                    // The segment's value subtracted from 1000000 is passed directly as the colour
                    // int for that segment.
                    int percent = (1000000 - Integer.parseInt(spl[i]));

                    spanBuilder.addSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.addSpan(new ForegroundColorSpan(percent), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (i + 1 < spl.length) // Don't add arrow on last element.
                        spanBuilder.append(" < ");
                }

                spanBuilder.append("\n");
                spanBuilder.append("\n");
            } catch (Exception ignored) {
                LogUtils.logException(ignored);
            }
        }

        // start and end bracket everything appendUsername adds, including any host and tag, so the
        // OP and self branches can style that range.
        int start = spanBuilder.length();
        appendUsernameLink(spanBuilder, comment.getUserLink(), false);
        int end = spanBuilder.length();
        // Painted users already carry a BadgeSpan from appendUsername; this flag stops the OP and
        // self branches from adding a second one.
        boolean isPainted = UserPaintManager.getInstance().hasPaint(comment.getUserLink());

        // Makes sure one space separates the name from the first badge; each later badge follows
        // the previous one directly.
        boolean hasPreviousEntry = false;

        // A fixed actor id receives an extra developer badge.
        if ("https://lemmy.world/u/exampleuser".equals(comment.getUserActorId())) {
            hasPreviousEntry = true;
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Sync dev", new VectorImageSpan(textView, ResourceIds.devBadge, 0));
        }

        // The OP badge needs a post, matching actor ids and highlightOp. It also accents the whole
        // name range.
        if (aPost != null && StringUtils.equals(comment.getUserActorId(), aPost.getUserActorId()) && SettingsSingleton.getSettings().highlightOp) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("OP", new VectorImageSpan(textView, ResourceIds.opBadge, 0));
            spanBuilder.addSpan(HighlightSpans.createAccentColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!isPainted) {
                spanBuilder.addSpan(new BadgeSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isPainted = true;
            }
        }
        // Compares against the signed-in account's actor id and, like the OP check, is skipped
        // when aPost is null.
        if (aPost != null && StringUtils.equals(comment.getUserActorId(), AccountSingleton.getInstance().getActorId()) && SettingsSingleton.getSettings().highlightYourself) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("you", new VectorImageSpan(textView, ResourceIds.selfBadge, 0));
            if (!isPainted) {
                spanBuilder.addSpan(new BadgeSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (comment.isBot()) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("bot", new VectorImageSpan(textView, ResourceIds.botBadge, 0));
        }

        if (comment.isModOrAdmin()) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("admin", new VectorImageSpan(textView, ResourceIds.starBadge, 0));
        }

        if (comment.isDeleted()) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("Deleted", new VectorImageSpan(textView, ResourceIds.removedBadge, 0));
        }
        if (comment.isRemoved()) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            hasPreviousEntry = true;
            spanBuilder.appendWithSpans("Removed", new VectorImageSpan(textView, ResourceIds.removedBadge, 0));
        }

        // Banned is the last badge, so it leaves hasPreviousEntry unchanged.
        if (comment.isBannedLocal() || comment.isBannedCommunity()) {
            if (!hasPreviousEntry) {
                spanBuilder.append(" ");
            }
            spanBuilder.appendWithSpans("Banned", new VectorImageSpan(textView, ResourceIds.bannedBadge, 0));
        }

        spanBuilder.append(" ");

        // The score text is "[score hidden]" or "n point(s)", e.g. 1 gives "1 point" and -3 gives
        // "-3 points". Likes of 1 or -1 pick the colour; any other value leaves it plain.
        if (SettingsSingleton.getAccount().showScores) {
            if (SettingsSingleton.getSettings().delimitCommentScores)
                spanBuilder.append("\u2022 "); // BULLET

            start = spanBuilder.length();
            if (comment.isScoreHidden())
                spanBuilder.append("[score hidden]");
            else
                spanBuilder.append(comment.getScore() + " point" + (comment.getScore() != 1 ? "s" : ""));
            end = spanBuilder.length();

            if (comment.getLikes() == 1) {
                spanBuilder.addSpan(HighlightSpans.createHighlightColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (comment.getLikes() == -1) {
                spanBuilder.addSpan(HighlightSpans.createSecondaryColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // An asterisk plus the last-edited time is added only when an edited timestamp is present.
        if (includeTimestamp) {

            spanBuilder.append(" \u2022 "); // BULLET

            spanBuilder.append(comment.getTimestamp());
            if (StringUtils.isNotEmpty(comment.getEditedTimestamp())) {
                spanBuilder.append("*");
                spanBuilder.append(" (last edited ");
                spanBuilder.append(comment.getEditedTimestamp());
                spanBuilder.append(")");
            }
        }

        // The community is styled by appendUserSpans with the accent highlight turned on.
        if (includeCommunity) {

            spanBuilder.append(" \u2022 ");

            appendUserSpans(spanBuilder, comment.getCommunityLink(), true);
        }
    }

    /**
     * Clears the builder so it holds only the formatted message time.
     */
    public static void appendMessageTypeLabel(SpanBuilder spanBuilder, Message aMessage) {
        spanBuilder.clear();
        spanBuilder.append(TimeUtils.formatDateTime(aMessage.timestamp));
    }

    /**
     * Replaces the builder content. Direct messages name the peer, with the host forced on and the
     * accent highlight applied. Mentions and replies show a label in the text colour, then the
     * sender styled as a community name by appendUserSpans.
     */
    public static void appendMessageHeader(SpanBuilder spanBuilder, Message aMessage) {
        spanBuilder.clear();

        if (aMessage.isDirect()) {
            if (aMessage.outgoing) {
                spanBuilder.append("Direct message to\n");
                appendUsername(spanBuilder, aMessage.getPeer(), true, true);
            } else {
                spanBuilder.append("Direct message from\n");
                appendUsername(spanBuilder, aMessage.getPeer(), true, true);
            }
        } else {
            if (aMessage.isMention()) {
                appendSpanned(spanBuilder, HighlightSpans.createTextColorSpan(), "Username mention");
            } else {
                appendSpanned(spanBuilder, HighlightSpans.createTextColorSpan(), "Comment reply");
            }
            spanBuilder.append("\n");
            appendUserSpans(spanBuilder, aMessage.getSender(), true);

        }
    }

    /**
     * Builds the post metadata: community, author with badges, moderation warnings, timestamp,
     * domain, flair, views, ratio, an enhanced marker, an optional score and comment line, and a
     * cross-post link, ending with "\r". A true includeAuthor suppresses the community prefix, the
     * NSFW warning and the new-comment count.
     */
    public static void appendPostDetails(SpanBuilder spanBuilder, TextView view, Thing _post, int layout, boolean includeSubreddit, boolean includePoints, boolean includeAuthor, boolean includeDomain) {
        if (!includeAuthor) {
            if (includeSubreddit) {

                // Layouts 5 and 8 put the community on its own line; every other layout follows it
                // with a bullet.
                if (layout == 5 || layout == 8) {
                    appendUserSpans(spanBuilder, _post.getCommunityLink(), true);
                    spanBuilder.append("\n");
                } else {
                    appendUserSpans(spanBuilder, _post.getCommunityLink(), true);
                    spanBuilder.append(" \u2022 "); // BULLET

                }
            }
        }
        // The author is shown when either the global setting or includeAuthor asks for it. The
        // badges mirror the comment header but have no OP badge and no added BadgeSpan, label
        // moderators "mod", and add cakeday and new-account badges.
        if (SettingsSingleton.getSettings().postsShowAuthor || includeAuthor) {

            // Style the author name.
            appendUsernameLink(spanBuilder, _post.getUserLink(), false);

            boolean hasPreviousEntry = false;

            if ("https://lemmy.world/u/exampleuser".equals(_post.getUserActorId())) {
                hasPreviousEntry = true;
                spanBuilder.append(" ");
                spanBuilder.appendWithSpans("Sync dev", new VectorImageSpan(view, ResourceIds.devBadge, 0));
            }

            if (StringUtils.equals(_post.getUserActorId(), AccountSingleton.getInstance().getActorId()) && SettingsSingleton.getSettings().highlightYourself) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("you", new VectorImageSpan(view, ResourceIds.selfBadge, 0));
            }

            if (_post.isBot()) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("bot", new VectorImageSpan(view, ResourceIds.botBadge, 0));
            }

            if (_post.isModOrAdmin()) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("mod", new VectorImageSpan(view, ResourceIds.starBadge, 0));
            }

            if (_post.isAuthorCakeday()) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("cakeday", new VectorImageSpan(view, ResourceIds.cakeBadge, 0));
            }

            if (_post.isAccountNew() && SettingsSingleton.getSettings().highlightNewAccounts) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("new-account", new VectorImageSpan(view, ResourceIds.newAccountBadge, 0));
            }

            if (_post.isDeleted()) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                hasPreviousEntry = true;
                spanBuilder.appendWithSpans("Deleted", new VectorImageSpan(view, ResourceIds.removedBadge, 0));
            }

            if (_post.isBannedLocal() || _post.isBannedCommunity()) {
                if (!hasPreviousEntry) {
                    spanBuilder.append(" ");
                }
                spanBuilder.appendWithSpans("Banned", new VectorImageSpan(view, ResourceIds.bannedBadge, 0));
            }


            // This bullet ends the author section so the next item follows it.
            spanBuilder.append(" \u2022 ");


        }

        // A bannedBy of the literal "true" is shown as "Auto"; any other non-empty value is shown
        // as given, e.g. "mod1" gives "[Removed: mod1] ".
        if (!TextUtils.isEmpty(_post.getBannedBy())) {
            appendSpanned(spanBuilder, HighlightSpans.warning(), "[Removed: " + ("true".equals(_post.getBannedBy()) ? "Auto" : _post.getBannedBy()) + "] ");
            spanBuilder.append(" \u2022 ");
        }

        if (_post.getNumReports() > 0) {
            appendSpanned(spanBuilder, HighlightSpans.warning(), "Reports: " + _post.getNumReports());
            spanBuilder.append(" \u2022 ");
        }
        if (_post.isOver18() && !includeAuthor) {
            appendSpanned(spanBuilder, HighlightSpans.warning(), "NSFW");
            spanBuilder.append(" \u2022 ");
        }

        // An empty timestamp is logged with the whole post but still appended, so formatting
        // carries on.
        if (TextUtils.isEmpty(_post.getTimestamp())) {
            AppLog.logEvent(Log.ERROR, "TextFormatterManager", _post.toString());
        }

        spanBuilder.append(_post.getTimestamp());
        if (StringUtils.isNotEmpty(_post.getEditedTimestamp())) {
            spanBuilder.append("*");
            spanBuilder.append(" (last edited ");
            spanBuilder.append(_post.getEditedTimestamp());
            spanBuilder.append(")");
        }

        // The domain is shown only when it and getSubreddit2 are both non-empty and getSubreddit2
        // differs, ignoring case, from the raw domain.
        if (includeDomain && !TextUtils.isEmpty(_post.getDomain()) && !TextUtils.isEmpty(_post.getSubreddit2()) && !_post.getSubreddit2().equalsIgnoreCase(_post.getDomainRaw())) {
            spanBuilder.append(" \u2022 ");

            spanBuilder.length();

            spanBuilder.append(_post.getDomain());

            spanBuilder.length();
        }
        // Flair is split on commas and each piece is trimmed. Pieces longer than one character
        // that are not a URL or path get the accent colour. The separator space is added after
        // every piece except the last, whether or not that piece was shown.
        if (layout == 8 || SettingsSingleton.getSettings().flairMinimal) {
            if (StringUtils.isNotEmpty(_post.getLinkFlairText())) {
                spanBuilder.append(" \u2022 ");

                String[] spl = StringUtils.split(_post.getLinkFlairText(), ",");

                for (int i = 0; i < spl.length; i++) {
                    String flairs = spl[i];

                    if (flairs != null)
                        flairs = StringUtils.trimToEmpty(flairs);

                    if (!LinkClassifier.isUrlOrRedditPath(flairs)) {
                        if (StringUtils.isNotEmpty(flairs) && flairs.length() > 1) {
                            int start = spanBuilder.length();
                            spanBuilder.append(flairs);
                            int end = spanBuilder.length();

                            spanBuilder.addSpan(HighlightSpans.createAccentColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (i + 1 < spl.length) // No separator after the last flair.
                        spanBuilder.append(" ");
                }

            }
        }


        // The view count is added only when positive, and the upvote ratio only when non-empty and
        // scores are shown.
        if (_post.getViewCount() > 0) {
            spanBuilder.append(" \u2022 ");
            spanBuilder.append(ViewCountFormatter.formatViewCount(_post.getViewCount()));
        }

        if (!TextUtils.isEmpty(_post.getUpvoteRatio()) && SettingsSingleton.getAccount().showScores) {
            spanBuilder.append(" \u2022 ");
            spanBuilder.append(_post.getUpvoteRatio());
        }

        if (_post.isUltraEnhanced()) {
            spanBuilder.appendWithSpans(" \u2022 Ultra preview ", new ForegroundColorSpan(MonetColors.getLinkColor()));
            spanBuilder.appendWithSpans("Enhanced", new VectorImageSpan(view, ResourceIds.enhancedBadge, 0));
        }

        // The second line repeats the score colouring from appendPostStats, then the comment
        // count. A red "(+n)" is added only without includeAuthor, when n > 0, postsDisplayNew is
        // on and the post was visited.
        if (includePoints) {

            spanBuilder.append("\n");

            if (SettingsSingleton.getAccount().showScores) {
                int start = spanBuilder.length();

                if (SettingsSingleton.getSettings().postScoresShort)
                    spanBuilder.append(PointsFormatter.formatCompactPoints(_post.getScore()));
                else
                    spanBuilder.append(PointsFormatter.formatPoints(_post.getScore()));

                int end = spanBuilder.length();

                if (_post.isUpvoted()) { // liked
                    spanBuilder.addSpan(HighlightSpans.createHighlightColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (_post.isDownvoted()) { // disliked
                    spanBuilder.addSpan(HighlightSpans.createSecondaryColorSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                spanBuilder.append(" \u2022 "); // BULLET
            }

            spanBuilder.append(_post.getNumComments() + " comments");

            if (!includeAuthor) {
                if (_post.getNewCommentCount() > 0) {
                    if (SettingsSingleton.getSettings().postsDisplayNew && _post.isVisited()) {
                        appendSpanned(spanBuilder, new ForegroundColorSpan(Color.RED), " (+" + _post.getNewCommentCount() + ")");
                    }
                }
            }
        }


        // The cross-post text gets the link colour plus a LinkSpan that targets the cross link.
        if (StringUtils.isNotEmpty(_post.getPostCrossLink())) {
            spanBuilder.appendWithSpans(" \u2022 xpost from " + _post.getPostCrossOrigin(), HighlightSpans.createLinkColorSpan(), new LinkSpan(_post.getPostCrossLink()));
        }

        spanBuilder.append("\r");
    }

    /**
     * Parses the title as HTML into the builder and trims the trailing newlines the parse leaves.
     * A small check mark follows when approvedBy is set. Each state then adds a badge sized at 80%
     * of the view's line height, whereas the other badges here are built from the view itself.
     */
    public static void appendPostStatusTags(SpanBuilder spanBuilder, TextView view, Thing _post) {
        if (!StringChecks2.isBlank(_post.getTitle2())) {
            HtmlLoader.parse(spanBuilder, null, _post.getTitle2());
            spanBuilder.trimTrailingNewlines();

            if (!TextUtils.isEmpty(_post.getApprovedBy())) {
                spanBuilder.appendWithSpans(" \u2713", new RelativeSizeSpan(0.8f));
            }
        }

        if (_post.isPinnedLocal() || _post.isPinnedCommunity()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Pinned", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.pinnedBadge, 0));
        }

        if (_post.isArchived()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Archived", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.archivedBadge, 0));
        }

        if (_post.isLocked()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Locked", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.lockedBadge, 0));
        }

        if (_post.isRemoved()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Removed", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.removedBadge, 0));
        }

        if (_post.isPurged()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Purged", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.purgedBadge, 0));
        }

        // The not-local badge appears whenever isLocal is false.
        if (!_post.isLocal()) {
            spanBuilder.append(" ");
            spanBuilder.appendWithSpans("Not local", new VectorImageSpan((int) (view.getLineHeight() * 0.8f), ResourceIds.remoteBadge, 0));
        }
    }
}
