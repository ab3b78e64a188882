/*
 * Shows the image held in the gallery activity's shared MediaInfoViewModel. The observer redraws
 * the preview and toggles the empty text and the next button whenever the picked image changes.
 * The gallery button calls goGallery on the host, and next moves the host to the clip step only
 * once an image is present.
 */
package com.velsadex.slib.activity.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SMediaInfo;

import java.io.InputStream;

/**
 * Review step of the gallery flow, before the clip: the picked image, a way to pick another and
 * a way on to the clip step.
 */
public class SGalleryReviewFragment extends Fragment {
    private ImageView mIvImage;
    private View mTvEmpty;
    private View mSibNext;
    private SMediaInfo mMediaInfo;

    public SGalleryReviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slib_fragment_gallery_review, container, false);
        SGalleryActivity gActivity = (SGalleryActivity) requireActivity();
        mIvImage = view.findViewById(R.id.slib_gr_iv_image);
        mTvEmpty = view.findViewById(R.id.slib_gr_tv_empty);
        mSibNext = view.findViewById(R.id.sib_next);
        // A new pick replaces the model's value, which the observer below then shows.
        view.findViewById(R.id.sib_gallery).setOnClickListener(v -> gActivity.goGallery());
        mSibNext.setOnClickListener(v -> {
            // Checked on click as well, even though next is hidden while no image is present.
            if (mMediaInfo != null)
                gActivity.startFragment(SGalleryClipFragment.class);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this is the same model the activity and the clip step use.
        SGalleryActivity.MediaInfoViewModel model = new ViewModelProvider(requireActivity()).get(SGalleryActivity.MediaInfoViewModel.class);
        // Tied to the view's lifecycle, so the observer goes when the view is destroyed, and a
        // recreated view gets the current value again.
        model.getMediaInfoData().observe(getViewLifecycleOwner(), info -> {
            mMediaInfo = info;
            // An image that fails to decode leaves the preview blank, but next stays visible.
            mIvImage.setImageBitmap(info == null ? null : decode(info));
            mTvEmpty.setVisibility(info == null ? View.VISIBLE : View.GONE);
            mSibNext.setVisibility(info == null ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Read as the clip step reads it; null when it cannot be read.
     */
    private Bitmap decode(SMediaInfo info) {
        // Try-with-resources closes the stream, and any exception, such as an unreadable uri,
        // gives null.
        try (InputStream is = requireActivity().getContentResolver().openInputStream(info.uri)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }
}
