/*
 * A 24-pixel square list entry that shows one icon with a scrolling label to its right, and fills
 * its window's tooltip from the same data. The icon comes from an IconEntry when one is set;
 * otherwise getGoods finds the goods by itemId when iconIndex is -1, or reads the player's
 * equipment at slot iconIndex. paint and updateTooltip both branch on iconItem first and then on
 * that getGoods result. textScroll is carried from one paint to the next, and pointer presses and
 * drags are passed to the enclosing panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArticleItem extends CommandEvent
{
  /**
   * -1 means no equipment slot, and getGoods then looks the goods up by itemId; otherwise it
   * indexes GameController.slotIcons and SlotNames.labels.
   */
  public byte iconIndex = -1;
  public long itemId = -1L;
  private Display2 shell;
  public boolean showNameAlways = false;
  public boolean selected = false;
  /**
   * Only kind 4 changes behaviour: the slot tooltip then shows a repair cost instead of the goods
   * name.
   */
  private int kind = 0;
  /**
   * Scroll offset returned by drawScrolled and fed back on the next paint, so a long label keeps
   * moving across frames.
   */
  private int textScroll = 0;
  /**
   * Horizontal centre of the icon; the label area begins at x 32 and is getWidth() - 32 wide.
   */
  private static int ICON_X = 12;
  /**
   * When ownerProvider is set, getGoods uses element 0 of the Player array from lookup(ownerKey);
   * otherwise it uses the App's own player.
   */
  public Object ownerKey;
  public SelectListener ownerProvider;
  public boolean enabled = true;
  public IconEntry iconItem;
  public int state = 0;

  /**
   * The slot form: the shown goods are whatever the player has equipped in this slot of the
   * current equip set.
   */
  public ArticleItem(byte slot, int kind, GameContext paramGameContext, int id, Display2 paramShell)
  {
    super("", paramGameContext, id);
    setWidth(24);
    setHeight(24);
    this.kind = kind;

    iconIndex = slot;

    shell = paramShell;
  }

  /**
   * The id form: iconIndex stays -1, so getGoods asks GoodsRegistry for itemId.
   */
  public ArticleItem(long itemId, int kind, GameContext paramGameContext, int id, Display2 paramShell)
  {
    super("", paramGameContext, id);
    setWidth(24);
    setHeight(24);
    this.kind = kind;

    this.itemId = itemId;

    shell = paramShell;
  }

  /**
   * The icon form passes 0 to super and sets kind to 0, so the id and kind arguments are ignored;
   * iconItem then takes precedence in paint and updateTooltip.
   */
  public ArticleItem(IconEntry paramIcon, int kind, GameContext paramGameContext, int id, Display2 paramShell)
  {
    super("", paramGameContext, 0);
    setWidth(24);
    setHeight(24);

    iconItem = paramIcon;
    this.kind = 0;

    shell = paramShell;
  }

  public final void setTitle(String paramString)
  {
    setLabel(paramString);

    // Width is 34 plus the label width, so a 60-pixel label gives 94; the height is only raised to
    // Fonts.lineHeight, never lowered.
    setWidth(34 + Fonts.defaultFont.stringWidth(paramString));
    if (getHeight() < Fonts.lineHeight)
      setHeight(Fonts.lineHeight);
  }

  protected final void paint(Graphics paramGraphics, ViewContext paramContext)
  {
    // step records the last stage reached, so the catch block can log "SingleArticle" with that
    // number and the context description.
    int step = 0;
    try {
      // The IconEntry branch draws its slot with a fixed frame colour and returns early at step
      // 11, skipping the goods lookup.
      if (iconItem != null) {
        ChoiceDialog.drawSlot(paramGraphics, ICON_X, getHeight() >> 1, 16777215, 0);
        Image image = MapProvider.images.getImage(iconItem.getIconId());
        if (image != null) {
          paramGraphics.drawImage(image, ICON_X, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        step = 9;
        if (((getText() != null) && (getText().length() > 0)) || (showNameAlways)) {
          String text = getText();
          paramGraphics.setColor(14272695);
          int textWidth = getWidth() - 32;

          // The current clip is saved so it can be restored after the label is drawn; text is only
          // drawn when clipRect returns true for the label area.
          int cx = paramGraphics.getClipX();
          int cy = paramGraphics.getClipY();
          int cw = paramGraphics.getClipWidth();
          int ch = paramGraphics.getClipHeight();
          if (MapProvider.clipRect(paramGraphics, 32, 0, textWidth, getHeight(), cx, cy, cw, ch)) {
            TextRenderer localRenderer = FontCatalog.getInstance().getRenderer(0, 0, 0);
            int oldColor = localRenderer.getColor();
            localRenderer.setColor(paramGraphics.getColor());
            textScroll = localRenderer.drawScrolled(paramGraphics, text, 32, 0, textWidth, getHeight(), 6, textScroll);
            // The renderer comes from the FontCatalog instance, so its own colour is put back
            // after borrowing the Graphics colour.
            localRenderer.setColor(oldColor);
          }
          paramGraphics.setClip(cx, cy, cw, ch);
        }
        step = 10;
        if (paramContext.getFocused() == this) {
          GameController.drawCursor(paramGraphics, ICON_X, getHeight() >> 1);
        }
        step = 11;
        return;
      }
      Goods localGoods = getGoods();
      step = 1;
      if (localGoods != null) {
        step = 2;
        // The slot frame colour follows the goods rarity through Clock.rarityColor.
        ChoiceDialog.drawSlot(paramGraphics, ICON_X, getHeight() >> 1, Clock.rarityColor(localGoods.getRarity()), 0);
        step = 3;
        Image image = MapProvider.images.getImage(localGoods.getIconId());
        if (image != null) {
          paramGraphics.drawImage(image, ICON_X, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
          // Equipment with durability 0 gets GameController.brokenMark drawn over the icon, sized
          // to the icon image.
          if (((localGoods instanceof Equipment)) && (((Equipment)localGoods).getDurability() == 0)) {
            ChoiceDialog.drawOverlay(paramGraphics, GameController.brokenMark, ICON_X - image.getWidth() / 2, getHeight() / 2 - 9, image.getWidth(), image.getHeight());
          }
        }
        step = 4;
      }
      else {
        step = 5;
        // An empty equipment slot shows the slot's placeholder icon; an id-based entry whose goods
        // are not found shows a rarity-0 frame instead.
        if (iconIndex != -1) {
          step = 6;
          ChoiceDialog.drawEmptySlot(paramGraphics, ICON_X, getHeight() >> 1);
          step = 7;
          paramGraphics.drawImage(GameController.loadImage(GameController.slotIcons[iconIndex]), ICON_X, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        else {
          step = 8;
          ChoiceDialog.drawSlot(paramGraphics, ICON_X, getHeight() >> 1, Clock.rarityColor(0), 0);
        }
      }

      step = 9;
      if (((getText() != null) && (getText().length() > 0)) || (showNameAlways)) {
        String prefix = "";
        // A selected entry gets the "(Выбор)" prefix and a different text colour.
        if (selected) {
          prefix = "(Выбор)";
          paramGraphics.setColor(65280);
        } else {
          paramGraphics.setColor(14272695);
        }
        String text;
        // With showNameAlways and goods present, the label is prefix + goods name + getText(); for
        // example "" + "Sword" + " x2" gives "Sword x2".
        if ((showNameAlways) && (localGoods != null))
          text = new StringBuffer().append(prefix).append(localGoods.getName()).append(getText()).toString();
        else {
          text = new StringBuffer().append(prefix).append(getText()).toString();
        }
        // Width left of the label after the 32-pixel icon column.
        int textWidth = getWidth() - 32;

        int ax = paramGraphics.getClipX();
        int ay = paramGraphics.getClipY();
        int aw = paramGraphics.getClipWidth();
        int ah = paramGraphics.getClipHeight();
        if (MapProvider.clipRect(paramGraphics, 32, 0, textWidth, getHeight(), ax, ay, aw, ah)) {
          TextRenderer localRenderer = FontCatalog.getInstance().getRenderer(0, 0, 0);
          int oldColor = localRenderer.getColor();
          localRenderer.setColor(paramGraphics.getColor());
          textScroll = localRenderer.drawScrolled(paramGraphics, text, 32, 0, textWidth, getHeight(), 6, textScroll);
          localRenderer.setColor(oldColor);
        }
        paramGraphics.setClip(ax, ay, aw, ah);
      }
      step = 10;
      if (paramContext.getFocused() == this) {
        GameController.drawCursor(paramGraphics, ICON_X, getHeight() >> 1);
      }
    } catch (Throwable localThrowable) {
      Clock.logError(localThrowable, new StringBuffer().append("SingleArticle").append(step).append(paramContext != null ? paramContext.describe() : "").toString());
    }
  }

  /**
   * Returns null when the registry has no match, or when the owner provider supplies no player.
   */
  public final Goods getGoods() {
    Goods localGoods = null;
    if (iconIndex == -1) {
      localGoods = GoodsRegistry.instance.find(itemId);
      return localGoods;
    }

    Player localPlayer = null;
    if (ownerProvider != null) {
      // Element 0 of the provider's Player array; a null there means there is nothing to show.
      localPlayer = ((Player[])ownerProvider.lookup(ownerKey))[0];
      if (localPlayer == null)
        return null;
    }
    else {
      localPlayer = App.getInstance().getPlayer();
    }
    // Reads the item in slot iconIndex of the player's current equip set.
    return localPlayer.getEquipment().getItem(localPlayer.getEquipSet(), iconIndex);
  }

  /**
   * Does nothing unless enabled and this entry is the focused child of its parent Window.
   */
  public final void updateTooltip() {
    if (!enabled)
      return;
    Window localWindow = (Window)getParent();
    if ((localWindow == null) || (localWindow.getFocused() != this)) {
      return;
    }
    // Position relative to the window; the cell is inset 2 pixels and 20 wide, covering the icon.
    int x = getScreenX() - localWindow.getX();
    int y = getScreenY() - localWindow.getY();

    Cell cell = new Cell(x + 2, y + 2, 20, getHeight() - 4);

    if (iconItem != null) {
      // An IconEntry only updates the tooltip in mode 1 (details); mode 0 is left as it is.
      if (localWindow.getTooltip().getMode() == 1)
        localWindow.getTooltip().showDetails(iconItem);
    }
    else {
      Goods localGoods;
      if ((localGoods = getGoods()) == null) {
        if (localWindow.getTooltip().getMode() == 0) {
          // An empty slot shows its slot label with "Не оборудовано!"; an id entry with no goods
          // clears the tooltip with an empty cell and null text.
          if (iconIndex != -1)
            localWindow.getTooltip().showText(cell, new StringBuffer().append(SlotNames.labels[iconIndex]).append("Не оборудовано!").toString(), 16777215);
          else {
            localWindow.getTooltip().showText(new Cell(0, 0, 0, 0), null, 0);
          }
        }
        else if (localWindow.getTooltip().getMode() == 1)
          localWindow.getTooltip().showDetails(null);
      }
      else {
        if (localWindow.getTooltip().getMode() == 0) {
          if (iconIndex != -1) {
            String str = null;

            // kind 4 shows the repair cost for equipment and "Не ремонтируется!" for other goods.
            if (kind == 4) {
              if ((localGoods instanceof Equipment))
                str = new StringBuffer().append("Стоимость ремонта").append(((Equipment)localGoods).repairCost).append(" Золото").toString();
              else
                str = "Не ремонтируется!";
            }
            else
              str = localGoods.getName();
            int color = 16777215;
            // Equipment uses its rarity colour; other goods keep the default colour.
            if ((localGoods instanceof Equipment)) {
              color = Clock.rarityColor(((Equipment)localGoods).getRarity());
            }
            localWindow.getTooltip().showText(cell, str, color);
          } else {
            int color = 16777215;
            if ((localGoods instanceof Equipment)) {
              color = Clock.rarityColor(((Equipment)localGoods).getRarity());
            }
            localWindow.getTooltip().showText(cell, localGoods.getName(), color);
          }
        }
        else if (localWindow.getTooltip().getMode() == 1) {
          // A goodsInfoRequest is sent when Chart.cache has no entry for these goods, and the
          // details are shown straight away either way.
          if (!Chart.cache.containsKey(localGoods)) {
            shell.send(Actions.goodsInfoRequest(localGoods.getId()), false);
          }
          localWindow.getTooltip().showDetails(localGoods);
        }
      }
    }
  }

  protected final void onFocusGained() { updateTooltip();
  }

  protected final void onFocusLost()
  {
    ((Window)getParent()).getTooltip().hide();
  }

  /**
   * super sees the press first; the result is the panel's, or false when there is no panel.
   */
  public final boolean onPointerPressed(int x, int y) {
    super.onPointerPressed(x, y);
    Panel2 localPanel = getPanel();
    if (localPanel != null) {
      return localPanel.onPointerPressed(x, y);
    }
    return false;
  }

  /**
   * Unlike presses, drags are not passed to super.
   */
  public final boolean onPointerDrag(int x, int y, int dx, int dy) {
    Panel2 localPanel = getPanel();
    if (localPanel != null) {
      return localPanel.onPointerDrag(x, y, dx, dy);
    }
    return false;
  }
}
