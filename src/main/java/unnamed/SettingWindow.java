/*
 * Lets the player edit display and system options on two tabs, each a scrolling panel of
 * label-and-choice rows stacked by addOption. Every row starts from the matching field of the
 * Settings singleton, and boolean fields map true to choice index 0. Tab events and left/right
 * keys swap which panel is visible. Command 0 copies every choice back into Settings, sends the
 * traffic level and a scaled screen size to the server, saves and closes; command 55 closes
 * without writing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class SettingWindow extends GameWindow {

	/**
	 * Read when the rows are built and written only when command 0 confirms.
	 */
	private Settings settings = Settings.getInstance();
	private ChoiceEvent tabs;
	/**
	 * Both panels share the same frame below the tabs; only one is visible at a time, and
	 * rightForm holds the second tab.
	 */
	private Panel rightForm;
	private Panel leftForm;
	private ChoiceGroup mapMode;
	private ChoiceGroup chatMode;
	private ChoiceGroup textSize;
	private ChoiceGroup shadows;
	private ChoiceGroup requests;
	private ChoiceGroup landscapeMode;
	private ChoiceGroup skillEffects;
	private ChoiceGroup animationMap;
	private ChoiceGroup touchMove;
	private ChoiceGroup clanName;
	private ChoiceGroup districtName;
	private ChoiceGroup mobName;
	private ChoiceGroup friendNames;
	private ChoiceGroup playerHealth;
	private ChoiceGroup networkTraffic;
	private ChoiceGroup pageMode;
	private ChoiceGroup partyTips;
	private ChoiceGroup tradeAdvice;
	private ChoiceGroup clanTips;
	private ChoiceGroup ownTips;
	private ChoiceGroup vibration;
	private ChoiceGroup damageNumbers;
	private ChoiceGroup enemyName;
	private ChoiceGroup partyGroup;
	private ChoiceGroup showName;

	/**
	 * Running top of the next row inside the panel being filled; addOption advances it, and the
	 * constructor resets it between panels.
	 */
	private int yPos = 0;
	private MainCanvas display;

	public SettingWindow(MainCanvas display) {
		super("Система");
		windowName = "SettingWindow";
		this.display = display;
		tabs = new ChoiceEvent(1, 0, new String[]{"Игра", "Система"});
		tabs.setListener(this);
		tabs.setX(8);
		tabs.setY(topMargin);
		tabs.setWidth(getContentWidth());
		tabs.setActive(true);

		rightForm = new Panel(8, tabs.getY() + tabs.getHeight() + 8, getContentWidth(), display.getHeight() - (tabs.getY() + tabs.getHeight() + 8) - (bottomMargin + 8 + 8));
		leftForm = new Panel(8, tabs.getY() + tabs.getHeight() + 8, getContentWidth(), display.getHeight() - (tabs.getY() + tabs.getHeight() + 8) - (bottomMargin + 8 + 8));
		leftForm.framed = false;
		rightForm.framed = false;


		// In the shared arrays, index 0 stands for on or show, matching the true-to-0 mapping used
		// for every boolean field.
		String[] openOptions = new String[]{"Открыть", "Закрыть"};
		String[] displayOptions = new String[]{"Дисплей:", "Не показывать"};
		String[] pageOptions = new String[]{"2 Время экран", "1.5 Время экран", "1 Раз в экран"};
		// Minimap and chat modes store the choice index itself, 0 to 3.
		mapMode = addOption("Малая карта:", new String[]{
			"Закрыть",
			"Прозрачный",
			"Полупрозрачный",
			"Непрозрачный"
		}, leftForm, settings.minimapMode);

		chatMode = addOption("Чат:", new String[]{
			"Закрыть",
			"Прозрачный",
			"Полупрозрачный",
			"Непрозрачный"
		}, leftForm, settings.chatMode);

		textSize = addOption("Текст:", new String[]{
			"Ультра-ясно",
			"Стандартный"
		}, leftForm, settings.clearText ? 0 : 1);

		shadows = addOption("Тени:", displayOptions, leftForm, settings.showShadows ? 0 : 1);

		requests = addOption("Запрос:", openOptions, leftForm, settings.showRequests ? 0 : 1);

		partyTips = addOption("Пати-совет:", openOptions, leftForm, settings.partyTips ? 0 : 1);
		ownTips = addOption("Свои советы:", openOptions, leftForm, settings.ownTips ? 0 : 1);
		tradeAdvice = addOption("Торг-рекомендации:", openOptions, leftForm, settings.tradeTips ? 0 : 1);
		clanTips = addOption("Клан совет:", openOptions, leftForm, settings.clanTips ? 0 : 1);

		clanName = addOption("Имя Клана:", displayOptions, leftForm, settings.showClanName ? 0 : 1);
		districtName = addOption("Имя Района:", displayOptions, leftForm, settings.showDistrictName ? 0 : 1);
		mobName = addOption("Имя Моба:", displayOptions, leftForm, settings.showMobName ? 0 : 1);

		friendNames = addOption("Дружеские имена:", displayOptions, leftForm, settings.showFriendNames ? 0 : 1);
		enemyName = addOption("Имя врага:", displayOptions, leftForm, settings.showEnemyName ? 0 : 1);
		playerHealth = addOption("Здоровье игрока:", displayOptions, leftForm, settings.showPlayerHealth ? 0 : 1);
		damageNumbers = addOption("Кровь,номер ущерба:", displayOptions, leftForm, settings.showDamage ? 0 : 1);
		partyGroup = addOption("Пати-группа:", displayOptions, leftForm, settings.showPartyGroup ? 0 : 1);
		showName = addOption("Отображать название:", displayOptions, leftForm, settings.showTitle ? 0 : 1);

		// the second tab starts again at the top; the first tab's height is kept
		int leftHeight = this.yPos;

		this.yPos = 0;

		// networkTraffic is kept one-based, so the row shows value minus 1; a stored 1 selects the
		// first entry, and handleEvent adds 1 back.
		networkTraffic = addOption("Сетевой трафик:", new String[]{
			"Высокая", "В", "Подробно провинция:", "В большинстве районов:"}, rightForm, settings.networkTraffic - 1);

		// pageMode is the index itself, 0 to 2, later used to scale the screen size sent to the
		// server.
		pageMode = addOption("Открыть страницу:", pageOptions, rightForm, settings.pageMode);

		landscapeMode = addOption("Ландшафтный режим:", openOptions, rightForm, settings.landscape ? 0 : 1);
		skillEffects = addOption("Эффекты навыков:", openOptions, rightForm, settings.skillEffects ? 0 : 1);
		vibration = addOption("Вибрация:", openOptions, rightForm, settings.vibration ? 0 : 1);

		animationMap = addOption("Карта анимации:", new String[]{"Открыть", "Закрыть"}, rightForm, settings.mapAnimation ? 0 : 1);
		touchMove = addOption("Сенсорное движение:", new String[]{"Открыть", "Закрыть"}, rightForm, settings.touchMove ? 0 : 1);

		Cursor cursor = new Cursor(tabs.getY() + tabs.getHeight(), getWidth());
		addChild(cursor);
		cursor = new Cursor(leftForm.getY() + leftForm.getHeight(), getWidth());
		addChild(cursor);
		addChild(tabs);

		addChild(leftForm);
		addChild(rightForm);
		// rightForm starts hidden so only the first tab's rows show when the window opens.
		rightForm.setVisible(false);

		setCommand(-6, new CommandEvent("", this, 0));
		setCommand(-7, new CommandEvent("", this, 55));
		arrangeForms();
		// Scroll heights come from each panel's row total plus 4; the left total was saved before
		// yPos was reset for the right panel.
		leftForm.setScrollHeight(leftHeight + 4, true);
		rightForm.setScrollHeight(this.yPos + 4, true);
	}


	public final void handleEvent(Event event) {

		// Tab changes only toggle visibility; both panels and their choices persist, so switching
		// tabs loses no edits.
		if (event == tabs) {
			if (tabs.getSelectedIndex() == 0) {
				leftForm.setVisible(true);
				rightForm.setVisible(false);
			} else {
				leftForm.setVisible(false);
				rightForm.setVisible(true);
			}
		}

		if (event instanceof CommandEvent) {
			switch (((CommandEvent) event).getCommandId()) {
				case 55:
					close();
					break;
				case 0:
					// Each boolean is true when its row is at index 0, the inverse of the mapping
					// used in the constructor.
					settings.clearText = textSize.getSelectedIndex() == 0;
					settings.showShadows = shadows.getSelectedIndex() == 0;
					settings.showClanName = clanName.getSelectedIndex() == 0;
					settings.showDistrictName = districtName.getSelectedIndex() == 0;
					settings.showMobName = mobName.getSelectedIndex() == 0;
					settings.showPlayerHealth = playerHealth.getSelectedIndex() == 0;
					settings.showFriendNames = friendNames.getSelectedIndex() == 0;

					settings.partyTips = partyTips.getSelectedIndex() == 0;
					settings.tradeTips = tradeAdvice.getSelectedIndex() == 0;
					settings.clanTips = clanTips.getSelectedIndex() == 0;
					settings.ownTips = ownTips.getSelectedIndex() == 0;
					settings.showDamage = damageNumbers.getSelectedIndex() == 0;
					settings.showEnemyName = enemyName.getSelectedIndex() == 0;
					settings.showPartyGroup = partyGroup.getSelectedIndex() == 0;
					settings.showTitle = showName.getSelectedIndex() == 0;

					settings.minimapMode = mapMode.getSelectedIndex();
					settings.chatMode = chatMode.getSelectedIndex();
					settings.showRequests = requests.getSelectedIndex() == 0;
					settings.landscape = landscapeMode.getSelectedIndex() == 0;
					settings.skillEffects = skillEffects.getSelectedIndex() == 0;
					settings.vibration = vibration.getSelectedIndex() == 0;
					settings.mapAnimation = animationMap.getSelectedIndex() == 0;
					settings.touchMove = touchMove.getSelectedIndex() == 0;
					// Adding 1 restores the one-based traffic value.
					settings.networkTraffic = networkTraffic.getSelectedIndex() + 1;
					settings.pageMode = pageMode.getSelectedIndex();
					// The screen size is scaled by (4 - pageMode)/2 with integer division:
					// pageMode 0 doubles it, 1 gives 1.5 times (width 240 becomes 240*3/2 = 360),
					// and 2 keeps it, matching the three page options.
					display.send(Packets.screenSettings(settings.networkTraffic, display.getWidth() * (4 - settings.pageMode) / 2, display.getHeight() * (4 - settings.pageMode) / 2), false);

					// Saving follows the field updates, so the stored values are the ones just
					// chosen.
					module.SettingsStore.save(true);
					close();
					break;
				case 53:
					quit();
					break;
			}
		}
	}


	/**
	 * Left returns to the first tab only from the second. Right always selects the second tab and
	 * shows rightForm, even when it is already shown. Focus is not checked.
	 */
	protected final void handleKey(long key) {
		if (toGameAction((int) key) == Canvas.LEFT && tabs.getSelectedIndex() == 1) {
			tabs.setSelectedIndex(0);
			leftForm.setVisible(true);
			rightForm.setVisible(false);
		} else if (toGameAction((int) key) == Canvas.RIGHT) {
			tabs.setSelectedIndex(1);
			leftForm.setVisible(false);
			rightForm.setVisible(true);
		}
	}

	/**
	 * Places a label on the left and a choice group starting at half the panel width, both at
	 * yPos, then moves yPos down by the group's height so rows stack in call order. The group is
	 * sized to the label's height, and its selected index is set before the choices are appended.
	 */
	private ChoiceGroup addOption(String text, String[] choice, Panel form, int selected) {
		Label label = new Label(text);
		label.selectable = false;

		label.setY(yPos);
		label.setWidth(getContentWidth() / 2);
		ChoiceGroup group = new ChoiceGroup(form.getWidth() / 2, yPos, form.getContentWidth() / 2, label.getHeight(), this);
		group.setSelectedIndex(selected);
		group.label = label;

		for (int i = 0; i < choice.length; i++) {
			group.append(choice[i]);
		}
		form.add(label);
		form.add(group);

		yPos += group.getHeight();
		return group;
	}

}
