/*
 * Shows the current page of mail as a list and turns the user's choices into server requests plus
 * local edits of the shared MailStore. The window is its own item provider, so the list draws each
 * entry through getItems, getItemText, getItemColor and getItemIcon, which read MailStore items.
 * handleEvent works in three stages. A list selection records the chosen mail's position in
 * store.index and pops up an action menu. A menu choice either acts at once or adds a confirmation
 * alert, and the alert's command id comes back as a CommandEvent that does the deletion or
 * marking. Left and right keys request the neighbouring page of 20 items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Клиентское окно со списком почты.
 */

public final class MailListWindow extends Window {

    /** Клиент */
     private Display2        display;

    /** Список сообщений */
    public ListMenu     mailList;

    /** Иконка прочтеного  */
    private Image iconStatus1;
    /** Иконка не прочтеного  */
    private Image iconStatus0;
    /* Иконка статуса 3 */
    private Image iconStatus3;
    /* Иконка статуса 4 */
    private Image iconStatus4; 
    
    /**
     * Стандартный конструктор.
     * 
     * @param display клиент
     */
    public MailListWindow(Display2 display) {
        // The window covers the whole display, from the origin to the display's width and height.
        super(0, 0, display.getWidth(), display.getHeight());
        
        this.display = display;

        setTitle("Список адресатов");
        caption = "Список адресатов";
        screenName = "EmailListWindow";
        setLayoutMode(2);

        // The list starts 8 pixels in from the left below the title area and fills the content
        // area. Registering this window as select, action and focus listener and as item provider
        // routes every list event and all drawing data through the methods below.
        mailList = new ListMenu(8, Window.contentTop, getContentWidth(), getContentHeight(), this);
        mailList.setSelectListener(this);
        mailList.setActionListener(this);
        mailList.setItemProvider(this);
        mailList.setFocusListener(this);
        mailList.emptyText = "Пустой";
        mailList.refresh();

        add(mailList);
        add(createLabel(""));
        
        updateLayout();

        // Soft key -7 carries command id 55, which handleEvent turns into close().
        setCommand(-7, new CommandEvent("", this, 55));

        // Icons as getItemIcon returns them: M0 for status 1, M1 for status 0, M2 for status 3 and
        // M3 for status 4. Status 2 has no icon.
        iconStatus1 = MapProvider.loadImage("/ui/M0.png");
        /** Иконка не прочтеного  */
        iconStatus0 = MapProvider.loadImage("/ui/M1.png");
        iconStatus3 = MapProvider.loadImage("/ui/M2.png");
        iconStatus4 = MapProvider.loadImage("/ui/M3.png");
    }
    
