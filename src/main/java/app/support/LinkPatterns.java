/*
 * Holds precompiled, case-insensitive regular expressions that spot links and markup in text. They
 * cover Lemmy-style user, community, post and comment links and @ and ! mentions, Reddit links of
 * several kinds, imgur and xkcd URLs, spoilers and emotes. Each pattern compiles once, when the
 * class loads, and the getters return the shared Pattern objects. Pattern is immutable, so each
 * caller makes its own Matcher.
 */
package app.support;

import java.util.regex.Pattern;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.compile;

public abstract class LinkPatterns {

    /**
     * Matches text between triple colons. For example, ":::hidden:::" captures "hidden" in group
     * 1, and the inner text may not contain a colon.
     */
    private static final Pattern SPOILER_PATTERN=compile(":::([^:]+):::", CASE_INSENSITIVE);
    private static final Pattern MENTION_PATTERN= compile("(?<!\\[)@([a-zA-Z0-9_]+@[a-zA-Z0-9_\\.]+)", CASE_INSENSITIVE);
    private static final Pattern COMMUNITY_MENTION_PATTERN= compile("(?<!\\[)!([a-zA-Z0-9_]+@[a-zA-Z0-9_\\.]+)", CASE_INSENSITIVE);
    private static final Pattern USER_LINK_PATTERN= compile("https://(?!.*reddit)[a-zA-Z0-9_\\.]+/u/[a-zA-Z0-9_]+(@[a-zA-Z0-9_]+[.][a-zA-Z0-9_]+)?", CASE_INSENSITIVE);
    /**
     * Works like the user link pattern but for "/c/name" community paths, with the same reddit
     * exclusion.
     */
    private static final Pattern COMMUNITY_LINK_PATTERN= compile("https://(?!.*reddit)[a-zA-Z0-9_\\.]+/c/[a-zA-Z0-9_]+(@[a-zA-Z0-9_]+[.][a-zA-Z0-9_]+)?", CASE_INSENSITIVE);
    private static final Pattern POST_LINK_PATTERN= compile("https://(?!.*reddit)[a-zA-Z0-9_\\.]+/post/[0-9_]+", CASE_INSENSITIVE);
    /**
     * Works like the post link pattern but for "/comment/" with a numeric id.
     */
    private static final Pattern COMMENT_LINK_PATTERN= compile("https://(?!.*reddit)[a-zA-Z0-9_\\.]+/comment/[0-9_]+", CASE_INSENSITIVE);
    /**
     * Matches Reddit multireddit links "/m/name", optionally under "/u/name" or "/user/name". The
     * scheme is optional, so "//reddit.com/m/x/" matches too.
     */
    private static final Pattern REDDIT_MOBILE_LINK_PATTERN = compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com(/u(ser)*/([\\.\\+a-zA-Z0-9_-])+)*/m/([\\.\\+a-zA-Z0-9_-])+(\\b|/|\\?)", CASE_INSENSITIVE);
    private static final Pattern XKCD_LINK_PATTERN = compile("http(s)*://(www\\.)*xkcd.com/([0-9]){1,4}(/)*",CASE_INSENSITIVE);
    /**
     * Matches Reddit profile links on the bare, www or m host, under either "/u/" or "/user/".
     */
    private static final Pattern REDDIT_USER_LINK_PATTERN = compile("http(s)*://(www\\.|m\\.)*reddit\\.com/u(ser)*/([\\.\\+a-zA-Z0-9_-])+(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Matches a full subreddit URL or a bare "r/name" or "/r/name". The name must be followed by
     * end of input, a lone slash or one of the listed sort paths. So "r/pics/top" matches, but
     * "r/pics/comments/abc" does not, because names cannot contain a slash.
     */
    private static final Pattern SUBREDDIT_LINK_PATTERN =compile("(((http(s)|sync)*://(www\\.|m\\.)*reddit\\.com/r/)|r/|/r/)([\\.\\+a-zxA-Z0-9_-])+(/$|/hot(/)*$|/new(/)*$|/rising(/)*$|/top(/)*$|/comments(/)*$|/controversial(/)*$|/guilded(/)*$|$)",CASE_INSENSITIVE);
    /**
     * Matches Reddit "/r/name/duplicates/..." links followed by a further path.
     */
    private static final Pattern DUPLICATES_LINK_PATTERN = compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com/r/([\\.\\+a-zA-Z0-9_-])+(/duplicates)+/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+(\\b|/|\\?)",CASE_INSENSITIVE);

    /**
     * The "(/comments)*" group is optional, so "reddit.com/r/pics/about" matches as well as real
     * comment-thread URLs.
     */
    private static final Pattern REDDIT_POST_LINK_PATTERN = compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com/r/([\\.\\+a-zA-Z0-9_-])+(/comments)*/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Requires a "/comments/" path, optionally under "/r/name" or "/user/name". It accepts a
     * trailing "/?context=[n]" or "/#fragment".
     */
    private static final Pattern REDDIT_COMMENT_LINK_PATTERN = compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com(/(r|user)/([\\.\\+a-zA-Z0-9_-])+)*/comments/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+((/\\?context=\\[([0-9])+\\])|(/#([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+))*(\\b|/|\\?)*",CASE_INSENSITIVE);
    /**
     * Matches a host-less "/r/name/rest" path, where the rest must contain at least one character.
     */
    private static final Pattern SUBREDDIT_PATH_PATTERN = compile("/r/([\\.\\+a-zA-Z0-9_-])+/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Matches any reddit.com link with at least one path segment, so it also matches links that
     * the more specific Reddit patterns match.
     */
    private static final Pattern REDDIT_LINK_PATTERN = compile("http(s)*://((\\w)+\\.)*reddit\\.com/([\\.\\+a-zA-Z0-9_-])+(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Every part before "/w" is optional, so a bare "/w" or "/wiki/page" matches as well as full
     * Reddit wiki URLs.
     */
    private static final Pattern WIKI_LINK_PATTERN = compile("(((http(s)*:)*//((\\w)+\\.)*reddit\\.com)*/r/(\\w)+)*/w(iki)*(/(.*?))*",CASE_INSENSITIVE);
    /**
     * Matches only the imgur host, with any subdomains, followed by a boundary, slash or "?".
     */
    private static final Pattern IMGUR_LINK_PATTERN = compile("http(s)*://((\\w)+\\.)*imgur\\.com(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Accepts "[spoiler]" or "[spoilers]". The trailing lazy "(.*?)" can match nothing, so the
     * match covers only the tag itself.
     */
    private static final Pattern SPOILER_TAG_PATTERN = compile("\\[(s|S)+(p|P)+(o|O)+(i|I)+(l|L)+(e|E)+(r|R)+(s|S)*\\](.*?)",CASE_INSENSITIVE);
    /**
     * Matches Reddit message-compose links with or without a host, together with any query.
     */
    private static final Pattern MESSAGE_COMPOSE_PATTERN = compile("(http(s)*://((\\w)+\\.)*reddit\\.com)*/message/compose([!:%&\\?=\\.\\+/a-zA-Z0-9_-])*(\\b|/|\\?)",CASE_INSENSITIVE);
    /**
     * Matches Markdown emote links of the form "[](/name)", where the name is built from one or
     * more of the listed words.
     */
    private static final Pattern PONY_EMOTE_PATTERN = compile("\\[\\]\\(/(ajlie|priceless|flutterjerk|flutterroll|twipride|celestiamad|twicrazy|spikemeh|lunateehee|lunawait|derpwizard|abmeh|ajhappy|pinkiefear|twibeam|scootaderp|raritydaww|scootacheer|swagintosh|pinkieawe|ajsup|flutterwhoa|rdcry|silverspoon|ohcomeon|ppcute|abbored|rarityreally|raritynews|sbbook|scootaplease|applegasp|twiright|celestiawut|grannysmith|rarishock|shiningarmor|chrysalis|cadance|applederp|flutterfear|ppboring|rarityyell|fluttershy|ajcower|ajsly|eeyup|rdsmile|fluttersrs|raritydress|takealetter|rdwut|ppshrug|spikenervous|noooo|dj|fluttershh|flutteryay|squintyjack|spikepushy|ajugh|raritywut|dumbfabric|raritywhy|trixiesmug|flutterwink|rarityannoyed|soawesome|ajwut|twisquint|raritywhine|rdcool|abwut|manspike|cockatrice|facehoof|rarityjudge|rarityprimp|twirage|ppseesyou|rdsitting|rdhappy|rdannoyed|trixiesad|twismug|twismile|twistare|changeling|ohhi|party|hahaha|rdscared|flutterblush|gross|derpyhappy|twidaw|ajfrown|hmmm|joy|whattheflut|raritysad|fabulous|derp|cadencesmile|louder|lunasad|derpyshock|shiningpride|pinkamina|loveme|lunagasp|fluttercry|scootaloo|celestia|angel|sneakybelle|allmybits|zecora|photofinish|ppreally|fillytgap|rdhuh|snails|twisad|lyra|bonbon|spitfire|lunamad|cutealoo|happyluna|sotrue|discordsad|wahaha|sbstare|punchdrunk|maud|huhhuh|absmile|dealwithit|pinkiepout|nmm|whooves|rdsalute|twisecret|octavia|colgate|cheerilee|sunsetshimmer|ajbaffle|abhuh|thehorror|sunsetsneaky|twiponder|spikewtf|awwyeah|scootablue|gilda|discentia|macintears|spikehappy|pinkiesad|starlightrage|ajdoubt|flutterhay|diamondtiara|bulkbiceps|spikewhoa|sbwtf|sombra|scootaeww|wasntme|nightmaregrin|sbshocked|discordgrump|twipbbt|spikeapproves|guard|troubleshoes|flimflam|flutternice|abstern|rdsnrk|cocosmile|ppdont|apathia|thcalm|skeptiloo|ajcry|ooh|limestonegrin|rarityeww|raritytired|raritygrump|flutterkay|notangry|goodjob)+\\)",CASE_INSENSITIVE);

    public static Pattern getRedditPostPattern(){
        return REDDIT_POST_LINK_PATTERN;
    }

    public static Pattern getRedditCommentPattern(){
        return REDDIT_COMMENT_LINK_PATTERN;
    }
    public static Pattern getImgurPattern(){
        return IMGUR_LINK_PATTERN;
    }
    public static Pattern getCommentPattern() {return COMMENT_LINK_PATTERN;}

    public static Pattern getCommunityPattern() {return COMMUNITY_LINK_PATTERN;}

    public static Pattern getPostPattern() {return POST_LINK_PATTERN;}

    public static Pattern getCommunityMentionPattern() {return COMMUNITY_MENTION_PATTERN;}

    public static Pattern getMentionPattern() {return MENTION_PATTERN;}

    public static Pattern getSpoilerPattern(){ return SPOILER_PATTERN; }

    public static Pattern getUserPattern() {return USER_LINK_PATTERN;}
    public static Pattern getRedditPattern(){
        return REDDIT_LINK_PATTERN;
    }

    public static Pattern getSubredditPathPattern(){
        return SUBREDDIT_PATH_PATTERN;
    }

    public static Pattern getSubredditPattern(){
        return SUBREDDIT_LINK_PATTERN;
    }
    public static Pattern getRedditUserPattern(){
        return REDDIT_USER_LINK_PATTERN;
    }
    public static Pattern getXkcdPattern() {
        return XKCD_LINK_PATTERN;
    }
}
