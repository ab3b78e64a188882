/*
 * Lists the authors' other apps. onCreate asks SCoreApi.fetchWorks for them and wraps each
 * returned SPdtInfo in an SAuthorsWorksItem whose handler opens that package's store page. It then
 * hands the items to WorksListView, which shows a message instead of rows when the list is empty.
 */
package com.velsadex.slib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.core.SCoreApi;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.utils.SNet;
import com.velsadex.slib.widget.SRedDotManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The authors' other apps, as the maker's server lists them (SCoreApi.fetchWorks); a row opens
 * that app's store page.
 */
public class SAuthorsWorksActivity extends SActivityBase {
    /** The red-dot bit of the authors' works item. */
    public static final int RED_DOT_BIT = 131072;

    /**
     * Clears the red dot before opening the screen, so the menu's dot goes away once the page has
     * been visited.
     */
    public static void startActivity(SActivityBase activity) {
        SRedDotManager.clear(RED_DOT_BIT);
        activity.startActivity(new Intent(activity, SAuthorsWorksActivity.class));
    }

    /**
     * One app of the list, as the server gives it: pkg is its package (for the store page), logo
     * the name of its logo file under SAppInfo.getResUrl.
     */
    public static class SPdtInfo {
        public String name;
        public String brief;
        public String logo;
        public String pkg;
    }

    public static class WorksListView extends SListView {
        public WorksListView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
        }

        @Override
        protected void init() {
            // Every row uses the layout of the normal item type.
            setDefaultItemType(SAuthorsWorksItem.getLayoutResMap().get(SAuthorsWorksItem.ITEM_TYPE_NORMAL));
        }

        @Override
        protected int selectMax() {
            return 0;
        }

        @Override
        protected EmptyUIConfig emptyUIConfig() {
            // The text shown when the list has no rows.
            return new EmptyUIConfig(0, getContext().getString(R.string.slib_no_works));
        }

        @Override
        protected void itemViewOnUpdate(View view, Item item, String payload) {
            ((SAuthorsWorksItem) item.getData(SAuthorsWorksItem.class)).setupView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second id is the view padded clear of the system bars.
        setContentView(R.layout.slib_activity_authors_works, R.id.slib_aw_main_view);
        ((TextView) findViewById(R.id.slib_tv_title)).setText(R.string.slib_authors_works);
        findViewById(R.id.slib_btn_back).setOnClickListener(v -> finish());

        WorksListView listView = findViewById(R.id.slv_aw_list);
        // The answer can arrive after the screen has closed, so the check below stops it from
        // touching views that are gone.
        SCoreApi.getInstance().fetchWorks(works -> {
            if (isFinishing() || isDestroyed()) return;
            List<SAuthorsWorksItem> items = new ArrayList<>();
            // A null answer is treated as an empty list, so the empty message shows.
            if (works != null) {
                for (SPdtInfo info : works) {
                    SAuthorsWorksItem item = new SAuthorsWorksItem(info);
                    // Each handler opens the store page of its own item's package.
                    item.setEventHandler(it -> SNet.visitMarketDetail(this, it.getInfo().pkg));
                    items.add(item);
                }
            }
            listView.setData(items);
        });
    }
}
