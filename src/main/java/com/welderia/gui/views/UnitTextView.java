package com.welderia.gui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import tv.syrenor.hubblaster.R;
import android.support.v4.TextDrawable;
import android.support.v4.UnitConverter;
import android.support.v4.ScreenUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text view that shows a value together with its unit and switches
 * between a small and a big unit.
 */
public class UnitTextView extends InterpolatedTextView {

    /** The unit we should start from. */
    private int sourceUnit = -1;

    /** True we should start dividing from the source unit. */
    private boolean sourceDivider = false;

    /** True whether we are currently showing big units. */
    private boolean showBigUnit = false;

    /** True whether the source unit is speed. */
    private boolean sourceSpeed = false;

    /** True whether we should show the units at the bottom. */
    private boolean unitAtBottom = false;

    /** The value above which we switch from small to big unit. */
    private float unitDivider;

    /** The unit to show for the big value. */
    private String bigUnit;

    /** The unit images we show. */
    private TextDrawable[] unitDrawables;

    /** The text units we show. */
    private String[] textUnits = new String[] { "", "" };

    /** The unit we are currently showing. */
    private int currentUnit = -1;

    private String smallSpeech;
    private String bigSpeech;

    private UnitConverter.ConversionResult unitState;
    private float value = 0;

    /** The actual text view we use to show the units in. */
    private TextView unitTextView;
    private int unitTextViewId;

    public UnitTextView(Context context) {
        this(context, null, 0);
    }

    public UnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int unitTextColor = Color.WHITE;
        int unitTextSize = ScreenUtils.dpToPx(14);
        float unitDividerVal = 1000;
        ScreenUtils.dpToPx(2);
        String unitSmall = "m";
        String unitBig = "km";

