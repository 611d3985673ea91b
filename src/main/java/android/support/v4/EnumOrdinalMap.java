package android.support.v4;

/**
 * Slots for constants that the Kind class lacks stay 0. Slots for constants that are present get 1
 * to 4, so 0 marks an absent one.
 */
public final class EnumOrdinalMap {
    public static final int[] ordinalMap;

    static {
        ordinalMap = new int[Kind.values().length];

        // each constant is read so that a missing field is skipped
        try {
            int third = Kind.THIRD;
            ordinalMap[2] = 1;
        } catch (NoSuchFieldError e) {

        }

        try {
            int second = Kind.SECOND;
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError e) {

        }

        try {
            int first = Kind.FIRST;
            ordinalMap[0] = 3;
        } catch (NoSuchFieldError e) {

        }

        try {
            int fourth = Kind.FOURTH;
            ordinalMap[3] = 4;
        } catch (NoSuchFieldError e) {

        }
    }
}
