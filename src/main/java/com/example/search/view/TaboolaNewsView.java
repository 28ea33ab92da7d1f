package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLClassicListener;
import com.example.search.databinding.TaboolaNewsBinding;

/**
 * The news feed under the search cards: a spinner until the news unit answers, then the feed, or
 * nothing when no news comes.
 */
public class TaboolaNewsView extends FrameLayout {
    private TaboolaNewsBinding mBinding;

    public TaboolaNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(TaboolaNewsBinding binding) {
        mBinding = binding;
        TBLClassicPage page = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
        page.addUnitToPage(binding.tbl_classic_unit, "Below Search Thumbnails App", "alternating-thumbnails-a", 2,
                new TBLClassicListener() {
                    @Override
                    public void onAdReceiveSuccess() {
                        mBinding.progress.setVisibility(View.GONE);
                        mBinding.scrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdReceiveFail(String error) {
                        mBinding.progress.setVisibility(View.GONE);
                        mBinding.main_container.setVisibility(View.GONE);
                    }
                });
    }

    /** Asks the news unit for fresh news. */
    public void refresh() {
        if (mBinding != null) {
            mBinding.main_container.setVisibility(View.VISIBLE);
            mBinding.progress.setVisibility(View.VISIBLE);
            mBinding.tbl_classic_unit.fetchContent();
        }
    }
}