    /** 
     * Точка ввода обработки команд.
     * 
     * @param command 
     */
    public final void handleEvent(Event command) {
        
        // The store is fetched once per event, and the branches below read and edit its items,
        // index and page.
        MailStore store = MailStore.getInstance();

        if (command instanceof CommandEvent) {

            /* Обрабатываем стандартные команды. */

            switch(((CommandEvent) command).getCommandId()) {
                // Id 1 is the "Да" command of the single-mail delete alert. The item at
                // store.index is removed, then the index is pulled back if it now points past the
                // end. With three items and index 2, removal leaves two items and index 1.
                // Removing the only item leaves index -1.
                case 1: {

                    MailItem mail = store.getCurrent();

                    // удаляем
                    if (mail != null) {
                        // отправляем на сервер
                        display.send(Actions.deleteMail(mail.id), false);
                        // удаляем локально
                        store.items.removeElementAt(store.index);
                        if (store.index >= store.items.size()) {
                            store.index--;
                        }
                    }
                    
                    mailList.refresh();

                    break;
                }
                // Id 2 is the "Нет" command of that alert. Nothing changes, and the shared
                // closePopups after the switch dismisses the alert.
                case 2: {
                    break;
                }
                // Id 3 is the "ОК" of the page-delete alert. Only items with status 1 are deleted,
                // both on the server and locally.
                case 3: {
                    // обход коллекции с конца, что позволит удалять без проверок
                    // "смещения" при удалении элемента 
                    for (int i = store.items.size() - 1; i >= 0; --i) {
                        MailItem item = (MailItem) store.items.elementAt(i);
                        
                        // удаляю только прочитанное
                        if (item != null && item.status == 1) {
                            // отправляем на сервер
                            display.send(Actions.deleteMail(item.id), false);
                            // удаляем локально
                            store.items.removeElementAt(i);
                        }
                    }
                    
                    // The index is clamped to the last remaining item. With index 5 and three
                    // items left it becomes 2, and with none left it becomes -1.
                    if (store.index >= store.items.size()) {
                        store.index = store.items.size() - 1;
                    }
                    
                    mailList.refresh();
                    // After the local deletion the same page is fetched again, 20 items per page,
                    // so the server's list replaces the trimmed one.
                    display.send(Actions.requestMailList(store.page, 20), false);
                    
                    break;
                }
                // Id 4 is the "ОК" of the show-page alert. It sends markMail for every item whose
                // status is not 2 and that has no attachments. Nothing changes locally, and the
                // branch returns after closing popups.
                case 4: {
                    for (int i = store.items.size() - 1; i >= 0; --i) {
                        MailItem item = (MailItem) store.items.elementAt(i);
                        
                        // пропускаю статус 2 и почту с вложением
                        if (item != null && item.status != 2 && item.attachments <= 0) {
                            // отправляем на сервер
                            display.send(Actions.markMail(item.id), false);
                        }
                    }
                    
                    closePopups();
                    
                    return;
                }
                // Ids 51 and 53 only dismiss popups.
                case 51: 
                case 53: {
                    closePopups();
                    
                    return;
                } 
                case 55: {
                    close();
                    
                    return;
                }
                // Unknown ids return without closing popups.
                default: {
                    return;
                }
            }

            // Only ids 1, 2 and 3 reach this point, because they break out of the switch.
            closePopups();

            return;
        } else if (command instanceof SelectionEvent) {        

           // Only the first selected element is used, and an empty selection does nothing.
           final Vector items = ((SelectionEvent) command).getSelection();

           if (!items.isEmpty()) {

              final Object selected = items.firstElement();

              if (selected instanceof MailItem) {
                  
                  String deleteLabel = "Мусор";

                  MailItem curr = (MailItem) selected;
                  // Mail is matched by id, not by reference, and the loop runs over every item, so
                  // if ids repeat the last match sets the index. The delete commands in the switch
                  // above work on the index set here.
                  for (int i = 0; i < MailStore.getInstance().items.size(); ++i) {
                      MailItem mail = (MailItem) MailStore.getInstance().items.elementAt(i);
                      
                      // ищем выбранное письмо в хранилище
                      if (curr.id == mail.id) {
                          MailStore.getInstance().index = i;

                          // если есть вложение, меняем название пункта меню
                          if (curr.attachments > 0) {
                              // Mail with attachments gets the label "Отправить", but both labels
                              // lead to the same delete confirmation.
                              deleteLabel = "Отправить";
                          }
                      }
                  }
                  
                  String[] menuItems;
                  // Mail with direction 0 gets no "Ответить" item, and getItemColor draws these
                  // entries cyan.
                  boolean fromGame = curr.direction == 0;

                  if (fromGame) {
                      menuItems = new String[] {
                          "Читать почту",
                          "Новое сообщение",
                          deleteLabel,
                          "Показать текущ стр",
                          "Удалить текущую стр",
                          "Обновить"
                      };
                  } else {
                      menuItems = new String[] {
                          "Читать почту",
                          "Новое сообщение",
                          "Ответить",
                          deleteLabel,
                          "Показать текущ стр",
                          "Удалить текущую стр",
                          "Обновить"
                      };
                  }

                  ChoiceEvent chooser = ChoiceDialog.create(menuItems, 0, this, true);

                  showPopup(chooser);
              }
           }
 
        } else if (command instanceof ChoiceEvent) {
            
            final ChoiceEvent chooser = (ChoiceEvent) command;

            // Actions are matched by label text, so each string here must equal the one put in the
            // menu arrays above or in handleKey.
            final String action = chooser.getItem(chooser.getSelectedIndex());

            if (action.equals("Читать почту")) {

               final MailItem mail = store.getCurrent();

               // Reading moves status 3 to 4, keeps 4 and 1 as they are, and sets 0 or 2 to 1. The
               // read request with the mail's id is sent before the reader window is added.
               if (mail.status == 3) {
                   store.getCurrent().status = 4;
               } else {
                   if (store.getCurrent().status != 4) {
                       store.getCurrent().status = 1;
                   }

               }
                     
               display.send(Actions.readMail(mail.id), false);

               // открываем окно чтения
               MailWindow mailView = new MailWindow(false, null, 0, display);
               add(mailView);
            } else if (action.equals("Новое сообщение")) {
                // начинаем новый черновик
                MailStore.getInstance().draft = null;
                // The draft is replaced with an empty one, so the editor never starts from a
                // previous message.
                MailStore.getInstance().draft = new MailDraft();

                // открываем редактирование
                MailWindow mailEdit = new MailWindow(true, null, 1, display);
                mailEdit.setTitle("Содержание");
                mailEdit.updateLayout();
                add(mailEdit);
            } else if (action.equals("Ответить")) {
                // начинаем ответ

                // начинаем новый черновик
                MailStore.getInstance().draft = null;
                // A reply also starts from a fresh draft. Its editor differs from a new message
                // only by taking the current mail's address.
                MailStore.getInstance().draft = new MailDraft();

                // открываем редактирование
                MailWindow mailEdit = new MailWindow(true, store.getCurrent().address, 1, display);
                mailEdit.setTitle("Содержание");
                mailEdit.updateLayout();
                add(mailEdit);
            } else if (action.equals("Мусор") || action.equals("Отправить")) {
                // удаляем одно письмо

                MailItem mail = store.getCurrent();

               // запрашиваем подтверждение
               Alert2 deleteAlert = new Alert2("Вы уверены,удалить?" + (mail.status < 2 ? "" : "\nПочта с вложением!!!"), 2);

               // Ids 2 and 1 come back to the switch above as cancel and delete. The attachment
               // warning is added to the text when the status is 2 or higher.
               deleteAlert.addCommand(new CommandEvent("Нет", this, 2));
               deleteAlert.addCommand(new CommandEvent("Да", this, 1));

               deleteAlert.setFocusIndex(0);

               add(deleteAlert);
            } else if (action.equals("Удалить текущую стр")) {
                Alert2 deleteThis = new Alert2("1.Непрочитанное не удал.\n2.С вложением не удал.", 1);

                // Id 3 makes the switch delete the page's status-1 mail.
                deleteThis.addCommand(new CommandEvent("ОК", this, 3));
               
                deleteThis.setFocusIndex(0);

                add(deleteThis);
            } else if (action.equals("Показать текущ стр")) {
                Alert2 markPage = new Alert2("1.Невлазит.\n2.Определить.", 1);

                // Id 4 makes the switch send markMail for the page.
                markPage.addCommand(new CommandEvent("ОК", this, 4));
               
                markPage.setFocusIndex(0);

                add(markPage);
            } else if (action.equals("Обновить")) {
                // Refresh asks for the current page again with 20 items and closes the menu.
                display.send(Actions.requestMailList(store.page, 20), false);
                closePopups();
            }
        }
    } 

