/*
 * Concrete binding for the music layout; it fills MusicBinding's view fields from one scan of the
 * inflated tree. A static table maps each view id to a slot number. The public constructor passes
 * that table to mapBindings, which walks the tree once and returns an array of views indexed by
 * slot. The private constructor then picks views out of that array and hands them to the
 * superclass in its parameter order. The layout has no variables or expressions, so the dirty-flag
 * cycle of invalidateAll, requestRebind and executeBindings only sets and clears a flag.
 */
package com.qualera.ka450s.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.qualera.ka450s.R;

/**
 * Holds the view lookup table and the dirty-flag state that the binding framework checks.
 */
public class MusicBindingImpl extends MusicBinding  {

    /**
     * Stays null because the layout pulls in no included layouts that would need bindings of their
     * own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots in the array that mapBindings fills; the table is built
     * once, when the class loads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbering starts at 2 because slots 0 and 1 are not in this table: mapBindings
        // fills them from the binding tags on those two views. Each numbered group takes five
        // consecutive slots; for example, group 1 runs from slot 4 for layout_track_seekbar_1 to
        // slot 8 for btn_ch_q1.
        sViewsWithIds.put(R.id.music_seekbar_lay, 2);
        sViewsWithIds.put(R.id.music_seek_lay, 3);
        sViewsWithIds.put(R.id.layout_track_seekbar_1, 4);
        sViewsWithIds.put(R.id.tv_ch_gain1, 5);
        sViewsWithIds.put(R.id.track_seekbar1, 6);
        sViewsWithIds.put(R.id.btn_ch_freq1, 7);
        sViewsWithIds.put(R.id.btn_ch_q1, 8);
        sViewsWithIds.put(R.id.layout_track_seekbar_2, 9);
        sViewsWithIds.put(R.id.tv_ch_gain2, 10);
        sViewsWithIds.put(R.id.track_seekbar2, 11);
        sViewsWithIds.put(R.id.btn_ch_freq2, 12);
        sViewsWithIds.put(R.id.btn_ch_q2, 13);
        sViewsWithIds.put(R.id.layout_track_seekbar_3, 14);
        sViewsWithIds.put(R.id.tv_ch_gain3, 15);
        sViewsWithIds.put(R.id.track_seekbar3, 16);
        sViewsWithIds.put(R.id.btn_ch_freq3, 17);
        sViewsWithIds.put(R.id.btn_ch_q3, 18);
        sViewsWithIds.put(R.id.layout_track_seekbar_4, 19);
        sViewsWithIds.put(R.id.tv_ch_gain4, 20);
        sViewsWithIds.put(R.id.track_seekbar4, 21);
        sViewsWithIds.put(R.id.btn_ch_freq4, 22);
        sViewsWithIds.put(R.id.btn_ch_q4, 23);
        sViewsWithIds.put(R.id.layout_track_seekbar_5, 24);
        sViewsWithIds.put(R.id.tv_ch_gain5, 25);
        sViewsWithIds.put(R.id.track_seekbar5, 26);
        sViewsWithIds.put(R.id.btn_ch_freq5, 27);
        sViewsWithIds.put(R.id.btn_ch_q5, 28);
        sViewsWithIds.put(R.id.layout_track_seekbar_6, 29);
        sViewsWithIds.put(R.id.tv_ch_gain6, 30);
        sViewsWithIds.put(R.id.track_seekbar6, 31);
        sViewsWithIds.put(R.id.btn_ch_freq6, 32);
        sViewsWithIds.put(R.id.btn_ch_q6, 33);
        sViewsWithIds.put(R.id.layout_track_seekbar_7, 34);
        sViewsWithIds.put(R.id.tv_ch_gain7, 35);
        sViewsWithIds.put(R.id.track_seekbar7, 36);
        sViewsWithIds.put(R.id.btn_ch_freq7, 37);
        sViewsWithIds.put(R.id.btn_ch_q7, 38);
        sViewsWithIds.put(R.id.layout_track_seekbar_8, 39);
        sViewsWithIds.put(R.id.tv_ch_gain8, 40);
        sViewsWithIds.put(R.id.track_seekbar8, 41);
        sViewsWithIds.put(R.id.btn_ch_freq8, 42);
        sViewsWithIds.put(R.id.btn_ch_q8, 43);
        sViewsWithIds.put(R.id.layout_track_seekbar_9, 44);
        sViewsWithIds.put(R.id.tv_ch_gain9, 45);
        sViewsWithIds.put(R.id.track_seekbar9, 46);
        sViewsWithIds.put(R.id.btn_ch_freq9, 47);
        sViewsWithIds.put(R.id.btn_ch_q9, 48);
        sViewsWithIds.put(R.id.layout_track_seekbar_10, 49);
        sViewsWithIds.put(R.id.tv_ch_gain10, 50);
        sViewsWithIds.put(R.id.track_seekbar10, 51);
        sViewsWithIds.put(R.id.btn_ch_freq10, 52);
        sViewsWithIds.put(R.id.btn_ch_q10, 53);
        sViewsWithIds.put(R.id.music_change_lay, 54);
        sViewsWithIds.put(R.id.layout_track_bottom, 55);
        sViewsWithIds.put(R.id.tv_parm_title, 56);
        sViewsWithIds.put(R.id.btn_parm_sub, 57);
        sViewsWithIds.put(R.id.tv_parm, 58);
        sViewsWithIds.put(R.id.btn_parm_add, 59);
        sViewsWithIds.put(R.id.music_select_lay, 60);
        sViewsWithIds.put(R.id.music_changetone, 61);
        sViewsWithIds.put(R.id.music_key_lay, 62);
        sViewsWithIds.put(R.id.music_mode1, 63);
        sViewsWithIds.put(R.id.music_mode2, 64);
        sViewsWithIds.put(R.id.music_mode3, 65);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The root RelativeLayout (slot 0) and the LinearLayout at slot 1 are kept here because no
     * public field exposes them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * 66 is the size of the slot array: slots 0 to 65, the highest slot being 65 for music_mode3.
     * If a view is added to the table, this count must grow with it, or the new slot falls outside
     * the array.
     */
    public MusicBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
    }
    private MusicBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes the slot that the static table gave to the matching id. For example,
        // btn_ch_freq10 maps to 52, so bindings[52] goes second, into btnChFreq10. The 0 passed as
        // the field count means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[52]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[32]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[47]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[53]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[38]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[48]
            , (android.widget.Button) bindings[59]
            , (android.widget.Button) bindings[57]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.TextView) bindings[61]
            , (android.widget.LinearLayout) bindings[62]
            , (android.widget.Button) bindings[63]
            , (android.widget.Button) bindings[64]
            , (android.widget.Button) bindings[65]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[60]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[6]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[51]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[11]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[16]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[21]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[26]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[31]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[36]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[41]
            , (com.qualera.ka450s.bar.VerticalSeekBar) bindings[46]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[56]
            );
        // The tags on views 0 and 1 are cleared once their slots are filled, so the views no
        // longer carry the framework's binding tags.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Records this binding on the root view, which lets a later bind call on the same root
        // find it.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind as the last step of construction.
        invalidateAll();
    }

    /**
     * Sets exactly one dirty bit, because the layout has no variables that would each need a bit
     * of their own.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the framework for a rebind pass outside the lock; that pass ends in
        // executeBindings, which clears the flag.
        requestRebind();
    }

    /**
     * Reads the flag under the same lock that the writers use. The method returns true after
     * construction or invalidateAll until executeBindings has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every variable id and stores nothing, since the layout declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable field is registered (the field count is 0), so a change never asks for a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags start as all ones, the constructor's invalidateAll sets them to 1, and this method
     * takes a copy and resets them to 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen under the lock, so an invalidateAll running at the same
        // time is not lost. No view is updated afterwards, because there are no expressions to
        // evaluate.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
