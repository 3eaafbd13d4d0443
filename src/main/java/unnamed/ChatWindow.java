/*
 * Runs the chat screen: a channel tab bar and a message log drawn on the game canvas, plus an
 * LCDUI Form for writing messages. Picking a tab or pressing the number and left/right keys
 * changes the ChatManager channel, and selecting in the log opens a choice dialog whose string
 * entries are matched again in handleEvent. Writing happens on chatForm, which rebuildForm
 * rebuilds whenever the title or the draft's attachments change; Form commands reach
 * commandAction, which either edits the draft text or calls scheduleAction so that paint opens a
 * sub-window once 500 ms have passed. sendMessage fills the shared ChatManager draft from the form
 * and sends it through the canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import module.Main;

public final class ChatWindow extends Window implements CommandListener {
    /**
     * Indexed by the current ChatManager channel in getLabel, in the channel notices and in the
     * closed-channel alert. It has seven entries, which matches the seven channels reachable by
     * keys 1 to 7 in handleKey.
     */
    private static final String[] chatNames = new String[]{
            "\u0420\u0435\u0433\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u044b\u0435",
            "\u041c\u0438\u0440", "\u041b\u043e\u0433 \u0427\u0430\u0442,",
            "\u041f\u0430\u0442\u0438-\u0433\u0440\u0443\u043f\u043f\u0430", "\u041a\u043b\u0430\u043d",
            "\u041b\u0430\u0433\u0435\u0440\u044c",
            "\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435"
    };
    /**
     * True while chatForm is the current display. Menu-close code 53 checks it to decide whether
     * to return to the form. It is static, so every ChatWindow shares it even though it is
     * assigned through this.
     */
    private static boolean editing = false;
    /**
     * State of the single checkbox in holdChoice. It is static so it survives a new ChatWindow:
     * when true, the constructor preloads the draft text and sendMessage keeps the text and
     * attachments after sending.
     */
    private static boolean holdSelected = true;
    private final Display2 canvas;
    private Player player = null;
    private Form chatForm = null;
    private Command sendCommand;
    private Command chatCommand;
    private Command subjectCommand;
    private Command deleteCommand;
    private Command taskCommand;
    private Command closeTaskCommand;
    private Command smilesCommand;
    private Command actionCommand;
    private TextField messageField;
    private TextField targetField;
    private ChoiceGroup holdChoice;
    private TabBar chatList;
    private ChatLogView messageList;
    /**
     * Set by scheduleAction and consumed by paint: 0 none, 1 item picker, 2 task list, 3 smiley
     * window, 4 action menu. pendingTime is the millisecond timestamp of the scheduling call.
     */
    private int pendingAction = 0;
    private long pendingTime = 0;

    /**
     * Builds every Form command and field first, because rebuildForm appends messageField,
     * targetField and holdChoice and would fail if they were still null. It then lays out the tab
     * bar, the log view and two Cursor children on the canvas, and binds two keys.
     */
    public ChatWindow(final Player player, final Display2 canvas) {
        super("\u041b\u043e\u0433 \u0447\u0430\u0442");
        this.screenKey = "\u041b\u043e\u0433 \u0447\u0430\u0442";
        this.typeName = "ChatWindow";
        this.player = player;
        this.canvas = canvas;
        this.chatForm = new Form("\u0412\u0445\u043e\u0434 \u0447\u0430\u0442");
        this.sendCommand = new Command("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", Command.ITEM, 1);
        this.subjectCommand = new Command("\u041f\u0440\u0435\u0434\u043c\u0435\u0442", Command.ITEM, 1);
        this.taskCommand = new Command("\u0417\u0430\u0434\u0430\u0447\u0430", Command.ITEM, 1);
        this.deleteCommand = new Command("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u044d\u043b\u0435\u043c\u0435\u043d\u0442", Command.ITEM, 1);
        this.closeTaskCommand = new Command("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0437\u0430\u0434\u0430\u0447\u0443", Command.ITEM, 1);
        this.smilesCommand = new Command("\u0421\u043c\u0430\u0439\u043b\u044b.", Command.ITEM, 1);
        this.actionCommand = new Command("\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u0435", Command.ITEM, 1);
        this.chatCommand = new Command("\u0427\u0430\u0442", Command.ITEM, 1);
        this.messageField = new TextField("\u0421\u043e\u0434\u0435\u0440\u0436\u0430\u043d\u0438\u0435:", "", 50, TextField.ANY);
        // One-entry multiple-choice group, so the flag arrays built from its size always have
        // exactly one element and index 0 is the checkbox.
        this.holdChoice = new ChoiceGroup(null, Choice.MULTIPLE);
        this.holdChoice.append("\u0414\u0435\u0440\u0436\u0430\u0442\u044c", null);
        boolean[] flags = new boolean[this.holdChoice.size()];
        flags[0] = holdSelected;
        this.holdChoice.setSelectedFlags(flags);
        // The draft text from the previous session is restored only when the hold checkbox was
        // left checked.
        if (holdSelected) {
            this.messageField.setString(ChatManager.getInstance().getDraft().getText());
        }
        this.targetField = new TextField("\u041e\u0431\u044c\u0435\u043a\u0442", "", 12, TextField.ANY);
        this.rebuildForm();
        this.editing = false;
        this.setStyle(2);
        // Tab labels are copied from ChatManager.channelLabels through String.valueOf, so the tab
        // order follows the channel numbers used by setChannel.
        String[] channelNames = new String[ChatManager.channelLabels.length];
        for (int i = 0; i < channelNames.length; ++i) {
            channelNames[i] = String.valueOf(ChatManager.channelLabels[i]);
        }
        this.chatList = new TabBar(1, 0, channelNames);
        this.chatList.setX(8);
        this.chatList.setY(contentTop);
        this.chatList.setWrap(true);
        this.chatList.setWidth(contentWidth());
        // The tab bar opens on the channel ChatManager already has, so the log and the tabs agree
        // from the start.
        this.chatList.setSelectedIndex(ChatManager.getInstance().getChannel());
        this.chatList.setListener(this);
        addChild(this.chatList);
        // The log starts 8 px below the tab bar and spans the canvas width minus 8 px on each
        // side. Its height runs down to footerHeight plus 16 px of margin. For example, on a
        // 240x320 canvas with the tab bar at y 30 and 20 px tall, y is 58, the width is 224 and
        // the height is 320 - 58 - (footerHeight + 16).
        this.messageList = new ChatLogView(8, this.chatList.getY() + this.chatList.getHeight() + 8, canvas.getWidth() - 8 - 8, canvas.getHeight() - (this.chatList.getY() + this.chatList.getHeight() + 8) - (footerHeight + 8 + 8), this, canvas);
        addChild(this.messageList);
        layoutContent();
        // Cursor children placed at the bottom edge of the tab bar and, below, of the log view,
        // each spanning the window width.
        addChild(new Cursor(this.chatList.getY() + this.chatList.getHeight(), getWidth()));

        addChild(new Cursor(this.messageList.getY() + this.messageList.getHeight(), getWidth()));
        // Key -7 sends code 55, which hides an open preview or else closes the window. The star
        // key sends code 0, which goes through checkAndOpen to the compose form.
        this.bindKey(-7, new CommandEvent("", this, 55));
        this.bindKey(Canvas.KEY_STAR, new CommandEvent("", this, 0));
    }

    /**
     * Dispatches on what raised the event: the tab bar itself (compared by identity), CommandEvent
     * codes, ChoiceEvent from dialogs, LinkEvent from links in the log, and the ChatLogView when a
     * line is selected.
     */
    public final void handleEvent(final Event event) {
        if (event == this.chatList) {
            // Switching the channel must come before refresh so the log redraws the new channel's
            // messages.
            ChatManager.getInstance().setChannel(this.chatList.getSelectedIndex());
            this.messageList.refresh(false);
        } else if (event instanceof CommandEvent) {
            final CommandEvent commandEvent = (CommandEvent) event;
            switch (commandEvent.getCode()) {
                case 0: {
                    this.checkAndOpen();
                    break;
                }
                // Attaches the task picked in TaskManager (selectedTaskId) to the draft, then
                // inserts the task marker "/-2" at the caret. When the caret lies past the text,
                // the marker goes to position 0. closeTaskCommand later strips every "/-2".
                case 5: {
                    ChatManager.getInstance().getDraft().getAttachedTask().setId(TaskManager.getInstance().getTask(TaskManager.getInstance().selectedTaskId).getId());
                    ChatManager.getInstance().getDraft().getAttachedTask().setName(TaskManager.getInstance().getTask(TaskManager.getInstance().selectedTaskId).getName());
                    if (this.messageField.getCaretPosition() > this.messageField.getString().length()) {
                        this.messageField.insert("/-2", 0);
                    } else {
                        this.messageField.insert("/-2", this.messageField.getCaretPosition());
                    }
                    // The form is rebuilt so the attached-task line and closeTaskCommand appear in
                    // place of taskCommand, and then it is shown with editing set.
                    this.rebuildForm();
                    this.closeMenu();
                    this.getMidlet().getDisplay().setCurrent(this.chatForm);
                    this.editing = true;
                    break;
                }
                // Sent by key -7 inside the smiley window. It closes that menu and goes back to
                // the form only if the user came from it.
                case 53: {
                    this.closeMenu();
                    if (this.editing) {
                        this.getMidlet().getDisplay().setCurrent(this.chatForm);
                        break;
                    }
                    break;
                }
                // Two-step back key: a shown preview (state 1) is hidden first, and only a second
                // press closes the chat window.
                case 55: {
                    if (preview.getState() == 1) {
                        preview.setState(0);
                        break;
                    }
                    this.close();
                    break;
                }
                // Inserts the item marker "/-1" with the same caret rule as code 5. The attached
                // item itself lives in the draft, and deleteCommand removes every "/-1" again.
                case 501: {
                    if (this.messageField.getCaretPosition() > this.messageField.getString().length()) {
                        this.messageField.insert("/-1", 0);
                    } else {
                        this.messageField.insert("/-1", this.messageField.getCaretPosition());
                    }
                    this.rebuildForm();
                    this.closeMenu();
                    this.getMidlet().getDisplay().setCurrent(this.chatForm);
                    this.editing = true;
                    break;
                }
            }
            // codes from 210 on are the smiley buttons
            if (commandEvent.getCode() >= 210 && commandEvent.getCode() < 210 + Smileys.codes.length) {
                int pos = 0;
                if (this.messageField.getCaretPosition() > this.messageField.getString().length()) {
                    pos = 0;
                } else {
                    pos = this.messageField.getCaretPosition();
                }
                if (commandEvent.getCode() - 210 > 9) {
                    this.messageField.insert("/" + (commandEvent.getCode() - 210), pos);
                } else {
                    this.messageField.insert("/0" + (commandEvent.getCode() - 210), pos);
                }
                this.closeMenu();
                this.getMidlet().getDisplay().setCurrent(this.chatForm);
                this.editing = true;
                return;
            }
        } else if (event instanceof ChoiceEvent) {
            final ChoiceEvent choiceEvent = (ChoiceEvent) event;
            final String str = choiceEvent.getItem(choiceEvent.getSelectedIndex());
            // Choices from the action menu opened by pendingAction 4 are recognised by that
            // window's title. The picked index selects a canned text that is sent immediately:
            // selfTexts when the selected message is the player's own, otherwise prefix +
            // "[sender]" + suffix.
            if (event.getParent() instanceof Window && ((Window) event.getParent()).title.equals("\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u0435")) {
                this.closeMenu();
                if (ChatManager.getInstance().getSelected().getSenderId() == this.player.getId()) {
                    this.messageField.setString(Fonts.selfTexts[choiceEvent.getSelectedIndex()]);
                } else {
                    this.messageField.setString(Fonts.prefixes[choiceEvent.getSelectedIndex()] + "[" + ChatManager.getInstance().getSelected().getSenderName() + "]" + Fonts.suffixes[choiceEvent.getSelectedIndex()]);
                }
                this.sendMessage();
                return;
            }
            // The remaining choices come from the dialog built in the ChatLogView branch below and
            // are matched by the same string literals, so changing a label there requires the same
            // change here.
            if (str.equals("\u042d\u0442\u0430\u0436")) {
                this.checkAndOpen();
            } else if (str.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
                // Toggles the goods preview. When opening, it looks the selected goods up in
                // GoodsCatalog and requests its info from the server only if Chart.cache does not
                // already hold it.
                if (this.getPreview().getState() == 0) {
                    preview.setState(1);
                    final Goods material = GoodsCatalog.instance.find(ChatManager.getInstance().getSelectedGoods().getId());
                    preview.setGoods(material);
                    if (material != null && !Chart.cache.containsKey(material)) {
                        this.canvas.send(Actions.goodsInfo(material.getId()), false);
                    }
                } else {
                    preview.setState(0);
                }
                this.closeMenu();
            } else if (str.equals("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0437\u0430\u0434\u0430\u0447\u0438.")) {
                // The selected task id is a long and is narrowed to int for the TaskManager
                // lookup. Nothing opens when no task matches.
                final Assignment assignment = TaskManager.getInstance().getTask((int) ChatManager.getInstance().getSelectedTask().getId());
                if (assignment != null) {
                    final TaskContentWindow window = new TaskContentWindow(assignment, 4, this.canvas);
                    window.layoutContent();
                    this.addChild(window);
                }
            } else if (str.equals("\u041b\u0438\u0447\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435")) {
                this.openChatWith(ChatManager.getInstance().getSelected().getSenderName());
                this.closeMenu();
            } else if (str.equals("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043d\u0430\u043b") || str.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043d\u0430\u043b")) {
                if (ChatManager.getInstance().isChannelOpen()) {
                    this.canvas.send(Actions.channelState((byte) ChatManager.getInstance().getChannel(), (byte) 0), false);
                    ChatManager.addNotice("\u0412\u044b \u0417\u0430\u043a\u0440\u044b\u043b\u0438," + ChatWindow.chatNames[ChatManager.getInstance().getChannel()] + "\u041a\u0430\u043d\u0430\u043b\u044b");
                } else {
                    this.canvas.send(Actions.channelState((byte) ChatManager.getInstance().getChannel(), (byte) 1), false);
                    ChatManager.addNotice("\u0412\u044b \u041e\u0442\u043a\u0440\u044b\u043b\u0438," + ChatWindow.chatNames[ChatManager.getInstance().getChannel()] + "\u041a\u0430\u043d\u0430\u043b\u044b");
                }
                this.closeMenu();
            } else if (str.equals("\u0412\u0437\u0430\u0438\u043c\u043e\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")) {
                this.closeMenu();
                final ChatMessage sender = ChatManager.getInstance().getSelected();
                // Opens the per-player menu for the sender of the selected message, passing the
                // sender's id, name and clan id.
                this.open(new PlayerContextMenu(this.canvas, (int) sender.getSenderId(), sender.getSenderName(), sender.getSenderClanId(), this.player));
            }
        } else if (event instanceof LinkEvent) {
            // The item type comes from the static LinkEvent.lastType() and the id from this event.
            // A window opens only for an item the player has that also carries details.
            final GameItem item = this.player.findItem(LinkEvent.lastType(), ((LinkEvent) event).getId());
            if (item != null && item.getDetails() != null) {
                final TaskContentWindow window = new TaskContentWindow(item, 0, this.canvas);
                window.layoutContent();
                this.open(window);
            }
        } else if (event instanceof ChatLogView) {
            // Builds the context menu for the log. On a non-system channel with nothing selected
            // it offers only the compose entry. With a selection, it adds goods and task entries
            // when their ids are positive, then compose, and then private message and interaction
            // only for another player's non-system message whose sender is not the system name.
            // The channel open/close toggle is always last.
            final Vector<Object> vector = new Vector<Object>(Defaults.menuStart);
            if (ChatManager.getInstance().getChannel() != ChatManager.SYSTEM) {
                if (ChatManager.getInstance().getSelectedCount() == 0) {
                    vector.addElement("\u042d\u0442\u0430\u0436");
                } else {
                    if (ChatManager.getInstance().getSelectedGoods().getId() > 0L) {
                        vector.addElement("\u041e\u0442\u043a\u0440\u044b\u0442\u044c");
                    }
                    if (ChatManager.getInstance().getSelectedTask().getId() > 0L) {
                        vector.addElement("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0437\u0430\u0434\u0430\u0447\u0438.");
                    }
                    vector.addElement("\u042d\u0442\u0430\u0436");
                    if (ChatManager.getInstance().getSelectedSenderId() > 0L && ChatManager.getInstance().getSelectedSenderId() != this.player.getId() && ChatManager.getInstance().getSelected().getChannel() != ChatManager.SYSTEM && !ChatManager.getInstance().getSelectedSenderName().equals("\u0421\u0438\u0441\u0442\u0435\u043c\u0430")) {
                        vector.addElement("\u041b\u0438\u0447\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
                        vector.addElement("\u0412\u0437\u0430\u0438\u043c\u043e\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435");
                    }
                }
                if (ChatManager.getInstance().isChannelOpen()) {
                    vector.addElement("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043d\u0430\u043b");
                } else {
                    vector.addElement("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043d\u0430\u043b");
                }
            } else if (ChatManager.getInstance().getSelectedCount() != 0) {
                if (ChatManager.getInstance().getSelectedGoods().getId() > 0L) {
                    vector.addElement("\u041e\u0442\u043a\u0440\u044b\u0442\u044c");
                }
                if (ChatManager.getInstance().getSelectedTask().getId() > 0L) {
                    vector.addElement("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0437\u0430\u0434\u0430\u0447\u0438.");
                }
            }
            // An empty list opens no dialog.
            if (vector.size() > 0) {
                final String[] items = new String[vector.size()];
                for (int i = 0; i < items.length; ++i) {
                    items[i] = (String) vector.elementAt(i);
                }
                this.open(ChoiceDialog.create(items, 0, this, true));
            }
        }
    }

    /**
     * The argument is ignored; the label is always the current channel's name.
     */
    public final String getLabel(final Object o) {
        return ChatWindow.chatNames[ChatManager.getInstance().getChannel()];
    }

    public final Image getIcon(final Object o) {
        return null;
    }

    /**
     * Paints as usual and then polls the scheduled action. Because paint runs repeatedly, the
     * chosen window opens on the first paint at least 500 ms after scheduleAction, which leaves
     * time for the switch from the Form back to the game screen. With pendingAction 0 the block is
     * entered, but no branch matches and the value just stays 0.
     */
    protected final void paint(final Graphics graphics, final Viewport viewport) {
        super.paint(graphics, viewport);
        // runs the action scheduled by scheduleAction once half a second has passed
        if (this.pendingAction == 0 || System.currentTimeMillis() >= this.pendingTime + 500L) {
            if (this.pendingAction == 1) {
                final KnapsackWindow knapsackWindow = new KnapsackWindow(App.getInstance().getPlayer(), "\u041f\u0440\u0435\u0434\u043c\u0435\u0442", 2, this.canvas);
                knapsackWindow.eventSink = this;
                // This window is pushed onto GameController.screens only if its screenKey is not
                // already there, so repeated pickers do not stack duplicate entries.
                if (GameController.screens.find(this.screenKey) == null) {
                    GameController.screens.push(this);
                }
                this.open(knapsackWindow);
            } else if (this.pendingAction == 2) {
                final TaskListWindow taskListWindow = new TaskListWindow("\u0417\u0430\u0434\u0430\u0447\u0430", this.player, 3, this.canvas);
                taskListWindow.parentScreen = this;
                taskListWindow.layoutContent();
                if (GameController.screens.find(this.screenKey) == null) {
                    GameController.screens.push(this);
                }
                this.open(taskListWindow);
            } else if (this.pendingAction == 3) {
                // Lays the smiley buttons out in a grid from (8, contentTop). x advances by button
                // width + 2 and wraps when the next button would pass contentWidth. For example,
                // with 30 px buttons and a content width of 100, x goes 8, 40, 72; then 72 + 32 =
                // 104 > 100, so the next row starts at x 8, giving two buttons per row.
                final Window window = new Window("\u0421\u043c\u0430\u0439\u043b\u044b.");
                int x = 8;
                int y = Window.contentTop;
                for (int i = 0; i < Smileys.codes.length; ++i) {
                    final CommandEvent commandEvent = new CommandEvent(Smileys.label(Smileys.codes[i]), this, 210 + i);
                    commandEvent.setX(x);
                    commandEvent.setY(y);
                    window.addChild(commandEvent);
                    if ((x += commandEvent.getWidth() + 2) + commandEvent.getWidth() + 2 > this.contentWidth()) {
                        x = 8;
                        y += commandEvent.getHeight() + 2;
                    }
                }
                window.layoutContent();
                // Key -7 in this window sends code 53 back here, returning to the form when
                // editing.
                window.bindKey(-7, new CommandEvent("", this, 53));
                if (GameController.screens.find(this.screenKey) == null) {
                    GameController.screens.push(this);
                }
                this.open(window);
            } else if (this.pendingAction == 4) {
                // Saves the hold checkbox, leaves editing and opens the action menu. It then
                // resets the draft's item and task ids and TaskManager.selectedTaskId to -1;
                // rebuildForm treats any id not above 0 as nothing attached.
                final boolean[] array = new boolean[this.holdChoice.size()];
                this.holdChoice.getSelectedFlags(array);
                ChatWindow.holdSelected = array[0];
                this.editing = false;
                if (GameController.screens != null) {
                    this.open(GameController.screens.createMenu("\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u0435", Fonts.labels, this));
                    ChatManager.getInstance().getDraft().getAttachedItem().setId(-1L);
                    ChatManager.getInstance().getDraft().getAttachedTask().setId(-1L);
                    TaskManager.getInstance().selectedTaskId = -1;
                }
            }
            this.pendingAction = 0;
        }
    }

    /**
     * Returns the display to the game screen first, because the sub-window is opened on the canvas
     * by paint. The timestamp starts the 500 ms delay paint waits for.
     */
    private void scheduleAction(final int pendingAction) {
        this.getMidlet().getDisplay().setCurrent(Main.gameScreen);
        this.pendingAction = pendingAction;
        this.pendingTime = System.currentTimeMillis();
    }

    /**
     * Handles the Form's soft commands. Send, delete and close-task act at once, while subject,
     * task, smilies and action are deferred through scheduleAction.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.sendCommand) {
            this.sendMessage();
            return;
        }
        if (command == this.subjectCommand) {
            this.scheduleAction(1);
            return;
        }
        if (command == this.taskCommand) {
            this.scheduleAction(2);
            return;
        }
        // Drops the attached item (id 0) and removes every "/-1" from the text. Each pass keeps
        // the text before the marker and continues 3 characters after it, the marker's length, so
        // "a/-1b/-1" becomes "ab".
        if (command == this.deleteCommand) {
            ChatManager.getInstance().getDraft().getAttachedItem().setId(0L);
            final StringBuffer sb = new StringBuffer();
            String string = this.messageField.getString();
            int index;
            while (true) {
                if ((index = string.indexOf("/-1")) < 0) {
                    break;
                }
                sb.append(string.substring(0, index));
                string = string.substring(index + 3);
            }
            sb.append(string);
            this.messageField.setString(sb.toString());
            this.rebuildForm();
            return;
        }
        // Same stripping as for the item, but for the task marker "/-2" and the draft's attached
        // task.
        if (command == this.closeTaskCommand) {
            ChatManager.getInstance().getDraft().getAttachedTask().setId(0L);
            final StringBuffer sb = new StringBuffer();
            String string = this.messageField.getString();
            int index;
            while (true) {
                if ((index = string.indexOf("/-2")) < 0) {
                    break;
                }
                sb.append(string.substring(0, index));
                string = string.substring(index + 3);
            }
            sb.append(string);
            this.messageField.setString(sb.toString());
            this.rebuildForm();
            return;
        }
        if (command == this.smilesCommand) {
            this.scheduleAction(3);
            return;
        }
        if (command == this.actionCommand) {
            this.scheduleAction(4);
            return;
        }
        // Leaves the form without sending; the text stays in messageField and only the hold flag
        // is saved.
        if (command == this.chatCommand) {
            this.getMidlet().getDisplay().setCurrent(Main.gameScreen);
            final boolean[] array = new boolean[this.holdChoice.size()];
            this.holdChoice.getSelectedFlags(array);
            ChatWindow.holdSelected = array[0];
            this.editing = false;
        }
    }

    /**
     * Empty text sends nothing. The shared draft gets the current channel first. With the
     * private-chat title set by openChatWith or checkAndOpen, the target comes from targetField
     * and the channel becomes PRIVATE. Otherwise, on the PRIVATE channel, the target is the sender
     * of the selected message.
     */
    private void sendMessage() {
        if (this.messageField.getString().equals("")) {
            return;
        }
        final ChatMessage message = ChatManager.getInstance().getDraft();
        message.setChannel(ChatManager.getInstance().getChannel());
        if (this.chatForm.getTitle().equals("\u041b\u043e\u0433 \u0427\u0430\u0442,")) {
            if (this.targetField.getString().equals(this.player.getName())) {
                final Alert alert = new Alert("\u041e\u0448\u0438\u0431\u043a\u0430");
                alert.setString("\u041d\u0435 \u0441 \u0438\u0445 \u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u0447\u0430\u0442");
                // A timeout of -2 is Alert.FOREVER, so the alert stays until dismissed and nothing
                // is sent.
                alert.setTimeout(-2);
                this.getMidlet().getDisplay().setCurrent(alert);
                return;
            }
            message.setTarget(this.targetField.getString());
            message.setChannel(ChatManager.PRIVATE);
        } else if (ChatManager.getInstance().getChannel() == ChatManager.PRIVATE) {
            message.setTargetId(ChatManager.getInstance().getSelectedSenderId());
            message.setTarget(ChatManager.getInstance().getSelectedSenderName());
        }
        // The last target is remembered, except the player's own name, so checkAndOpen can prefill
        // targetField the next time the private channel is opened.
        if (!App.getInstance().getPlayer().getName().equals(message.getTarget())) {
            ChatManager.getInstance().lastPrivateTarget = message.getTarget();
        }
        message.setSenderId(App.getInstance().getPlayer().getId());
        message.setSenderName(App.getInstance().getPlayer().getName());
        message.setSenderLevel(App.getInstance().getPlayer().getLevel());
        message.setText(this.messageField.getString());
        // The hold flag is read before sending, because it decides below whether the draft is
        // cleared.
        final boolean[] array = new boolean[this.holdChoice.size()];
        this.holdChoice.getSelectedFlags(array);
        ChatWindow.holdSelected = array[0];
        message.setTime(Clock.now());
        this.canvas.send(Actions.chatMessage(message, message.getAttachedItem(), message.getAttachedTask()), false);
        this.getMidlet().getDisplay().setCurrent(Main.gameScreen);
        this.editing = false;
        // With hold unchecked, the text and both attachment ids are cleared after sending; with it
        // checked, they are kept for the next message.
        if (!ChatWindow.holdSelected) {
            this.messageField.setString("");
            ChatManager.getInstance().getDraft().getAttachedItem().setId(0L);
            ChatManager.getInstance().getDraft().getAttachedTask().setId(0L);
        }
    }

    /**
     * Switches the form to the private-chat title and fills in the recipient. The rebuild is
     * needed so targetField is appended, since rebuildForm adds it only under that title.
     */
    public final void openChatWith(final String string) {
        this.chatForm.setTitle("\u041b\u043e\u0433 \u0427\u0430\u0442,");
        this.targetField.setString(string);
        this.rebuildForm();
        this.getMidlet().getDisplay().setCurrent(this.chatForm);
        this.editing = true;
    }

    /**
     * Clears all items and removes every command that can vary, then re-adds them from the current
     * state. The target field appears only under the private-chat title, delete replaces subject
     * while the draft has an item id above 0, and close-task replaces task while it has a task id
     * above 0. sendCommand is only added, since adding a command already on a Displayable has no
     * effect in MIDP.
     */
    private void rebuildForm() {
        this.chatForm.deleteAll();
        this.chatForm.removeCommand(this.deleteCommand);
        this.chatForm.removeCommand(this.subjectCommand);
        this.chatForm.removeCommand(this.closeTaskCommand);
        this.chatForm.removeCommand(this.taskCommand);
        this.chatForm.removeCommand(this.smilesCommand);
        this.chatForm.removeCommand(this.actionCommand);
        this.chatForm.removeCommand(this.chatCommand);
        this.chatForm.addCommand(this.sendCommand);
        if (this.chatForm.getTitle().equals("\u041b\u043e\u0433 \u0427\u0430\u0442,")) {
            this.chatForm.append(this.targetField);
        }
        this.chatForm.append(this.messageField);
        if (ChatManager.getInstance().getDraft().getAttachedItem().getId() > 0L) {
            this.chatForm.append(new StringItem("\u0420\u0435\u043a\u0432\u0438\u0437\u0438\u0442\u044b \u0432\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u044b:", ChatManager.getInstance().getDraft().getAttachedItem().getName()));
            this.chatForm.addCommand(this.deleteCommand);
        } else {
            this.chatForm.addCommand(this.subjectCommand);
        }
        if (ChatManager.getInstance().getDraft().getAttachedTask().getId() > 0L) {
            this.chatForm.append(new StringItem("\u0417\u0430\u0434\u0430\u0447\u0430 \u0432\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u0430:", ChatManager.getInstance().getDraft().getAttachedTask().getName()));
            this.chatForm.addCommand(this.closeTaskCommand);
        } else {
            this.chatForm.addCommand(this.taskCommand);
        }
        this.chatForm.append(this.holdChoice);
        this.chatForm.addCommand(this.smilesCommand);
        this.chatForm.addCommand(this.actionCommand);
        this.chatForm.addCommand(this.chatCommand);
        this.chatForm.setCommandListener(this);
    }

    public final int getCount(final Object o) {
        return 0;
    }

    /**
     * Keys whose value has zero upper 32 bits are ignored; the low 32 bits hold the key code.
     * KEY_NUM1 to KEY_NUM7 map to channels 0 to 6 (KEY_NUM3 gives channel 2), and left/right step
     * through channels via ChatManager. Each path re-syncs the tab bar with the new channel.
     */
    protected final void handleKey(final long key) {
        if (key >> 32 == 0L) {
            return;
        }
        final int keyCode = (int) key;
        // keys 1..7 pick a channel directly
        if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM7) {
            ChatManager.getInstance().setChannel(keyCode - Canvas.KEY_NUM1);
            this.chatList.setSelectedIndex(ChatManager.getInstance().getChannel());
            return;
        }
        if (this.gameAction(keyCode) == Canvas.LEFT) {
            ChatManager.getInstance().previousChannel();
            this.chatList.setSelectedIndex(ChatManager.getInstance().getChannel());
            return;
        }
        if (this.gameAction(keyCode) == Canvas.RIGHT) {
            ChatManager.getInstance().nextChannel();
            this.chatList.setSelectedIndex(ChatManager.getInstance().getChannel());
        }
    }

    /**
     * Guards opening the compose form. The system channel only closes the menu, and a closed
     * channel shows an alert. Channel 3 requires a party and channel 4 a non-empty clan name. The
     * private channel sets the private-chat title and prefills the last private target when there
     * is one; every other channel uses the default title.
     */
    private void checkAndOpen() {
        if (ChatManager.getInstance().getChannel() == ChatManager.SYSTEM) {
            this.closeMenu();
            return;
        }
        if (!ChatManager.getInstance().isChannelOpen()) {
            addChild(new Alert2("\u0412\u044b \u0437\u0430\u043a\u0440\u044b\u043b\u0438," + ChatWindow.chatNames[ChatManager.getInstance().getChannel()] + "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043e\u043f\u0446\u0438\u044e (\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043d\u0430\u043b)!", true));
            return;
        }
        if (ChatManager.getInstance().getChannel() == 3 && this.player.getParty() == null) {
            addChild(new Alert2("\u0412\u0430\u043c \u043d\u0435\u043f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u0442\u0441\u044f \u043a \u043a\u043b\u0430\u043d\u0443!", true));
            return;
        }
        if (ChatManager.getInstance().getChannel() == 4 && (this.player.getClanName() == null || this.player.getClanName().equals(""))) {
            addChild(new Alert2("\u0412\u044b \u043d\u0435 \u0434\u043e\u043b\u0436\u043d\u044b \u043f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u044f\u0442\u0441\u044f!", true));
            return;
        }
        if (ChatManager.getInstance().getChannel() == ChatManager.PRIVATE) {
            this.chatForm.setTitle("\u041b\u043e\u0433 \u0427\u0430\u0442,");
            if (ChatManager.getInstance().lastPrivateTarget != null && ChatManager.getInstance().lastPrivateTarget.length() > 0) {
                this.targetField.setString(ChatManager.getInstance().lastPrivateTarget);
            }
        } else {
            this.chatForm.setTitle("\u0412\u0445\u043e\u0434 \u0447\u0430\u0442");
        }
        this.closeMenu();
        // The rebuild comes after the title is set, because the title decides whether targetField
        // is part of the form.
        this.rebuildForm();
        this.getMidlet().getDisplay().setCurrent(this.chatForm);
        this.editing = true;
    }
}
