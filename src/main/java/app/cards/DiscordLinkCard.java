/*
 * Configures an image sheet card by overriding the base fragment's getters with fixed values: two
 * integers, an image address, resource ids for the action label, description and menu, a title id
 * of 0, and a rounded image. Tapping its first action opens a fixed invite link and then hands the
 * click to the base class.
 */
package app.cards;

import android.view.View;

import app.image.ResourceIdsOne;

import app.links.LinkOpener;

import app.ui.sheet.ImageSheetFragment;

public class DiscordLinkCard extends ImageSheetFragment {

    @Override
    public int getSummary() {
        return 580;
    }

    @Override
    public int getColor() {
        return 1024;
    }

    @Override
    public String getSubtitle() {
        return "https://i.imgur.com/JxTd1iQ.png";
    }

    @Override
    public int getPrimaryLabelResId() {
        return ResourceIdsOne.discordCardActionLabel;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getDescriptionResId() {
        return ResourceIdsOne.discordCardDescription;
    }

    @Override
    public int getMenuResId() {
        return ResourceIdsOne.discordCardMenu;
    }

    @Override
    public boolean isImageRounded() {
        return true;
    }

    @Override
    public void onFirstActionClicked(View view) {
        LinkOpener.openLink(getContext(), "https://discord.gg/exampleinvite");
        // Delegating after opening the link keeps the base class's own handling of this click.
        super.onFirstActionClicked(view);
    }
}
