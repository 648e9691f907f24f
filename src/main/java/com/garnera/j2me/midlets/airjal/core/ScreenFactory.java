package com.garnera.j2me.midlets.airjal.core;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Builds the screen that a page describes. A page is a list of records, each ended by ';', with
 * fields separated by '^'. The first record is the screen:
 * <pre>
 * FORM^title                   a Form
 * LIST^title                   a List; its OK command is also its select command
 * TEXTBOX^title^text^maxSize   a TextBox
 * </pre>
 * then its contents:
 * <pre>
 * TEXT^text                        a line of text on a Form
 * FIELD^label^text^maxSize         a text field on a Form
 * CHOICE^label^entry^entry...      an exclusive choice on a Form
 * ITEM^text^url                    a List entry; its position ("1".."n") maps to url
 * COMMAND^label^type^priority[^url] a Command of that MIDP type; the label maps to url
 * JADURL^url, JARURL^url, APPNAME^name, ERRORURL^url, NOTIFYURL^url   the install parameters
 * </pre>
 * For example: FORM^WARNING;TEXT^Internet service is not enabled;COMMAND^EXIT^7^1;
 */
public class ScreenFactory {

  private static final String[] installKeys = {"JADURL", "JARURL", "APPNAME", "ERRORURL", "NOTIFYURL"};

  private Messages strings = Messages.getInstance();

  /**
   * Returns the screen and its command table, or null if the page cannot be read.
   */
  public ScreenState parse(String page) {
    try {
      Vector records = split(page, ';');
      Displayable screen = null;
      Hashtable commands = new Hashtable();

      for (int r = 0; r < records.size(); ++r) {
        if (((String) records.elementAt(r)).length() == 0) continue;
        String[] f = fields((String) records.elementAt(r));
        String kind = f[0];

        if (screen == null) {
          if (kind.equals("FORM")) screen = new Form(f[1]);
          else if (kind.equals("LIST")) screen = new List(f[1], List.IMPLICIT);
          else if (kind.equals("TEXTBOX"))
            screen = new TextBox(f[1], f[2], Integer.parseInt(f[3]), TextField.ANY);
          else return null;
        } else if (kind.equals("TEXT")) {
          ((Form) screen).append(f[1]);
        } else if (kind.equals("FIELD")) {
          ((Form) screen).append(new TextField(f[1], f[2], Integer.parseInt(f[3]), TextField.ANY));
        } else if (kind.equals("CHOICE")) {
          ChoiceGroup choice = new ChoiceGroup(f[1], ChoiceGroup.EXCLUSIVE);
          for (int i = 2; i < f.length; ++i) choice.append(f[i], null);
          ((Form) screen).append(choice);
        } else if (kind.equals("ITEM")) {
          List list = (List) screen;
          list.append(f[1], null);
          commands.put(String.valueOf(list.size()), f[2]);
        } else if (kind.equals("COMMAND")) {
          String label = strings.localizeCommand(f[1]);
          Command cmd = new Command(label, Integer.parseInt(f[2]), Integer.parseInt(f[3]));
          screen.addCommand(cmd);
          if (cmd.getCommandType() == Command.OK && screen instanceof List)
            ((List) screen).setSelectCommand(cmd);
          if (f.length > 4) commands.put(label, f[4]);
        } else if (isInstallKey(kind)) {
          commands.put(kind, f[1]);
        } else return null;
      }

      if (screen == null) return null;
      return new ScreenState(screen, commands);
    } catch (Exception e) {
      // a missing field, a number that is not one or a record on the wrong screen
      return null;
    }
  }

  private static boolean isInstallKey(String kind) {
    for (int i = 0; i < installKeys.length; ++i)
      if (installKeys[i].equals(kind)) return true;
    return false;
  }

  private static String[] fields(String record) {
    Vector v = split(record, '^');
    String[] f = new String[v.size()];
    v.copyInto(f);
    return f;
  }

  /**
   * Splits text at each separator, keeping empty parts.
   */
  private static Vector split(String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    int end;
    while ((end = text.indexOf(separator, start)) >= 0) {
      parts.addElement(text.substring(start, end));
      start = end + 1;
    }
    parts.addElement(text.substring(start));
    return parts;
  }
}
