// Replacement for the banner library's com.kelin.banner.BannerEntry, written from the app's calls (MyBannerEntry):
// one page of a BannerView, which makes its view, binds and unbinds its data.
package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

public interface BannerEntry<VALUE> {
    VALUE getValue();

    CharSequence getTitle();

    CharSequence getSubTitle();

    View onCreateView(ViewGroup parent);

    void onBindData(View view);

    void unbindData(View view);

    /** True when the other entry shows the same thing, so setting it again keeps the pages as they are. */
    boolean theSame(BannerEntry<?> newEntry);
}
