package com.velsadex.slib.activity.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed or guide screen: inflates its layout, runs init() once the view exists and
 * update() on each resume.
 */
public abstract class SPageFragmentBase extends Fragment {
    private final int mLayoutResId;

    public SPageFragmentBase(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public abstract String name();

    protected abstract void init();

    public abstract void update();

    /**
     * True when the page took the back key.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called by the host when it releases its pages.
     */
    public void onRelease() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
