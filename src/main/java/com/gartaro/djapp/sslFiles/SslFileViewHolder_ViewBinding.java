/*
 * ButterKnife binding for SslFileViewHolder. The constructor looks up each of the four row views
 * by id in source and assigns it to the holder's field, and a lookup fails if the view is missing
 * or of the wrong type. unbind clears those fields and drops the holder, so a second unbind throws
 * IllegalStateException.
 */
package com.gartaro.djapp.sslFiles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.gartaro.djapp.R;

import butterknife.internal.Utils;

public class SslFileViewHolder_ViewBinding implements Unbinder {
    private SslFileViewHolder target;

    public SslFileViewHolder_ViewBinding(SslFileViewHolder target, View source) {
        this.target = target;
        // The quoted field descriptions are used in the error message when a lookup fails.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'",  TextView.class);
        target.ivFixtureDownload = Utils.findRequiredViewAsType(source, R.id.download_dot, "field 'ivFixtureDownload'", ImageView.class);
        target.ivUpdateAvailable = Utils.findRequiredViewAsType(source, R.id.update_dot, "field 'ivUpdateAvailable'", ImageView.class);
        target.ivFixtureNotDonwloaded = Utils.findRequiredViewAsType(source, R.id.fixture_not_downloaded, "field 'ivFixtureNotDonwloaded'", ImageView.class);
    }

    @Override
    public void unbind() {
        SslFileViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the check above.
        this.target = null;

        target.tvName = null;
        target.ivFixtureDownload = null;
        target.ivUpdateAvailable = null;
        target.ivFixtureNotDonwloaded = null;
    }
}
