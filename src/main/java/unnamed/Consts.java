package unnamed;

public final class Consts {
    /** height of a row of the character window */
    public static final int ROW_HEIGHT = 20;
    public static final String[] JOB_NAMES = {"Воин", "Маг", "Лучник", "Жрец"};
    public static final String[] CAMP_NAMES = {"Нейтрал", "Свет", "Тьма"};

    private Consts() {}
}
