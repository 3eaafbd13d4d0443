package unnamed;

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
  private int textLength = 0;
  private int cursorX = 0;
  private Display display = null;
  private Form editForm = null;
  private Command okCommand;
  private Command backCommand;
  private TextField inputField;
  private boolean masked = false;

  private int blinkTimer;

  public TextInputScreen(String paramString, int paramInt1, int paramInt2, Display2 paramShell) {
    display = paramShell.getDisplay();

    editForm = new Form("Текст:");

    okCommand = new Command("Подтвердить:", 4, 1);

    backCommand = new Command("Назад", 2, 1);

    inputField = new TextField("Содержание:", paramString, paramInt1, 0);

    editForm.addCommand(okCommand);
    editForm.addCommand(backCommand);

    editForm.append(inputField);

    editForm.setCommandListener(this);

    setText(paramString);
    setWidth(paramInt2);
    setHeight(Fonts.lineHeight + 4);
  }

  public final String getText() {
    return text;
  }

  public final void setText(String paramString) {
    text = paramString;
    textLength = paramString.length();
    if (masked)
      cursorX = (Fonts.defaultFont.stringWidth("*") * textLength);
    else
      cursorX = Fonts.defaultFont.stringWidth(paramString);
  }

  public void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if (paramCommand == okCommand) {
      setText(inputField.getString().trim());
    }

    display.setCurrent(GameScreen.current);
  }

  protected final void paint(Graphics paramGraphics, ViewContext paramContext) {
    String str1 = "";
    int i = paramGraphics.getColor();
    paramGraphics.setColor(backgroundColor);
    paramGraphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    paramGraphics.setColor(innerBorderColor);
    paramGraphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
    paramGraphics.setColor(borderColor);
    paramGraphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    if ((text.length() > 0) && (masked)) {
      char[] arrayOfChar = new char[text.length()];
      for (int j = 0; j < text.length(); j++) {
        arrayOfChar[j] = '*';
      }
      String str2 = "";
      if (text.length() > 0) {
        str2 = new String(arrayOfChar);
        str1 = str2;
      }
    } else {
      str1 = text;
    }

    if (paramContext.getFocused() == this) {
      blinkTimer += 1;
      paramGraphics.drawString(str1, 1 + PADDING, 2, 20);
      if ((blinkTimer & 0xF) < 8)
        paramGraphics.fillRect(1 + PADDING + cursorX, 2, 1, Fonts.lineHeight);
    }
    else {
      paramGraphics.drawString(str1, 1 + PADDING, 2, 20);
    }
    paramGraphics.setColor(i);
  }

  protected final boolean handleKey(long paramLong, int paramInt) {
    int i = (int)(paramLong >>> 32);
    switch (paramInt)
    {
    case 6:
    case 5:
    case 2:
    case 1:
      break;
    default:
      if (i == 0) {
        inputField.setString(text);
        display.setCurrent(editForm);
        return true;
      }
    }switch (paramInt)
    {
    case 5:
      if (textLength < text.length()) {
        if (i == 0) {
          textLength += 1;
        } else if (i > 1) {
          textLength = text.length();
        }
      }cursorX = masked ? Fonts.defaultFont.stringWidth("*") * textLength : Fonts.defaultFont.stringWidth(text.substring(0, textLength));
      return true;
    case 2:
      if (textLength > 0) {
        if (i == 0) {
          textLength -= 1;
        } else if (i > 1) {
          textLength = 0;
        }
      }cursorX = masked ? Fonts.defaultFont.stringWidth("*") * textLength : Fonts.defaultFont.stringWidth(text.substring(0, textLength));
      return true;
    case 8:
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

  public final void applyConstraints(int[] paramArrayOfInt) {
    int i = 0;
    for (int j = 0; j < paramArrayOfInt.length; j++)
      switch (paramArrayOfInt[j]) {
      case 0:
      case 1:
        break;
      case 2:
        i |= 2;
        break;
      }
    inputField.setConstraints(i);
  }

  public final void setMasked(boolean paramBoolean) {
    masked = paramBoolean;

    if (masked)
      cursorX = (Fonts.defaultFont.stringWidth("*") * textLength);
    else
      cursorX = Fonts.defaultFont.stringWidth(text);
  }

  public final boolean onFireKey(int paramInt0, int paramInt1, boolean paramBoolean) {
    handleKey(0L, 8);
    return true;
  }
}
