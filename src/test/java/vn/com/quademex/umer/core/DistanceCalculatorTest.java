package vn.com.quademex.umer.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceCalculatorTest {

    @Test
    public void kilometresBetweenPoints() {
        assertEquals(0.0, DistanceCalculator.distance(10.7769, 106.7009, 10.7769, 106.7009, "K"), 0.0);
        assertEquals(111.19, DistanceCalculator.distance(10, 106, 11, 106, "K"), 0.01);
        assertEquals(111.19, DistanceCalculator.distance(0, 106, 0, 107, "K"), 0.01);
        // ComAttendantActivity turns the result into metres for the shop radius check
        assertEquals(111.2, DistanceCalculator.distance(10.7769, 106.7009, 10.7779, 106.7009, "K") * 1000, 0.1);
    }
}
