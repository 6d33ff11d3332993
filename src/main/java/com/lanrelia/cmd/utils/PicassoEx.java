package com.lanrelia.cmd.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoEx {
    private static Picasso mPicasso;
    /**
     * Only the first caller's context builds the instance; later contexts are ignored.
     */
    public static Picasso getPicasso(Context context){
        if(mPicasso==null)
            mPicasso = Picasso.with(context);

        return mPicasso;
    }
}
