package unnamed;

/**
 * A pet item's window (mode 0 open, 1 magic rewrite, 2 merge, 3 blood
 * processing): the pet's card once the player has the pet (petId, set by the
 * reply to Actions.openPet), else "Загрузка..."; the left soft key does the mode's action.
 */
public class PetWindow extends Window {
    private static final String[] ACTIONS = {"Выпустить", "Переписать", "Слияние", "Переработать"};
    /** The pet shown; the reply to Actions.openPet sets it. */
    public long petId;
    private final Player player;
    private final Display2 display;
    private final int index;
    private final int mode;
    private final Label loading = new Label("Загрузка...");
    private Object pet;

    public PetWindow(String title, Player player, Object pet, long petId, int index, Display2 display, int mode) {
        super(title);
        this.player = player;
        this.pet = pet;
        this.petId = petId;
        this.index = index;
        this.display = display;
        this.mode = mode;
        loading.setX(8);
        loading.setY(contentTop);
        add(loading);
        setCommand(-6, new CommandEvent(ACTIONS[mode], this, 1));
        setCommand(-7, new CommandEvent("Назад", this, 55));
        onTimer(0);
    }

    /** Shows the card as soon as the player has the pet. */
    protected void onTimer(long now) {
        if (loading.visible && (pet instanceof Pet || (pet = player.getPet(petId)) != null)) {
            Pet p = (Pet) pet;
            PetTemplate t = PetCatalog.instance.get(p.getTemplateId());
            add(PetCards.create(p, t != null ? t.getName() : "Питомец " + p.id, 8, contentTop, getContentWidth(),
                getContentHeight(), this, display));
            loading.setVisible(false);
        }
    }

    public void handleEvent(Event e) {
        if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 1 && (mode > 0 || !loading.visible)) {
            // 0: the pet comes out; 1..3: item actions 4 rewrite, 5 merge, 6 blood processing on the cell
            display.send(mode == 0 ? Actions.petCommand(((Pet) pet).id)
                : Actions.itemAction((byte) (mode + 3), (short) index, (byte) 0), false);
        }
        goBack();
    }
}
