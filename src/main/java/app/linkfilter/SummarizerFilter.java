/*
 * Decides whether a link should be offered for summarizing. Both entry points require
 * UltraSubscriptions.isUltraActive and the ultra_summarizer setting. They then accept a URL if
 * either isSummarizableLink or isSummarizerDomain returns true. isSummarizableLink is a chain of
 * rejecting checks over hosts and link kinds, while isSummarizerDomain is an allow list. Because
 * the two are OR'd, a URL on the allow list qualifies even when the deny list in
 * isSummarizableLink also matches it.
 */
package app.linkfilter;

import app.db.entity.Thing;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.links.LinkClassifier;

import app.links2.LinkParser;

import billing.UltraSubscriptions;

import org.apache.commons.lang3.StringUtils;

public abstract class SummarizerFilter {

    /**
     * Applies the same test as shouldSummarizeUrl to the thing's getUrl2 value; getUrl2 is called
     * once per check.
     */
    public static boolean shouldSummarizePost(Thing thing) {
       return UltraSubscriptions.isUltraActive() && SettingsSingleton.getSettings().ultra_summarizer &&
        (isSummarizableLink(thing.getUrl2()) || isSummarizerDomain(thing.getUrl2())) ;
    }

    /**
     * The && chain short-circuits, so neither URL check runs unless the subscription is active and
     * the setting is on.
     */
    public static boolean shouldSummarizeUrl(String url) {
        return UltraSubscriptions.isUltraActive() && SettingsSingleton.getSettings().ultra_summarizer &&
                (isSummarizableLink(url) || isSummarizerDomain(url)) ;
    }

    public static boolean isSummarizerDomain(String previewUrl) {
        if (StringUtils.isEmpty(previewUrl)) {
            return false;
        }

        if (!previewUrl.startsWith("https://")) {
            return false;
        }

        return StringUtils.containsAny(previewUrl,
                "adguard.com",
                "www.al.com",
                "arstechnica.com",
                "www.australiangeographic.com.au",
                "www.bbc.com",
                "www.bbc.co.uk",
                "www.bellingcat.com",
                "blockclubchicago.org",
                "www.businessinsider.com",
                "www.cbc.ca",
                "www.cbsnews.com",
                "www.ctvnews.ca",
                "www.dallasnews.com",
                "www.dallasobserver.com",
                "www.dw.com",
                "www.elpasotimes.com",
                "www.engadget.com",
                "english.nv.ua",
                "www.euronews.com",
                "fortune.com",
                "www.fortune.com",
                "futurism.com",
                "gamerkick.com",
                "www.gamingonlinux.com",
                "gizmodo.com",
                "www.hollywoodreporter.com",
                "www.ksat.com",
                "magazine.scienceforthepeople.org",
                "michaelwest.com.au",
                "news.sky.com",
                "www.newsweek.com",
                "www.npr.org",
                "www.phoronix.com",
                "www.reuters.com",
                "www.sciencedaily.com",
                "www.star-telegram.com",
                "texasmonthly.com",
                "www.texastribune.org",
                ".thebulwark.com",
                "www.theglobeandmail.com",
                "www.theguardian.com",
                "thehill.com",
                "www.theverge.com",
                "time.com",
                "tvline.com",
                "vancouversun.com",
                "www.vox.com",
                "www.washingtonpost.com",
                "www.windowscentral.com");
    }

    /**
     * Rejects first on host fragments, then on link kinds LinkClassifier and LinkParser recognize,
     * and returns true only for an https URL that passed every check. Unlike isPreviewableWebsite,
     * it keeps any trailing slash.
     */
    public static boolean isSummarizableLink(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        // Links isYouTube accepts are rejected before the host list is scanned.
        if (LinkClassifier.isYouTube(url)) {
            return false;
        }

        // A substring match over the whole URL, so a fragment such as "mastodon" rejects any host
        // or path containing it; an entry listed twice changes nothing.
        if (StringUtils.containsAny(url,
                "abc.net.au",
                "nypost.com",
                "theverge.com",
                "yahoo.com",
                "github.com",
                "medium.com",
                "twitter.com",
                "mastodon",
                "bethesda.net",
                "phys.org",
                "variety.com",
                "steamcommunity.com",
                "fi.google.com",
                "streamable.com",
                "ghostarchive.org",
                "store.steampowered.com",
                "pcpartpicker.com",
                "androidpolice.com",
                "vimeo.com",
                "www.nytimes.com",
                "www.nbcnews.com",
                "www.thegamer.com",
                "www.meinbezirk.at",
                "cnbc.com",
                "salon.com",
                "arstechnica.com",
                "techcrunch.com",
                "cnn.com",
                "cdn.cloudflare.",
                "golem.de",
                "interestingengineering.com",
                "m.pulsenews.co.kr",
                "www.extremetech.com",
                "ft.com",
                "12ft.io",
                "www.thedailybeast.com",
                "www.khou.com",
                "www.trueachievements.com",
                "www.economist.com",
                "artstation.com",
                "trekmovie.com",
                "timesofmalta.com",
                "ispot.tv",
                "www.independent.co.uk",
                "www.pravda.com.ua",
                "www.wsj.com",
                "techcrunch.com",
                "www.news-journalonline.com",
                "www.phoronix.com/",
                "www.msnbc.com",
                "fox2now.com",
                "ptv-news.com.pk",
                "www.leeds.ac.uk",
                "www.rollingstone.com",
                "www.inquirer.com",
                "timesofindia.indiatimes.com",
                "store.steampowered.com",
                "peertube.io",
                "steamdb.info",
                "streamable.com",
                "www.wired.com",
                "www.bungie.net",
                "iranwire.com",
                "www.lgbtqnation.",
                "www.goodnewsnetwork.org",
                "clickclickclick.click",
                "msn.com",
                "pcgamesn.com",
                "9to5google.com",
                "gamesindustry.biz",
                "www.mozilla.org",
                "www.denverpost.com",
                "www.cyberpunk.net",
                "www.rawstory.com",
                "www.autoblog.com",
                "flic.kr",
                "www.astonmartinf1.com",
                "app.handelsblatt.com",
                "www.scmp.com",
                ".kyodonews.net",
                "michiganadvance.com"))
        {
            return false;
        }

        // Links that point to posts, comments, communities or users are not summarized.
        if (LinkClassifier.isPostLink(url)) {
            return false;
        }


        if (LinkClassifier.isCommentLink(url)) {
            return false;
        }

        if (LinkClassifier.isCommunityLink(url)) {
            return false;
        }

        if (LinkClassifier.isUserLink(url)) {
            return false;
        }

        // Plain http links are rejected here even when no host fragment matched.
        if (!url.startsWith("https://")) {
            return false;
        }

        // Direct images, albums and other LinkClassifier.isImgur links are excluded last.
        if (LinkClassifier.isImageLink(url)) {
            return false;
        }

        if (LinkParser.isImgurAlbum(url)) {
            return false;
        }

        if (LinkClassifier.isImgur(url)) {
            return false;
        }

        // Reached only when no rule above matched.
        return true;
    }
}
