/*
 * Builds and runs a full-screen window that shows one quest task in one of several integer modes.
 * The mode decides where the task comes from (a Task directly in modes 1 and 4, otherwise an
 * Assignment's task), the title, which sections are stacked into a scrolling Panel2, and which
 * soft-key commands are bound. The constructor stacks sections top to bottom by adding each one's
 * height to preY, then sizes the panel to that total. The window also acts as listener and data
 * source for the target ListMenu and the deadline Label, taking labels and colours from the
 * assignment's progress and deadline. handleEvent turns reward taps, soft-key commands and list
 * selections into server actions, map travel or leaving through history.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * The window itself is passed as listener, data source and event sink to the child widgets it
 * creates, so their callbacks all arrive at handleEvent, getItems, getLabel and getColor below.
 */
public final class TaskContentWindow extends Window

{
    /**
     * Display mode fixed at construction; handleEvent checks it again, because only mode 2 allows
     * picking a reward and turns a list selection into accepting the task.
     */
    private int mode = 0;
    /**
     * Stays null in modes 1 and 4, where the constructor receives a bare Task; the deadline widget
     * and target list are only built when it is set, so the getLabel paths that read it are
     * reached only in the other modes.
     */
    private Assignment assignment = null;
    private Task task = null;
    /**
     * One ArticleItem per reward good, indexed like task.getRewardGoods(); stays null when the
     * task has no reward goods or no reward counts.
     */
    private ArticleItem[] rewardItems = null;
    /**
     * Index of the chosen reward good, or -1 while nothing is chosen; it is sent as a byte in the
     * accept action.
     */
    private int selectedIndex = -1;
    /**
     * Button for the mode's main action, bound to soft key -6 and also pressed by FIRE in onTick;
     * null in modes 0, 3, 4 and 5.
     */
    private CommandEvent actionButton;
    private Window popup;
    /**
     * Kept only when the targets list is built (modes 0, 2 and 5 with at least one target);
     * otherwise null.
     */
    private ListMenu targetList;
    /**
     * The scrolling content panel; dispatchTouch converts touch coordinates into its space.
     */
    private Panel2 panel;
    private Display2 screen;
    private Player player;

