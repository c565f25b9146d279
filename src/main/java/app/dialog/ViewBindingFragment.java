/*
 * Sheet fragment that inflates an HtmlSheetBinding in onCreateView and keeps it in binding.
 * onViewCreated then fills its table view with getUrl() via setHtmlText.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.summary.BaseSheetFragment;
import app.ui.binding.HtmlSheetBinding;

public class ViewBindingFragment extends BaseSheetFragment {

    HtmlSheetBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment system attaches the returned root to the
        // container itself.
        binding = HtmlSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.table.setHtmlText(getUrl());
    }

}
