/*
 * A window that lists the player's task assignments in a TaskList and preselects the tracked task.
 * Picking a task opens a ChoiceDialog whose options depend on mode and on whether the player is in
 * a party. handleEvent then acts on the chosen option: view, share, navigate, insert or cancel
 * with a confirmation. Command ids tie this together: 55 is the back soft key, 53 closes, 1
 * confirms the cancel and sends the request, and 2 only closes.
 */
package unnamed;

public final class TaskListWindow extends Window {

    private Display2 gameController;

    private Player player = null;

    public GameContext parentScreen;

    /**
     * Mode 3 offers "Вставить задачу", which reports back to parentScreen.
     */
    private int mode = 0;

    /**
     * The assignment picked in the list, read by every menu option.
     */
    private Assignment selectedEntry;

    public TaskListWindow(String title, Player player, int mode,
                          Display2 controller) {
        super(title);
        this.name = "TaskListWindow";
        this.player = player;
        this.mode = mode;
        gameController = controller;

        setStyle(2);
        TaskList list = new TaskList(player, 8,
                Window.headerHeight, getClientWidth(), getClientHeight() - 10, this);
        add(list);
        add(new Divider(list.getY() + list.getHeight(), getWidth()));

        // Soft key -7 issues command 55.
        setSoftKey(-7,
                new CommandEvent("", this, 55));

        pack();
        TrackedTask activeQuest;
        // The tracked task is selected after pack(), once the list has its final size.
        if ((activeQuest = player.getTrackedTask()) != null) {
            list.select(activeQuest);
        }
    }

    public final void handleEvent(Event event) {
        if ((event instanceof CommandEvent)) {
            switch (((CommandEvent) event).getCommandId()) {
            case 55: {
                // With a parent screen the close is routed through it as command 53; otherwise the
                // window goes back.
                if (parentScreen != null) {
                    parentScreen.handleEvent(new CommandEvent("", this, 53));
                } else {
                    back();
                }
                break;
            }
            case 53: {
                close();
                return;
            }
            // "Да" on the cancel alert sends taskRequest code 3 for the selected task; there is no
            // break, so control runs on into case 2 and closes.
            case 1: {
                if ((selectedEntry != null)
                        && (selectedEntry.getTask() != null)) {
                    gameController.send(
                            Actions.taskRequest((byte) 3,
                                    selectedEntry.getTask().getId(),
                                    (byte) 0), false);
                }
            }
            case 2: {
                close();
                return;
            }
            }

        } else if ((event instanceof TaskList)) {
            // The list itself is the event; the assignment is found by the selected category and
            // index.
            selectedEntry = player.getAssignment(TaskList.getSelectedCategory(),
                    ((TaskList) event).getSelectedIndex());
            Task task = selectedEntry != null ? selectedEntry.getTask() : null;
            if ((selectedEntry != null)
                    && (task != null)) {
                // For a completed task the first option is "Задача" (go to the task's location);
                // otherwise it is "Найти" (go to the first unfinished target).
                if (mode == 3) {
                    showMenu(ChoiceDialog.create(new String[] {
                            "Просмотр", "Вставить задачу", "Отменить" },
                            0,this, true));
                } else if (player.getParty() == null) {
                    showMenu(ChoiceDialog.create(new String[] {
                            selectedEntry.isCompleted(task) ? "Задача"
                                    : "Найти", "Просмотр", "Отменить" },
                            0,this, true));
                } else {
                    showMenu(ChoiceDialog.create(new String[] {
                            selectedEntry.isCompleted(task) ? "Задача"
                                    : "Найти", "Просмотр", "Общие задачи",
                            "Отменить" }, 0,
                            this, true));
                }
            }

        } else if ((event instanceof ChoiceEvent)) {
            ChoiceEvent choice = (ChoiceEvent) event;
            String option = choice.getOption(choice
                    .getSelectedIndex());
            if (option.equals("Просмотр")) {
                if (selectedEntry != null
                        && selectedEntry.getTask() != null) {
                    TaskContentWindow window = new TaskContentWindow(
                            selectedEntry, mode, gameController);
                    window.pack();
                    add(window);
                }
            } else if (option.equals("Общие задачи")) {
                // "Общие задачи" sends taskRequest code 4 and closes the window.
                if ((selectedEntry != null)
                        && (selectedEntry.getTask() != null)) {
                    gameController.send(
                            Actions.taskRequest((byte) 4,
                                    selectedEntry.getTask().getId(),
                                    (byte) 0), false);
                }
                close();
            } else if (option.equals("Найти")) {
                Task task = selectedEntry.getTask();
                Target[] targets = task.getTargets();
                // Goes to the first unfinished target that has a non-empty location, skipping
                // targets with none; all windows are closed even when no target qualifies.
                for (int i = 0; i < targets.length; i++) {
                    if (!selectedEntry.isTargetDone(i, task)) {
                        Target target = targets[i];
                        if ((target.getLocation() == null)
                                || (target.getLocation().length() <= 0)) {
                            continue;
                        }
                        player.navigateTo(target.getX(), target
                                .getY(), target.getLocation());
                        if (player.getPathfinder() != null) {
                            player.getPathfinder().setMode(1);
                        }
                        App.getInstance().showNotice(
                                "Поиск Задачи Прерван !");
                        break;
                    }
                }
                desktop.closeAll();
            } else if (option.equals("Задача")) {
                Task task = selectedEntry.getTask();
                player.navigateTo(task.getX(), task.getY(),
                        task.getLocation());
                if (player.getPathfinder() != null) {
                    player.getPathfinder().setMode(1);
                }
                App.getInstance().showNotice("Поиск Задачи Прерван !");
                desktop.closeAll();
            } else if (option.equals("Вставить задачу")) {
                // Records the assignment code in TaskManager and signals parentScreen with command
                // 5; parentScreen must be set in this mode.
                TaskManager
                        .getInstance().selectedTaskId = selectedEntry
                        .getCode();
                parentScreen.handleEvent(new CommandEvent("", this, 5));
            } else if (option.equals("Отменить")) {
                // The alert's "Нет" (2) button is selected first and "Да" (1) is second.
                Alert2 alert = new Alert2(
                        "Уверены,отменить?", 2);
                alert.addButton(new CommandEvent("Нет", this, 2));
                alert.addButton(new CommandEvent("Да", this, 1));
                alert.setSelectedButton(0);
                alert.setAnchor(-2);
                add(alert);
            }
        }
    }
}
