/*
 * Holds the attribute id arrays that view code passes when reading styled attributes, one public
 * int array per styleable group. Nothing here runs, so every value is fixed when the class loads.
 * Each array lists its ids in ascending order, which the platform's attribute lookup relies on. A
 * reader finds an attribute by its position in the array, not by its id. Many ids recur across
 * groups, so one attribute can be read under several components.
 */
package com.google.android.material;

/**
 * Abstract and holding only static fields, so it is never instantiated. Each array instance is
 * shared by every reader, so callers must treat the entries as read-only.
 */
public abstract class R$styleable {
    /**
     * Badge has 27 entries, at positions 0 to 26. Inserting or removing an id would shift every
     * later attribute into a different slot.
     */
    public static final int[] Badge = {2130968644, 2130968659, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
            2130968683, 2130968684, 2130968685, 2130969165, 2130969166, 2130969249, 2130969428, 2130969432, 2130969511,
            2130969513, 2130969949, 2130969950};
    public static final int[] BaseProgressIndicator = {16843065, 2130969153, 2130969197, 2130969202, 2130969442,
            2130969649, 2130969651, 2130969903, 2130969906, 2130969913};
    /**
     * The first five ids here also open SideSheetBehavior_Layout, so both sheet groups read those
     * attributes at the same positions 0 to 4.
     */
    public static final int[] BottomSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130968667, 2130968692,
            2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969138,
            2130969375, 2130969376, 2130969377, 2130969526, 2130969528, 2130969529, 2130969533, 2130969635, 2130969643,
            2130969648};
    public static final int[] Carousel = {2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755,
            2130968756, 2130968757, 2130968758, 2130968759, 2130968760};
    public static final int[] Chip = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968770,
            2130968771, 2130968775, 2130968776, 2130968779, 2130968780, 2130968781, 2130968783, 2130968784, 2130968785,
            2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968796, 2130968798, 2130968814,
            2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130969036, 2130969154, 2130969169,
            2130969174, 2130969610, 2130969635, 2130969643, 2130969655, 2130969824, 2130969839};
    public static final int[] CircularProgressIndicator = {2130969198, 2130969200, 2130969201};
    public static final int[] ClockFaceView = {2130968810, 2130968813};
    public static final int[] ClockHandView = {2130968811, 2130969406, 2130969633};
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {2130968690, 2130968691};
    /**
     * Its single id is also entry 0 of ExtendedFloatingActionButton_Behavior_Layout, so both
     * groups read that attribute at position 0.
     */
    public static final int[] FloatingActionButton_Behavior_Layout = {2130968690};
    public static final int[] ForegroundLinearLayout = {16843017, 16843264, 2130969134};
    public static final int[] LinearProgressIndicator = {2130969187, 2130969199, 2130969912};
    public static final int[] MaterialAutoCompleteTextView = {16843296, 16843916, 2130969008, 2130969664, 2130969665,
            2130969666, 2130969667};
    public static final int[] MaterialButton = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667,
            2130968668, 2130968929, 2130969018, 2130969168, 2130969170, 2130969171, 2130969172, 2130969175, 2130969176,
            2130969610, 2130969635, 2130969643, 2130969717, 2130969718, 2130969889};
    public static final int[] MaterialButtonToggleGroup = {16842766, 2130968768, 2130969632, 2130969671};
    public static final int[] MaterialCalendar = {16843277, 2130968667, 2130968959, 2130968960, 2130968961, 2130968962,
            2130969510, 2130969591, 2130969977, 2130969978, 2130969979};
    public static final int[] MaterialCalendarItem = {16843191, 16843192, 16843193, 16843194, 2130969213, 2130969225,
            2130969226, 2130969233, 2130969234, 2130969239};
    public static final int[] MaterialCheckBox = {16843015, 2130968730, 2130968732, 2130968734, 2130968735, 2130968740,
            2130968761, 2130968777, 2130969039, 2130969046, 2130969946};
    /**
     * Both ids also appear in MaterialCheckBox, but there they sit at positions 5 and 10 rather
     * than 0 and 1. The same attribute can have a different index in each array.
     */
    public static final int[] MaterialRadioButton = {2130968740, 2130969946};
    /**
     * This pair also appears inside Chip, MaterialButton, BottomSheetBehavior_Layout,
     * SideSheetBehavior_Layout, SnackbarLayout and TextInputLayout, always as adjacent entries.
     */
    public static final int[] MaterialShape = {2130969635, 2130969643};
    public static final int[] MaterialTextAppearance = {16843958, 16844159, 2130969330};
    public static final int[] MaterialTextView = {16842804, 16844159, 2130969330};
    public static final int[] MaterialToolbar = {2130969349, 2130969351, 2130969503, 2130969726, 2130969874};
    public static final int[] RadialViewGroup = {2130969406};
    public static final int[] ScrollingViewBehavior_Layout = {2130968697};
    /**
     * The ids run from 2130968924 to 2130968934 but skip 2130968929, which appears in
     * MaterialButton instead. That leaves ten slots rather than eleven.
     */
    public static final int[] ShapeAppearance = {2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968930,
            2130968931, 2130968932, 2130968933, 2130968934};
    public static final int[] SideSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130968667, 2130968692,
            2130968923, 2130969635, 2130969643};
    public static final int[] SnackbarLayout = {16843039, 2130968612, 2130968637, 2130968664, 2130968667, 2130968668,
            2130969018, 2130969426, 2130969635, 2130969643};
    /**
     * TabLayout spans 2130969745 to 2130969773 but leaves out 2130969767 and 2130969770, giving 27
     * slots for a 29-value range. For example, 2130969771 sits at index 24, two below its offset
     * of 26 from the start.
     */
    public static final int[] TabLayout = {2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750,
            2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759,
            2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969768, 2130969769,
            2130969771, 2130969772, 2130969773};
    public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130969121, 2130969130, 2130969779, 2130969834};
    public static final int[] TextInputEditText = {2130969829};
    public static final int[] TextInputLayout = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721,
            2130968722, 2130968723, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968946,
            2130968947, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
            2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969047, 2130969048, 2130969051,
            2130969149, 2130969150, 2130969151, 2130969152, 2130969158, 2130969159, 2130969161, 2130969162, 2130969537,
            2130969538, 2130969539, 2130969540, 2130969541, 2130969556, 2130969557, 2130969558, 2130969576, 2130969577,
            2130969578, 2130969635, 2130969643, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702,
            2130969703, 2130969730, 2130969731, 2130969732};
    /**
     * ThemeEnforcement starts with 16842804, the same leading id as Chip and MaterialTextView, so
     * all three read that attribute at position 0.
     */
    public static final int[] ThemeEnforcement = {16842804, 2130969034, 2130969035};
}
