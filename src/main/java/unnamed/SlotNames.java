package unnamed;

/** Names of the 9 equipment slots. */
public final class SlotNames {
    public static final String[] labels = {"Шлем: ", "Оружие: ", "Ожерелье: ", "Доспех: ", "Наручи: ", "Пояс: ", "Кольцо: ", "Сапоги: ", "Амулет: "};

    private SlotNames() {}
}