    public final Object[] getItems(Object list) {
                
        // A new array is built from the store on every call, so the list always shows the store's
        // current contents in store order.
        Object[] items = new Object[MailStore.getInstance().items.size()];

        for (int i = 0; i < MailStore.getInstance().items.size(); ++i) {
            items[i] = MailStore.getInstance().items.elementAt(i);
        } 

        return items;
    }    
      
    public final int getItemColor(Object item) {
        final MailItem message = (MailItem) item;

        // Direction 0 is drawn cyan (0x00FFFF), and all other mail is drawn white.
        if (message.direction == 0) {
            return 0x00FFFF;
        }
        
        return 0xFFFFFF;
    }

    public final Image getItemIcon(Object item) {
         final MailItem message = (MailItem) item;

        // Status 2, and any value other than 0, 1, 3 or 4, returns null, so such entries have no
        // icon.
        if (message.status == 0) {
            return iconStatus0;
        } else if (message.status == 1) {
            return iconStatus1;
        } else if (message.status == 3) {
            return iconStatus3;
        } else if (message.status == 4) {
            return iconStatus4;
        }
        
        return null;
    }

    public final String getItemText(Object item) {
        // Sender and subject are joined without a separator.
        return ((MailItem) item).from + ((MailItem) item).subject;
    }

  /**
     * Обрабатывает нажатия клавиш.
     *
     * @param code результат нажатия
     */
    protected final void handleKey(long code) {
        final int gameAction = toGameAction((int) code);
        // The key code packs the key in its low 32 bits and a press kind in its high 32 bits. Only
        // kind 0 opens the menu below, while any kind except 1 still navigates.
        final int affect = (int)(code >> 32);
        if (affect == 1) {
            return; // the release of a key: its press was handled
        }

        if (gameAction == Canvas.GAME_A || gameAction == Canvas.FIRE) {
            // Вызываем меню.
            if (affect == 0) {
                // This short menu offers two actions handled by the same ChoiceEvent branch of
                // handleEvent, so no mail has to be selected first.
                ChoiceEvent chooser = ChoiceDialog.create(new String[] {
                    "Новое сообщение",
                    "Обновить"
                }, 0, this, true);

                showPopup(chooser);
            }
        } else if (gameAction == Canvas.LEFT) {
            navigate(false);
        } else if (gameAction == Canvas.RIGHT) {
            navigate(true);
        }
    }

    /**
     * navigate only sends a request and does not change store.page itself. Requests stay within 0
     * to pageCount: at page 0 left does nothing, and at page 2 with pageCount 3 right asks for
     * page 3.
     */
    public void navigate(boolean forward) {
        if (!forward) {
            if (MailStore.getInstance().page > 0) {
                display.send(Actions.requestMailList(MailStore.getInstance().page - 1, 20), false);
            }
        } else {
            if (MailStore.getInstance().page < MailStore.getInstance().pageCount) {
                display.send(Actions.requestMailList(MailStore.getInstance().page + 1, 20), false);
            }
        }
    }
}
