/*
 * Shows a single post as a highlighted card in a bottom sheet. newInstance stores the post under
 * the "Post" argument. onCreateView inflates the sheet layout, and onViewCreated reads the post,
 * builds a CommentHolder, centres its view inside frameContainer and binds the post to it.
 */
package app.compose;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.BottomSheetBinding;

import app.summary.BaseSheetFragment;

import app.ui.holders.CommentHolder;

import app.db.entity.Thing;

public class PostCardFragment extends BaseSheetFragment {
    BottomSheetBinding binding;

    private Thing post;

    private CommentHolder postHolder;

    public static PostCardFragment newInstance(Thing post) {
        PostCardFragment fragment = new PostCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Needs the argument that newInstance sets, so the fragment should be created through
        // newInstance.
        post = (Thing) getArguments().getSerializable("Post");
        // The holder is given frameContainer, but its view is added to the container explicitly on
        // the next line.
        postHolder = CommentHolder.createHighlighted(getActivity(), binding.frameContainer, null);
        binding.frameContainer.addView(postHolder.itemView);

        // Full width and content height, centred both ways within the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        postHolder.itemView.setLayoutParams(layoutParams);
        postHolder.enableClickToCopy();
        postHolder.bind(post);

        // The base sheet's onViewCreated runs only after the card has been added and bound.
        super.onViewCreated(view, savedInstanceState);
    }
}
