package unnamed;

public final class TaskListWindow extends Window {

    private Display2 gameController;

    private Player player = null;

    public GameContext parentScreen;

    private int mode = 0;

    private Assignment selectedEntry;

    public TaskListWindow(String str, Player paramPlayer, int paramInt,
                          Display2 controller) {
        super(str);
        this.name = "TaskListWindow";
        this.player = paramPlayer;
        mode = paramInt;
        gameController = controller;

        setStyle(2);
        TaskList localList = new TaskList(paramPlayer, 8,
                Window.headerHeight, getClientWidth(), getClientHeight() - 10, this);
        add(localList);
        add(new Divider(localList.getY() + localList.getHeight(), getWidth()));

        setSoftKey(-7,
                new CommandEvent("", this, 55));

        pack();
        TrackedTask activeQuest;
        if ((activeQuest = paramPlayer.getTrackedTask()) != null) {
            localList.select(activeQuest);
        }
    }

    public final void handleEvent(Event paramEvent) {
        if ((paramEvent instanceof CommandEvent)) {
            switch (((CommandEvent) paramEvent).getCommandId()) {
            case 55: {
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

        } else if ((paramEvent instanceof TaskList)) {
            selectedEntry = player.getAssignment(TaskList.getSelectedCategory(),
                    ((TaskList) paramEvent).getSelectedIndex());
            Task localTask1 = selectedEntry != null ? selectedEntry.getTask() : null;
            if ((selectedEntry != null)
                    && (localTask1 != null)) {
                if (mode == 3) {
                    showMenu(ChoiceDialog.create(new String[] {
                            "Просмотр", "Вставить задачу", "Отменить" },
                            0,this, true));
                } else if (player.getParty() == null) {
                    showMenu(ChoiceDialog.create(new String[] {
                            selectedEntry.isCompleted(localTask1) ? "Задача"
                                    : "Найти", "Просмотр", "Отменить" },
                            0,this, true));
                } else {
                    showMenu(ChoiceDialog.create(new String[] {
                            selectedEntry.isCompleted(localTask1) ? "Задача"
                                    : "Найти", "Просмотр", "Общие задачи",
                            "Отменить" }, 0,
                            this, true));
                }
            }

        } else if ((paramEvent instanceof ChoiceEvent)) {
            ChoiceEvent localChoiceEvent = (ChoiceEvent) paramEvent;
            String str = localChoiceEvent.getOption(localChoiceEvent
                    .getSelectedIndex());
            if (str.equals("Просмотр")) {
                if (selectedEntry != null
                        && selectedEntry.getTask() != null) {
                    TaskContentWindow localWindow = new TaskContentWindow(
                            selectedEntry, mode, gameController);
                    localWindow.pack();
                    add(localWindow);
                }
            } else if (str.equals("Общие задачи")) {
                if ((selectedEntry != null)
                        && (selectedEntry.getTask() != null)) {
                    gameController.send(
                            Actions.taskRequest((byte) 4,
                                    selectedEntry.getTask().getId(),
                                    (byte) 0), false);
                }
                close();
            } else if (str.equals("Найти")) {
                Task localTask2 = selectedEntry.getTask();
                Target[] arrayOfTarget = localTask2.getTargets();
                for (int i = 0; i < arrayOfTarget.length; i++) {
                    if (!selectedEntry.isTargetDone(i, localTask2)) {
                        Target localTarget = arrayOfTarget[i];
                        if ((localTarget.getLocation() == null)
                                || (localTarget.getLocation().length() <= 0)) {
                            continue;
                        }
                        player.navigateTo(localTarget.getX(), localTarget
                                .getY(), localTarget.getLocation());
                        if (player.getPathfinder() != null) {
                            player.getPathfinder().setMode(1);
                        }
                        App.getInstance().showNotice(
                                "Поиск Задачи Прерван !");
                        break;
                    }
                }
                desktop.closeAll();
            } else if (str.equals("Задача")) {
                Task localTask3 = selectedEntry.getTask();
                player.navigateTo(localTask3.getX(), localTask3.getY(),
                        localTask3.getLocation());
                if (player.getPathfinder() != null) {
                    player.getPathfinder().setMode(1);
                }
                App.getInstance().showNotice("Поиск Задачи Прерван !");
                desktop.closeAll();
            } else if (str.equals("Вставить задачу")) {
                TaskManager
                        .getInstance().selectedTaskId = selectedEntry
                        .getCode();
                parentScreen.handleEvent(new CommandEvent("", this, 5));
            } else if (str.equals("Отменить")) {
                Alert2 localAlert = new Alert2(
                        "Уверены,отменить?", 2);
                localAlert.addButton(new CommandEvent("Нет", this, 2));
                localAlert.addButton(new CommandEvent("Да", this, 1));
                localAlert.setSelectedButton(0);
                localAlert.setAnchor(-2);
                add(localAlert);
            }
        }
    }
}
