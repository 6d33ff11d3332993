package com.lanrelia.cmd.utils;

import android.content.Context;
import android.net.Uri;

import com.lanrelia.cmd.network.ServiceRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public class PicassoEx {
    private static Picasso mPicasso;
    /**
     * Only the first caller's context builds the instance; later contexts are ignored. Image URLs
     * go through the same cmd.server setting as the service requests.
     */
    public static Picasso getPicasso(Context context){
        if(mPicasso==null)
            mPicasso = new Picasso.Builder(context).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    return request.uri == null ? request : request.buildUpon()
                            .setUri(Uri.parse(ServiceRequest.resolve(request.uri.toString()))).build();
                }
            }).build();

        return mPicasso;
    }
}
