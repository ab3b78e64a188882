/*
 * Provides the clipping step of a gallery flow: it shows the chosen image in an SClipFrame, lets
 * the user rotate and crop it, and saves the result for the hosting SGalleryActivity. The selected
 * media arrives through the activity's shared MediaInfoViewModel, observed from onStart. Each new
 * value, and each resume, calls update, which decodes the image and sets up the frame with the
 * shape, ratio and corner radius read from the activity. The confirm and cancel buttons start
 * hidden and appear once the frame is ready; confirm writes a PNG and hands back its path, while
 * cancel returns to SGalleryReviewFragment.
 */
package com.velsadex.slib.activity.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SMediaInfo;
import com.velsadex.slib.utils.SFileManager;
import com.velsadex.slib.widget.SClipFrame;
import com.velsadex.slib.widget.SImageButton;
import com.velsadex.slib.widget.SSidePanelInterface;

import java.io.InputStream;

public class SGalleryClipFragment extends Fragment {
    private static final String TAG = "SGalleryClipFragment";
    private static final boolean DEBUG = false;

    private static void log(String str) {
    }

    private SClipFrame mScfClip;
    private SImageButton mSibConfirm;
    private SImageButton mSibCancel;
    private boolean mConfirmButtonHid;

    private SMediaInfo mMediaInfo;

    public SGalleryClipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slib_fragment_gallery_clip, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ViewModel is scoped to the activity, so this fragment sees the same media selection
        // that other steps of the flow set; observing with the view lifecycle owner stops updates
        // once the view is destroyed.
        SGalleryActivity.MediaInfoViewModel model = new ViewModelProvider(requireActivity()).get(SGalleryActivity.MediaInfoViewModel.class);
        model.getMediaInfoData().observe(getViewLifecycleOwner(), info -> {
            mMediaInfo = info;
            update();
        });
    }

    private void setupViews(View rootView) {
        SGalleryActivity gActivity = (SGalleryActivity) getActivity();
        if (gActivity == null) return;

        mSibConfirm = rootView.findViewById(R.id.sib_confirm);
        mSibConfirm.setOnClickListener(v -> {
            if (mMediaInfo == null) return;
            Bitmap bitmap = mScfClip.getBitmap();
            String fileName = mMediaInfo.name;
            log("fileName " + fileName);
            // The saved name is the media name plus the activity's clip suffix, placed at the path
            // SFileManager.getPrivateImagePath builds, so clipping the same media again writes to
            // the same path.
            String filePath = SFileManager.getPrivateImagePath(gActivity, fileName + gActivity.getClipSuffix() + ".png");
            log("filePath " + filePath);
            int res = SFileManager.saveImageFile(filePath, bitmap, 90, true);
            log("saveImageFile res " + res);
            // A failed save stays on the clip step rather than hand over a missing file.
            if (res == 0)
                gActivity.confirm(filePath);
        });

        mSibCancel = rootView.findViewById(R.id.sib_cancel);
        mSibCancel.setOnClickListener(v -> gActivity.startFragment(SGalleryReviewFragment.class));

        rootView.findViewById(R.id.sib_rotate).setOnClickListener(v -> {
            if (mScfClip != null)
                mScfClip.rotate(90);
        });

        // A tap on the frame toggles both buttons, hiding confirm toward the end edge and cancel
        // toward the start edge.
        mScfClip = rootView.findViewById(R.id.scf_img_clip);
        mScfClip.setOnClickListener(v -> {
            if (mConfirmButtonHid) {
                mConfirmButtonHid = false;
                mSibConfirm.show();
                mSibCancel.show();
            } else {
                mConfirmButtonHid = true;
                mSibConfirm.hide(SSidePanelInterface.HideDirection.END);
                mSibCancel.hide(SSidePanelInterface.HideDirection.START);
            }
        });
        // The buttons begin hidden so they cannot be pressed before update has loaded an image
        // into the frame.
        mConfirmButtonHid = true;
        mSibConfirm.hide(SSidePanelInterface.HideDirection.END);
        mSibCancel.hide(SSidePanelInterface.HideDirection.START);
    }

    private void update() {
        SGalleryActivity gActivity = (SGalleryActivity) getActivity();
        // With no media selected there is nothing to load; the observer calls update again once a
        // selection arrives.
        if (gActivity == null || mMediaInfo == null) return;

        int shape = gActivity.getClipShape();
        float clipW = gActivity.getClipW();
        float clipH = gActivity.getClipH();
        float clipR = gActivity.getClipR();
        try (InputStream inStream = gActivity.getContentResolver().openInputStream(mMediaInfo.uri)) {
            Bitmap original = BitmapFactory.decodeStream(inStream);
            // The frame's aspect ratio is passed as height over width. If opening or decoding
            // fails, the frame is left without an image and the buttons are not shown.
            mScfClip.setup(original, shape, clipH / clipW, clipR);
        } catch (Exception e) {
            log("Exception: " + e);
            mScfClip.setup(null, shape, clipH / clipW, clipR);
        }
        String note = gActivity.getClipNote();
        if (note != null) {
            // The note view is looked up in the activity's layout, not in this fragment's view.
            TextView tvNote = gActivity.findViewById(R.id.tv_note);
            tvNote.setText(note);
        }

        if (mScfClip.notReady()) return;
        mConfirmButtonHid = false;
        mSibConfirm.show();
        mSibCancel.show();
    }
}
