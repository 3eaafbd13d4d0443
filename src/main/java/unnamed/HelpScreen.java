/*
 * Shows a fixed key help text in a RichText that fills a window, with a single command whose event
 * calls goBack.
 */
package unnamed;

/** The help on the keys, in a text that UP and DOWN scroll. */
public class HelpScreen extends Window {
    static final String TEXT = "Левая софт-клавиша: главное меню в игре, меню и действия в окне.\n"
            + "Правая софт-клавиша: назад, закрыть окно.\n"
            + "Стрелки: выбор, центральная клавиша: выбрать.\n"
            + "1-8: быстрые действия панели ярлыков (Настройки - Ярлыки).\n"
            + "0: следующая страница ярлыков.\n"
            + "*: ввод сообщения в окне чата.";
    private final RichText text;

    public HelpScreen(boolean modal, String topic) {
        super(topic == null ? "Помощь" : topic);
        // The text takes the window's content size and is placed 8 px from the left, starting at
        // the content top.
        text = new RichText(getContentWidth(), getContentHeight(), TEXT, 0xd9c8b7);
        text.setX(8);
        text.setY(contentTop);
        add(text);
        setCommand(-7, new CommandEvent("Назад", this, 55));
    }

    protected void handleKey(long key) {
        // Every key goes straight to the text, together with its game action, so the text does its
        // own scrolling.
        text.handleKey(key, toGameAction(keyCode(key)));
    }

    public void handleEvent(Event e) {
        // Only command id 55 is acted on, and every other event is ignored.
        if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 55) {
            goBack();
        }
    }
}