    public TaskContentWindow(Object source, int mode, Display2 screen)
    {
        // The window covers the whole screen; the panel inside it is inset by 8 pixels on each
        // side.
        super(0, 0, screen.getWidth(), screen.getHeight());
        this.name = "TaskContentWindow";
        this.screen = screen;
        this.mode = mode;
        this.player = App.getInstance().getPlayer();
        // Puts the selector into mode 1 before any content is added.
        getSelector().setMode(1);

        // The cast depends on the caller's contract: modes 1 and 4 must pass a Task and every
        // other mode an Assignment, or a ClassCastException is thrown here.
        if (mode == 1 || mode == 4)
        {
            this.task = (Task) source;
        }
        else
        {
            this.assignment = (Assignment) source;
            this.task = assignment.getTask();
        }

        // Mode 4 shares mode 0's title; any mode not listed here keeps the default title.
        if (mode == 0 || mode == 4)
        {
            this.setTitle("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0437\u0430\u0434\u0430\u0447:" + task.getName());
        }
        else if (mode == 2)
        {
            this.setTitle("\u041f\u043e\u043b\u043d\u043e\u0435 \u0437\u0430\u0434\u0430\u0447\u0438:" + task.getName());
        }
        else if (mode == 5)
        {
            this.setTitle(task.getName() + "\u041d\u0435\u0437\u0430\u043a\u043e\u043d\u0447\u0435\u043d\u043d\u044b\u0439");
        }
        else if (mode == 3)
        {
            this.setTitle("\u0412\u0441\u0442\u0430\u0432\u0442\u0435 \u0437\u0430\u0434\u0430\u0447\u0438:" + task.getName());
        }
        else if (mode == 6)
        {
            this.setTitle("\u0417\u0430\u0434\u0430\u0447\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430 !");
        }
        else if (mode == 1)
        {
            this.setTitle("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430:" + task.getName());
        }
        // Running y offset inside the panel: each section is placed at preY and then adds its own
        // height, so the order of the blocks below is the order on screen.
        int preY = 0;
        Panel2 content;

        // Panel height is the screen minus the header, the footer and the 8-pixel margins above
        // and below it.
        content = new Panel2(8, headerHeight, screen.getWidth()
                - 8 - 8, screen.getHeight() - headerHeight
                - 8 - TaskContentWindow.footerHeight - 8);

        panel = content;

        TextLabel label;
        // Modes 2 and 6 leave out the description and start directly with the timer, targets or
        // details.
        if (mode != 6 && mode != 2)
        {
            label = new TextLabel(content.getWidth() - 10,
                    content.getHeight() - 2, "[color=#00ff00]\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435:[/color]\n  "
                    + this.task.getDescription(), 0xd9c8b7);

            label.setY(0);

            content.add(label);
            preY += label.getHeight();
        }

        // A deadline of 0 means no time limit, so no countdown row; the Label's text and colour
        // come from getLabel and getColor, which recompute the remaining time on each call.
        if ((assignment != null) && assignment.getDeadline() != 0)
        {
            Label timer;
            timer = new Label(this, getWidth(), Fonts.label);
            timer.setY(preY);
            content.add(timer);
            preY += timer.getHeight();
        }

        Target[] targets;
        ListMenu list;
        // The assignment in the condition also sets targets, which the height calculation reads;
        // each row is Fonts.rowHeight high plus 8 pixels of padding, for example 3 targets with a
        // row height of 20 give 68 pixels.
        if ((mode == 0 || mode == 2 || mode == 5) && (targets = task.getTargets()) != null && targets.length > 0)
        {
            list = new ListMenu(0, 0, content.getWidth() - 10, targets.length
                    * Fonts.rowHeight + 8, this);
            list.addSelectListener(this);
            list.addActionListener(this);
            list.setDataSource(this);
            list.setY(preY);
            // refresh pulls its rows from getItems and getLabel on this window, so the list shows
            // the assignment's current progress.
            list.refresh();

            content.add(list);
            preY += list.getHeight();

            this.targetList = list;
        }

        // Only mode 0 gets the button that starts travel to the task's position
        // (ACTION_INFO_TASK).
        if (mode == 0)
        {
            CommandEvent infoButton;
            // Pixel coordinates are shown as map cells by integer division, for example x = 320
            // with a cell width of 16 shows as 20.
            infoButton = new CommandEvent("\u0414\u043b\u044f"
                    + this.task.getRecipientName()
                    + "\u041f\u043e\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043d\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430("
                    + this.task.getX() / App.getInstance().getMap().getCellWidth() + ","
                    + this.task.getY() / App.getInstance().getMap().getCellHeight() + ")",
                    this, ACTION_INFO_TASK);
            infoButton.setWidth(content.getWidth() - 10);
            infoButton.setY(preY);
            content.add(infoButton);
            preY += infoButton.getHeight();
        }

        String text;
        // Chooses which task details to show: full for mode 2, unfinished for mode 5, completed
        // for mode 6, the plain details for every other mode.
        if (mode == 2)
        {
            text = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  " + this.task.getFullDetails();
        }
        else if (mode == 5)
        {
            text = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  " + this.task.getUnfinishedDetails();
        }
        else if (mode == 6)
        {
            text = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  " + this.task.getCompletedDetails();
        }
        else
        {
            text = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  " + this.task.getDetails();
        }

        label = new TextLabel(content.getWidth() - 10,
                content.getHeight() - 2, text, 0xd9c8b7);

        label.setY(preY);
        content.add(label);
        preY += label.getHeight();

        // The result screen (mode 6) stops after the details; every section below appears only
        // when the task has data for it.
        if (mode != 6)
        {
            // The requisite item is built with index -1, which makes handleEvent ignore taps on
            // it, so it can never be chosen as a reward.
            if ((task.getRequisiteId() > 0) && (mode == 1))
            {
                label = new TextLabel(content.getWidth() - 10, content.getHeight() - 2,
                    "[color=#00ff00]\u0421 \u0440\u0435\u043a\u0432\u0438\u0437\u0438\u0442\u043e\u043c:[/color]",
                    0xd9c8b7);

                label.setY(preY);
                content.add(label);
                preY += label.getHeight();

                ArticleItem requisiteItem;
                requisiteItem = new ArticleItem(task.getRequisiteId(), -1, this, -1, screen);
                requisiteItem.showNameAlways = true;
                requisiteItem.setY(preY);
                requisiteItem.setWidth(content.getWidth() - 10);
                content.add(requisiteItem);
                preY += requisiteItem.getHeight();
            }
            // Reward goods are only shown when both the goods array and the counts array are
            // non-empty; the loop below reads a count for each good.
            if ((task.getRewardGoods() != null)
                    && (task.getRewardGoods().length > 0)
                    && (task.getRewardCounts() != null)
                    && (task.getRewardCounts().length > 0))
            {
                // The header text differs between a single reward and a choice among several.
                if (task.getRewardGoods().length == 1)
                {
                    text = "[color=#00ff00]\u041a\u0432\u0435\u0441\u0442:[/color]";
                }
                else
                {
                    text = "[color=#00ff00]\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0430\u0433\u0440\u0430\u0434\u0443:[/color]";
                }

                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);

                label.setY(preY);
                content.add(label);
                preY += label.getHeight();

                this.rewardItems = new ArticleItem[task.getRewardGoods().length];

                int i;

                for (i = 0; i < task.getRewardGoods().length; i++)
                {
                    // Each item's index is its position i, which handleEvent stores in
                    // selectedIndex when the item is tapped.
                    this.rewardItems[i] = new ArticleItem(task.getRewardGoods()[i],
                            -1, this, i, screen);
                    this.rewardItems[i].setTitle("x"
                            + task.getRewardCounts()[i]);
                    this.rewardItems[i].showNameAlways = true;
                    this.rewardItems[i].setY(preY);
                    this.rewardItems[i].setWidth(content.getWidth()
                            - 10);
                    content.add(this.rewardItems[i]);
                    preY += this.rewardItems[i].getHeight();
                }

                /**
                 * If the quest awards a single item, choose to receive it by
                 * default
                 */
                if ((mode == 2) && (task.getRewardGoods().length == 1))
                {
                    this.selectedIndex = 0;
                    this.rewardItems[0].selected = true;
                }
            }
            // Experience and gold share one block; each line is added only when its value is
            // positive, and the block is skipped when both are zero.
            if ((task.getExperience() > 0) || (this.task.getGold() > 0))
            {
                text = "[color=#00ff00]\u041d\u0430\u0433\u0440\u0430\u0434\u0430:[/color]\n";

                if (task.getExperience() > 0)
                {
                    text += "  \u041e\u043f\u044b\u0442: " + task.getExperience()
                            + "\n";
                }

                if (task.getGold() > 0)
                {
                    text += "  \u0417\u043e\u043b\u043e\u0442\u043e: " + task.getGold();
                }

                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);

                label.setY(preY);
                content.add(label);
                preY += label.getHeight();
            }
            // Each clan value is listed only when positive; a clan quest with no positive values
            // still gets the header line.
            if (this.task.isClanQuest())
            {
                text = "[color=#00ff00]\u041a\u043b\u0430\u043d \u043a\u0432\u0435\u0441\u0442:[/color]\n";

                if (task.getPersonalContribution() > 0)
                {
                    text += "  \u041b\u0438\u0447\u043d\u044b\u0439 \u0432\u043a\u043b\u0430\u0434: "
                            + task.getPersonalContribution() + "\n";
                }

                if (task.getClanExperience() > 0)
                {
                    text += "  \u041a\u043b\u0430\u043d \u043e\u043f\u044b\u0442: "
                            + task.getClanExperience() + "\n";
                }
                if (task.getClanResources() > 0)
                {
                    text += "  \u041a\u043b\u0430\u043d \u0441\u0440\u0435\u0434\u0441\u0442\u0432: "
                            + task.getClanResources() + "\n";
                }
                if (task.getGuildDevelopment() > 0)
                {
                    text += "  \u0413\u043e\u0440\u0434\u0441\u043a\u043e\u0433\u043e \u0440\u0430\u0437\u0432\u0438\u0442\u0438\u044f: "
                            + task.getGuildDevelopment() + "\n";
                }

                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);

