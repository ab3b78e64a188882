package com.velsadex.slib.activity.gallery;
import androidx.fragment.app.Fragment;
// SKELETON: compile-only placeholder, to be written for real.
public class SGalleryReviewFragment extends Fragment {
}
