package rallarex.xxmoviemaker.util;

/** How many photos may be picked, and how many picks there are so far. */
public class SelectionLimit {
    public static int maxCount;
    public static int selectedCount;

    public static void setMaxCount(int count) {
        maxCount = count;
    }
}
