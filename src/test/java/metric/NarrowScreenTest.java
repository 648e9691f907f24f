package metric;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import harness.Emulator;

/** On the narrow screen of an older handset, a result can outgrow its field. */
public class NarrowScreenTest {
    @Test
    public void aResultTooWideForItsFieldShowsErrorAndAnAlert() {
        System.setProperty("emulator.device", "metric/narrow.xml");
        Emulator.start(MetricToolTest.MIDLET);
        MetricToolTest.open(1);
        assertEquals(96, Emulator.current().getWidth());
        assertEquals("ERROR", MetricToolTest.convert(6, "99999999", "99", 0)); // nm to cm
        assertEquals("INPUT ERROR", Emulator.waitFor(Alert.class, 5000).getTitle());
    }
}
