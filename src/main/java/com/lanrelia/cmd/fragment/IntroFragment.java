/*
 * Shows one Intro record as a screen of image, title and subtitle. setIntro stores the record,
 * onCreateView inflates layout_intro and hands the view to setValues, which fills or hides each
 * widget, and picassoLoad fetches the image asynchronously. setIntro must therefore run before the
 * view is created.
 */
package com.lanrelia.cmd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Intro;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;

public class IntroFragment extends Fragment {

    /**
     * Not kept in arguments or saved state, so a copy the system re-creates through the empty
     * constructor starts with null here.
     */
    private Intro mIntro;

    public IntroFragment() {
        /* empty constructor */
    }

    public void setIntro(Intro intro) {
        this.mIntro = intro;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_intro, container, false);

        setValues(view, mIntro);

        return view;
    }


    /**
     * <p> Populate all values into User Interface.*
     *
     * @param view  View
     * @param intro Intro
     */
    private void setValues(View view, Intro intro) {

        // A null record leaves every widget as the layout defines it.
        if (intro != null) {

            ImageView introImageView = (ImageView) view.findViewById(R.id.intro_image_view);

            TextView titleView = (TextView) view.findViewById(R.id.intro_title_textv);

            TextView subTitleView = (TextView) view.findViewById(R.id.intro_sub_title_textv);

            if (!StringUtils.isNullOrEmpty(intro.getImageUrl())) {

                picassoLoad(intro.getImageUrl(), introImageView);
            }

            // An empty title is hidden with GONE so it takes no space rather than leaving a blank
            // line; the subtitle below follows the same rule.
            if (!StringUtils.isNullOrEmpty(intro.getTitle())) {

                titleView.setText(intro.getTitle());
            } else {

                titleView.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(intro.getSubTitle())) {

                subTitleView.setText(intro.getSubTitle());
            } else {

                subTitleView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The placeholder drawable shows while the download runs and stays in place if it fails.
     */
    public void picassoLoad(String url, ImageView imageView) {
        PicassoEx.getPicasso(getActivity())
                .load(url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }
}