        // Without attrs the defaults stay: white unit text, size ScreenUtils.dpToPx(14), divider 1000, "m" and
        // "km". With attrs, a missing unitSmall or unitBig reads as null instead.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnitText);
            unitTextColor = a.getColor(R.styleable.UnitText_color, Color.WHITE);
            unitTextSize = (int) a.getDimension(R.styleable.UnitText_unitTextSize,
                    ScreenUtils.dpToPx(14));
            unitSmall = a.getString(R.styleable.UnitText_unitSmall);
            sourceUnit = a.getInt(R.styleable.UnitText_sourceUnit, -1);
            sourceDivider = a.getBoolean(R.styleable.UnitText_sourceDivider, false);
            sourceSpeed = a.getBoolean(R.styleable.UnitText_sourceSpeed, false);
            unitAtBottom = a.getBoolean(R.styleable.UnitText_unitAtBottom, false);
            unitBig = a.getString(R.styleable.UnitText_unitBig);
            unitDividerVal = a.getFloat(R.styleable.UnitText_unitDivider, 1000);
            a.getDimension(R.styleable.UnitText_paddingBottom, 0);
            unitTextViewId = a.getResourceId(R.styleable.UnitText_unitTextView, 0);
            a.recycle();
        }

        // A missing small unit becomes an empty string. A missing big unit stays null, which means
        // only one unit is used.
        if (unitSmall == null) {
            unitSmall = "";
        }

        unitDivider = unitDividerVal;
        bigUnit = unitBig;

        setCompoundDrawablePadding(ScreenUtils.dpToPx(5));

        // In edit mode no units are set up, so unitDrawables stays null and setUnits changes
        // nothing.
        if (!isInEditMode()) {
            if (sourceUnit == -1) {
                // Fixed small and big unit.
                smallSpeech = unitSmall;
                bigSpeech = bigUnit;

                // Id 0 means the unit is drawn as a compound drawable on this view. Otherwise it
                // is text in a separate view.
                if (unitTextViewId == 0) {
                    // A single drawable is enough: with bigUnit null, setScaledValue only ever
                    // picks index 0.
                    if (bigUnit == null) {
                        this.unitDrawables = new TextDrawable[] {
                                new TextDrawable(unitSmall, unitTextSize, unitTextColor,
                                        (int) getTextSize())
                        };
                    } else {
                        this.unitDrawables = new TextDrawable[] {
                                new TextDrawable(unitSmall, unitTextSize, unitTextColor,
                                        (int) getTextSize(), (byte) 0),
                                new TextDrawable(bigUnit, unitTextSize, unitTextColor,
                                        (int) getTextSize(), (byte) 0)
                        };
                    }
                } else {
                    if (bigUnit == null) {
                        // Both slots hold the small unit, so index 1 also shows it.
                        textUnits = new String[] { unitSmall, unitSmall };
                    } else {
                        textUnits = new String[] { unitSmall, bigUnit };
                    }
                }
            } else {
                // Units taken from the unit converter.
                Resources res = getContext().getResources();
                // The same lookup with the last flag true gives the speech strings below.
                int smallName = UnitConverter.getUnitName(
                        !sourceDivider, sourceSpeed, false);
                int bigName = UnitConverter.getUnitName(true, sourceSpeed, false);

                smallSpeech = res.getString(UnitConverter.getUnitName(
                        !sourceDivider, sourceSpeed, true));
                bigSpeech = res.getString(UnitConverter.getUnitName(true, sourceSpeed, true));

                if (unitTextViewId == 0) {
                    if (sourceDivider) {
                        this.unitDrawables = new TextDrawable[]{
                                new TextDrawable(getContext(), smallName, unitTextSize,
                                        unitTextColor, (int) getTextSize(), getTypeface()),
                                new TextDrawable(getContext(), bigName, unitTextSize,
                                        unitTextColor, (int) getTextSize(), getTypeface())
                        };
                    } else {
                        // Without the source divider both slots hold the big-unit name, so any
                        // index the converter returns shows the same unit.
                        this.unitDrawables = new TextDrawable[] {
                                new TextDrawable(getContext(), bigName, unitTextSize,
                                        unitTextColor, (int) getTextSize(), getTypeface()),
                                new TextDrawable(getContext(), bigName, unitTextSize,
                                        unitTextColor, (int) getTextSize(), getTypeface())
                        };
                    }
                } else {
                    if (sourceDivider) {
                        textUnits = new String[] {
                                res.getString(smallName),
                                res.getString(bigName)
                        };
                    } else {
                        textUnits = new String[] {
                                res.getString(bigName),
                                res.getString(bigName)
                        };
                    }
                }
            }

            // With a separate unit view, the first value is set in onAttachedToWindow, once that
            // view has been found.
            if (unitTextViewId == 0) {
                setScaledValue(0);
            }
        }

    }

    /**
     * Show the unit with the given index, either as a drawable right of
     * (or below) the value or as text in the separate unit text view.
     *
     * @param unitIndex the index of the unit to show.
     */
    private void setUnits(int unitIndex) {
        // The views are only updated when the index changes. currentUnit is recorded even when
        // nothing was updated.
        if (currentUnit != unitIndex && (unitDrawables != null || unitTextView != null)) {
            if (unitTextViewId == 0) {
                if (unitAtBottom) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            unitDrawables[unitIndex]);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null,
                            unitDrawables[unitIndex], null);
                }
            } else {
                unitTextView.setText(textUnits[unitIndex]);
            }
        }
        currentUnit = unitIndex;
    }

    @Override
    public final int setScaledValue(int value) {
        float rawValue = value;

        // Created on first use; one instance is reused for every later call.
        if (unitState == null) {
            unitState = new UnitConverter.ConversionResult();
        }

        if (sourceUnit != -1) {
            // Let the converter pick the value and the unit.
            UnitConverter.convertUnits(rawValue, sourceUnit, sourceDivider, unitState);
            this.value = unitState.value;
            this.showBigUnit = unitState.scaled;
            setUnits(unitState.unitIndex);
        } else {
            // Fixed units: switch to the big unit above the divider.
            boolean useBig = bigUnit != null && rawValue > unitDivider;
            this.showBigUnit = useBig;
            setUnits(useBig ? 1 : 0);
            this.value = useBig ? rawValue / unitDivider : rawValue;
        }

        // The shown value is rounded to an int: 2.5 gives 3, 2.4 gives 2.
        return super.setScaledValue((int) Math.round((double) this.value));
    }

    public String getLocale() {
        // Does not have specific locale.
        return null;
    }

    public int getSourceUnit() {
        return sourceUnit;
    }

    public String getSpeech() {
        // Uses the same rounding as the displayed value, so speech matches the screen.
        String value = String.valueOf((int) Math.round((double) this.value));
        String unit = showBigUnit ? bigSpeech : smallSpeech;
        return value + " " + unit;
    }

    public String getSpeechEarcon() {
        // No earcon for this view.
        return null;
    }

    public int getSpeechPause() {
        // No pause for this view.
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The unit view is looked up from the parent, so it must be inside the same parent. The
        // parent must also be a View for the cast.
        if (unitTextViewId > 0) {
            View parent = (View) getParent();
            unitTextView = parent.findViewById(unitTextViewId);

            if (!isInEditMode()) {
                // First value is set only now, because setUnits needs unitTextView.
                // A unit recorded before the view was found was never shown.
                currentUnit = -1;
                setScaledValue(0);
            }
        }

    }
}
