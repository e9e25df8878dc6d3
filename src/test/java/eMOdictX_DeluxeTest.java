import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The MIDlet as MicroEmulator's headless launcher starts it; commands are handed to it as the
// emulator hands a soft key. Names sort the Изход test last, since it ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class eMOdictX_DeluxeTest
{
    static eMOdictX_Deluxe midlet;
    static Display display;
    static Alert splash;
    static Form mainForm;
    static TextField field;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "eMOdictX_Deluxe"});
        midlet = (eMOdictX_Deluxe) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        splash = (Alert) settled();
        mainForm = (Form) ok();
        field = (TextField) mainForm.get(0);
    }

    // The current screen once the display has handled every screen change asked for so far.
    static Displayable settled() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return display.getCurrent();
    }

    // OK on the current alert, as its soft key does
    static Displayable ok() throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, display.getCurrent());
        return settled();
    }

    // The MIDlet's own Command object, as its screens carry it
    static Command command(String name) throws Exception {
        Field f = eMOdictX_Deluxe.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Command) f.get(null);
    }

    static Displayable choose(String name) throws Exception {
        midlet.commandAction(command(name), display.getCurrent());
        return settled();
    }

    // The user types the word into the field and picks Преведи.
    static Alert translate(String word) throws Exception {
        field.setString(word);
        return (Alert) choose("CMD_TRANSLATE");
    }

    @Test
    public void startShowsCopyrightOverTheForm() {
        assertTrue(splash.getString().contains("Copyright(c) 2006"));
        assertEquals("Въведете дума:", field.getLabel());
    }

    @Test
    public void newEmptiesTheField() throws Exception {
        translate("hello");
        assertSame(mainForm, choose("CMD_NEW"));
        assertEquals("", field.getString());
    }

    @Test
    public void aboutShowsCopyright() throws Exception {
        Alert about = (Alert) choose("CMD_ABOUT");
        assertEquals("GSM РЕЧНИК", about.getTitle());
        assertTrue(about.getString().contains("Copyright(c) 2006"));
        assertNotNull(about.getImage());
    }

    @Test
    public void translateShowsTheEntryFromTheWordsFile() throws Exception {
        assertTrue(translate("hello").getString().startsWith("HELLO [he'lou] здравей, ало"));
        assertTrue(translate("house").getString().startsWith("HOUSE [haus] къща"));
        // a prefix finds the first entry that has it; an empty field, the first entry of DICT.A1
        assertTrue(translate("hel").getString().startsWith("HELL [hel] ад"));
        assertTrue(translate("").getString().startsWith("ABLE ['eibl] способен"));
    }

    @Test
    public void translateSaysWhatItCannotFind() throws Exception {
        assertEquals("Думата не е намерена !", translate("hexagon").getString());
        // after a hit, a word whose file is not in the jar (there is no DICT.Z1)
        translate("hello");
        choose("CMD_NEW");
        assertEquals("Думата не е намерена !", translate("zebra").getString());
        // its OK leads back to the field
        assertSame(mainForm, ok());
        assertEquals("Въведете дума на английски език !", translate("здравей").getString());
        assertEquals("", field.getString());
    }

    @Test
    public void nextShowsTheFollowingEntry() throws Exception {
        translate("hello");
        assertTrue(((Alert) choose("CMD_NEXT")).getString().startsWith("HELP [help] помощ; помагам"));
        // past the last entry of DICT.H1
        translate("hill");
        assertEquals("Въведете нова дума !", ((Alert) choose("CMD_NEXT")).getString());
        // on the prompt for an English word, after a search that opened no file
        translate("zebra");
        translate("здравей");
        assertEquals("Въведете дума на английски език !", ((Alert) choose("CMD_NEXT")).getString());
    }

    @Test
    public void zLast_exitEndsTheMidlet() throws Exception {
        midlet.commandAction(command("CMD_EXIT"), display.getCurrent());
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) { Thread.sleep(50); }
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
