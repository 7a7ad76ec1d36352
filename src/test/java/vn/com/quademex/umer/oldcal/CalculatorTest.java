package vn.com.quademex.umer.oldcal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import vn.com.quademex.umer.newcal.ISKUItem;

/** The formula rules as the Calculator dispatches each audit type (results as code:pass). */
public class CalculatorTest {

    private static ISKUItem sku(long id, Double facing, Double facingTarget, Double quantity, Double quantityTarget, int market) {
        return new ISKUItem(id, facing, facingTarget, quantity, quantityTarget, "B", market, "M");
    }

    private static String score(int auditType, ISKUItem... items) {
        StringBuilder s = new StringBuilder();
        for (ICalculatorResult r : new Calculator().calculator(auditType, Arrays.asList(items)))
            s.append(s.length() > 0 ? "," : "").append(r.Code).append(':').append(r.Result);
        return s.toString();
    }

    @Test
    public void eachAuditTypeIsScoredByItsFormula() {
        // Hair 1098: 5 bottles of the named product pass; 9 in total (market 90 left out) fail 10
        assertEquals("0:1,1:0", score(1098, sku(69652439, null, null, 5d, null, 1), sku(1, null, null, 4d, null, 1), sku(2, null, null, 7d, null, 90)));
        // a faced row without a facing target is still scored
        assertEquals("0:1,1:0", score(1098, sku(69652439, 2d, null, 5d, null, 1)));
        // HC 1115: 10 faces / 14 bottles of the 750g pack and the umbrella pass; totals 50/70 fail
        assertEquals("0:1,1:1,2:1,3:0,4:0", score(1115, sku(11111423, 10d, 10d, 14d, 14d, 1), sku(91076, 1d, 1d, null, null, 90)));
        // Knorr 931: 7 rows at their facing target and 70% of the quantity target, both at the edge
        ISKUItem k = sku(3, 1d, 1d, 7d, 10d, 1);
        assertEquals("1:1,2:1", score(931, k, k, k, k, k, k, k));
        assertEquals("1:0,2:1", score(931, k, k, k, k, k, k, sku(3, 0d, 1d, 7d, 10d, 1)));
        // Massive 1188: 20 units in total
        assertEquals("2:1", score(1188, sku(4, 1d, 1d, 12d, 10d, 1), sku(5, 1d, 1d, 8d, 10d, 1)));
        // Oral 925: every SKU faced, 2 faces and 8 units
        assertEquals("0:1,1:1,2:1", score(925, sku(6, 1d, 1d, 4d, 4d, 1), sku(7, 1d, 1d, 4d, 4d, 1)));
        // Oral 376: faces outside the two product groups count as their target does, 8 of 10 faces
        assertEquals("0:1,1:1", score(376, sku(67434198, 4d, 5d, null, null, 1), sku(1, 4d, 5d, null, null, 1)));
        // OCD 964: 10 units counted only over rows with a facing target
        assertEquals("1:1", score(964, sku(8, 1d, 1d, 6d, 6d, 1), sku(9, 1d, 1d, 4d, 4d, 1), sku(10, 1d, null, 5d, 5d, 1)));
        assertEquals("1:0", score(964, sku(8, 1d, 1d, 6d, 6d, 1), sku(10, 1d, null, 5d, 5d, 1)));
    }

    @Test
    public void capsAndThresholdsDecidePassOrFail() {
        // Comfort 407: each SKU's facing counts only up to its target, so 20/10 + 4/5 gives 14 < 15
        assertEquals("1:0", score(407, sku(1, 20d, 10d, null, null, 1), sku(2, 4d, 5d, null, null, 1)));
        assertEquals("1:1", score(407, sku(1, 20d, 10d, null, null, 1), sku(2, 5d, 5d, null, null, 1)));
        // Hair 937: a faced row without a facing target caps at nothing and the 12 units still count
        assertEquals("2:1", score(937, sku(1, 5d, null, 12d, null, 1)));
        // Lipton 371: one SKU without facing fails "100% SKU"; 10 of 10 units passes
        assertEquals("0:0,1:1", score(371, sku(1, 1d, 1d, 5d, 5d, 1), sku(2, 0d, 1d, 5d, 5d, 1)));
        // any other programme: PS formula per category (70%) and division (facing 90%, OSA), the
        // shelf question from its market-90 item
        assertEquals("4417:1,1000115:1,1000112:1,1:0", score(555, sku(1, 9d, 10d, 7d, 10d, 441741), sku(90964, 0d, null, null, null, 90)));
        assertEquals("4417:0,1000115:0,1000112:1", score(555, sku(1, 8d, 10d, 6d, 10d, 441741)));
    }
}
