/*
 * Resolves a list of actor URLs against the server one at a time, then opens FailedActorsFragment
 * with those that failed. onViewReady starts resolveActors on the list read from the arguments.
 * Each request's success or error callback calls resolveActors again on that same list, so
 * requests run strictly in sequence. If the sheet is no longer showing when a callback arrives,
 * the chain ends there and the failure summary is never opened.
 */
package subscription;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.summary.SheetLauncher;

import app.util2.LogUtils;

import app.ui.sheet.ProgressSheetFragment;

import app.network5.ResolveObjectRequest;

import app.reddit.RedditRequestHelper;

public class ActorResolveFragment extends ProgressSheetFragment {
    private ArrayList actorsToResolve;
    private ArrayList resolvedActors = new ArrayList();
    private ArrayList failedActors = new ArrayList();

    public static Bundle createArguments(ArrayList actors) {
        Bundle arguments = new Bundle();

        arguments.putSerializable("actors", actors);

        return arguments;
    }

    private void resolveActors(ArrayList pendingActors) {
        if (pendingActors.size() > 0) {
            // The list is consumed from the front, so it empties as the chain goes on. After the
            // scheme, the URL needs at least three slash-separated parts, or indexing
            // parsedActor[2] throws.
            String actor = (String)pendingActors.remove(0);
            // https://host/c/name becomes @name@host
            String[] parsedActor = actor.replace("https://", "").split("/");
            String helpfulActor = "@" + parsedActor[2] + "@" + parsedActor[0];

            showMessage(helpfulActor);

            RedditRequestHelper.addRequest(new ResolveObjectRequest(actor, new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    // A late callback after the sheet closed drops the rest of the queue.
                    if (!isShowingDialog()) {
                        return;
                    }

                    resolvedActors.add(actor);
                    resolveActors(pendingActors);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError ignore) {
                    if (!isShowingDialog()) {
                        return;
                    }

                    failedActors.add(actor);
                    resolveActors(pendingActors);
                }
            }));
        } else {
            // Opened even when nothing failed, with an empty list.
            SheetLauncher.show(FailedActorsFragment.class, getFragmentManager(), FailedActorsFragment.createArguments(failedActors));

            try {
                getDialog().dismiss();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        actorsToResolve = (ArrayList) getArguments().getSerializable("actors");
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        
        resolveActors(actorsToResolve);
    }
}
