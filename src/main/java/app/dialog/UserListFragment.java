/*
 * Input sheet for finding a user by name: the submitted text is posted as a NameHolder on the
 * shared event holder, and the sheet closes.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.model2.NameHolder;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.InputSheetFragment;

public class UserListFragment extends InputSheetFragment {

    @Override
    public void onSubmitSingle(String s) {
        DefaultInstanceHolder.getInstance().post(new NameHolder(s));
        dismissSheet();
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.filter;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.findUser;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.usernameHint;
    }
}
