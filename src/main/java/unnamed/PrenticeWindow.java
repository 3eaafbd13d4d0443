/*
 * Shows a two-tab mentoring window: the first tab puts an info text in a scrolling panel, and the
 * second lists members one page at a time. Switching tabs through showTab rebuilds the page
 * content and, via showNavigation, sends either an info request or a request for the current
 * member page. The replies arrive through setPartyInfo and setMembers, which fill the fields that
 * handleEvent later reads to build a PlayerContextMenu with extra entries. Left and right keys
 * either switch tabs or, on the list tab, ask for the previous or next page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class PrenticeWindow extends GameWindow {


	private MainCanvas display;

	private ListMenu list;
	private TextLabel infoLabel;

	/**
	 * Parallel to members and indexed by the list's selected row; when true, that member's context
	 * menu gets the take-apprentice entry.
	 */
	private boolean[] inHouse;
	/**
	 * Set by setPartyInfo; picks which variant of the take-apprentice entry the info tab's context
	 * menu gets.
	 */
	private boolean teacherFlag;
	/**
	 * Zero-based page number; turnPage changes it before requesting, and setMembers then
	 * overwrites it with the index that came back.
	 */
	private int pageIndex;
	private int pageCount;
	private Member[] members;
	/**
	 * Above zero means the info tab has a person to act on; zero or less makes command 0 do
	 * nothing.
	 */
	private long selectedId;
	private String selectedName;
	/**
	 * Parallel to members; selectMember reads the entry at the list's selected index.
	 */
	private String[] memberNames;
	private Label pageLabel;
	/**
	 * Rows per page, computed in showTab and sent with every page request.
	 */
	private int pageSize;
	private ChoiceEvent tabs;
	/**
	 * Mirrors the tab control's selection; handleEvent and onKey update both so key handling knows
	 * which tab is shown.
	 */
	private int selectedTab;
	private boolean hasDeals;


	private Player session;

	public PrenticeWindow(MainCanvas display, Player session) {
		super("Наставничество");
		this.session = session;
		this.display = display;
		caption = "Наставничество";
		windowName = "PrenticeWindow";
		int yPos = topMargin;

		tabs = new ChoiceEvent(1, 0,
				new String[]{"Информация",
						"Ученик"
				});
		tabs.setListener(this);
		tabs.setActive(true);
		tabs.setX(8);
		tabs.setY(yPos);
		tabs.setSelectedIndex(0);
		tabs.setWidth(getContentWidth());
		// The tabs and the two separators must be the first three children, because showTab
		// removes every child from index 3 on.
		addChild(tabs);
		Cursor cursor = new Cursor(tabs.getY() + tabs.getHeight(), getWidth());
		addChild(cursor);

		int infoHeight;
		int textHeight;
		infoHeight = getHeight() - 8 - bottomMargin - 8;
		textHeight = infoHeight - titleHeight;
		// Created once and re-added to a fresh Panel each time tab 0 is shown, so its text
		// survives tab switches.
		infoLabel = new TextLabel(getContentWidth(), textHeight, "", 0xd9c8b7);
		setCommand(-7, new CommandEvent("", this, 55));
		layoutMode = 1;
		int bottomY = getHeight() - 8 - bottomMargin;
		cursor = new Cursor(bottomY - 8, getWidth());
		addChild(cursor);

		arrange();

		// Showing tab 0 also sends the first info request.
		showTab(0);
	}

	/**
	 * Removes children from the end so the indices still to be removed stay valid, then rebuilds
	 * the tab's content. Each case re-registers command -6 with id 0 or 1, which handleEvent
	 * routes to the info action or the list action.
	 */
	private void showTab(int index) {
		getMenu().reset();
		// keep the tabs and both separators, drop the page content
		for (int i = getChildCount() - 1; i > 2; --i) {
			removeChild(i);
		}
		int y = tabs.getHeight() + 8;
		int startY = topMargin + y;
		int listHeight = getContentHeight() - y - topMargin;
		int bottom = getHeight() - 8 - bottomMargin;
		removeCommand(-6);
		switch (index) {
			case 0:
				setCommand(-6, new CommandEvent("", this, 0));
				Panel form = new Panel(8, startY, getContentWidth(), bottom - startY - 10);
				infoLabel.setX(0);
				infoLabel.setY(0);
				form.add(infoLabel);

				form.setScrollHeight(bottom - form.getY() - 10, true);
				addChild(form);
				showNavigation(true);
				break;
			case 1:
				setCommand(-6, new CommandEvent("", this, 1));
				// A new list is built on every visit; until setMembers delivers a page, it draws
				// whatever members array is already held.
				list = new ListMenu(8, startY, display.getWidth() - 8 - 8, bottom - startY - 10, this);
				list.setSelectListener(this);
				list.setActionListener(this);
				list.setItemSource(this);
				list.setFocusListener(this);
				list.emptyText = "Пустой";
				list.refresh();
				addChild(list);
				// Start from the first page before showNavigation(false) requests it. pageSize is
				// a ceiling division: listHeight 100 and rowHeight 20 give 99/20+1 = 5 rows.
				pageIndex = 0;
				// number of list rows that fit on one page
				pageSize = (listHeight - 1) / Theme.rowHeight + 1;
				// Placeholder until setMembers writes the real page count.
				pageLabel = createLabel("1/1");
				addChild(pageLabel);
				showNavigation(false);
				break;
		}
	}

	public final void handleEvent(Event event) {
		if (event == tabs) {
			selectedTab = tabs.getSelectedIndex();
			showTab(selectedTab);
		} else if (event instanceof CommandEvent) {
			switch (((CommandEvent) event).getCommandId()) {
				case 55:
					// Command 55 first collapses an expanded menu in state 1; only a second press
					// closes the window.
					if (getMenu().getState() == 1 && (getMenu()).isExpanded()) {
						getMenu().setState(0);
						return;
					} else
						close();
					break;

				case 0:
					if (selectedId > 0) {
						PlayerContextMenu contextMenu = new PlayerContextMenu((Display2) display, (int) selectedId, selectedName, session.getClanId(), session);
						if (teacherFlag)
							contextMenu.getMenu().addItem("Взять ученика", "Учителя портала");
						else
							contextMenu.getMenu().addItem("Взять ученика");
						if (hasDeals)
							contextMenu.getMenu().addItem("Сделки", "Сделки");
						openWindow(contextMenu);
					}
					break;

				case 1:
					// Nothing happens unless a Member row is selected.
					Vector selection = list.getSelection();
					if (selection.isEmpty())
						return;
					Object item = selection.firstElement();
					if (!(item instanceof Member))
						return;

					PlayerContextMenu contextMenu = new PlayerContextMenu((Display2) display, (int) ((Member) item).id, ((Member) item).name, session.getClanId(), session);
					// inHouse must line up with the current page's members for this lookup.
					if (inHouse[list.getSelectedIndex()])
						contextMenu.getMenu().addItem("Взять ученика", "Из двери отдел");
					if (((Member) item).online)
						contextMenu.getMenu().addItem("Сделки", "Сделки");
					openWindow(contextMenu);
					break;
				case 53:
					quit();
					break;
			}
		} else if (event instanceof SelectionEvent) {
			selectMember();
		}
	}

	protected final void handleKey(long key) {
	}

	protected final void onKey(long k) {

		// Game actions other than the four arrows are ignored. Left and right switch tabs only
		// while the tab control has focus; otherwise, on tab 1, they page the list.
		switch (toGameAction((int) k)) {
			case Canvas.DOWN:
				super.onKey(k);
				break;
			case Canvas.UP:
				// Leaving the list upward resets the menu that selectMember fills.
				if (getFocused() == list)
					getMenu().reset();
				super.onKey(k);
				break;
			case Canvas.LEFT:
				if (getFocused() == tabs && selectedTab > 0) {
					tabs.setSelectedIndex(--selectedTab);
					showTab(selectedTab);
				} else if (selectedTab == 1)
					turnPage(false);
				else
					super.onKey(k);
				break;
			case Canvas.RIGHT:
				if (getFocused() == tabs && selectedTab + 1 < tabs.getCount()) {
					tabs.setSelectedIndex(++selectedTab);
					showTab(selectedTab);
				} else if (selectedTab == 1)
					turnPage(true);
				else
					super.onKey(k);
				break;
		}


	}


	/**
	 * Ignores the batch argument and hands the list the current page, which is null before the
	 * first setMembers.
	 */
	public final Object[] getItems(Object batch) {
		return members;
	}


	public final Image getIcon(Object item) {
		return null;
	}


	public final String getLabel(Object item) {
		if (item instanceof Member)
			return new StringBuffer().append(((Member) item).name).append(((Member) item).online ? "-(Сейчас в Интернете)" : "-(Сейчас нету в Интернете)").toString();
		return null;
	}


	/**
	 * Casts without a check, so it expects only the Member items that getItems supplies.
	 */
	public final int getColor(Object item) {
		if (((Member) item).online)
			return 0xff00;
		return 0xbbbbbb;
	}


	/**
	 * Only reacts while the list has focus and the menu is in state 1, so moving the selection
	 * updates the chosen name.
	 */
	public final void onSelectionChanged(SelectionEvent se, Vector path) {
		if (path.isEmpty() || getFocused() != list)
			return;
		Object item = path.firstElement();
		if (item instanceof Member && menu.getState() == 1) {
			selectMember();
		}
	}

	/**
	 * The bounds checks make it a no-op when going back from the first page or forward from the
	 * last. The shown rows change only when setMembers receives the reply.
	 */
	public final void turnPage(boolean forward) {
		System.out.println("prenticeWindow next");
		if (!forward) {
			if (pageIndex > 0) {
				pageIndex--;
				display.send(Packets.memberPage(pageSize, pageIndex), false);
				list.scrollTo(0);
			}
		} else if (pageIndex + 1 < pageCount) {
			pageIndex++;
			display.send(Packets.memberPage(pageSize, pageIndex), false);
			list.scrollTo(0);
		}
	}

	public final void setPartyInfo(long partyId, String commander, boolean hasDeals, String info, boolean teacher) {
		infoLabel.setText(info);
		selectedId = partyId;
		selectedName = commander;
		this.hasDeals = hasDeals;
		teacherFlag = teacher;
		// Same 2 / -1 scheme as setMembers, keyed on whether a person was given.
		if (selectedId > 0)
			actionState = 2;
		else
			actionState = -1;
	}


	/**
	 * Expects tab 1 to have been shown, since list and pageLabel are created there. The label is
	 * one-based: index 0 of 3 shows 1/3, and a count of 0 shows 1/1.
	 */
	public final void setMembers(Member[] members, boolean[] inHouse, String[] names, int index, int count) {
		this.members = members;
		this.inHouse = inHouse;
		memberNames = names;
		pageIndex = index;
		pageCount = count;
		list.hasPrevious = pageIndex > 0;
		list.hasNext = pageIndex < pageCount - 1;
		list.refresh();
		int page = pageIndex;
		String text;
		if (pageCount == 0) {
			text = "1/1";
		} else {
			// shown page number is one-based, but never past the page count
			if (page + 1 <= pageCount)
				page++;
			text = page + "/" + pageCount;
		}
		pageLabel.setText(text);

		if (this.members.length > 0)
			actionState = 2;
		else
			actionState = -1;
	}

	/**
	 * Does nothing before the first page arrives. A non-empty name is added to the menu in state 1
	 * and cached under that name, replacing any earlier entry; an empty name resets the menu
	 * instead.
	 */
	private void selectMember() {
		if (members == null)
			return;
		String mainName = memberNames[list.getSelectedIndex()];
		if (mainName.length() > 0) {
			menu.setState(1);
			getMenu().addItem(mainName);
			PlayerEntry player = Players.create(mainName);
			PlayerCache.entries.put(mainName, player);
		} else {
			menu.reset();
		}
	}

	/**
	 * true requests the info text for tab 0; false requests the page at pageIndex with pageSize
	 * rows for tab 1.
	 */
	public final void showNavigation(boolean flag) {
		if (flag)
			display.send(Packets.prenticeInfo(), false);
		else
			display.send(Packets.memberPage(pageSize, pageIndex), false);
	}
}
