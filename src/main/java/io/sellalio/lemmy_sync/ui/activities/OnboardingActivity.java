/*
 * Runs a paged onboarding flow and then opens MainActivity. onCreate builds pageClasses, an
 * ordered list of page view-holder classes whose contents depend on the Android version and on
 * whether the device is a tablet. It then hands that list to PageAdapter, which builds each page
 * reflectively from its index and binds it by calling bind(). The page callback relabels the next
 * button, and the buttons and the Back key move the ViewPager2 one page at a time. Notification
 * permission results for request code 10 are shown as a toast and posted as a
 * NotificationPermissionEvent.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.support.DefaultInstanceHolder;

import app.ui.binding.OnboardingBinding;

import signals.NotificationPermissionEvent;

import app.ui.holder.BaseViewHolder;

import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.LandingViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.NavigationModeViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.NotificationsViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.PurchasesViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.SettingsViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.TabletViewHolder;
import io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages.TermsViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.image.ResourceIdsOne;

import app.settings2.BasePreferencesFragment;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;
import app.ui.common.ToastUtils;

import app.util2.LogUtils;

/**
 * Walks the user through the onboarding pages before opening the main screen.
 */
public class OnboardingActivity extends BaseMaterialActivity {

    /**
     * Created in setupLayout; every handler reaches the pager and buttons through it.
     */
    OnboardingBinding binding;

    /**
     * Ordered page list: a class's index is its adapter position and also its view type, which is
     * how onCreateViewHolder picks the class to build. Its size is the page count.
     */
    ArrayList pageClasses = new ArrayList();
    @Override protected void setupLayout() {
        binding = OnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override protected int getNavigationBarColorFor(boolean inDarkMode) {
        return MonetColors.getPrimaryAccentColorForTheme(inDarkMode);
    }

    @Override protected void applyAllThemes() {
        super.applyAllThemes();

        List fragments = getSupportFragmentManager().getFragments();
        for (Object frag : fragments) {
            if (frag instanceof BasePreferencesFragment)
                ((BasePreferencesFragment) frag).onDarkModeChanged();
        }
    }

    public void openMainAfterDelay(int timeInMillis) {
        // The launch is posted to the decor view, so even goNext's delay of 0 runs it on a later
        // pass of the UI message loop rather than inline; finish() then closes onboarding so it is
        // not returned to.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, timeInMillis);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup base page list
        pageClasses.add(LandingViewHolder.class);
        pageClasses.add(TermsViewHolder.class);

        // Add pages depending on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is only a runtime permission from API 33 (TIRAMISU), so the
            // notifications page exists only there.
            pageClasses.add(NotificationsViewHolder.class);
        }

        // Add the final pages
        pageClasses.add(PurchasesViewHolder.class);
        pageClasses.add(NavigationModeViewHolder.class);

        // Worked example: API 33 or later on a tablet gives Landing, Terms, Notifications,
        // Purchases, NavigationMode, Tablet, Settings, which is seven pages; an older phone gives
        // five, always ending with Settings.
        if (TabletUtils.isTabletDevice())
            // Only add the tablet selection page on tablet devices
            pageClasses.add(TabletViewHolder.class);

        pageClasses.add(SettingsViewHolder.class);


        binding.pager.setAdapter(new PageAdapter());
        // An offscreen limit equal to the page count keeps every created page within range, so
        // page holders are not torn down and rebuilt as the user moves back and forth.
        binding.pager.setOffscreenPageLimit(pageClasses.size());

        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override public void onPageSelected(int position) {
                // Index 1 is Terms in every configuration. With five pages, indices 0, 2 and 3
                // show Next, 1 shows Continue and 4 shows Finish.
                if (position == 1) {
                    // Show "continue" on terms
                    binding.nextButton.setText(ResourceIdsOne.labelContinue);
                } else if (position < (binding.pager.getAdapter().getItemCount() - 1)) {
                    // Show "next" not on final page
                    binding.nextButton.setText(ResourceIdsOne.labelNext);
                } else {
                    // Show "finish" on final page
                    binding.nextButton.setText(ResourceIdsOne.labelFinish);
                }

                binding.backButton.setText(ResourceIdsOne.labelBack);
            }
        });

        binding.nextButton.setOnClickListener(this::goNext);
        binding.backButton.setOnClickListener(this::goPrevious);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCanceled()) {
            return super.onKeyUp(keyCode, event);
        }

        // Back is always consumed: it steps back one page, and on the first page it closes
        // onboarding without opening the main screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.pager.getCurrentItem() > 0) {
                // Go back one slide
                binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1);
            } else {
                // Quit onboarding
                finish();
            }
            return true;
        }

        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            // Consume the key event if the default handling fails
            return true;
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 10, the code requestNotificationPermission sends, is handled, and only
        // the first entry is read because that method asks for one permission. A grant result of 0
        // is PackageManager.PERMISSION_GRANTED.
        if (permissions.length > 0 && requestCode == 10) {
            // Permission for notifications was modified
            if (grantResults[0] == 0) {
                ToastUtils.showToast(ResourceIdsOne.notificationGrantedMsg);
            } else {
                ToastUtils.showToast(ResourceIdsOne.notificationDeniedMsg);
            }
            DefaultInstanceHolder.getInstance().post(new NotificationPermissionEvent());
        }
    }

    private void goPrevious(View v) {
        if (binding.pager.getCurrentItem() != 0) {
            binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1);
        }
    }

    private void goNext(View v) {
        // The last index is count minus one; with seven pages, pressing next on index 6 opens the
        // main screen with no delay instead of paging.
        if (binding.pager.getCurrentItem() == binding.pager.getAdapter().getItemCount() - 1) {
            openMainAfterDelay(0);
        } else {
            binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1);
        }
    }

    public void requestNotificationPermission() {
        requestPermissions(new String[] {"android.permission.POST_NOTIFICATIONS"}, 10);
    }

    /**
     * Because getItemViewType returns the position, each page has its own view type, and a
     * recycled holder can only be reused for the same page.
     */
    class PageAdapter extends RecyclerView.Adapter {

        @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                // Each page class needs a public constructor taking the parent ViewGroup; a
                // missing constructor or a failure inside it is rethrown as an unchecked
                // RuntimeException.
                Class pageClass = (Class) pageClasses.get(viewType);
                Constructor pageConstructor = pageClass.getConstructor(ViewGroup.class);
                return (BaseViewHolder) pageConstructor.newInstance(parent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPage((BaseViewHolder) holder, position);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPageWithPayloads((BaseViewHolder) holder, position, payloads);
        }

        @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recyclePage((BaseViewHolder) holder);
        }

        // Each page binds itself through its public bind() method
        public void bindPage(BaseViewHolder holder, int position) {
            try {
                // getMethod only finds a public bind() with no parameters; the position is not
                // passed because each class belongs to one position. Lookup or invocation errors
                // are rethrown unchecked.
                Method bindMethod = holder.getClass().getMethod("bind");
                bindMethod.invoke(holder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void bindPageWithPayloads(BaseViewHolder holder, int position, List payloads) {
            // The base payload version forwards to the two-argument onBindViewHolder, so payload
            // binds also end in bindPage and the payloads themselves are ignored.
            super.onBindViewHolder(holder, position, payloads);
        }

        public void recyclePage(BaseViewHolder holder) {
            super.onViewRecycled(holder);
            LogUtils.logDebug("RECYCLED");
        }

        @Override public int getItemViewType(int position) {
            return position;
        }

        @Override public int getItemCount() {
            return pageClasses.size();
        }
    }
}
