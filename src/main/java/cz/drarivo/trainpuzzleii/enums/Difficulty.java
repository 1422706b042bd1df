package cz.drarivo.trainpuzzleii.enums;

/**
 * How finely the picture is cut: the number of pieces grows from BABY through LIGHT, EASY and
 * MEDIUM to HARD.
 */
public enum Difficulty {
    /**
     * Listed out of size order (LIGHT has 12 pieces, BABY 6), so ordinal() doesn't rank
     * difficulty.
     */
    LIGHT(4, 3), BABY(3, 2), EASY(5, 4), MEDIUM(6, 5), HARD(8, 6);

    public final int columns;
    public final int rows;

    Difficulty(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Reads back the name that toString() gave.
     */
    public static Difficulty getEnumFromString(String name) {
        return valueOf(name);
    }
}
