/*
 * Fragment that scans an image picked from the gallery and reports the outcome to the ScanRouter
 * set on it. The album button starts a picker from the host activity. The activity's result is fed
 * back into onActivityResult, which makes a thumbnail, runs MaScanEngine over its bitmap, and
 * reports either the first code or an error. setRouter must be called before a result arrives,
 * since every outcome goes through router. The view gets top padding equal to the status bar
 * height when the window draws underneath it.
 */
package com.alipay.mobile.scansdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.mobile.mascanengine.MaScanEngine;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.scansdk.activity.ScanRouter;
import com.alipay.mobile.scansdk.util.ImageUtils;
import com.alipay.mobile.scansdk.util.ImmersionUtils;

import java.io.File;

/**
 * The legacy UI: scans an image the user picks and reports the first code as the screen's result.
 */
public class BaseScanFragment extends Fragment {

    /**
     * Request code for the picker. A result carrying any other code is ignored by
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Protected so that subclasses overriding onScanned can report through the same router.
     */
    protected ScanRouter router;
    private boolean translucentStatusBar;

    public void setRouter(ScanRouter router) {
        this.router = router;
    }

    public void setTranslucentStatusBar(boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createScanView();
        // The window draws under the status bar, so the content starts below it.
        if (translucentStatusBar || "yes".equals(requireArguments().getString(ImmersionUtils.SUPPORT_KEY))) {
            view.setPadding(0, ImmersionUtils.getStatusBarHeight(requireContext()), 0, 0);
        }
        return view;
    }

    /**
     * The camera preview is a plain black frame; its album button picks an image to scan.
     */
    protected View createScanView() {
        FrameLayout preview = new FrameLayout(requireContext());
        preview.setBackgroundColor(Color.BLACK);
        Button album = new Button(requireContext());
        album.setText("Album");
        album.setOnClickListener(v -> scanFromAlbum());
        preview.addView(album, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return preview;
    }

    /**
     * The picker is started from the activity, which hands its result back through the router.
     */
    public void scanFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        requireActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result for another request, returns without telling the router
        // anything.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        ImageUtils.Thumbnail thumbnail = readImage(data.getData());
        // Codes 1 and 2 tell apart an image that could not be decoded and one that decoded but
        // held no code.
        if (thumbnail == null) {
            router.onScanError(new MPScanError(MPScanError.IMAGE_UNREADABLE, "image unreadable"));
            return;
        }
        MaScanResult[] results = MaScanEngine.scan(thumbnail.bitmap);
        if (results.length == 0) {
            router.onScanError(new MPScanError(MPScanError.CODE_NOT_FOUND, "no code in image"));
        } else {
            onScanned(results);
        }
    }

    /**
     * Only results[0] is reported, and the array is never empty when this runs. Subclasses can
     * override this to report more results or to use the finish callbacks instead.
     */
    protected void onScanned(MaScanResult[] results) {
        router.onScanResult(results[0]);
    }

    private ImageUtils.Thumbnail readImage(Uri uri) {
        // file Uris are read from their path directly. Any other scheme goes through the content
        // resolver, where any exception, including one from a null descriptor, gives null and so
        // IMAGE_UNREADABLE.
        if ("file".equals(uri.getScheme())) {
            return ImageUtils.createThumbFromFile(new File(uri.getPath()));
        }
        try (ParcelFileDescriptor pfd = requireContext().getContentResolver().openFileDescriptor(uri, "r")) {
            return ImageUtils.createThumbFromFd(pfd.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }
}
