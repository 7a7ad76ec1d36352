package vn.com.quademex.umer.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.TestApp;

/** The attendance hours of the stand-in's users (08:00-17:00) bound every shop's check-in and check-out. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHoursTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login("com01", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static long at(int hour, int minute) {
        return LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void checkInFromTheStartAndCheckOutUntilTheEndOfTheDay() {
        assertEquals("Chưa đến giờ check-in (08:00).", Utility.verifyAttendant(at(7, 59), "checkin", TestApp.app()));
        assertEquals("", Utility.verifyAttendant(at(8, 0), "checkin", TestApp.app()));
        assertEquals("", Utility.verifyAttendant(at(15, 0), "checkin", TestApp.app()));
        assertEquals("", Utility.verifyAttendant(at(10, 0), "checkout", TestApp.app()));
        assertEquals("", Utility.verifyAttendant(at(17, 0), "checkout", TestApp.app()));
        assertEquals("Đã quá giờ check-out (17:00).", Utility.verifyAttendant(at(17, 1), "checkout", TestApp.app()));
    }
}
