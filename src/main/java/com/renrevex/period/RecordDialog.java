/*
 * Shows and edits one day's Record in a dialog: period begin and end switches, mood, flow
 * quantity, a make-love flag, a collapsible symptom grid and a note. showDialog attaches a record
 * and an EventHandler to a new instance, and setupViews then runs each update method once against
 * the dialog. An update method both draws the record's current value and wires a listener that
 * changes the record and saves it through DataController. Most of those save callbacks re-run the
 * same update method, so the views follow the stored state. On dismiss, the handler receives the
 * record and whether any period begin or end change was saved.
 */
package com.renrevex.period;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.dialog.SDialogBase;
import com.velsadex.slib.platform.SDCBase;
import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.SImageSwitcher;

import java.util.ArrayList;
import java.util.List;

public class RecordDialog extends SDialogBase {
    private static final String TAG = "RecordDialog";
    private static final boolean DEBUG = false;

    /**
     * Image views for the five quantity levels. The array index is the level written to
     * Record.quantity when that view is tapped.
     */
    private static final int[] PERIOD_QUANTITY_ID_RES =
            new int[]{
                    R.id.rcd_dlg_sib_quantity1, R.id.rcd_dlg_sib_quantity2, R.id.rcd_dlg_sib_quantity3, R.id.rcd_dlg_sib_quantity4, R.id.rcd_dlg_sib_quantity5
            };

    /**
     * Mood works the same way: index i is written to Record.mood, and view i is drawn as selected
     * when i equals the stored mood.
     */
    private static final int[] PERIOD_MOOD_ID_RES =
            new int[]{
                    R.id.rcd_dlg_sib_mood1, R.id.rcd_dlg_sib_mood2, R.id.rcd_dlg_sib_mood3, R.id.rcd_dlg_sib_mood4, R.id.rcd_dlg_sib_mood5
            };

    private Record mRecord;

    private EventHandler mEventHandler;
    /**
     * Set only in the save callbacks of the begin and end switches. It is handed to the
     * EventHandler on dismiss so the caller can tell that a period boundary was saved.
     */
    private boolean mIsPeriodChanged;

    /**
     * Whether the symptom grid is expanded. It drives both the grid's visibility and the body
     * height, and setupViews resets it to collapsed.
     */
    private boolean mSymptomOpened;

    /**
     * Callback passed to showDialog. It receives mRecord as it stands, which is null if no record
     * was attached.
     */
    public interface EventHandler {
        void onDismiss(Record record, boolean isPeriodChanged);
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_record;
    }

    @Override
    protected void setupViews(Dialog dialog) {
        // The close button is wired before the null check, so the dialog can still be dismissed
        // when no record was attached.
        dialog.findViewById(R.id.rcd_dlg_sib_close).setOnClickListener(view -> dismiss());
        if(mRecord == null)
            return;

        mSymptomOpened = false;

        // Height is computed after mSymptomOpened was reset, so the body always starts at its
        // collapsed height.
        updateDlgBodyHeight(dialog);
        ((TextView) dialog.findViewById(R.id.rcd_dlg_tv_date)).setText(mRecord.getDateString());
        updatePeriod(dialog);
        updateMood(dialog);
        updateQuantity(dialog);
        updateMakeLove(dialog);
        updateSymptoms(dialog);
        updateNote(dialog);
    }

    @Override
    protected void onDismiss(SDialogBase dlg) {
        super.onDismiss(dlg);

        // Reports only after the base class has handled the dismissal.
        if(mEventHandler != null)
            mEventHandler.onDismiss(mRecord, mIsPeriodChanged);

        // getActivity can return null once the dialog is detached, hence the check before asking
        // MainActivity to show its interstitial.
        MainActivity activity = (MainActivity)getActivity();
        if(activity != null)
            activity.showInterstitialAd();
    }

    private void updateDlgBodyHeight(Dialog dialog) {
        if(dialog == null)
            return;

        View vDlgBody = dialog.findViewById(R.id.rcd_dlg_sv_body);
        if(vDlgBody == null)
            return;

        // Body height in dp is 350 when collapsed and 350 + 150 = 500 with the symptom grid open.
        // SScreen.dp2Px converts it to pixels.
        int height = 350;
        if(mSymptomOpened)
            height += 150;
        
        ViewGroup.LayoutParams lpBody = vDlgBody.getLayoutParams();
        lpBody.height = SScreen.dp2Px(height);
        vDlgBody.setLayoutParams(lpBody);
    }

