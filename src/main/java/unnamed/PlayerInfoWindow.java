/*
 * Shows a player's information as a row of tabs, and each tab change rebuilds the area under the
 * tabs through showPage. showPage keeps the tab bar and the two separators that the constructor
 * adds, and removes every later child. The local player gets stats, prestige, buffs, pet, titles
 * and achievements tabs; any other player gets an equipment layout as the second tab and no last
 * two tabs. Lists get their rows, labels, images and types from this window, and each list's tag
 * selects what getChoices returns. Requests go out as packets through the canvas, and the replies
 * are read from GameState when setPageInfo or refreshItems is called.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerInfoWindow extends BaseWindow implements PlayerInfoCallbacks {
	public Player player;
	/**
	 * Its selected index is the tab number that showPage and the per-tab branches of handleEvent
	 * and the key handlers test.
	 */
	public ChoiceList menu;
	// Self mode shows the prestige, title and achievement tabs instead of the equipment tab.
	private boolean isSelf;
	/**
	 * Index of the tab built by showPage; showPage(51) for an achievement's detail leaves it at 5,
	 * so the key handlers still treat the detail as part of the achievements tab.
	 */
	private int state;
	// For self only
	private ListView pageSelector;
	private Label pageCounter;
	private String pageLabel;
	/**
	 * Rows requested per achievement or group page, computed from the list height when the
	 * achievements tab is built.
	 */
	private int pageSize;
	/**
	 * Rows to restore when backing out: savedListIndex in the group list, savedPageIndex in one
	 * group's entry list.
	 */
	private int savedListIndex, savedPageIndex;
	/**
	 * Achievements tab mode: 0 lists groups, 1 lists one group's entries, 2 shows one entry's
	 * detail. Each choice from dialog 5 increments it, and the right soft key decrements it.
	 */
	private int pageMode;
	/**
	 * Group opened from dialog 5; its id goes into group page requests, and its entries fill the
	 * list in mode 1.
	 */
	private AchievementGroup selectedGroup;
	/**
	 * Built by showPage(51); showPageItems stacks the reward widgets below this text inside
	 * detailPanel.
	 */
	private RichText detailText;
	private ScrollPanel detailPanel;
	private RichText infoText;
	private RichText itemsHeader;

	private MainCanvas canvas;

	/**
	 * Created on the buffs tab and kept afterwards; the '#' key only expands it once it exists.
	 */
	private TextPane buffText;
	// Row height of the stat cells in the scrolling grid, taken from the cells once they exist.
	private int rowHeight = Consts.ROW_HEIGHT;
	/**
	 * Stat grid built on the first visit to the stats tab and reused on later visits.
	 */
	private ScrollPanel itemGrid;
	/**
	 * Added to the window only by the prestige page, where onSelection writes the rank text of the
	 * selected entry into it.
	 */
	private Label descText;

	/**
	 * Slots for another player's gear, created once with ids starting at 100.
	 */
	private ItemSlot[] equipSlots;

	// Set once a title was opened from the dialog; later selections then open their info too.
	private boolean inspecting = false;
	
	/**
	 * Title last picked in the titles list; the results of dialog 4 act on it.
	 */
	private TitleItem selectedItem = null;

	/**
	 * Adds the tab bar and two separators as children 0 to 2, the fixed prefix that showPage
	 * keeps, then builds the stats tab.
	 */
	public PlayerInfoWindow(Player player, boolean isSelf, int saveHeight, MainCanvas canvas) {
		super("Инфа перса", -1, 1);
		this.title = "Инфа перса";
		this.name = "PlayerInfoWindow";
		this.player = player;
		this.isSelf = isSelf;
		this.canvas = canvas;

		String[] tabs;
		if (isSelf) {
			tabs = new String[]{
				"Свойства",		//0
				"Престиж:",		//1
				"BUFF",			//2
				"Петомец",		//3
				"Название",		//4
				"Достижение"	//5
			};
		} else {
			tabs = new String[]{
				"Свойства",		//0
				"Оборудование",	//1
				"BUFF",			//2
				"Петомец",		//3
			};
		}

		menu = new ChoiceList(1, 0, tabs);
		menu.setListener(this);
		menu.setTabStyle(true);
		menu.setX(8);
		menu.setY(this.top);
		menu.setSelectedIndex(0);
		menu.setBarWidth(this.getContentWidth());

		// Must be added first: showPage removes every child above index 2, and that keeps this
		// menu and the two separators added next.
		this.add(menu);


		// Add the separator after the tabs
		this.add(new Separator(
			this.menu.getY() + this.menu.getHeight(),
			this.getWidth()
		));

		// Separator and description line above the bottom bar
		int remainHeight = this.getHeight() - 8 - barHeight;

		this.add(new Separator(remainHeight - 8, this.getWidth()));
		// Not added here; the prestige page adds it when that page is built.
		this.descText = new Label("", 0, remainHeight, this.getWidth(), barHeight);

		this.state = 0;
		this.showPage(this.state);

		this.setFocus(this.menu);
	}

	/**
	 * Dispatches on the source of the event: the tab bar, a list row, an equipment slot, a dialog
	 * result or a soft command.
	 */
	public final void handleEvent(Event e) {
		if (e == menu) {
			state = menu.getSelectedIndex();
			// A pet id of 0 or below means no pet, so no pet request is sent.
			if (state == 3 && player.getPetId() > 0) {
				App.canvas.send(Packets.petInfo(player.getPetId()), false);
			}
			showPage(state);
		} else if (e instanceof ListView) {
			ListView l = (ListView) e;

			Vector v;
			// Only the first item of the list's items is used; a null or empty vector does
			// nothing.
			if ((v = l.getItems()) != null && !v.isEmpty()) {
				Object o = l.getItems().firstElement();
				
				if (menu.getSelectedIndex() == 4) {
					if (o instanceof TitleItem) {
						selectedItem = (TitleItem) o;
						// A title opens a three-choice dialog with id 4. A folder toggles its
						// expansion instead, and the list is refreshed only when the folder has
						// children, because getChoices lists the children of expanded folders.
						if (!selectedItem.isFolder()) {
							PopupDialog cc = ChoiceDialog.create(new String[]{
								"Открыть",
								"Оборудование",
								"Выгружать: "
							}, 4, this, true);
							this.showDialog(cc);
						} else {
							selectedItem.setExpanded(!selectedItem.isExpanded());
							if (!selectedItem.getChildren().isEmpty()) {
								l.refresh();
							}
						}
					}
				} else if (menu.getSelectedIndex() == 5) {
					if (o instanceof AchievementGroup) {
						// The row is kept so that the right soft key can restore it after leaving
						// the group.
						savedListIndex = ((ListView) e).getSelectedIndex();
						selectedGroup = (AchievementGroup) o;
						PopupDialog cc = ChoiceDialog.create(new String[]{
							"Открыть"
						}, 5, this, true);
						this.getScreen().showDialog(cc);
					} else if (o instanceof String) {
						// A string row is an entry inside a group (mode 1); its row is kept for
						// the return from the detail view.
						savedPageIndex = ((ListView) e).getSelectedIndex();
						PopupDialog cc = ChoiceDialog.create(new String[]{
							"Открыть"
						}, 5, this, true);
						this.getScreen().showDialog(cc);
					}
				}
			}
		} else if (e instanceof ItemSlot) {
			ItemSlot current = (ItemSlot) e;
			if (current.getItem() == null) {
				// An empty slot with info opens the info panel in mode 1. A filled slot flips
				// detailToggle between 0 and 1 and redraws its tooltip.
				if (current.info != null) {
					this.getInfoPanel().setMode(1);
					this.getInfoPanel().show(current.info);
				}
			} else {
				this.detailToggle.set(this.detailToggle.get() == 0 ? 1 : 0);
				current.updateTooltip();
			}
		} else if (e instanceof ChoiceList) {
			ChoiceList l = (ChoiceList) e;
			// Dialog results close the dialog first. The chosen text is then compared by exact
			// string, so it must match the texts passed to ChoiceDialog.create.
			this.closeDialog();
			String cmd = l.getChoiceText(l.getSelectedIndex());

			if (((ChoiceList) e).id == 4) {
				if (selectedItem != null) {
					int ic = -1;
					if (cmd.equals("Оборудование")) {
						ic = 0;
					} else if (cmd.equals("Открыть")) {
						inspecting = true;
						this.useItem(selectedItem);
					} else if (cmd.equals("Выгружать: ")) {
						ic = 1;
					}

					// ic is 0 for the second choice and 1 for the third; the first choice leaves
					// it at -1, sends nothing and shows the info panel locally.
					if (ic >= 0) {
						App.canvas.send(Packets.titleAction((byte) ic, selectedItem.getId()), false);
					}
				}
			} else if (((ChoiceList) e).id == 5) {
				if (pageMode == 0) {
					if (cmd.equals("Открыть")) {
						// Opening a group always starts at its first page.
						GameState.getInstance().setGroupPage(0);
						this.showStatInfo(selectedGroup.getId(), GameState.getInstance().getGroupPage(), pageSize);
						pageSelector.setSelectedIndex(0);
					}
				} else if (pageMode == 1) {
					// `Открыть` shows the details of the selected achievement in this group.
					if (cmd.equals("Открыть")) {
						// The selected row is used directly as an index into the group's
						// achievement ids.
						int itemID = selectedGroup.getAchievementIds()[pageSelector.getSelectedIndex()];
						// showPage(51) removes the list and page counter. The detail panel is only
						// added once showPageItems runs, either now from the cache or later
						// through setPageInfo.
						this.showPage(51);
						this.setFocus(detailText);
						Integer itemIDInteger = new Integer(itemID);
						if (GameState.getInstance().achievementDetails.containsKey(itemIDInteger)) {
							// Use the cached detail if present, otherwise request it.
							this.showPageItems((AchievementDetail) GameState.getInstance().achievementDetails.get(itemIDInteger));
						} else {
							App.canvas.send(Packets.achievementDetail(itemID), false);
						}
					}
				}
				// Moves 0 to 1 or 1 to 2 after any choice from this dialog.
				pageMode++;
			}
		} else if (e instanceof SoftCommand) {
			SoftCommand cmd = (SoftCommand) e;
			switch (cmd.getCode()) {
				case 53:
					// A title info panel in mode 1 is hidden first; only when none is open does
					// the code close the dialog.
					if (this.getInfoPanel().getMode() == 1) {
						this.getInfoPanel().hide();
						return;
					}
					this.closeDialog();
					break;
				case 99: {
					if (player.getPetId() > 0) {
						this.canvas.send(Packets.petCommand(player.getPetId()), false);
					}
				} break;
			}
		}
	}

	/**
	 * Requests one zero-based page of the top-level achievement list, size rows long.
	 */
	private static void showItemInfo(int page, int size) {
		App.canvas.send(Packets.achievementPage(page, size), false);
	}

	/**
	 * Requests zero-based page pageIdx of group grpIdx, size rows long.
	 */
	private static void showStatInfo(int grpIdx, int pageIdx, int size) {
		App.canvas.send(Packets.groupPage(grpIdx, pageIdx, size), false);
	}

	/**
	 * Shows the title in the info panel. With no info yet, a request is sent and the panel shows
	 * the item meanwhile; otherwise the info is stored in TitleCache. Null or a folder hides the
	 * panel.
	 */
	private void useItem(TitleItem itr) {
		if (itr != null && !itr.isFolder()) {
			if (itr.getInfo() == null) {
				App.canvas.send(Packets.titleInfo(itr.getId()), false);
			} else {
				TitleCache.infos.put(itr, itr.getInfo());
			}
			this.getInfoPanel().setMode(1);
			this.getInfoPanel().show(itr);
		} else {
			this.getInfoPanel().hide();
		}
	}

	/**
	 * Only key 0 and the right soft key (-7) are handled. Each tab first undoes its own open
	 * sub-view; when none is open, the cached data is cleared and the window closes.
	 */
	protected final void onKeyDown(long key) {
		if ((int) key == 0) {
			return;
		} else if ((int) key == -7)/* right command */ {
			if (this.state == 1) {
				if (detailToggle.get() == 1) {
					detailToggle.set(0);
					return;
				}
			} else if (this.state == 4) {
				if (this.getInfoPanel().isShown()) {
					inspecting = false;
					this.getInfoPanel().hide();
					return;
				}
			} else if (this.state == 5) {
				if (pageMode == 2) /* views the detail of the item */ {
					pageMode--;
					this.getInfoPanel().hide();

					// Drops the detail panel (every child above the tab bar and separators) and
					// puts the list and page counter back.
					for (int i = this.getCount() - 1; i > 2; i--) {
						this.remove(i);
					}
					this.add(pageSelector);
					this.add(pageCounter);

					this.setFocus(pageSelector);
					pageSelector.setSelectedIndex(savedPageIndex);
					// Redraws the list and counter for the group page, since pageMode is 1 again.
					this.setPageInfo(null);
					return;
				} else if (pageMode == 1) /* traverses the pages of the category */ {
					pageMode--;
					this.setFocus(pageSelector);
					pageSelector.setSelectedIndex(savedListIndex);
					this.setPageInfo(null);
					return;
				}
			} else if (this.state == 3) {
				if (this.getInfoPanel().getMode() == 1) {
					this.getInfoPanel().setMode(0);
					return;
				}
			}

			// Drops the cached prestige, title, achievement group and achievement detail data, so
			// a later detail view sends a request instead of reading a stale entry.
			GameState.getInstance().prestigeEntries = null;
			GameState.getInstance().titles = null;
			GameState.getInstance().achievementGroups = null;
			Enumeration keys = GameState.getInstance().achievementDetails.keys();
			while (keys.hasMoreElements()) {
				Integer id = (Integer) keys.nextElement();
				GameState.getInstance().achievementDetails.remove(id);
			}
			this.close();
		}
	}

	protected final void onKeyAction(long key) {
		// The '#' key expands the buff text; every other key goes through mapKey.
		if ((int) key == '#') {
			if (buffText != null) {
				buffText.setExpanded(true);
			}
		} else {
			switch (this.mapKey((int) key)) {
				// On the stats page UP and DOWN scroll the stat grid by whole rows.
				case Canvas.UP:
					if (this.state == 0) {
						// Scrolls by the largest whole number of rows that fits the grid: a 100 px
						// view with 18 px rows scrolls 5 * 18 = 90 px.
						this.itemGrid.scrollUp(itemGrid.getHeight() / rowHeight * rowHeight);
					} else {
						super.onKeyAction(key);
					}
					break;
				
				case Canvas.DOWN:
					if (this.state == 0) {
						this.itemGrid.scrollDown(itemGrid.getHeight() / rowHeight * rowHeight);
					} else {
						super.onKeyAction(key);
					}
					break;

				// LEFT and RIGHT switch tabs, or page through the achievement lists.
				case Canvas.LEFT:
					// With the tab bar focused, LEFT and RIGHT step to the neighbouring tab and
					// rebuild it; the bounds checks stop at the first and last tab.
					if (this.getFocused() == menu && this.state > 0) {
						menu.setSelectedIndex(--this.state);
						showPage(this.state);
					} else if (menu.getSelectedIndex() == 5 && this.getFocused() instanceof ListView) {
						if (pageMode == 0) {
							int v = GameState.getInstance().getAchievementPage();
							if (v != 0) {
								GameState.getInstance().setAchievementPage(--v);
								showItemInfo(v, pageSize);
								pageSelector.setSelectedIndex(0);
							}
						} else if (pageMode == 1) /* traverses the pages of the category */ {
							int v = GameState.getInstance().getGroupPage();
							if (v != 0) {
								GameState.getInstance().setGroupPage(--v);
								this.showStatInfo(selectedGroup.getId(), GameState.getInstance().getGroupPage(), pageSize);
								pageSelector.setSelectedIndex(0);
							}
						}
					} else {
						super.onKeyAction(key);
					}
					break;
				case Canvas.RIGHT:
					if (this.getFocused() == menu && this.state + 1 < menu.size()) {
						menu.setSelectedIndex(++this.state);
						showPage(this.state);
					} else if (menu.getSelectedIndex() == 5 && this.getFocused() instanceof ListView) {
						if (pageMode == 0) {
							int v = GameState.getInstance().getAchievementPage();
							// Pages are zero-based, so the last page is count - 1.
							if (v < GameState.getInstance().getAchievementPageCount() - 1) {
								GameState.getInstance().setAchievementPage(++v);
								showItemInfo(v, pageSize);
								pageSelector.setSelectedIndex(0);
							}
						} else
						{
							// Any mode other than 0 pages through the selected group.
							int v = GameState.getInstance().getGroupPage();
							if (v < GameState.getInstance().getGroupPageCount() - 1) {
								GameState.getInstance().setGroupPage(++v);
								this.showStatInfo(selectedGroup.getId(), GameState.getInstance().getGroupPage(), pageSize);
								pageSelector.setSelectedIndex(0);
							}
						}
					} else {
						super.onKeyAction(key);
					}
					break;
			}
		}
	}

	/**
	 * Rebuilds the content area for a tab index, or for 51, the achievement detail view.
	 */
	public final void showPage(int pageID) {
		this.getInfoPanel().hide();

		for (int i = this.getCount() - 1; i > 2; i--) {
			this.remove(i);
		}

		// Content starts 8 px below the tab bar and ends 8 px above the bottom separator.
		int detailStartRow = this.top + this.menu.getHeight() + 8;
		int remainHeight = this.getHeight() - 8 - barHeight - 8;
		int detailRemainHeight = remainHeight - detailStartRow;

		switch (pageID) {
			case 0: {
				int panelHeight = Consts.ROW_HEIGHT * 5;
				this.add(new AvatarView(this.player,
										 8, detailStartRow,
										 88, panelHeight));

				int labelWidth = this.getContentWidth() - 88;
				for (int i = 0; i < 5; i++) {
					// Cells 0 to 4 sit right of the 88 px avatar, each created with the field
					// index that getPlayerField reads.
					Label cell = new Label(i, false, this.player, this, labelWidth, Consts.ROW_HEIGHT);
					cell.setX(96);
					cell.setY(detailStartRow);
					this.add(cell);

					detailStartRow += Consts.ROW_HEIGHT;
				}

				this.add(new Separator(detailStartRow, this.getWidth()));
				detailStartRow += 8;

				if (this.itemGrid == null) {
					this.itemGrid = new ScrollPanel(8, 0, this.getContentWidth(), 0);
					// Fields 5 to 24 fill the 20 rows, and rowHeight takes the last cell's height
					// for paging.
					this.itemGrid.setLayout(new TableLayout(20, 1));
					int itemWidth = this.itemGrid.getWidth() - 4;
					for (int i = 5; i < 25; i++) {
						Label cell = new Label(i, false, this.player, this, itemWidth, Consts.ROW_HEIGHT);
						this.itemGrid.add(cell);
						this.rowHeight = cell.getHeight();
					}

					// Computed only when the grid is first built, so later visits keep its first
					// position and view height.
					int h = remainHeight - detailStartRow;
					this.itemGrid.setY(detailStartRow);
					this.itemGrid.setViewHeight(h);
				}

				this.add(this.itemGrid);
			} break;
			case 1: {
				if (this.isSelf) {
					ListView pf = new ListView(8, detailStartRow, this.getContentWidth(), detailRemainHeight);
					pf.emptyText = "Пустой";
					pf.setTag(new Integer(1));
					pf.setDataSource(this);
					pf.setSelectionListener(this);
					pf.setRenderer(this);
					pf.refresh();

					this.add(pf);
					this.add(descText);
				} else {
					if (this.player != null) {
						// tmp keeps the top row for the slot columns. The avatar takes the 96 px
						// block at that row, centred, and detailStartRow moves past it.
						int tmp = detailStartRow;
						int pixels = 96;
						this.add(new AvatarView(this.player,
												 (this.getWidth() - 88) >> 1, (detailStartRow += pixels) - pixels,
												 88, pixels));
						if (this.equipSlots == null) {
							this.equipSlots = new ItemSlot[Gear.SLOTS];
							for (byte i = 0; i < this.equipSlots.length; i++) {
								this.equipSlots[i] = new ItemSlot(i, 0, this, i + 100, App.canvas);

								this.equipSlots[i].ownerKey = new Integer(1);
								this.equipSlots[i].ownerProvider = this;
							}
						}

						// Slots 0, 3, 5, 7 go in the left column, slot 1 in the middle, the rest on the right.
						byte[] order = new byte[] {0, 3, 5, 7, 1, 2, 4, 6, 8};
						// For a 240 px wide window the left column is at x 52, the middle slot at
						// x 108 and the right column at x 164; rows in each column are 24 px
						// apart.
						for (int i = 0; i < order.length; i++) {
							if (i < 4) {
								this.equipSlots[order[i]].setX(this.getWidth() / 2 - 44 - 24);
								this.equipSlots[order[i]].setY(tmp + i * 24);
							} else if (i == 4) {
								// Subtraction binds tighter than the shift, so this is (width -
								// 24) >> 1, which centres a 24 px slot.
								this.equipSlots[order[i]].setX(this.getWidth() - 24 >> 1);
								this.equipSlots[order[i]].setY(tmp);
							} else {
								this.equipSlots[order[i]].setX(this.getWidth() / 2 + 44);
								this.equipSlots[order[i]].setY(tmp + (i - 5) * 24);
							}
							// Adds by i rather than order[i]; since order is a permutation of 0 to
							// 8, each of the nine slots is added once.
							this.add(this.equipSlots[i]);
						}
					}
				}
			} break;
			case 2: {
				// Splits the area with an 8 px gap: 200 px gives a 96 px list, a separator 96 px
				// down and the text 104 px down.
				int storyHeight = (detailRemainHeight - 8) >> 1;
				ListView pf =
					new ListView(8, detailStartRow,
											this.getContentWidth(), storyHeight);
				pf.style = 3;
				pf.setTag(new Integer(2));
				pf.setDataSource(this);
				pf.setRenderer(this);

				// Buff list on top, text of the selected buff below it.
				this.buffText = new TextPane(this.getContentWidth(), storyHeight);
				this.buffText.setColor(0xffffff);
				this.buffText.setX(8);
				this.buffText.setY(detailStartRow + storyHeight + 8);

				this.add(pf);
				this.add(new Separator(detailStartRow + storyHeight, this.getWidth()));
				this.add(this.buffText);
				pf.refresh();
			} break;
			case 3: {
				if (this.player.getPetId() > 0) {
					Pet pet = this.player.getPet(this.player.getPetId());
					if (pet != null) {
						PetTemplate template = PetCatalog.instance.get(pet.getTemplateId());
						String petName = "";
						if (template != null) {
							petName = template.getName();
						}
						Widget card = PetCards.create(pet, petName, 8, detailStartRow,
														this.getContentWidth(), detailRemainHeight, this, this.canvas);
						this.add(card);

						if (this.player != null) {
							// The menu key is offered only when the shown player is the local
							// player, while the soft command with code 99 is set for any shown
							// pet.
							if (this.player.getId() == GameState.getInstance().getLocalPlayer().getId()) {
								this.setMenuKey(14);
							}
						}
						this.setCommand(-6, new SoftCommand("", this, 99));
					}
				}
			} break;
			case 4: {
				ListView pf = new ListView(8, detailStartRow, this.getContentWidth(), detailRemainHeight, this);
				pf.style = 0;
				pf.emptyText = "Пустой";
				pf.setTag(new Integer(4));
				pf.setDataSource(this);
				pf.setSelectionListener(this);
				pf.setRenderer(this);
				pf.refresh();
				this.add(pf);
			} break;
			case 5: {
				pageSelector = new ListView(8, detailStartRow, this.getContentWidth(), detailRemainHeight, this);
				pageSelector.emptyText = "Пустой";
				pageSelector.setTag(new Integer(5));
				pageSelector.setSelectionListener(this);
				pageSelector.setRenderer(this);
				pageSelector.setDataSource(this);
				pageSelector.refresh();
				this.add(pageSelector);
				
				pageMode = 0;
				GameState.getInstance().setAchievementPage(0);
				// Rows that fit into the list.
				pageSize = ((detailRemainHeight - 1) / Consts.ROW_HEIGHT) + 1;
				this.showItemInfo(GameState.getInstance().getAchievementPage(), pageSize);
				// Shown until setPageInfo writes the real page count.
				pageLabel = "1/1";
				pageCounter =
					this.createPageLabel(pageLabel);
				this.add(pageCounter);
			} break;
			case 51: {
				// Not added to the window here; showPageItems adds it after filling it.
				detailPanel = new ScrollPanel(8, detailStartRow, this.getContentWidth(),
										 canvas.getHeight() - detailStartRow - barHeight - 8 - 8);
				detailText = new RichText(getContentWidth(), detailRemainHeight, "", 0xd9c8b7);
				detailPanel.add(detailText);
			} break;
		}

		// The pet page keeps the menu key it may have set, and all other pages clear it.
		if (pageID != 3) {
			this.setMenuKey(-1);
		}
	}

	/**
	 * Returns a title's icon value, or for any other row a frame from the icon cache for the
	 * screen style, chosen by whether this window has focus.
	 */
	public final int getItemCount(Object o) {
		if (o instanceof TitleItem) {
			return ((TitleItem) o).getIcon();
		}
		return IconCache.getInstance()
										.get(
												this.getScreen().getStyle(), 0, isFocused() ? 0 : 1
										)
										.getFrame();
	}

	private Image arrowImage = null;

	public final Image getItemImage(Object o) {
		if (o instanceof TitleItem) {
			TitleItem itr = (TitleItem) o;
			if (itr.isFolder()) {
				// Loaded on first use and kept in the field for later rows.
				if (this.arrowImage == null) {
					arrowImage = Resources.loadImage("/ui/updown.png");
				}
				return this.arrowImage;
			}
		}

		return null;
	}
	
	public final int getItemType(Object o) {
		if (o instanceof TitleItem) {
			TitleItem itr = (TitleItem) o;
			if (itr.isFolder()) {
				// Type 1 marks an expanded folder, 7 a collapsed one, and 0 every other row.
				if (itr.isExpanded())
				{
					return 1;
				}
				return 7;
			}
		}
		
		return 0;
	}

	public final String getItemLabel(Object o) {
		if (o instanceof RankEntry) {
			RankEntry rs = (RankEntry) o;

			StringBuffer sb = new StringBuffer(rs.getName());
			// Pads short names to line up the values: a 3-character name gets (2 << 1) + 2 = 6
			// spaces. From 6 characters on the count is 0 or negative, and no padding is added.
			int cnt = ((5 - rs.getName().length()) << 1) + 2;
			for (int i = 0; i < cnt; i++) {
				sb.append(' ');
			}
			sb.append(rs.getValue());
			sb.append("  ").append(formatRank(rs));

			return sb.toString();
		} else if (o instanceof TitleItem) {
			TitleItem itr = (TitleItem) o;
			String name = itr.getName();

			// The title matching the player's current title gets a suffix.
			if (this.player != null && this.player.getCurrentTitle().equals(name)) {
				name += "(" + "Оборудование" + ")";
			}
			return name;
		} else if (o instanceof AchievementGroup) {
			AchievementGroup group = (AchievementGroup) o;
			return group.getName();
		} else if (o instanceof String) {
			return (String) o;
		}
		return "";
	}

	public final boolean paintItem(Graphics g, Object o, int width, int height, int x, int y,
													 boolean focused) {
		return false;
	}
	
	private static String formatRank(RankEntry rs) {
		// A negative total is shown as a fixed label instead of current/total.
		if (rs.getTotal() < 0) {
			return "Топ";
		}
		return rs.getCurrent() + "/" + rs.getTotal();
	}

	/**
	 * Returns the display text of the given field of the shown player.
	 */
	public final String getPlayerField(Object o, int field) {
		// Only the type of o is checked, and the text always comes from this window's player.
		// Indices 0 to 4 and 5 to 24 match the stats page cells; any other index gives the
		// undefined label with the number.
		if (o instanceof Player) {
			Player p = this.player;
			switch (field) {
				case 0:
					return p.getName();
				case 1:
					return Consts.JOB_NAMES[p.getJob()] + " Пайн " + p.getLevel() + " Уровень";
				case 2:
					return "Лагерь: " + Consts.CAMP_NAMES[p.getCamp()];
				case 3:
					return "Жизнь: " + p.getHp() + '/' + p.getMaxHp();
				case 4:
					return "Магия: " + p.getMp() + '/' + p.getMaxMp();
				case 5:
					return "Опыт: " + p.getExp() + '/' + p.getMaxExp();
				case 6:
					return "Прочность: " + p.getDurability();
				case 7:
					return "Ловкость: " + p.getAgility();
				case 8:
					return "Выносливость: " + p.getStamina();
				case 9:
					return "Интелект: " + p.getIntellect();
				case 10:
					return "Травмы: " + p.getMinInjury() + '-' + p.getMaxInjury();
				case 11:
					return "Внешние работы: " + p.getOuterWork();
				case 12:
					return "Сила: " + p.getPower();
				case 13:
					return "Внешний: " + p.getExternal();
				case 14:
					return "Анти: " + p.getAnti();
				case 15:
					return "Хит: " + p.getHit();
				case 16:
					return "Уклон: " + p.getDodge();
				case 17:
					return "Передвижение: " + p.getMovement();
				case 18:
					return "Крит: " + p.getCrit() + "%";
				case 19:
					return "Хит ставка: " + p.getHitRate() + "%";
				case 20:
					return "Уклон ставка: " + p.getDodgeRate() + "%";
				case 21:
					return "Меньше травм: " + p.getInjuryReduction() + "%";
				case 22:
					return "Защита: " + p.getDefense() + "%";
				case 23:
					return "Устойчивость: " + p.getResistance();
				case 24:
					return "Супруг: " + p.getSpouse();
			}
			return "Неопределенный: " + field;
		}
		return "";
	}

	/**
	 * Reacts to the first selected row: a buff shows its description, a prestige entry writes its
	 * rank into descText, and a title opens its info only while inspecting is set.
	 */
	public final void onSelection(ScrollList l, Vector v) {
		if (!v.isEmpty()) {
			Object selected;
			if ((selected = v.firstElement()) instanceof Buff) {
				Buff n = (Buff) v.firstElement();
				buffText.showText(n.getDescription());
			} else if (selected instanceof RankEntry) {
				RankEntry rt = (RankEntry) selected;
				descText.setText(formatRank(rt));
			} else if (selected instanceof TitleItem) {
				TitleItem itr = (TitleItem) selected;
				if (inspecting) {
					this.useItem(itr);
				}
			}
		}
	}

	public final Object[] getChoices(Object hint) {
		// The hint is the tag set on the list, so it must be an Integer; an unknown tag returns
		// null.
		int tag = ((Integer) hint).intValue();
		if (tag == 1) {
			if (isSelf) {
				return GameState.getInstance().prestigeEntries;
			}
			return new Player[]{player};
		} else if (tag == 2) {
			if (this.player != null) {
				return this.player.getBuffs();
			}
			return new Buff[0];
		} else if (tag == 4) {
			// Flattens the title tree: for [A expanded with a1 and a2, B] the rows are A, a1, a2,
			// B.
			Vector foldersData = new Vector(Defaults.capacity);

			TitleItem[] items;
			if ((items = GameState.getInstance().titles) != null) {
				for (int i = 0; i < items.length; i++) {
					foldersData.addElement(items[i]);

					/* Expanded folders list their children right after them. */
					if (items[i].isExpanded()) {
						Vector folder = items[i].getChildren();
						for (int j = 0; j < folder.size(); j++) {
							foldersData.addElement(folder.elementAt(j));
						}
					}
				}
			}
			
			Object[] ret;
			// No titles yield a zero-length TitleItem array rather than null.
			if ((ret = new TitleItem[foldersData.size()]).length > 0) {
				foldersData.copyInto((TitleItem[]) ret);
			}
			return ret;
		} else if (tag == 5) {
			if (this.pageMode == 0) {
				return GameState.getInstance().achievementGroups;
			} else {
				// In modes 1 and 2 the list shows the selected group's entries.
				return selectedGroup.getEntries();
			}
		}
		return null;
	}

	public final void refreshItems(long id) {
		// Refreshes every list child only when the update concerns the player shown here.
		if (player.getId() == id) {
			int c = getCount();
			for (int i = 0; i < c; i++) {
				Widget pane;
				if ((pane = this.getWidget(i)) instanceof ScrollList) {
					((ScrollList) pane).refresh();
				}
			}
		}
	}

	/**
	 * Redraws the achievement list and page counter, and shows data in the detail view when that
	 * view exists.
	 */
	public final void setPageInfo(AchievementDetail data) {
		if (pageSelector != null) {
			pageSelector.refresh();

			StringBuffer sb = new StringBuffer(100);
			if (pageMode == 0) {
				int currentPage = GameState.getInstance().getAchievementPage() + 1;
				int pagesCount = GameState.getInstance().getAchievementPageCount();
				// Page numbers are shown one-based: page 0 of 3 reads 1/3 with hasPrev false and
				// hasNext true. A zero page count falls back to 1/1.
				if (currentPage == 0 || pagesCount == 0) {
					currentPage = 1;
					pagesCount = 1;
				}
				pageSelector.hasPrev = currentPage > 1;
				pageSelector.hasNext = currentPage < pagesCount;

				sb.append(currentPage);
				sb.append("/");
				sb.append(pagesCount);

				pageLabel = currentPage + "/" + pagesCount;
			} else {
				// In mode 2 the buffer stays empty and the counter text becomes empty.
				if (pageMode == 1) {
					int currentPage = GameState.getInstance().getGroupPage() + 1;
					int pagesCount = GameState.getInstance().getGroupPageCount();
					if (currentPage == 0 || pagesCount == 0) {
						currentPage = 1;
						pagesCount = 1;
					}
					pageSelector.hasPrev = currentPage > 1;
					pageSelector.hasNext = currentPage < pagesCount;

					sb.append(currentPage);
					sb.append("/");
					sb.append(pagesCount);
				}
			}
			pageCounter.setText(sb.toString());
		}

		if (this.detailText != null && data != null) {
			this.showPageItems(data);
		}
	}

	/**
	 * Stacks, top to bottom, the description, a rewards header, one slot per reward and the
	 * granted title, moving cursor past each widget's height.
	 */
	private void showPageItems(AchievementDetail rec) {
		if (detailText != null && rec != null) {
			detailText.clear();
			detailText.setMarkup(Markup.format(rec.getDescription()));
			detailText.setHeight(detailText.getTextHeight() + 4);
			// cursor starts at the bottom of the description text.
			int cursor = detailText.getY() + detailText.getHeight();
			int rem = detailText.getWidth();

			itemsHeader =
				new RichText(getContentWidth(), 100,
								"[color=#00ff00]Награда пунктов:[/color]", 0xd9c8b7);
			itemsHeader.setHeight(itemsHeader.getTextHeight() + 4);
			itemsHeader.setY(cursor);
			detailPanel.add(itemsHeader);
			cursor += itemsHeader.getHeight();

			ItemSlot[] rs = new ItemSlot[rec.getRewards().length];
			for (int i = 0; i < rs.length; i++) {
				rs[i] =
					new ItemSlot(rec.getRewards()[i], -1, this, i, this.canvas);

				rs[i].showDetails = true;
				rs[i].setY(cursor);
				rs[i].setRowWidth(this.getWidth() - 10);
				detailPanel.add(rs[i]);

				cursor += rs[i].getHeight();
			}

			StringBuffer sb = new StringBuffer(100);
			sb.append("[color=#00ff00]Премия:[/color]\n");
			sb.append("[color=#");
			sb.append(rec.getColor());
			sb.append("]");
			sb.append(rec.getTitle());
			sb.append("[/color]");

			infoText = new RichText(getContentWidth(), rem, sb.toString(), 0xd9c8b7);
			infoText.setHeight(infoText.getTextHeight() + 4);
			infoText.setY(cursor);
			detailPanel.add(infoText);
			cursor += infoText.getHeight();

			// The panel is added only here, so the detail view stays empty until this runs.
			this.add(detailPanel);

			this.relayout();

			// The scroll range ends at the last widget, so the whole stack can be scrolled into
			// view.
			this.detailPanel.setContentHeight(cursor, true);
		}
	}
}
