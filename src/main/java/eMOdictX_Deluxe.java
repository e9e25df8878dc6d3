import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class eMOdictX_Deluxe extends MIDlet implements CommandListener
{
    // private members
    private Display display;
    private Form mainForm;
    private Form secondForm;
    private CustomItem secForm;
    private Alert alertWin;
    private InputStream is = null;
    String text = "";
    String input_word = "";
    char[] temp_char = new char[500];
    char[] temp_lineDict = new char[500];
    String line_dict = "";
    String copyright = " Английско-български\n речник с транскрипция\n (100 000 думи)\n\n "+
  	    	             "\u0435MO DictX Deluxe 1.0\n Copyright(c) 2006\n A. Author\n author@mail.example"+
    				 "\n http://dict.example\n License: FREE\n";
    boolean word_find = false;
    boolean end_of_file = false;
    TextField wordField;
    TextBox item2;
    int idMain = 0;

    // current displacement in the file
    int file_pos = 0;

    // current line
    int line_counter = 0;

    // Commands for the menus
    private final static Command CMD_TRANSLATE =
        new Command("Преведи", Command.ITEM, 1);
    private final static Command CMD_NEXT =
        new Command("Следваща", Command.ITEM, 1);
    private final static Command CMD_NEW =
        new Command("Нова", Command.ITEM, 1);
    private final static Command CMD_ABOUT  =
        new Command("Инфо", Command.ITEM, 1);
    private final static Command CMD_EXIT =
        new Command("Изход", Command.ITEM, 1);

    // flag to track state changes between constructor and
    // startApp()
    private boolean firstTime;

    public eMOdictX_Deluxe () {
       //This default constructor sets the member variable display to the Display instance associated with this MIDlet
       display = Display.getDisplay(this);
       // Keeps the form from being rebuilt when startApp runs again after pauseApp.
       firstTime = true;
    }

    // The method startApp() is called when the MIDlet starts.

    protected void startApp() {

      // Create the GUI components on the first call
      if(firstTime)
        {
            mainForm = new Form("eMO DictX Deluxe");
            wordField = new TextField("Въведете дума:", input_word, 50, TextField.ANY);
            mainForm.append(wordField);

            mainForm.addCommand(CMD_TRANSLATE);
            mainForm.addCommand(CMD_ABOUT);
            mainForm.addCommand(CMD_EXIT);
            mainForm.setCommandListener(this);

            display.setCurrent(mainForm);
            firstTime = false;
        }
            // mainForm must be current before the about alert below, so dismissing that alert
            // returns to it.
            display.setCurrent(mainForm);

            // Rebuilt on every startApp, so after a resume it shows the last line_dict again.
            alertWin = new Alert("eMO DictX Deluxe");
            alertWin.setString("" + line_dict);
            alertWin.setTimeout(Alert.FOREVER);
            alertWin.addCommand(CMD_NEXT);
            alertWin.addCommand(CMD_NEW);
            alertWin.setCommandListener(this);

            Alert temp_about = new Alert("eMO DictX Deluxe", "" + copyright, null, null);
            display.setCurrent(temp_about);
    }

    public void commandAction(Command c, Displayable s)
        {
        	if (c == CMD_EXIT) {
            	destroyApp(false);
                notifyDestroyed();
            }
        	else if (c == CMD_TRANSLATE){
         		   text = wordField.getString();
         		   // Convert to upper case
         		   
         		   text = text.toUpperCase();
         		   	
         		   line_counter = 0;
         		   boolean found = readDict();

         		   // A hit is shown only if the stream had not ended; otherwise the not-found
         		   // alert is shown, unless readDict has shown it already for a missing file.
         		   if( line_dict.length() != 0 && !end_of_file) {
         			  alertWin.setString("" + line_dict);
         			  display.setCurrent(alertWin);
         			  System.gc();
         		   	}
         		   else if (found) {
         		      Alert error = new Alert("Съобщение", "Думата не е намерена !", null, null);	
         		      display.setCurrent( error );
         		   }
            }
// READS the next word
            else if (c == CMD_NEXT) {
              // The read that finds the end of the file asks the user for a new word instead of
              // showing an empty entry; with no file open, line_dict is shown again.
              if(!end_of_file && is != null) { readWord(is); }
              if(!end_of_file) {
                alertWin.setString("" + line_dict);
                display.setCurrent(alertWin);
              } else {
                alertWin.setString("Въведете нова дума !");
                display.setCurrent(alertWin);
              }

              System.gc();
            }
// Edit New
            else if (c == CMD_NEW) {
                 wordField.setString("");
                 display.setCurrent(mainForm);
            }
// HELP
            else if (c == CMD_ABOUT) {
                 showAbout(display);
            }

    }

    protected void destroyApp(boolean arg0) {
    }

    protected void pauseApp() {
    }

  private boolean readDict() {
  // Opens the dictionary file chosen by the first two chars of text
  // and reads lines until one starts with text

      char first_char;
      int second_char = 0x31;
      int one_word = 0;
      int line = 0;

      word_find = false;
      end_of_file = false;
      file_pos = 0;


      // Picks the file from the upper-cased text: the first char plus '1' if the second char is
      // below 'O', else '2', e.g. "HELLO" opens DICT.H1 and "HOUSE" opens DICT.H2; empty text
      // opens DICT.A1.
      if(text.length() == 0)
        {
            first_char = 0x41;
            second_char = 0x31;
        }
        else if(text.charAt(0) <= 0xBF)
        {
            first_char = text.charAt(0);
            if (text.length() > 1)
            {
                if (text.charAt(1) < 0x4F) { second_char = 0x31; }
                else {second_char = 0x32; }
            }
            else { second_char = 0x31; }

        }
        else
        {
            // Input starting above 0xBF (such as Cyrillic letters) has no file, so the field is
            // cleared and a prompt is left in line_dict.
            wordField.setString("");
            line_dict = "Въведете дума на английски език !";
            return false;
        }

        try
        {
            // close current dictionary file
            if (is !=null)
            is.close();

            is = this.getClass().getResourceAsStream("/data/DICT." + first_char + (char)second_char);
            
            // if file has been found
            if (is != null)
            {

                // Reads entries in order until one starts with text or the stream ends; is stays
                // open afterwards so CMD_NEXT continues from the entry after the hit.
                while((!word_find && !end_of_file) && one_word == 0)
                {
                    readWord(is);
                     line++;

                    if(line_counter != 0)
                    {
                      if(line_counter+1 == line) { one_word = 1; }
                    }

                }

                if(end_of_file) { line_counter = 1; }
                else {line_counter = line;}

                is.available();

            }
            else {
               end_of_file = true;
               Alert error = new Alert("Съобщение", "Думата не е намерена !", null, null);
               display.setCurrent(error);
               return false;
            }
          }
        catch (IOException e)
        {
          return false;
        }

        return true;
    }

  // READS one word

  private void readWord(InputStream is) {
  // reads one entry up to the 0xB7 separator,
  // mapping bytes from 0xBF upwards to Cyrillic characters
      int temp = 0;
      int cyrillic_offset = 0x350;

      // delete Old information in temp_lineDict
      for(int i=0; i<499; i++) {temp_lineDict[i] = 0x00;}

      file_pos++;
      int char_count=0;


      try {
        // Stops at end of stream, at the 0xB7 entry separator, or after 490 chars so temp_char and
        // temp_lineDict (500 each) cannot overflow; the rest of a longer entry is returned by the
        // next call.
        while(((temp = is.read()) != -1) && (temp != 0xB7) && (char_count < 490) )
        {
          // Tabs in the file are shown as spaces.
          if ( temp == 0x09 ) { temp = 0x20; }
          if (temp < 0xBF) {
             temp_char[char_count] = (char)temp;
          } else {
          // Bytes from 0xBF upwards are shifted by 0x350 into the Cyrillic block, e.g. 0xC0
          // becomes 0x410; lower bytes are kept as they are.
          temp_char[char_count] = (char)(temp + cyrillic_offset);
          }
          char_count++;
          file_pos++;
        }
      } catch (IOException e){
        e.printStackTrace();
      }

      // Only a read that finds no entry left sets end_of_file, so an entry that ends the file
      // without a separator is still returned.
      if (temp == -1 && char_count == 0) { end_of_file = true; }

       for (int i=0; i<char_count; i++){
          temp_lineDict[i] = temp_char[i];
       }

    line_dict = (new String(temp_lineDict));

    // A match counts only while line_counter is 0, which commandAction sets before each search;
    // once readDict has finished, line_counter is nonzero and later reads never set word_find.
    if(line_dict.startsWith(text) && (line_counter == 0)) {
       word_find = true;
    } else {
      word_find = false;
    }
    }

    private void showAbout(Display display)
    {
        Alert about = new Alert("GSM РЕЧНИК", null, null, null);
        about.setTimeout(Alert.FOREVER);
        // The image is only tried on displays with more than two colours; if it cannot be loaded,
        // the alert is shown without it.
        if(display.numColors() > 2)
        {
            String imageFile;
            if(display.isColor())
            imageFile = "/icons/globe_west_eMO_Dict_x.jpg";
            else
        	imageFile = "/icons/globe_west_eMO_Dict_x.jpg";
            try
            {
					about.setImage(Image.createImage(imageFile));
            } catch(IOException iex) {}
        }
        // Copyright
        about.setString(copyright);
        display.setCurrent(about);
    }

}
