/*
 * Inflates each layout named in BINDINGS into a themed FrameLayout and calls the matching binding
 * class's static bind(View) through reflection. Every failure is collected, so one assertion
 * reports all broken pairs together. When bind throws on the inflated child, it is tried again on
 * the parent, which covers layouts whose views are merged straight into the parent.
 */
package app.ui.binding;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import io.sellalio.lemmy_sync.R;

/** Every binding class binds the layout it is made for, with no view missing or of the wrong class. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * Each row is a binding class's simple name and a layout resource name, separated by a space;
     * a row without a space throws ArrayIndexOutOfBoundsException and ends the test instead of
     * being listed as a failure.
     */
    private static final String[] BINDINGS = {
            "ActorCardBinding actor_card",
            "ActorHeaderBinding actor_header",
            "ActorPickerBinding actor_picker",
            "ActorViewBinding actor_view",
            "BottomSheetBinding bottom_sheet",
            "CardItemBinding card_item",
            "ChipsSheetBinding chips_sheet",
            "CommentItemBinding item_comment",
            "ContentPreviewBinding content_preview",
            "ContextualChipsBinding contextual_chips",
            "DrawerBinding drawer",
            "DrawerFabBinding drawer_fab",
            "EditorScreenBinding editor_screen",
            "EightChipBinding eight_chips",
            "FilterChipsBinding filter_chips",
            "FormattingToolbarBinding formatting_toolbar",
            "FormattingToolbarBinding2 submit_editor_toolbar",
            "HighlightButtonsBinding highlight_buttons",
            "HtmlSheetBinding html_sheet",
            "IconProgressBinding icon_progress",
            "ImageActionsBinding image_actions",
            "ImageButtonBarBinding image_button_bar",
            "ImageTextRowBinding image_text_row",
            "ListHeaderBinding list_header",
            "LoadingImageBinding loading_image",
            "MessageChatItemBinding message_chat_item",
            "MessagingChatBinding item_messaging_chat",
            "MessagingItemBinding item_messaging",
            "MonetActionButtonsBinding monet_action_buttons",
            "MoreActionsSheetBinding more_actions_sheet",
            "NineChipsBinding nine_chips",
            "OnboardingBinding onboarding",
            "PostCardBinding post_card",
            "PostDetailBinding post_detail",
            "ProfileInfoBinding profile_info",
            "ProgressRowBinding progress_row",
            "SearchBarBinding search_bar",
            "SevenChipsBinding seven_chips",
            "SheetRecyclerBinding sheet_recycler",
            "SimplePostBinding simple_post",
            "SortChipsBinding sort_chips",
            "StatsTextBinding stats_text",
            "SubmitFormBinding submit_form",
            "ThemePreviewBinding theme_preview",
            "ThreeChipBinding three_chips"
    };

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        // The layouts are inflated under LemmyAppTheme, so theme attributes they reference resolve
        // against it.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LemmyAppTheme);
        List<String> failures = new ArrayList<>();
        for (String row : BINDINGS) {
            String[] p = row.split(" ");
            // Looks the layout id up by field name; an unknown name throws NoSuchFieldException
            // and stops the whole test instead of being listed.
            int layout = R.layout.class.getField(p[1]).getInt(null);
            // A fresh parent for each row keeps one layout's views out of the next bind.
            FrameLayout parent = new FrameLayout(ctx);
            LayoutInflater.from(ctx).inflate(layout, parent, true);
            Class<?> binding = Class.forName("app.ui.binding." + p[0]);
            try {
                // bind is static, hence the null receiver; InvocationTargetException wraps
                // whatever bind itself threw, such as a view that is missing or of the wrong
                // class.
                binding.getMethod("bind", View.class).invoke(null, parent.getChildAt(0));
            } catch (InvocationTargetException first) {
                try {
                    binding.getMethod("bind", View.class).invoke(null, parent); // a <merge> layout
                } catch (InvocationTargetException second) {
                    // Records the first attempt's cause, the one from binding the layout's own
                    // root view.
                    failures.add(row + ": " + first.getCause());
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
