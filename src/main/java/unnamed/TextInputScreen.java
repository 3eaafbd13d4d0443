/*
 * A one-line text box drawn on the canvas; editing itself happens in an LCDUI Form with one
 * TextField. A plain key press or FIRE copies the text into the field and shows the form; OK
 * writes back the trimmed string, and both commands return to GameScreen.current. textLength is
 * the cursor position in characters and cursorX is its pixel offset. When masked, both count star
 * widths, and left and right only move the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import module.GameScreen;

public class TextInputScreen extends Event implements CommandListener {
  private String text;
  private int backgroundColor = -12311804;
  private int innerBorderColor = -7507108;
  private int borderColor = -2439242;
  private static int PADDING = 3;
  /**
   * The cursor index in characters, set to the full length by setText.
   */
  private int textLength = 0;
  private int cursorX = 0;
  private Display display = null;
  private Form editForm = null;
  private Command okCommand;
  private Command backCommand;
  private TextField inputField;
  private boolean masked = false;

  /**
   * Counts focused paints to make the cursor blink.
   */
  private int blinkTimer;

  /**
   * maxSize limits the TextField; the height is one text line plus 4 pixels.
   */
  public TextInputScreen(String text, int maxSize, int width, Display2 paramShell) {
    display = paramShell.getDisplay();

    editForm = new Form("Текст:");

    okCommand = new Command("Подтвердить:", Command.OK, 1);

    backCommand = new Command("Назад", Command.BACK, 1);

    inputField = new TextField("Содержание:", text, maxSize, TextField.ANY);

    editForm.addCommand(okCommand);
    editForm.addCommand(backCommand);

    editForm.append(inputField);

    editForm.setCommandListener(this);

    setText(text);
    setWidth(width);
    setHeight(Fonts.lineHeight + 4);
  }

  public final String getText() {
    return text;
  }

  /**
   * text must be non-null; the cursor moves to the end of the new text.
   */
  public final void setText(String text) {
    this.text = text;
    textLength = text.length();
    if (masked)
      cursorX = (Fonts.defaultFont.stringWidth("*") * textLength);
    else
      cursorX = Fonts.defaultFont.stringWidth(text);
  }

  /**
   * Both commands return to the game screen, but only OK changes the text: "  ab " becomes "ab".
   */
  public void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == okCommand) {
      setText(inputField.getString().trim());
    }

    display.setCurrent(GameScreen.current);
  }

  protected final void paint(Graphics paramGraphics, ViewContext paramContext) {
    String shown = "";
    int oldColor = paramGraphics.getColor();
    paramGraphics.setColor(backgroundColor);
    paramGraphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    paramGraphics.setColor(innerBorderColor);
    paramGraphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
    paramGraphics.setColor(borderColor);
    paramGraphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    // Masked text becomes a run of '*' of the same length.
    if ((text.length() > 0) && (masked)) {
      char[] stars = new char[text.length()];
      for (int j = 0; j < text.length(); j++) {
        stars[j] = '*';
      }
      if (text.length() > 0) {
        shown = new String(stars);
      }
    } else {
      shown = text;
    }

    if (paramContext.getFocused() == this) {
      blinkTimer += 1;
      paramGraphics.drawString(shown, 1 + PADDING, 2, Graphics.TOP | Graphics.LEFT);
      // The cursor shows while the low four bits of blinkTimer are below 8: 8 paints on, then 8
      // off.
      if ((blinkTimer & 0xF) < 8)
        paramGraphics.fillRect(1 + PADDING + cursorX, 2, 1, Fonts.lineHeight);
    }
    else {
      paramGraphics.drawString(shown, 1 + PADDING, 2, Graphics.TOP | Graphics.LEFT);
    }
    paramGraphics.setColor(oldColor);
  }

  protected final boolean handleKey(long key, int gameAction) {
    // The key type is carried in the upper 32 bits of key.
    int type = (int)(key >>> 32);
    switch (gameAction)
    {
    case Canvas.DOWN:
    case Canvas.RIGHT:
    case Canvas.LEFT:
    case Canvas.UP:
      break;
    default:
      // Any non-arrow action with type 0 opens the editor here, before the second switch is
      // reached.
      if (type == 0) {
        inputField.setString(text);
        display.setCurrent(editForm);
        return true;
      }
    }
    switch (gameAction)
    {
    // Type 0 moves one character, types above 1 jump to the end, and type 1 only refreshes
    // cursorX; for "abc" at index 1, type 0 gives 2.
    case Canvas.RIGHT:
      if (textLength < text.length()) {
        if (type == 0) {
          textLength += 1;
        } else if (type > 1) {
          textLength = text.length();
        }
      }
      cursorX = masked ? Fonts.defaultFont.stringWidth("*") * textLength : Fonts.defaultFont.stringWidth(text.substring(0, textLength));
      return true;
    case Canvas.LEFT:
      if (textLength > 0) {
        if (type == 0) {
          textLength -= 1;
        } else if (type > 1) {
          textLength = 0;
        }
      }
      cursorX = masked ? Fonts.defaultFont.stringWidth("*") * textLength : Fonts.defaultFont.stringWidth(text.substring(0, textLength));
      return true;
    case Canvas.FIRE:
      inputField.setString(text);
      display.setCurrent(editForm);

      return true;
    }

    return false;
  }

  public final boolean isSelectable()
  {
    return true;
  }

  /**
   * Only constraint 2 adds NUMERIC; 0, 1 and unknown values add nothing, so flags 0 means
   * TextField.ANY.
   */
  public final void applyConstraints(int[] constraints) {
    int flags = 0;
    for (int j = 0; j < constraints.length; j++)
      switch (constraints[j]) {
      case 0:
      case 1:
        break;
      case 2:
        flags |= TextField.NUMERIC;
        break;
      }
    inputField.setConstraints(flags);
  }

  public final void setMasked(boolean masked) {
    this.masked = masked;

    // When unmasked, the cursor is placed at the end of the full text width, whatever textLength
    // is.
    if (masked)
      cursorX = (Fonts.defaultFont.stringWidth("*") * textLength);
    else
      cursorX = Fonts.defaultFont.stringWidth(text);
  }

  public final boolean onFireKey(int px, int py, boolean pressed) {
    // Key 0 gives type 0, and 8 is Canvas.FIRE, so the first switch opens the editor.
    handleKey(0L, 8);
    return true;
  }
}
