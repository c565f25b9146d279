/*
 * Picks out queued Volley requests whose tag equals the tag given at construction. It is meant for
 * RequestQueue calls that take a filter, such as cancelAll.
 */
package app.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.apache.commons.lang3.ObjectUtils;

public class TagRequestFilter implements RequestQueue.RequestFilter {
    Object tag;
    public TagRequestFilter(Object tag){
        this.tag=tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        if(request==null) return false;

        // ObjectUtils.equals treats two nulls as equal, so a filter built with a null tag also
        // selects untagged requests.
        return ObjectUtils.equals(tag,request.getTag());
    }
}