    private void updatePeriod(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        SImageSwitcher sisBegin = dialog.findViewById(R.id.rcd_dlg_sis_begin);
        // Side B is drawn when the flag is true, while the listener stores the negation of the
        // side it reports. Every switcher in this class follows that same convention.
        if(mRecord.isPeriodBegin())
            sisBegin.setToSideB();
        else
            sisBegin.setToSideA();
        sisBegin.setOnSideChangedListener(sideB -> {
            if(mRecord == null)
                return;

            mRecord.setPeriodBegin(!sideB);
            // After a begin change is saved, quantity is refreshed as well, because its visibility
            // depends on isPeriodBegin. Both switches are then redrawn from the stored record.
            DataController.major(getContext()).checkInPeriodBeginAndSave(mRecord, !sideB, () -> {
                mIsPeriodChanged = true;
                updateQuantity(dialog);
                updatePeriod(dialog);
            });
        });
        View labelBegin = dialog.findViewById(R.id.rcd_dlg_lay_begin);
        // Period and extended days show the end switch instead of the begin switch. The same two values gate
        // the quantity section below.
        if(mRecord.status != Record.STATE_PERIOD && mRecord.status != Record.STATE_EXTENDED)
            labelBegin.setVisibility(View.VISIBLE);
        else
            labelBegin.setVisibility(View.GONE);

        SImageSwitcher sisEnd = dialog.findViewById(R.id.rcd_dlg_sis_end);
        if(mRecord.isPeriodEnd())
            sisEnd.setToSideB();
        else
            sisEnd.setToSideA();
        sisEnd.setOnSideChangedListener(sideB -> {
            if(mRecord == null)
                return;

            mRecord.setPeriodEnd(!sideB);
            // Unlike the begin switch, only updatePeriod runs in this callback; the quantity
            // section is not refreshed here.
            DataController.major(getContext()).checkInPeriodEndAndSave(mRecord, !sideB, () -> {
                mIsPeriodChanged = true;
                updatePeriod(dialog);
            });
        });
        View labelEnd = dialog.findViewById(R.id.rcd_dlg_lay_end);
        // This is the exact complement of the begin-row condition, so exactly one of the two rows
        // is visible.
        if(mRecord.status == Record.STATE_PERIOD || mRecord.status == Record.STATE_EXTENDED)
            labelEnd.setVisibility(View.VISIBLE);
        else
            labelEnd.setVisibility(View.GONE);

    }

    private void updateMood(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        for(int i = 0;i < PERIOD_MOOD_ID_RES.length;i ++) {
            ImageView ivMood = dialog.findViewById(PERIOD_MOOD_ID_RES[i]);
            if(ivMood == null)
                continue;

            final int lv = i;
            // Passes the level and whether it matches the stored mood. Re-running replaces each
            // click listener, since a view keeps only one.
            Mood.show(ivMood, lv, (lv == mRecord.mood));
            ivMood.setOnClickListener(view -> {
                if(mRecord == null)
                    return;

                mRecord.mood = lv;
                saveRecord(() -> updateMood(dialog));
            });
        }
    }

    private void updateQuantity(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        View labelQuantity = dialog.findViewById(R.id.rcd_dlg_lay_quantity);
        View lineQuantity = dialog.findViewById(R.id.rcd_dlg_lay_quantity_line);
        // Quantity applies on a begin day or on any period or extended day. Otherwise the section
        // and its line are hidden, and no listeners are attached.
        if(mRecord.isPeriodBegin() || mRecord.status == Record.STATE_PERIOD || mRecord.status == Record.STATE_EXTENDED) {
            labelQuantity.setVisibility(View.VISIBLE);
            lineQuantity.setVisibility(View.VISIBLE);
        } else {
            labelQuantity.setVisibility(View.GONE);
            lineQuantity.setVisibility(View.GONE);
            return;
        }

        ImageView[] symbols = new ImageView[PERIOD_QUANTITY_ID_RES.length];
        for(int i = 0;i < symbols.length;i ++) {
            symbols[i] = dialog.findViewById(PERIOD_QUANTITY_ID_RES[i]);

            final int lv = i;
            symbols[i].setOnClickListener(view -> {
                if(mRecord == null)
                    return;

                mRecord.quantity = lv;
                saveRecord(() -> updateQuantity(dialog));
            });
        }
        // Quantity.show draws all five symbols from the single stored level.
        Quantity.show(symbols, mRecord.quantity);
    }

    private void updateMakeLove(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        SImageSwitcher sis = dialog.findViewById(R.id.rcd_dlg_sis_ml);
        if(mRecord.isMLDay)
            sis.setToSideB();
        else
            sis.setToSideA();
        sis.setOnSideChangedListener(sideB -> {
            // Saved with a null callback, so nothing is redrawn after this save completes.
            mRecord.isMLDay = !sideB;
            saveRecord(null);
        });
    }

