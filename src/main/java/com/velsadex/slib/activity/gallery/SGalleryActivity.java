package com.velsadex.slib.activity.gallery;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SMediaInfo;
// SKELETON: compile-only placeholder, to be written for real.
public class SGalleryActivity extends SActivityBase {
    public static class MediaInfoViewModel extends ViewModel {
        private final MutableLiveData<SMediaInfo> mData = new MutableLiveData<>();
        public MutableLiveData<SMediaInfo> getMediaInfoData() { return mData; }
    }
    public String getClipSuffix() { return ""; }
    public void confirm(String path) {}
    public void startFragment(Class<? extends Fragment> cls) {}
    public int getClipShape() { return 0; }
    public float getClipW() { return 0; }
    public float getClipH() { return 0; }
    public float getClipR() { return 0; }
    public String getClipNote() { return null; }
}