                label.setY(preY);
                content.add(label);
                preY += label.getHeight();
            }
            int i;
            String name;
            int amount;
            String[] rewardnames;
            // The named-reward block shows only entries with a non-zero amount; rewardnames and
            // the amounts array are read with the same index i.
            if (((rewardnames = task.getRewardNames()) != null)
                    && (rewardnames.length > 0)
                    && (task.getRewardAmounts() != null)
                    && (task.getRewardAmounts().length > 0))
            {
                text = "[color=#00ff00]\u041d\u0430\u0433\u0440\u0430\u0434\u044b:[/color]\n";
                for (i = 0; i < rewardnames.length; i++)
                {
                    name = rewardnames[i];
                    if ((amount = task.getRewardAmounts()[i]) != 0)
                    {
                        text += "  " + name + ": " + amount
                                + "\n";
                    }
                }
                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);
                label.setY(preY);
                content.add(label);
                preY += label.getHeight();
            }
            // A positive reward count is appended straight after the header text with no
            // separator.
            if (task.getRewardCount() > 0)
            {
                text = "[color=#00ff00]\u041d\u0430\u0433\u0440\u0430\u0434\u044b:[/color]" + task.getRewardCount();
                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);
                label.setY(preY);
                content.add(label);
                preY += label.getHeight();
            }

            // The prize text is wrapped in a colour markup tag built from task.getPrizeColor().
            if ((task.getPrize() != null) && (task.getPrize().length() > 0))
            {
                text = "[color=#00ff00]\u041f\u0440\u0435\u043c\u0438\u044f:[/color][color="
                        + task.getPrizeColor() + "]" + task.getPrize() + "[/color]";

                label = new TextLabel(content.getWidth()
                        - 10, content.getHeight()
                        - 2, text, 0xd9c8b7);

                label.setY(preY);
                content.add(label);
                preY += label.getHeight();
            }
        }

        // The panel is attached and laid out first, then resized to preY, the total height of
        // everything stacked above it.
        this.setContent(content);
        layoutContent();
        content.resize(preY, true);

        // Each mode binds its main action: mode 2 accepts, mode 1 follows, mode 6 sends the
        // target-character request; mode 3 only clears the default command.
        if (mode == 2)
        {
            setDefaultCommand(5);
            actionButton = new CommandEvent("", this, ACTION_ACCEPT_TASK);
        }
        else if (mode == 1)
        {
            setDefaultCommand(4);
            actionButton = new CommandEvent("", this, ACTION_FOLLOW_TASK);
        }
        else if (mode == 3)
        {
            setDefaultCommand(-1);
        }
        else if (mode == 6)
        {
            setDefaultCommand(5);
            actionButton = new CommandEvent("", this, ACTION_TARGET_CHARACTER);
        }

        // Soft key -7 in mode 6 also sends the target-character request instead of going back, so
        // both soft keys on the result screen do the same thing.
        if (mode == 6)
        {
            setCommand(-7,
                    new CommandEvent("", this, ACTION_TARGET_CHARACTER));
        }
        else
        {
            setCommand(-7,
                    new CommandEvent("", this, ACTION_BACK));
        }
        // Without an action button the default command is cleared, which also overrides any
        // earlier setDefaultCommand for these modes.
        if (actionButton != null)
        {
            setCommand(-6, actionButton);
        }
        else
        {
            setDefaultCommand(-1);
        }
        // Must run last, after every section and command is in place.
        finishLayout();
    }

    /**
     * Command ids given to the CommandEvents built here; handleEvent switches on them.
     */
    static final int ACTION_BACK = 55;
    static final int ACTION_FOLLOW_TASK = 3;
    static final int ACTION_ACCEPT_TASK = 4;

    static final int ACTION_TARGET_CHARACTER = 6;
    static final int ACTION_ACCEPT_MSG = 5;
    static final int ACTION_CLOSE_POPUP = 53;
    static final int ACTION_INFO_TASK = 50100;
    static final int ACTION_VIEW_ITEM = 50101;

    /**
     * Three kinds of event arrive here: ArticleItem taps on reward items, CommandEvents from
     * buttons and soft keys, and SelectionEvents from the target list.
     */
    public final void handleEvent(Event event)
    {
        /**
         * Reward selected
         */
        if (event instanceof ArticleItem)
        {
            // Negative indices mark items that are not reward choices, such as the requisite item
            // built with -1.
            if (((ArticleItem) event).getIndex() < 0)
            {
                return;
            }
            // Only mode 2 records a choice; in other modes tapping a reward has no effect.
            if (mode == 2)
            {
                /**
                 * It is only possible to choose a single reward
                 */
                for (int i = 0; i < this.rewardItems.length; i++)
                {
                    this.rewardItems[i].selected = false;
                }
                this.selectedIndex = ((ArticleItem) event).getIndex();
                ((ArticleItem) event).selected = true;
            }

        }
        else
        {
            if (event instanceof CommandEvent)
            {
                switch (((CommandEvent) event).getCommand())
                {
                case ACTION_BACK:
                    this.goBack();
                    break;
                case ACTION_FOLLOW_TASK:
                    // Sends action 1 for this task id, then closes this window by popping history.
                    screen.show(Actions.create(
                            (byte) 1,
                            task.getId(),
                            (byte) 0), false);
                    history.pop();
                    break;
                case ACTION_ACCEPT_TASK:
                    /**
                     * There are rewards, any rewards have not selected.
                     */
                    if ((this.selectedIndex == -1)
                            && (task.getRewardGoods().length > 1))

                    {
                        select(rewardItems[0]);

                        showMessage(new Message(
                                "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0430\u0433\u0440\u0430\u0434\u0443,\u0437\u0430 \u043c\u0438\u0441\u0441\u0438\u044e.",
                                true));
                    }
                    else
                    {
                        // selectedIndex is -1 when there are no reward goods; the byte cast keeps
                        // it as -1 in the request.
                        screen.show(Actions.create(
                                (byte) 2,
                                task.getId(),
                                (byte) selectedIndex), false);

                        // When completed-details text exists, a mode 6 window for the same
                        // assignment is shown instead of simply closing this one.
                        if ((task.getCompletedDetails() != null)
                                && (task.getCompletedDetails().length() > 0))
                        {

                            TaskContentWindow doneWindow;
                            doneWindow = new TaskContentWindow(assignment,
                                    6, screen);

                            this.getHost().show(doneWindow);
                        }
                        else
                        {
                            this.history.pop();
                        }

                    }
                    break;
                case ACTION_TARGET_CHARACTER:
                    // The numeric arguments and the resource group and item ids are passed on as
                    // they are; the image comes from ResourceManager group 4, item 7.
                    player.send(new Request(4,
                            7,
                            ResourceManager.instance
                                    .getImage(ResourceManager.instance
                                            .getGroup(
                                                    4)
                                            .getItem(
                                                    7)),
                            2, 2000, 0, 0));
                    history.pop();
                    break;
                case ACTION_ACCEPT_MSG:
                    history.pop();
                    break;
                case ACTION_INFO_TASK:
                    // Starts travel to the task's position and map, sets the tracker (if one
                    // exists) to state 1, shows a message and closes the window.
                    player.travel(task.getX(), task.getY(), task.getMapName());

                    if (player.getTracker() != null)
                    {
                        player.getTracker().setState(1);
                    }
                    App.getInstance()
                        .showMessage("\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043e \u0441\u043b\u0435\u0434\u043e\u0432\u0430\u043d\u0438\u0435 !");
                    this.history.pop();
                    break;
                case ACTION_VIEW_ITEM:
                    // Acts as a toggle: with no current target it sets the selected article as the
                    // popup selector's target, requesting its data first when Chart.known has no
                    // entry for it; otherwise it clears the target.
                    if (popup.getSelector().target == null)
                    {
                        if (!(popup.getSelected() instanceof ArticleItem))
                        {
                            break;
                        }
                        Goods article;
                        if ((article = ((ArticleItem) popup.getSelected()).getGoods()) == null)
                        {
                            break;
                        }
                        if (!Chart.known.containsKey(article))
                        {
                            screen.show(Actions.viewGoods(article.getId()), false);
                        }
                        popup.getSelector().setTarget(article);
                    }
                    else
                    {
                        popup.getSelector().setTarget((Object) null);
                    }
                    break;

                case ACTION_CLOSE_POPUP:
                    closePopup();
                    // The reference is cleared after closing so later events do not use the closed
                    // popup.
                    popup = null;
                    break;
                }

            }
            else
            {
                if (event instanceof SelectionEvent)
                {
                    // In mode 2 a list selection acts like the action button, which means
                    // accepting the task.
                    if (this.mode == 2)
                    {
                        if (this.actionButton != null)
                        {
                            this.actionButton.press();
                        }
                        return;
                    }

                    Vector selection;
                    Object obj;
                    Target target;
                    // Only the first selected element matters, and it must be a Target whose
                    // message is non-empty; anything else is ignored.
                    if (((selection = ((SelectionEvent) event).getSelection()).isEmpty())
                            || !((obj = selection.firstElement()) instanceof Target)
                            || ((target = (Target) obj).getMessage() == null)
                            || (target.getMessage().length() <= 0))
                    {
                        return;
                    }
                    /**
                     * Point out target on map
                     */
                    player.travel(target.getX(), target.getY(), target.getMessage());

                    if (player.getTracker() != null)
                    {
                        player.getTracker()
                                .setState(1);
                    }
                    App.getInstance().showMessage(
                            "\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043e \u0441\u043b\u0435\u0434\u043e\u0432\u0430\u043d\u0438\u0435 !");
                    this.history.pop();
                }
            }
        }

    }

    /**
     * Data-source callback for the targets list: the rows are the task's targets, whichever list
     * asks.
     */
    public final Object[] getItems(Object list)
    {
        return this.task.getTargets();
    }

    public final Image getIcon(Object item)
    {
        return null;
    }

    /**
     * Builds the row text for targets and the countdown text for the deadline Label; the final
     * return at the end covers every case not handled, including a target whose index is past the
     * progress array.
     */
    public final String getLabel(Object item)
    {
        if (item instanceof Target)
        {
            Target target = (Target) item;

            // The bounds check keeps target.index from reading past the progress array; kinds 0
            // and 1 share one format, kind 2 and the other kinds arrange the name, unit and
            // progress differently.
            if (assignment.getProgress().length > target.index)
            {
                switch (target.getKind())
                {
                case 0:
                case 1:
                    // Progress is shown as current/required with the unit, for example progress 3
                    // and required 10 give 3/10, followed by the target's cell coordinates
                    // computed as in the constructor.
                    return "\u0426\u0435\u043b\u0438:" + target.getName()
                        + "  " + assignment.getProgress()[target.index]
                        + "/" + target.getRequired() + target.getUnit()
                        + "("
                        + target.getX()
                            / App.getInstance().getMap().getCellWidth()
                        + ","
                        + target.getY()
                            / App.getInstance().getMap().getCellHeight()
                        + ")";
                case 2:
                    return "\u0426\u0435\u043b\u044c:\u0418" + target.getName()
                        + target.getUnit() + "\u0427\u0430\u0442"
                        + assignment.getProgress()[target.index] + "/"
                        + target.getRequired() + "("
                        + target.getX()
                            / App.getInstance().getMap().getCellWidth()
                        + ","
                        + target.getY()
                            / App.getInstance().getMap().getCellHeight()
                        + ")";
                default:
                    return "\u0426\u0435\u043b\u0438:" + target.getName() + target.getUnit()
                        + assignment.getProgress()[target.index] + "/"
                        + target.getRequired() + "("
                        + target.getX()
                            / App.getInstance().getMap().getCellWidth()
                        + ","
                        + target.getY()
                            / App.getInstance().getMap().getCellHeight()
                        + ")";
                }
            }
        }
        else
        {
            if (item instanceof Label)
            {
                if (assignment != null)
                {
                    long deadline;
                    // Splits the remaining milliseconds into hours mod 24, minutes and seconds
                    // with no zero padding, for example 3,723,000 ms gives 1:2:3.
                    if ((deadline = assignment.getDeadline() - Clock.now()) > 0)
                    {
                        return "\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c"
                            + deadline / 3600000L % 24
                            + ":"
                            + deadline / 60000L % 60
                            + ":"
                            + deadline / 1000L % 60;
                    }
                    else
                    {
                        return "\u0412 \u0442\u0435\u0447\u0435\u043d\u0438\u0438 \u0434\u043e\u043b\u0433\u043e\u0433\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u0438";
                    }
                }
            }
        }
        // Returned for a non-Target item, a Label when the assignment is null, and a target whose
        // index is out of range.
        return "\u041c\u0438\u0441\u0441\u0438\u044f \u043f\u0440\u043e\u0432\u0430\u043b\u0435\u043d\u0430 !";
    }

    /**
     * Only key events of type 0 are handled; FIRE presses the action button when there is one, so
     * in the modes without a button FIRE does nothing.
     */
    @Override
    protected final void onTick(long key)
    {
        // the high word holds the event type, the low word the key code
        switch ((int) (key >> 32))
        {
        case 0:
            switch (getKeyAction((int) key))
            {
            case Canvas.FIRE:
                if (actionButton != null)
                {
                    actionButton.press();
                }
                return;
            }
            return;
        }
    }

    /**
     * Colour callback: the deadline Label is green (ARGB) while time remains and red once it has
     * passed; all other items use the same 0xd9c8b7 colour as the text labels.
     */
    public final int getColor(Object item)
    {
        if (item instanceof Label && assignment != null)
        {
            long deadline;
            if ((deadline = assignment.getDeadline() - Clock.now()) > 0)
            {
                return 0xff00ff00;
            }
            return 0xffff0000;
        }
        return 0xd9c8b7;
    }

    /**
     * While a popup is shown, touches go to the overlay's content with their coordinates
     * unchanged, and the panel gets none.
     */
    @Override
    public final boolean dispatchTouch(int x, int y, int action,
            int dragState)
    {
        if (popupShown)
        {
            return this.overlay.content.dispatchTouch(x,
                    y, action,
                    dragState);
        }
        // translate into the panel's coordinates
        x = x - (panel.getX() + offsetX);
        y = y - (panel.getY() + offsetY);
        return this.panel.dispatchTouch(x, y, action, dragState);

    }

}