    private void updateSymptoms(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        SymptomGridView slvSymptoms = dialog.findViewById(R.id.rcd_dlg_slv_symptoms);

        // Builds one item per symptom id from 0 to Symptoms.max() - 1 and collects the ids
        // Symptoms.chk reports as set. For example, with ids 0 and 3 set, selected becomes [0, 3]
        // and the badge reads 2.
        List dataList = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        for(int i = 0;i < Symptoms.max();i ++) {
            dataList.add(new SymptomGridView.ItemData(i));

            if(Symptoms.chk(mRecord.symptom, i))
                selected.add(i);
        }
        slvSymptoms.setData(dataList);
        slvSymptoms.setSelected(selected);
        slvSymptoms.setItemClickCallback((index, data) -> {
            SymptomGridView.ItemData itemData = SymptomGridView.getData(data);
            if(itemData != null) {
                // Toggles the tapped id in the stored value and saves. The save callback then
                // rebuilds the whole grid and badge from the record.
                mRecord.symptom = Symptoms.toggle(mRecord.symptom, itemData.sympId);
                saveRecord(() -> updateSymptoms(dialog));
            }
        });

        TextView tvCount = dialog.findViewById(R.id.rcd_dlg_tv_symp_count);
        int count = selected.size();
        // The badge shows the selected count and is hidden at zero.
        if(count > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(""+count);
        } else
            tvCount.setVisibility(View.GONE);

        ImageView ivSymptom = dialog.findViewById(R.id.rcd_dlg_sib_symptom);
        int imgRes;
        if(mSymptomOpened) {
            slvSymptoms.setVisibility(View.VISIBLE);
            imgRes = R.drawable.img_symptom_less;
        } else {
            slvSymptoms.setVisibility(View.GONE);
            imgRes = R.drawable.img_symptom_more;
        }
        ivSymptom.setImageResource(imgRes);
        // The icon and the label both toggle expansion. Each toggle redraws the grid, swaps the
        // more and less images, and resizes the body.
        ivSymptom.setOnClickListener(view -> {
            mSymptomOpened = !mSymptomOpened;
            updateSymptoms(dialog);
            updateDlgBodyHeight(dialog);
        });
        View labelSymptom = dialog.findViewById(R.id.rcd_dlg_lay_symptom);
        labelSymptom.setOnClickListener(view -> {
            mSymptomOpened = !mSymptomOpened;
            updateSymptoms(dialog);
            updateDlgBodyHeight(dialog);
        });
    }

    private void updateNote(Dialog dialog) {
        if(dialog == null)
            return;

        if(mRecord == null)
            return;

        TextView tvNote = dialog.findViewById(R.id.rcd_dlg_tv_note);
        String note = mRecord.note;
        // An empty note shows the hint text instead. The note must be non-null here, because
        // isEmpty is called on it.
        tvNote.setText(note.isEmpty() ? getString(R.string.note_hint) : note);
        View labelNote = dialog.findViewById(R.id.rcd_dlg_lay_note);
        labelNote.setOnClickListener(view ->{
            if(mRecord == null)
                return;

            MainActivity activity = (MainActivity)getActivity();
            // Only proceeds while the dialog is attached to an activity.
            if(activity == null)
                return;

            // Opens the text input screen with request code 100, prefilled with the current note.
            // Only result code 1 with non-null data replaces and saves the note, and the save
            // callback then redraws the label.
            STextInputActivity.startActivityForResult(this, getString(R.string.note), mRecord.note, getString(R.string.note_hint), 100, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }

                    mRecord.note = data.getStringExtra(STextInputActivity.EXTRA_TEXT_INPUT_RESULT);
                    saveRecord(() -> updateNote(dialog));
                }
            });
        });
    }

    /**
     * Does nothing when no record is set.
     */
    private void saveRecord(SDCBase.ActionCallback callback) {
        // The callback may be null, as the make-love switch passes.
        if(mRecord != null) {
            DataController.major(getContext()).saveRecord(mRecord, callback);
        }
    }

    private void setRecord(Record record) {
        mRecord = record;
    }

    private void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    /**
     * Entry point. The library creates the instance through newInstance, and onShowDialog attaches
     * the record and handler that setupViews and onDismiss read.
     */
    public static void showDialog(SActivityBase parent, Record record, EventHandler eventHandler) {
        showDialog(parent, new OnShowDialogListener() {
            @Override
            public RecordDialog newInstance() {
                return new RecordDialog();
            }

            @Override
            public String tag() {
                return TAG;
            }

            @Override
            public void onShowDialog(SDialogBase dlg) {
                RecordDialog recordDialog = (RecordDialog)dlg;
                recordDialog.setRecord(record);
                recordDialog.setEventHandler(eventHandler);
            }
        });
    }

    private static void log(String log) {
    }
}
