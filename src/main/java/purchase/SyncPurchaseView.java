package purchase;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.summary.SheetLauncher;
import iap.SyncPurchase;
import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;

/**
 * One restored purchase in the onboarding list: its name and icon. A tap opens the sheet that
 * the purchase names as its handler.
 */
public class SyncPurchaseView extends MaterialRow {

    public SyncPurchaseView(Context context, final SyncPurchase purchase) {
        super(context);
        setTitle(purchase.getDisplayName());
        hideSubtitle();
        setIconRes(purchase.getIconRes());
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof FragmentActivity) {
                    SheetLauncher.showWithoutArgs(purchase.getHandlerClass(),
                            ((FragmentActivity) getContext()).getSupportFragmentManager());
                }
            }
        });
    }
}
