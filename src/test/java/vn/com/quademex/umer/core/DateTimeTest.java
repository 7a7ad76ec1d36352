package vn.com.quademex.umer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class DateTimeTest {

    @Test
    public void dayNumbersAreYyyyMMdd() {
        assertEquals(Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)), DateTime.today());
        assertEquals(DateTime.today(), Utility.TODAY());
        // QRPosmController matches a QR note's date with the audit day; PerformanceActivity sends its picked date
        assertEquals(20240305, DateTime.DateToInt("05/03/2024 23:59:59", "dd/MM/yyyy HH:mm:ss"));
        assertEquals(20241231, DateTime.DateToInt("31-12-2024", "dd-MM-yyyy"));
        assertEquals(0, DateTime.DateToInt("not a date", "dd-MM-yyyy"));
        assertEquals("05-03-2024", DateTime.format(20240305, "dd-MM-yyyy"));
        // PromotionFragment sorts history by the date its title shows
        assertTrue(Utility.comvertStringtoDate(Utility.covertDatetoString(20240229))
                .before(Utility.comvertStringtoDate(Utility.covertDatetoString(20240301))));
    }
}
