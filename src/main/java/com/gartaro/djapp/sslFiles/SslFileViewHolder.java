/*
 * Binds one library row. It builds the file path for the name and shows the name without its
 * extension. It then sets the status dots by comparing a reference date with the file's
 * last-modified time. The downloaded flag set while binding is read later by the click listener,
 * so a click reports the shown name and whether the file counted as downloaded. ButterKnife fills
 * the view fields in the constructor through SslFileViewHolder_ViewBinding.
 */
package com.gartaro.djapp.sslFiles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaro.djapp.R;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import app.device2.ProjectManager;
import lighting.library.FixtureLibrary;
import app.firmware.Brand;
import app.firmware.FirmwareFile;
import listeners.FileClickListener;

public class SslFileViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.name)
    TextView tvName;
    @BindView(R.id.download_dot)
    ImageView ivFixtureDownload;
    @BindView(R.id.update_dot)
    ImageView ivUpdateAvailable;
    @BindView(R.id.fixture_not_downloaded)
    ImageView ivFixtureNotDonwloaded;

    /**
     * True only when the latest bind found the file up to date; reset at the start of each bind.
     */
    private boolean downloaded = false;

    SslFileViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindFile(final String name, final File dir, final Brand brand, final FileClickListener listener, boolean userLibraries, Date date) {
        // Rows are recycled, so the state of the previous file is cleared first.
        downloaded = false;
        ivFixtureDownload.setVisibility(View.GONE);
        ivUpdateAvailable.setVisibility(View.GONE);
        ivFixtureNotDonwloaded.setVisibility(View.GONE);

        File srcFile;
        // With a brand, the file sits in a brand subfolder, and user libraries add ".ssl2". For
        // dir /lib, brand Acme and name Spot, this gives /lib/Acme/Spot.ssl2 for user libraries
        // and /lib/Acme/Spot otherwise. The not-downloaded dot is shown here and hidden later if
        // the file proves current.
        if (brand != null) {
            String separator = File.separator;
            srcFile = new File(dir.getPath().concat(separator).concat(brand.getName()).concat(separator)
                    .concat((userLibraries) ? name + ".ssl2" : name));
            ivFixtureNotDonwloaded.setVisibility(View.VISIBLE);
        } else {
            // Without a brand, no dot is shown and the row never counts as downloaded.
            srcFile = new File(dir.getPath().concat(File.separator).concat(name));
        }

        String nameFile = srcFile.getName();
        // Uses the built file's name, so /lib/Acme/Spot.ssl2 is shown as "Spot".
        tvName.setText(ProjectManager.Companion.stripExtension(nameFile));

        // Only an existing file with a brand is marked downloaded or as having an update.
        if (srcFile.exists() && srcFile.isFile() && brand != null) {

            FirmwareFile ff = brand.getFile(nameFile);
            Date localDate = null;

            // Bundled libraries take their reference date from the brand's metadata for this file;
            // user libraries use the date passed in by the adapter. A parse failure leaves the
            // date null.
            if (!userLibraries) {
                try {
                    localDate = FixtureLibrary.dateFormat.parse(ff.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                localDate = date;
            }

            Date fileDate = new Date(srcFile.lastModified());

            // A reference date newer than the file means an update is available. Otherwise,
            // including a null date, the file counts as downloaded. In the update case the
            // not-downloaded dot set above stays visible.
            if (localDate != null && localDate.after(fileDate)) {
                ivFixtureDownload.setVisibility(View.GONE);
                ivUpdateAvailable.setVisibility(View.VISIBLE);
            } else {
                ivFixtureNotDonwloaded.setVisibility(View.GONE);
                ivFixtureDownload.setVisibility(View.VISIBLE);
                downloaded = true;
            }
        }

        // Each bind replaces the listener. It reads downloaded at click time, so the value comes
        // from the latest bind, and it passes the shown name without extension.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(tvName.getText().toString(), downloaded);
                }
            }
        });
    }
}
