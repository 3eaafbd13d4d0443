/*
 * Drives an auction screen: it asks the server for a page of lots through the connection, shows
 * the reply in a paged list, and opens menus and forms to bid, buy out, search, list and cancel
 * lots. Filter, sort, tab and page state sit in instance fields that reloadLots turns into one
 * search request; the reply arrives through onLotsLoaded, which refreshes the list and the page
 * counters. The static filter id and name tables are assigned nowhere in this class, and while
 * categoryIds is null the constructor sends a load request and the search entry does nothing. User
 * actions all reach handleEvent, dispatched by event identity, by the command id given to each
 * CommandEvent, or by the label picked in a menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AuctionWindow extends Window
{
	/**
	 * Builds the lot list, player bar and reusable input fields, then sends the first search. The
	 * order matters: the bar's height is read to size the list, and the list's bottom edge then
	 * places the bar.
	 */
	public AuctionWindow(Display2 connection)
	{
		super("Аукцион");
		title = "Аукцион";
		name = "AuctionWindow";
		currentTab = 0;

		this.connection = connection;

		bottomBar = new PlayerBar(App.getInstance().getPlayer(),
								  true, true, true);

		// List height is the screen height less the title, margins, bottom area, bar and a 5 pixel
		// gap; with height 320, titleHeight 20, bottomHeight 20 and a 30 pixel bar it is
		// 320-20-8-20-30-5 = 237.
		lotList = new ListMenu
			(8, titleHeight,
			 getWidth() - 8 - 8, getHeight() - titleHeight - 8
			 - bottomHeight - bottomBar.getHeight() - 5, this);

		lotList.setOwner(this);

		lotList.addSelectListener(this);
		lotList.setActionListener(this);
		lotList.setFocusListener(this);

		add(lotList);

		bottomBar.setX(15);
		bottomBar.setY(lotList.getY() + lotList.getHeight());

		// One constraints array is shared by all three number fields.
		int[] constraints = new int[] {2};

		// startPriceField is reused: the listing form resets it to 1000 and the bid form fills it
		// with the lot's current price.
		startPriceField = new NumberField
			("1000", 9, connection);
		
		startPriceField.setConstraints(constraints);

		buyNowField = new NumberField("", 9, connection);
		buyNowField.setConstraints(constraints);

		quantityField = new NumberField("1", 3, connection);
		quantityField.setConstraints(constraints);

		durationChoice = new ChoiceField
			("", new String[]{"1 День", "2 Дня", "3 Дня"}, this);
		// Width fits the widest option plus 10 pixels of padding.
		durationChoice.setWidth(Fonts.font.stringWidth("3 Дня") + 10);
		durationChoice.setHeight(Fonts.lineHeight + 4);

		add(bottomBar);
		// Initial page text, replaced through setPageInfo once a reply arrives.
		add(createLabel("1/1"));
		setFocus(lotList);
		setColumns(2);
		// Key code -6 sends command 2, which opens the lot menu; key code -7 sends command 1, the
		// back handling.
		addCommand(-6,
				   new CommandEvent("", this, 2));
		addCommand(-7,
				   new CommandEvent("", this, 1));
		reloadLots();

		if(categoryIds == null)
		{
			// Filter lists are not loaded yet
			connection.send(Actions.loadLots(), false);
		}
	}

	/**
	 * Same tab returns early and keeps the filters; a new tab resets every filter, the search
	 * text, sort and page, so its first search is the default one. Callers still call reloadLots
	 * themselves.
	 */
	private void setTab(int tab)
	{
		if(currentTab == tab) return;
		currentTab = tab;
		// tab must be 0, 1 or 2 to index the title array.
		setTitle(new String[]
				 {
					 "Аукцион", "Мои лоты", "Мои ставки"
				 }
			[currentTab]);
		categoryIndex = -1;
		classIndex = -1;
		qualityIndex = -1;
		materialIndex = -1;
		gradeIndex = -1;
		searchText = "";
		// 2 is sortOrder[0], so the default matches the first sort entry.
		sortIndex = 2;
		pageIndex = 0;
	}

	/**
	 * Turns UI indexes into server ids and sends one request; the list is not touched here, the
	 * reply comes back through onLotsLoaded. Each id left at -1 means that filter is not applied.
	 */
	public final void reloadLots()
	{
		long sellerId = -1;
		long bidderId = -1;

		// Tab 1 filters by the player as seller, tab 2 as bidder; tab 0 leaves both at -1.
		if(currentTab == 1)
		{
			sellerId = App.getInstance().getPlayer().getPlayerId();
		}
		else if(currentTab == 2)
		{
			bidderId = App.getInstance().getPlayer().getPlayerId();
		}

		int selectedCategory = -1;
		int selectedClass = -1;
		int selectedQuality = -1;
		int selectedMaterial = -1;
		int selectedGrade = -1;

		// The bounds checks turn the trailing "Все" index, equal to the array length, into -1.
		// Example: with 4 categories, categoryIndex 4 leaves selectedCategory at -1. A class is
		// looked up only inside a valid category, since subcategoryIds is indexed by category.
		if(categoryIds != null)
		{
			if(categoryIndex >= 0
				&& categoryIndex < categoryIds.length)
			{
				selectedCategory = categoryIds[categoryIndex];
				if(classIndex >= 0
				   && classIndex < subcategoryIds[categoryIndex].length)
				{
					selectedClass =
						subcategoryIds[categoryIndex][classIndex];
				}
			}

			if(qualityIndex >= 0
			   && qualityIndex < qualityIds.length)
			{
				selectedQuality = qualityIds[qualityIndex];
			}

			if(materialIndex >= 0
			   && materialIndex < materialIds.length)
				selectedMaterial = materialIds[materialIndex];

			if(gradeIndex >= 0
			   && gradeIndex < gradeIds.length)
				selectedGrade = gradeIds[gradeIndex];
		}

		// The current lot id is kept so onLotsLoaded can select the same lot again after the
		// refresh.
		Lot selectedLot = (Lot)lotList.getSelectedItem();
		selectedLotId = selectedLot != null ? selectedLot.id : -1;

		// The arguments are positional and pass grade before quality and material.
		connection.send
			(Actions.searchLots
			 (selectedCategory, selectedClass, selectedGrade,
			  selectedQuality, selectedMaterial, sellerId, bidderId,
			  searchText, sortIndex, pageIndex, lotList.getPageSize()),
			 false);
	}

	/**
	 * Applies a page of results. When the search form is on top, an empty result leaves it open
	 * with an alert and keeps the old list; a non-empty one closes the form first.
	 */
	public final void onLotsLoaded(Lot[] lots, int percentage, int pageCount)
	{
		if(getCurrent() != null
		   && "Поиск".equals(getCurrent().title))
		{
			// Returning from search window
			if(lots == null || lots.length <= 0)
			{
				// No lots
				Alert2 alert = new Alert2("Поиск не списки!");
				alert.setTimeout(1000);
				show(alert);

				return;
			}
			else close();
		}

		this.lots = lots;
		appraisalPercent = percentage;

		// currentPage is taken from the requested pageIndex, not from the reply. A pageCount of 0
		// or less becomes 1. Example: pageIndex 2 and pageCount 5 give "3/5", hasPrev true and
		// hasNext true since 3 < 5.
		currentPage = pageIndex;
		this.pageCount = pageCount > 0 ? pageCount : 1;

		super.setPageInfo(currentPage + 1 + "/" + this.pageCount);

		lotList.hasPrev = currentPage > 0;
		lotList.hasNext = currentPage + 1 < this.pageCount;

		// Clearing only empties the list; the new rows come from getItems, which returns the lots
		// array just stored.
		lotList.clear();
		infoBar.clear();

		if(lots != null && lots.length > 0)
		{
			// Picks the lot whose id matches the previous selection, else index 0; if ids repeat,
			// the last match wins.
			int selected = 0;

			for(int i=0;i<lots.length;i++)
			{
				if(lots[i].id == selectedLotId)
					selected = i;
			}

			lotList.setSelectedIndex(selected);
		}
		else
		{
			// No lots
			Alert2 alert = new Alert2("Нет записей!");
			alert.setTimeout(1000);
			show(alert);
		}
	}

	/**
	 * Points the selector at the current lot. In mode 0 it highlights the cell with the lot value
	 * and a color from the goods type; in mode 1 it shows the goods chart. Goods missing from the
	 * registry get infoBar index 0 and the color for 0.
	 */
	private void openSelectedLot()
	{
		infoBar.clear();
		Lot lot = (Lot)lotList.getSelectedItem();
		if(lot == null) return;
		Goods goods = GoodsRegistry.registry.get(lot.goodsId);
		Cell cell = lotList.getCell(lotList.getSelectedIndex());
		if(goods != null)
		{
			if(getSelector().getMode() == 0)
			{
				int color = Clock.colorFor
					(goods.getType());
				getSelector().select
					(cell, lot.getValue(), color);
			}
			else if(getSelector().getMode() == 1)
			{
				// Init diagram
				if(Chart.cache.get(goods) == null)
					connection.send
						(Actions.requestGoods
						 (goods.getId()), false);
				// select runs at once even while the goods request is pending.
				getSelector().select(goods);
			}
		}
		else
		{
			// Goods not found
			infoBar.setActiveIndex(0);
			getSelector().select(cell, lot.getValue(), Clock.colorFor(0));
		}
	}

	/**
	 * Starts from a copy of BaseCommands.items and appends labels; handleEvent matches the chosen
	 * label by its exact text, so both sides must stay equal. Lot actions appear only with a
	 * selection, and "Купить" only when a buy-now price is above 0.
	 */
	private String[] buildMenu(Lot selectedLot)
	{
		Vector list = new Vector(BaseCommands.items);

		if(selectedLot != null)
		{
			list.addElement("Открыть");
			list.addElement("Ваша цена");
			if(selectedLot.buyNowPrice > 0)
				list.addElement("Купить");
		}

		// The paging entries follow the same tests as hasPrev and hasNext.
		if(currentPage > 0)
			list.addElement("Предыдущая");

		if(currentPage + 1 < pageCount)
			list.addElement("Следующая");

		if(currentTab == 0)
			list.addElement("Поиск");
		list.addElement("Выставить");
		// Cancelling is offered when the seller text ends with the player's nickname.
		if(selectedLot != null
		   && selectedLot.seller.endsWith
		   (App.getInstance().getPlayer().getNickname()))
			list.addElement("Отмена аукциона");
		// Each tab leaves out its own entry; "Обновить" is always appended last.
		if(currentTab != 1)
			list.addElement("Мои лоты");
		if(currentTab != 2)
			list.addElement("Мои ставки");
		list.addElement("Обновить");

		String[] output = new String[list.size()];
		list.copyInto(output);

		return output;
	}

	/**
	 * Snapshots the current filters into the saved fields so command 8 can restore them, while
	 * command 6 applies the form. It reads categoryIds, qualityNames, materialNames and gradeIds,
	 * so the menu shows it only when categoryIds is set.
	 */
	private Screen buildSearchForm()
	{
		savedSearchText = searchText;
		savedCategoryIndex = categoryIndex;
		savedClassIndex = classIndex;
		savedQualityIndex = qualityIndex;
		savedMaterialIndex = materialIndex;
		savedGradeIndex = gradeIndex;
		savedSortIndex = sortIndex;
		savedPageIndex = pageIndex;

		Window wnd = new Window("Поиск");
		wnd.title = "Поиск";

		Panel layout = new Panel
			(8, titleHeight,
			 getWidth() - 8, getHeight() - titleHeight - bottomHeight - 8);

		layout.setLayout(new Layout(5, 1));

		// nameField is created anew each time; classChoice stays empty until
		// handleEvent(categoryChoice) fills it.
		nameField = new TextInputScreen
			("", 9,
			 100, connection);
		classChoice = new ChoiceField(null, null, this);
		categoryChoice = new ChoiceField
			(null, categoryNames, this);
		categoryChoice.addAllOption("Все");
		qualityChoice = new ChoiceField
			(null, qualityNames, this);
		qualityChoice.addAllOption("Все");
		materialChoice = new ChoiceField
			(null, materialNames,
			 this);
		materialChoice.addAllOption("Все");

		// Sort code sent to the server for each entry of sortChoice
		sortOrder = new int[]
		{
			2, 0, 1, 3, 4, 5, 6, 7, 10, 11
		};
		// Entry i sends sortOrder[i]; the fourth entry sends 3, the first sends 2.
		sortChoice = new ChoiceField(null, new String[]
		{
			"Текущая цена по возр",
			"Возрастание классов",
			"Уровень убывания",
			"Текущая цена по убыв",
			"На конец времени",
			"Время окончания",
			"-Цена по возрастанию",
			"-Цена по убыванию",
			"Цена по возрастанию",
			"Цена по убыванию"
		}, this);
		gradeChoice = new ChoiceField(null, gradeNames, this);
		gradeChoice.addAllOption("Все");

		Event[][] data =
		{
			{
				new Label("Категории:"),
				categoryChoice
			},
			{
				new Label("Класс:"),
				classChoice
			},
			{
				new Label("Материал:"),
				materialChoice
			},
			{
				new Label("Качество:"),
				qualityChoice
			},
			{
				new Label("Оценка:"),
				gradeChoice
			},
			{
				new Label("Название:"),
				nameField,
			},
			{
				new Label("Сортировать:"),
				sortChoice
			}
		};

		// Each control sits 5 pixels right of its label, spans to the content width less 2 and
		// takes the label's height.
		for(int i=0;i<data.length;i++)
		{
			Panel p = new Panel();
			data[i][1].setX(data[i][0].getWidth() + 5);
			data[i][1].setWidth(getContentWidth() - data[i][1].getX() - 2);
			data[i][1].setHeight(data[i][0].getHeight());
			p.add(data[i][0]);
			p.add(data[i][1]);

			layout.add(p);
		}

		wnd.add(layout);
		// Key code -6 sends command 6, which applies the form; -7 sends command 8, which restores
		// the snapshot and closes.
		wnd.addCommand
			(-6,
			 new CommandEvent("", this, 6));
		wnd.addCommand
			(-7,
			 new CommandEvent("", this, 8));

		wnd.relayout();

		// Out of range indexes select the trailing "Все" option
		if(categoryIndex < 0 || categoryIndex > categoryIds.length)
			categoryIndex = categoryIds.length;
		if(qualityIndex < 0 || qualityIndex > qualityNames.length)
			qualityIndex = qualityNames.length;
		if(materialIndex < 0 || materialIndex > materialNames.length)
			materialIndex = materialNames.length;
		if(gradeIndex < 0 || gradeIndex > gradeIds.length)
			gradeIndex = gradeIds.length;

		categoryChoice.setSelectedIndex(categoryIndex);
		qualityChoice.setSelectedIndex(qualityIndex);
		materialChoice.setSelectedIndex(materialIndex);
		gradeChoice.setSelectedIndex(gradeIndex);
		// The class options of the category: the searched class, else "Все"
		handleEvent(categoryChoice);
		// Overrides the "Все" choice made by handleEvent when a class was searched before.
		if(classIndex >= 0)
			classChoice.setSelectedIndex(classIndex);

		return wnd;
	}

	/**
	 * Bid form for one lot. The field is prefilled with the current price, and command 7 reads it
	 * back and compares it with the lot. Rows whose first cell is null are skipped, so there is no
	 * buy-now row when that price is 0 or less.
	 */
	private Screen buildLotForm(Lot lot)
	{
		Window wnd = new Window("Аукцион пунктов");

		// The one bottomBar instance is added to this window as well.
		wnd.add(bottomBar);

		// The panel ends at the bar's top edge.
		Panel layout = new Panel
			(8, titleHeight, getWidth() - 8, bottomBar.getY() - titleHeight);

		layout.setLayout(new Layout(5, 1));

		GoodsItem goodsItem = new GoodsItem
			(lot.goodsId, 0, this, 0, connection);
		goodsItem.setEnabled(false);

		Goods goods = GoodsRegistry.registry.get(lot.goodsId);

		startPriceField.setText(Integer.toString(lot.currentPrice));

		CommandEvent okCommand =
			new CommandEvent("ОК", this, 7);

		Event[][] data =
		{
			{
				goodsItem,
				new Label((goods == null ? "???" : goods.getName())
						  + (lot.quantity > 1 ? "x" + lot.quantity : ""))
			},
			{
				new Label("Текущая цена: " + lot.currentPrice),
				null
			},
			{
				lot.buyNowPrice > 0 ?
				new Label("Цена: " + lot.buyNowPrice) : null,
				null
			},
			{
				new Label("Ставка: "),
				startPriceField
			}
		};

		for(int i=0;i<data.length;i++)
		{
			if(data[i][0] != null)
			{
				Panel p = new Panel();
				p.add(data[i][0]);
				if(data[i][1] != null)
				{
					// The second cell is centered on the first: a 20 pixel label and a 14 pixel
					// field give y = (20-14)/2 = 3.
					data[i][1].setX(data[i][0].getWidth() + 5);
					data[i][1].setY((data[i][0].getHeight() -
									 data[i][1].getHeight()) / 2);
					data[i][1].setWidth(getContentWidth() - data[i][1].getX()
										- 2);
					p.add(data[i][1]);
				}
				layout.add(p);
			}
		}

		wnd.add(layout);
		wnd.addCommand(-6, okCommand);
		wnd.addCommand
			(-7,
			 new CommandEvent("", this, 3));
		wnd.relayout();

		return wnd;
	}

	/**
	 * One dispatcher for choice changes, list activation, command ids and menu picks; identity
	 * checks run before the type checks.
	 */
	public final void handleEvent(Event event)
	{
		if(event == categoryChoice)
		{
			// Rebuilds the class options, with "Все" appended after the subcategory names and
			// selected. When the category is itself "Все" (index equal to subcategoryIds.length),
			// the class list holds only "Все" at index 0.
			categoryIndex = categoryChoice.getSelectedIndex();
			classChoice.clear();
			if(categoryIndex < subcategoryIds.length)
				classChoice.setItems
					(subcategoryNames[categoryIndex]);
			classChoice.addAllOption("Все");
			classChoice.setSelectedIndex(categoryIndex < subcategoryIds.length
				? subcategoryNames[categoryIndex].length : 0);
		}
		else if(event == qualityChoice)
		{
			// Qualities are drawn in their own color; "Все" is white.
			qualityChoice.color = qualityChoice.getSelectedIndex()
				< qualityNames.length ? Clock.colorFor
				(qualityChoice.getSelectedIndex()) : 0xFFFFFF;
		}
		else if(event == materialChoice)
		{
			// Nothing to update for the material filter
		}
		else if(event == lotList)
		{
			// Lot menu
			Lot selectedLot = (Lot)lotList.getSelectedItem();

			String[] menuItems = buildMenu(selectedLot);

			Screen menu = Selection.create
				(menuItems, 1, this, true);
			show(menu);
		}
		else if(event instanceof CommandEvent)
		{
			CommandEvent ev =	(CommandEvent)event;

			// Commands 1 and 53: with display set, close; otherwise leave chart mode first, then
			// return from another tab to tab 0, and only on tab 0 go back.
			if(ev.getCommandId() == 1 || ev.getCommandId() == 53)
			{
				if(display != null) close();
				else
				{
					if(getSelector().getMode() == 1)
					{
						getSelector().setMode(0);
						openSelectedLot();
					}
					else
					{
						if(currentTab != 0)
						{
							pageIndex = 0;
							setTab(0);
							reloadLots();
						}
						else goBack();
					}
				}
			}
			else if(ev.getCommandId() == 2)
			{
				// Opens the lot menu only when display is null.
				if(display == null)
				{
					Lot selectedLot = (Lot)lotList.getSelectedItem();
					String[] menuItems = buildMenu(selectedLot);
					Screen menu = Selection.create
						(menuItems, 1, this, true);
					show(menu);
				}
			}
			else if(ev.getCommandId() == 3)
			{
				close();
			}
			else if(ev.getCommandId() == 4)
			{
				// Create lot
				int price = Selection.parse
					(startPriceField.getText());
				int buyNowPrice = Selection.parse
					(buyNowField.getText());
				// Choice index plus one: "1 День" gives 1.
				int duration = durationChoice.getSelectedIndex() + 1;
				int quantity = Selection.parse
					(quantityField.getText());

				if (duration <= 0) {
					// Too short period	
					Alert2 alert = new Alert2("Время вопроса должно быть>=1!");
					alert.setTimeout(2000);
					display.show(alert);

					return;
				}

				// Rejected only when a buy-now price is set and below the start price: start 1000
				// with buy-now 800 fails, with buy-now 0 it passes.
				if (price > buyNowPrice && buyNowPrice > 0) {
					// Start price above buy-now price
					Alert2 alert = new Alert2("Цена не совпадает:повторите!");
					alert.setTimeout(2000);
					display.show(alert);

					return;
				}

				// Quantity must lie in 1..lotEntry.maxCount.
				if (quantity <= 0 || quantity > lotEntry.maxCount) {
					// Invalid quantity
					Alert2 alert = new Alert2("Количество ошибка,повторно введите!");
					alert.setTimeout(2000);
					display.show(alert);

					return;
				}

				// lotItemIndex, lotGoods and lotEntry are static and assigned nowhere in this
				// class.
				connection.send
					(Actions.createLot
					 (lotItemIndex, (int)lotGoods.getId(), quantity, 0, price, buyNowPrice, duration), false);
				close();
			}
			else if(ev.getCommandId() == 6)
			{
				// Command 6 copies the form's choices, maps the sort entry through sortOrder and
				// restarts at page 0. The form is not closed here; onLotsLoaded closes it when
				// results arrive.
				categoryIndex = categoryChoice.getSelectedIndex();
				classIndex = classChoice.getSelectedIndex();
				qualityIndex = qualityChoice.getSelectedIndex();
				materialIndex = materialChoice.getSelectedIndex();
				sortIndex = sortOrder[sortChoice.getSelectedIndex()];
				gradeIndex = gradeChoice.getSelectedIndex();
				searchText = nameField.getText();
				pageIndex = 0;
				reloadLots();
			}
			else if(ev.getCommandId() == 7)
			{
				// Send bid
				Lot lot = (Lot)lotList.getSelectedItem();

				int price = Selection.parse
					(startPriceField.getText());
				// Rejected only when the price is not above the current price and does not reach a
				// set buy-now price. With current 500 and buy-now 900: 500 fails, 501 and 900
				// pass; with no buy-now, 500 fails.
				if(price <= lot.currentPrice
				   && (lot.buyNowPrice <= 0
						|| price < lot.buyNowPrice))
				{
					// Too low
					Alert2 alert = new Alert2("Предл должно больше текущ цены!");
					alert.setTimeout(2000);
					display.show(alert);
				}
				else
				{
					// The form closes before the bid is sent.
					close();
					connection.send
						(Actions.placeBid
						 (lot.id, price), false);
				}
			}
			else if(ev.getCommandId() == 8)
			{
				// Command 8 restores the snapshot taken by buildSearchForm.
				searchText = savedSearchText;
				categoryIndex = savedCategoryIndex;
				classIndex = savedClassIndex;
				qualityIndex = savedQualityIndex;
				materialIndex = savedMaterialIndex;
				gradeIndex = savedGradeIndex;
				sortIndex = savedSortIndex;
				pageIndex = savedPageIndex;
				close();
			}
			else if(ev.getCommandId() == 501)
			{
				// Command 501 opens the listing form, only when lotGoods is set.
				if(lotGoods != null)
				{
					// Form for putting lotGoods up for auction
					close();

					Window wnd = new Window("Выставить");
					wnd.add(bottomBar);

					Panel layout = new Panel
						(8, titleHeight, getContentWidth(), bottomBar.getY() - titleHeight);

					layout.setLayout(new Layout(6, 2));

					GoodsItem goodsItem = new GoodsItem
						(lotGoods.getId(), 0, this, 0, connection);
					goodsItem.setEnabled(false);

					startPriceField.setText("1000");
					buyNowField.setText("");
					// Quantity defaults to the maximum; its row is shown only when maxCount is
					// above 1.
					quantityField.setText(Integer.toString(lotEntry.maxCount));

					Event[][] data = new Event[6][2];
					data[0][0] = goodsItem;
					data[0][1] = new Label(lotGoods.getName());
					if(lotEntry.maxCount > 1)
					{
						data[1][0] = new Label("Количество[1,"
											   + lotEntry.maxCount + "]");
						data[1][1] = quantityField;
					}
					data[2][0] = new Label("Стартовая цена:");
					data[2][1] = startPriceField;
					data[3][0] = new Label("Цена:");
					data[3][1] = buyNowField;
					data[4][0] = new Label("Время(Дни):");
					data[4][1] = durationChoice;
					// The percent comes from the last onLotsLoaded and is 5 before any reply.
					data[5][0] = new Label("Оценить:" + appraisalPercent + "%");
					data[5][1] = null;

					int top = 0;
					int labelWidth = 0;

					// The first pass finds the widest label so every field lines up in one column.
					for(int i=0;i<data.length;i++)
					{
						if(data[i][0] != null
						   && labelWidth < data[i][0].getWidth())
							labelWidth = data[i][0].getWidth();
					}

					// Rows are placed by hand: each advances top by its label height plus 2, and
					// null rows take no space. Row 5 has no field.
					for(int i=0;i<data.length;i++)
					{
						if(data[i][0] != null)
						{
							data[i][0].setY(top);
							layout.add(data[i][0]);
							if(data[i][1] != null)
							{
								data[i][1].setX(labelWidth + 5);
								data[i][1].setY(top + (data[i][0].getHeight() -
													   data[i][1].getHeight()) / 2);
								data[i][1].setWidth(getContentWidth() - data[i][1].getX()
													- 5);
								layout.add(data[i][1]);
							}
							top += data[i][0].getHeight() + 2;
						}
					}

					layout.setWidth(getContentWidth());
					wnd.add(layout);
					wnd.setColumns(3);
					wnd.addCommand
						(-6,
						 new CommandEvent("", this, 4));
					wnd.addCommand
						(-7,
						 new CommandEvent("", this, 3));
					wnd.relayout();
					show(wnd);
				}
			}
		}
		else if(event instanceof SelectionEvent)
		{
			// The menu closes first, then the chosen label text picks the action.
			SelectionEvent sel = (SelectionEvent)event;

			close();

			String selectedLabel = sel.getChoice(sel.getSelectedIndex());

			if(selectedLabel.equals("Выставить"))
			{
				KnapsackWindow knapsack = new KnapsackWindow
					(App.getInstance().getPlayer(), "Выставить", 3, connection);
				// The knapsack reports back through this window as its eventSink.
				knapsack.eventSink = this;
				show(knapsack);
			}
			else
			{
				Lot selectedLot = (Lot)lotList.getSelectedItem();

				if(selectedLabel.equals("Ваша цена"))
				{
					// Bid form
					if(selectedLot != null && GoodsRegistry.registry.get(selectedLot.goodsId) != null) {
						Screen form = buildLotForm(selectedLot);
						show(form);
					}
				}
				else if(selectedLabel.equals("Купить"))
				{
					// Buy out
					connection.send
						(Actions.placeBid
						 (selectedLot.id, selectedLot.buyNowPrice), false);
				}
				else if(selectedLabel.equals("Открыть"))
				{
					// Toggles between mode 0 and mode 1, then redraws the selector.
					if(getSelector().getMode() == 1)
						getSelector().setMode(0);
					else getSelector().setMode(1);
					openSelectedLot();
				}
				else if(selectedLabel.equals("Поиск"))
				{
					// Find
					if(categoryIds != null)
						show(buildSearchForm());				
				}
				else if(selectedLabel.equals("Предыдущая"))
					navigatePage(false);
				else if(selectedLabel.equals("Следующая"))
					navigatePage(true);
				else if(selectedLabel.equals("Мои лоты"))
				{
					// pageIndex is zeroed here because setTab zeroes it only when the tab changes.
					pageIndex = 0;
					setTab(1);
					reloadLots();
				}
				else if(selectedLabel.equals("Мои ставки"))
				{
					pageIndex = 0;
					setTab(2);
					reloadLots();
				}
				else if(selectedLabel.equals("Обновить"))
					reloadLots();
				else if(selectedLabel.equals("Отмена аукциона"))
				{
					connection.send
						(Actions.cancelLot
						 (selectedLot.id), false);
				}
			}
		}
	}

	/**
	 * With display null, left and right turn pages and consume the key; other keys, or no page in
	 * that direction, go to the superclass.
	 */
	protected final void handleKey(long keyId) 
	{
		// The release of a key turns no page: its press did
		if(keyType(keyId) == 1)
			return;

		if(display == null)
		{
			// Example: on page 0, LEFT fails the first test and reaches super.handleKey.
			int action = getAction((int)keyId);
	
			// Left: previous page
			if(currentPage > 0
			   && (action == Canvas.LEFT))
			{
				pageIndex = currentPage - 1;
				reloadLots();
				return;
			}
		
			// Right: next page
			if(action == Canvas.RIGHT
			   && currentPage + 1 < pageCount)
			{
				pageIndex = currentPage + 1;
				reloadLots();
				return;
			}
		}

		super.handleKey(keyId);
	}

	// Items shown by the lot list
	public final Object[] getItems(Object container)
	{
		return lots;
	}

	/**
	 * Draws Lot rows and returns true; any other object returns false and is not drawn here.
	 */
	public final boolean paintItem
		(Graphics g, Object object,
		 int x, int y, int width, int height,
		 boolean selected)
	{
		if(object instanceof Lot)
		{
			Lot lot = (Lot)object;
			lot.draw(g, x, y,
					 width, height,
					 selected);
			return true;
		}
		return false;
	}

	/**
	 * Keeps the selector on the lot as the list selection moves.
	 */
	public final void onSelectionChanged
		(ListBase source, Vector path)
	{
		if(source == lotList)
		{
			openSelectedLot();
		}
	}

	/**
	 * Backward steps clamp at page 0. Forward adds one without checking pageCount; the menu offers
	 * "Следующая" only when currentPage + 1 < pageCount.
	 */
	public final void navigatePage(boolean forward)
	{
		if(!forward)
		{
			pageIndex = currentPage - 1;
			if(pageIndex < 0)
				pageIndex = 0;
			reloadLots();
			return;
		}
		pageIndex = currentPage + 1;
		reloadLots();
	}

	/**
	 * Id and name tables are parallel by index; the subcategory tables are indexed first by
	 * category.
	 */
	public static int[] categoryIds = null;
	public static int[][] subcategoryIds = null;
	public static int[] qualityIds = null;
	public static int[] materialIds = null;
	public static String[] categoryNames = null;
	public static String[][] subcategoryNames = null;
	public static String[] qualityNames = null;
	public static String[] materialNames = null;
	public static int[] gradeIds = null;
	public static String[] gradeNames = null;

	private ListMenu lotList;
	private Display2 connection;
	/**
	 * Percent shown as "Оценить" in the listing form.
	 */
	private int appraisalPercent = 5;
	/**
	 * At least 1 after any reply.
	 */
	private int pageCount = 1;
	private int currentPage = 0;
	private int currentTab = 0;

	// Items
	private NumberField startPriceField;
	private NumberField buyNowField;
	private NumberField quantityField;
	private ChoiceField durationChoice;
	private ChoiceField categoryChoice;
	private ChoiceField sortChoice;
	private ChoiceField classChoice;
	private ChoiceField qualityChoice;
	private ChoiceField materialChoice;
	private ChoiceField gradeChoice;
	private TextInputScreen nameField;
	private PlayerBar bottomBar;
	/**
	 * Maps sortChoice index to a server sort code.
	 */
	private int[] sortOrder;

	// Variables
	private long selectedLotId = -1;
	/**
	 * Applied filters: indexes into the tables above, where -1 or the array length means no
	 * filter.
	 */
	private String searchText = "";
	private int categoryIndex = -1;
	private int classIndex = -1;
	private int qualityIndex = -1;
	private int materialIndex = -1;
	private int gradeIndex = -1;
	/**
	 * Holds a server sort code, not a sortChoice index.
	 */
	private int sortIndex = 2;
	private int pageIndex = 0;

	// Saved data
	private String savedSearchText = "";
	/**
	 * Snapshot taken by buildSearchForm and restored by command 8.
	 */
	private int savedCategoryIndex = -1;
	private int savedClassIndex = -1;
	private int savedQualityIndex = -1;
	private int savedMaterialIndex = -1;
	private int savedGradeIndex = -1;
	private int savedSortIndex = 0;
	private int savedPageIndex = 0;
	/**
	 * Current page of results, shared with getItems.
	 */
	private Lot[] lots;

	/**
	 * Goods being listed; read by command 501 and by command 4.
	 */
	static Goods lotGoods;
	static int lotItemIndex;
	static Entry lotEntry;
}
