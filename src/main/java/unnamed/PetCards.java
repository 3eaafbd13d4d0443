/*
 * Builds a framed Panel with three stacked labels for a pet: the name the caller passes in, the
 * pet's level and its template id.
 */
package unnamed;

/** A pet's card: its name, level and kind. */
public final class PetCards {
    public static Widget create(Pet pet, String name, int x, int y, int width, int height,
                                GameContext listener, MainCanvas canvas) {
        Panel card = new Panel(x, y, width, height);
        card.framed = true;
        String[] lines = {name, "Уровень: " + pet.level, "Вид: " + pet.getTemplateId()};
        for (int i = 0; i < lines.length; i++) {
            Label label = new Label(lines[i]);
            label.setX(4);
            // Row i sits at y = 4 + i * rowHeight, so the third row (i = 2) starts two row heights
            // below the first.
            label.setY(4 + i * Fonts.rowHeight);
            card.add(label);
        }
        return card;
    }
}
