/*
 * A typed handle for the views of the R.layout.music layout, built on the platform's
 * ViewDataBinding. Every view the layout exposes is held in a final public field, so callers reach
 * widgets directly instead of looking each one up by id. The static inflate methods create a new
 * view tree from the layout, and the bind methods attach to a tree that already exists. Both paths
 * go through ViewDataBinding, which creates the concrete subclass and passes each view to the
 * protected constructor in a fixed order. The no-component overloads fill in DataBindingUtil's
 * default component and then forward to the deprecated overloads that take one.
 */
package com.qualera.ka450s.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.VerticalSeekBar;

/**
 * Abstract handle for the views of the music layout; a generated subclass supplies the views, so
 * callers only read the fields. Fields and constructor parameters are sorted alphabetically by
 * name, so each numbered group runs 1, 10, 2, 3 through 9 rather than in numeric order. Anyone
 * matching positions between the two lists must allow for this.
 */
public abstract class MusicBinding extends ViewDataBinding {
    /**
     * Every field is marked non-null and final, so it is set once in the constructor and stays on
     * the same view for the life of the binding.
     */
    @NonNull
    public final Button btnChFreq1;
    @NonNull
    public final Button btnChFreq10;
    @NonNull
    public final Button btnChFreq2;
    @NonNull
    public final Button btnChFreq3;
    @NonNull
    public final Button btnChFreq4;
    @NonNull
    public final Button btnChFreq5;
    @NonNull
    public final Button btnChFreq6;
    @NonNull
    public final Button btnChFreq7;
    @NonNull
    public final Button btnChFreq8;
    @NonNull
    public final Button btnChFreq9;
    @NonNull
    public final Button btnChQ1;
    @NonNull
    public final Button btnChQ10;
    @NonNull
    public final Button btnChQ2;
    @NonNull
    public final Button btnChQ3;
    @NonNull
    public final Button btnChQ4;
    @NonNull
    public final Button btnChQ5;
    @NonNull
    public final Button btnChQ6;
    @NonNull
    public final Button btnChQ7;
    @NonNull
    public final Button btnChQ8;
    @NonNull
    public final Button btnChQ9;
    @NonNull
    public final Button btnParmAdd;
    @NonNull
    public final Button btnParmSub;
    /**
     * Each numbered LinearLayout, VerticalSeekBar and gain TextView here lines up by its number
     * with the button fields above.
     */
    @NonNull
    public final LinearLayout layoutTrackBottom;
    @NonNull
    public final LinearLayout layoutTrackSeekbar1;
    @NonNull
    public final LinearLayout layoutTrackSeekbar10;
    @NonNull
    public final LinearLayout layoutTrackSeekbar2;
    @NonNull
    public final LinearLayout layoutTrackSeekbar3;
    @NonNull
    public final LinearLayout layoutTrackSeekbar4;
    @NonNull
    public final LinearLayout layoutTrackSeekbar5;
    @NonNull
    public final LinearLayout layoutTrackSeekbar6;
    @NonNull
    public final LinearLayout layoutTrackSeekbar7;
    @NonNull
    public final LinearLayout layoutTrackSeekbar8;
    @NonNull
    public final LinearLayout layoutTrackSeekbar9;
    @NonNull
    public final LinearLayout musicChangeLay;
    @NonNull
    public final TextView musicChangetone;
    @NonNull
    public final LinearLayout musicKeyLay;
    @NonNull
    public final Button musicMode1;
    @NonNull
    public final Button musicMode2;
    @NonNull
    public final Button musicMode3;
    @NonNull
    public final LinearLayout musicSeekLay;
    @NonNull
    public final RelativeLayout musicSeekbarLay;
    @NonNull
    public final RelativeLayout musicSelectLay;
    /**
     * VerticalSeekBar is the program's own widget type, so a subclass must cast the mapped view to
     * it and not to a platform SeekBar.
     */
    @NonNull
    public final VerticalSeekBar trackSeekbar1;
    @NonNull
    public final VerticalSeekBar trackSeekbar10;
    @NonNull
    public final VerticalSeekBar trackSeekbar2;
    @NonNull
    public final VerticalSeekBar trackSeekbar3;
    @NonNull
    public final VerticalSeekBar trackSeekbar4;
    @NonNull
    public final VerticalSeekBar trackSeekbar5;
    @NonNull
    public final VerticalSeekBar trackSeekbar6;
    @NonNull
    public final VerticalSeekBar trackSeekbar7;
    @NonNull
    public final VerticalSeekBar trackSeekbar8;
    @NonNull
    public final VerticalSeekBar trackSeekbar9;
    @NonNull
    public final TextView tvChGain1;
    @NonNull
    public final TextView tvChGain10;
    @NonNull
    public final TextView tvChGain2;
    @NonNull
    public final TextView tvChGain3;
    @NonNull
    public final TextView tvChGain4;
    @NonNull
    public final TextView tvChGain5;
    @NonNull
    public final TextView tvChGain6;
    @NonNull
    public final TextView tvChGain7;
    @NonNull
    public final TextView tvChGain8;
    @NonNull
    public final TextView tvChGain9;
    @NonNull
    public final TextView tvParm;
    @NonNull
    public final TextView tvParmTitle;
    /**
     * Takes the views by position and assigns each to the field of the same name. The argument
     * order must match this parameter list exactly, because many parameters share a type. If two
     * Button arguments are swapped, the code still compiles but the fields point at the wrong
     * widgets.
     */
    protected MusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnChFreq1, Button btnChFreq10, Button btnChFreq2, Button btnChFreq3,
        Button btnChFreq4, Button btnChFreq5, Button btnChFreq6, Button btnChFreq7,
        Button btnChFreq8, Button btnChFreq9, Button btnChQ1, Button btnChQ10, Button btnChQ2,
        Button btnChQ3, Button btnChQ4, Button btnChQ5, Button btnChQ6, Button btnChQ7, Button btnChQ8,
        Button btnChQ9, Button btnParmAdd, Button btnParmSub, LinearLayout layoutTrackBottom,
        LinearLayout layoutTrackSeekbar1, LinearLayout layoutTrackSeekbar10,
        LinearLayout layoutTrackSeekbar2, LinearLayout layoutTrackSeekbar3,
        LinearLayout layoutTrackSeekbar4, LinearLayout layoutTrackSeekbar5,
        LinearLayout layoutTrackSeekbar6, LinearLayout layoutTrackSeekbar7,
        LinearLayout layoutTrackSeekbar8, LinearLayout layoutTrackSeekbar9,
        LinearLayout musicChangeLay, TextView musicChangetone, LinearLayout musicKeyLay,
        Button musicMode1, Button musicMode2, Button musicMode3, LinearLayout musicSeekLay,
        RelativeLayout musicSeekbarLay, RelativeLayout musicSelectLay,
        VerticalSeekBar trackSeekbar1, VerticalSeekBar trackSeekbar10,
        VerticalSeekBar trackSeekbar2, VerticalSeekBar trackSeekbar3,
        VerticalSeekBar trackSeekbar4, VerticalSeekBar trackSeekbar5,
        VerticalSeekBar trackSeekbar6, VerticalSeekBar trackSeekbar7,
        VerticalSeekBar trackSeekbar8, VerticalSeekBar trackSeekbar9, TextView tvChGain1,
        TextView tvChGain10, TextView tvChGain2, TextView tvChGain3, TextView tvChGain4,
        TextView tvChGain5, TextView tvChGain6, TextView tvChGain7, TextView tvChGain8,
        TextView tvChGain9, TextView tvParm, TextView tvParmTitle) {
        // Passes the component, the root view and the count of observable local fields on to
        // ViewDataBinding before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChFreq1 = btnChFreq1;
        this.btnChFreq10 = btnChFreq10;
        this.btnChFreq2 = btnChFreq2;
        this.btnChFreq3 = btnChFreq3;
        this.btnChFreq4 = btnChFreq4;
        this.btnChFreq5 = btnChFreq5;
        this.btnChFreq6 = btnChFreq6;
        this.btnChFreq7 = btnChFreq7;
        this.btnChFreq8 = btnChFreq8;
        this.btnChFreq9 = btnChFreq9;
        this.btnChQ1 = btnChQ1;
        this.btnChQ10 = btnChQ10;
        this.btnChQ2 = btnChQ2;
        this.btnChQ3 = btnChQ3;
        this.btnChQ4 = btnChQ4;
        this.btnChQ5 = btnChQ5;
        this.btnChQ6 = btnChQ6;
        this.btnChQ7 = btnChQ7;
        this.btnChQ8 = btnChQ8;
        this.btnChQ9 = btnChQ9;
        this.btnParmAdd = btnParmAdd;
        this.btnParmSub = btnParmSub;
        this.layoutTrackBottom = layoutTrackBottom;
        this.layoutTrackSeekbar1 = layoutTrackSeekbar1;
        this.layoutTrackSeekbar10 = layoutTrackSeekbar10;
        this.layoutTrackSeekbar2 = layoutTrackSeekbar2;
        this.layoutTrackSeekbar3 = layoutTrackSeekbar3;
        this.layoutTrackSeekbar4 = layoutTrackSeekbar4;
        this.layoutTrackSeekbar5 = layoutTrackSeekbar5;
        this.layoutTrackSeekbar6 = layoutTrackSeekbar6;
        this.layoutTrackSeekbar7 = layoutTrackSeekbar7;
        this.layoutTrackSeekbar8 = layoutTrackSeekbar8;
        this.layoutTrackSeekbar9 = layoutTrackSeekbar9;
        this.musicChangeLay = musicChangeLay;
        this.musicChangetone = musicChangetone;
        this.musicKeyLay = musicKeyLay;
        this.musicMode1 = musicMode1;
        this.musicMode2 = musicMode2;
        this.musicMode3 = musicMode3;
        this.musicSeekLay = musicSeekLay;
        this.musicSeekbarLay = musicSeekbarLay;
        this.musicSelectLay = musicSelectLay;
        this.trackSeekbar1 = trackSeekbar1;
        this.trackSeekbar10 = trackSeekbar10;
        this.trackSeekbar2 = trackSeekbar2;
        this.trackSeekbar3 = trackSeekbar3;
        this.trackSeekbar4 = trackSeekbar4;
        this.trackSeekbar5 = trackSeekbar5;
        this.trackSeekbar6 = trackSeekbar6;
        this.trackSeekbar7 = trackSeekbar7;
        this.trackSeekbar8 = trackSeekbar8;
        this.trackSeekbar9 = trackSeekbar9;
        this.tvChGain1 = tvChGain1;
        this.tvChGain10 = tvChGain10;
        this.tvChGain2 = tvChGain2;
        this.tvChGain3 = tvChGain3;
        this.tvChGain4 = tvChGain4;
        this.tvChGain5 = tvChGain5;
        this.tvChGain6 = tvChGain6;
        this.tvChGain7 = tvChGain7;
        this.tvChGain8 = tvChGain8;
        this.tvChGain9 = tvChGain9;
        this.tvParm = tvParm;
        this.tvParmTitle = tvParmTitle;
    }

    /**
     * Inflates a new music layout with the default component. When attachToRoot is true, the new
     * tree is added to root; when root is null, the tree is not attached to anything.
     */
    @NonNull
    public static MusicBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Does the actual inflation for both three-argument forms. inflateInternal inflates
     * R.layout.music and returns the binding created for that layout, typed as MusicBinding
     * through the explicit type argument.
     */
    @Deprecated
    @NonNull
    public static MusicBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MusicBinding>inflateInternal(inflater, R.layout.music, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, using the default component.
     */
    @NonNull
    public static MusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Works like the overload that takes a parent, but hard-codes a null parent and attachToRoot
     * set to false. The result is a free-standing tree that the caller must add to a hierarchy
     * itself.
     */
    @Deprecated
    @NonNull
    public static MusicBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<MusicBinding>inflateInternal(inflater, R.layout.music, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from the music layout, using the default component.
     */
    @NonNull
    public static MusicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MusicBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind looks up the binding for the given layout id and returns the
        // general ViewDataBinding type, so the cast narrows it. The view passed in must be the
        // root of an R.layout.music tree for that lookup to give a MusicBinding.
        return (MusicBinding)bind(component, view, R.layout.music);
    }
}
