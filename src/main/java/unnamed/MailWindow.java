/*
 * Builds either a compose form or a reader for MailStore's current letter, stacking label and
 * value pairs down the window with place. In compose mode the attach command opens a knapsack
 * whose events come back here. The static itemIndex and itemCount, with command 4 or 3, then fill
 * the draft's attachment. Sending copies the trimmed fields into the draft, checks them and sends
 * them. Reading polls onTimer, so text that arrives later in a read reply replaces what is shown.
 */
package unnamed;

/**
 * A letter: reading (the current letter of MailStore: from, subject, text,
 * attachment) or writing (address, subject, text, an item from the knapsack;
 * mode 1 one address, mode 2 mail to the whole clan). The knapsack hands the
 * attached item over through itemIndex / itemCount and commands 4 (one item),
 * 3 (the count typed in ChoiceDialog.active), 51 and 53 (closed).
 */
public class MailWindow extends Window {
    /** The inventory cell and count that the knapsack picked. */
    public static int itemIndex = -1, itemCount;
    private final Display2 display;
    private final int mode;
    /**
     * Each new window installs a fresh draft in MailStore, dropping whatever an earlier window
     * left there.
     */
    private final MailDraft draft = MailStore.getInstance().draft = new MailDraft();
    private TextInputScreen to, subject, text;
    private RichText body;
    /**
     * The string last put into body; onTimer compares it by reference to notice new text from the
     * server.
     */
    private String shown;
    private final Label attachment = new Label("");
    /**
     * Running top of the next pair; place moves it down.
     */
    private int y = contentTop;

    public MailWindow(boolean write, String address, int mode, Display2 display) {
        super(write ? "Новое письмо" : "Письмо");
        this.display = display;
        this.mode = mode;
        int w = getContentWidth();
        MailItem mail = MailStore.getInstance().getCurrent();
        if (write) {
            // In mode 2 the field shows a fixed label, and its content is ignored when sending.
            to = (TextInputScreen) place(new Label("Кому:"), new TextInputScreen(mode == 2 ? "Массовая почта"
                : address == null ? "" : address, 20, w, display));
            subject = (TextInputScreen) place(new Label("Тема:"), new TextInputScreen("", 30, w, display));
            text = (TextInputScreen) place(new Label("Текст:"), new TextInputScreen("", 500, w, display));
            place(new CommandEvent("Вложить предмет", this, 5), attachment);
            setCommand(-6, new CommandEvent("Отправить", this, 1));
        } else if (mail != null) {
            place(new Label("От: " + mail.from), new Label("Тема: " + mail.subject));
            attachment.setText(mail.itemId == 0 && mail.gold == 0 ? "Вложение: нет" : "Вложение: "
                + name(mail.itemId) + " x" + mail.itemCount + (mail.gold > 0 ? ", золото " + mail.gold : ""));
            // The attachment label is placed above the body, so the body gets the content height
            // still left below the rows placed so far, less that label.
            body = new RichText(w, getContentHeight() - y + contentTop - attachment.getHeight(), shown = mail.text,
                0xd9c8b7);
            place(attachment, body);
        }
        setCommand(-7, new CommandEvent("Назад", this, 55));
        // Clears the static knapsack pick so a choice made for an earlier window does not carry
        // over.
        itemIndex = -1;
        showAttachment();
    }

    /**
     * Puts a at the running y and b just below it, both at x 8, then leaves a 4-pixel gap and
     * returns b. From y 20 with heights 12 and 16, b goes at 34 and y ends at 54.
     */
    private Event place(Event a, Event b) {
        a.setX(8);
        a.setY(y);
        b.setX(8);
        b.setY(y += a.getHeight() + 2);
        y += b.getHeight() + 4;
        add(a);
        add(b);
        return b;
    }

    private static String name(long goodsId) {
        Goods g = GoodsRegistry.instance.find(goodsId);
        return g != null ? g.getName() : "Предмет " + goodsId;
    }

    /**
     * Only the compose form (to non-null) shows the draft's attachment; a slot outside the
     * inventory, including -1, reads as none.
     */
    private void showAttachment() {
        if (to != null) {
            Entry[] cells = App.getInstance().getPlayer().getInventory().getEntries();
            int i = draft.itemIndex;
            attachment.setText(i < 0 || i >= cells.length ? "Вложение: нет"
                : "Вложение: " + name(cells[i].id) + " x" + draft.itemCount);
        }
    }

    /** The text of the letter being read comes with the server's reply. */
    protected void onTimer(long now) {
        MailItem mail = MailStore.getInstance().getCurrent();
        // A reference comparison is enough because MailReplies assigns a newly read String when
        // the text arrives.
        if (body != null && mail != null && mail.text != shown) {
            body.setText(shown = mail.text);
        }
    }

    public void handleEvent(Event e) {
        int id = e instanceof CommandEvent ? ((CommandEvent) e).getCommandId() : 0;
        if (id == 5) {
            KnapsackWindow knapsack = new KnapsackWindow(App.getInstance().getPlayer(), "Почта", 5, display);
            // Routes the knapsack's commands back to this window's handleEvent.
            knapsack.eventSink = this;
            show(knapsack);
        } else if (id == 4 || id == 3) {
            // Command 4 takes the whole count the knapsack set. Command 3 takes the typed number
            // limited to 1..count, so typing 9 with 5 available gives 5. A non-number leaves the
            // dialog open and the draft unchanged.
            int count = itemCount;
            try {
                count = id == 3 ? Math.max(1, Math.min(itemCount, Integer.parseInt(ChoiceDialog.active.getText()))) : count;
            } catch (NumberFormatException ex) {
                return;
            }
            draft.itemIndex = itemIndex;
            draft.itemCount = count;
            showAttachment();
            closePopups();
        } else if (id == 51) {
            ChoiceDialog.active.close();
        } else if (id == 53) {
            closePopups();
        } else if (id == 1) {
            // Mass mail sends an empty address.
            draft.to = mode == 2 ? "" : to.getText().trim();
            draft.subject = subject.getText().trim();
            draft.text = text.getText().trim();
            // && binds before ||, so text is always required and the address only outside mode 2;
            // the alert names missing text first.
            if (mode != 2 && draft.to.length() == 0 || draft.text.length() == 0) {
                show(new Alert2(draft.text.length() == 0 ? "Письмо без текста не отправить" : "Укажите адресата", true));
                return;
            }
            display.send(Actions.sendMail(draft.to, draft.subject, draft.text, draft.itemIndex, draft.itemCount,
                mode == 2), false);
            goBack();
        } else if (id == 55) {
            goBack();
        }
    }
}
