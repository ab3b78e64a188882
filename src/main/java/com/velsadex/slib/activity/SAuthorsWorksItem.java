/*
 * Shows one entry of a works list, filling in the name, brief and a rounded logo from an
 * SAuthorsWorksActivity.SPdtInfo and routing taps to an EventHandler. The row body and both action
 * buttons report the same item to the same handler, so the handler cannot tell which of them was
 * tapped. Each view lookup except the logo image is null-checked, so the layout may leave those
 * views out. The handler is read when a tap happens, so setEventHandler may be called before or
 * after setupView.
 */
package com.velsadex.slib.activity;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velsadex.slib.R;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.listview.SListViewItem;

import java.util.ArrayList;

class SAuthorsWorksItem extends SListViewItem {
    private static final String TAG = "SAuthorsWorksItem";
    private static final boolean DEBUG = false;

    private static void log(String str) {
    }

    static final int ITEM_TYPE_NORMAL = 1;

    public static SparseIntArray getLayoutResMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(ITEM_TYPE_NORMAL, R.layout.slib_item_authors_works_unit);
        return map;
    }

    public interface EventHandler {
        void onClick(SAuthorsWorksItem item);
    }

    private final SAuthorsWorksActivity.SPdtInfo mInfo;
    private EventHandler mEventHandler = null;

    public SAuthorsWorksItem(SAuthorsWorksActivity.SPdtInfo info) {
        super();
        ViewType = ITEM_TYPE_NORMAL;
        mInfo = info;
    }

    public SAuthorsWorksActivity.SPdtInfo getInfo() {
        return mInfo;
    }

    public void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    @Override
    public void setupView(View itemView) {
        if (itemView != null) {
            View layBody = itemView.findViewById(R.id.slib_lay_item_body);
            if (layBody != null) {
                layBody.setOnClickListener(v -> {
                    if (mEventHandler != null) {
                        mEventHandler.onClick(this);
                    }
                });
            }

            View playButton = itemView.findViewById(R.id.slib_stb_item_btn);
            if (playButton != null) {
                playButton.setOnClickListener(v -> {
                    if (mEventHandler != null) {
                        mEventHandler.onClick(this);
                    }
                });
            }

            View otherButton = itemView.findViewById(R.id.slib_sib_item_btn);
            if (otherButton != null) {
                otherButton.setOnClickListener(v -> {
                    if (mEventHandler != null) {
                        mEventHandler.onClick(this);
                    }
                });
            }

            // Exactly one of the two action buttons is shown, chosen by whether the app channel
            // equals "Play"; if either button is missing from the layout, neither button's
            // visibility is changed.
            if (playButton != null && otherButton != null) {
                if (SAppInfo.getChannel(itemView.getContext()).equals("Play")) {
                    playButton.setVisibility(View.VISIBLE);
                    otherButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.GONE);
                    otherButton.setVisibility(View.VISIBLE);
                }
            }

            if (mInfo != null) {
                TextView tvName = itemView.findViewById(R.id.slib_tv_item_name);
                if (tvName != null) {
                    tvName.setText(mInfo.name);
                }

                TextView tvBrief = itemView.findViewById(R.id.slib_tv_item_brief);
                if (tvBrief != null) {
                    tvBrief.setText(mInfo.brief);
                }

                ImageView ivIcon = itemView.findViewById(R.id.slib_iv_item_logo);
                // The full URL is the base that SAppInfo.getResUrl returns for this logo, with the
                // logo string appended to it.
                String url = SAppInfo.getResUrl(itemView.getContext(), mInfo.logo) + mInfo.logo;
                RequestOptions options = new RequestOptions();
                // A MultiTransformation wraps the single 10dp RoundedCorners, so more bitmap
                // transformations can be chained by adding them to the same list.
                ArrayList<Transformation<Bitmap>> transformList = new ArrayList<>();
                transformList.add(new RoundedCorners(SScreen.dp2Px(10)));
                MultiTransformation<Bitmap> transformation = new MultiTransformation<>(transformList);
                options = options.transform(transformation);
                // An exception while starting the load is caught so the row still shows its text;
                // the image view is then left unchanged.
                try {
                    Glide.with(itemView.getContext()).load(url).apply(options).into(ivIcon);
                } catch(Exception e) {
                    log("Glide Exception: " + e);
                }
            }
        }
    }
}
