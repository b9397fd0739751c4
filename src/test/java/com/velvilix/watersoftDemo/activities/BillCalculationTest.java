/*
 * Prices a consumption against tariff slabs stored in the database, with one test for each tariff
 * method name passed to calculateBillAmount. Each test stores its own slab table through slabs,
 * which hands out a fresh tariff id. It then asks the reading screen, opened before every test,
 * for the bills of a few consumptions. Every slab uses tap-size tariff id 1, the same value bill
 * passes, so a stored table and a bill request always meet.
 */
package com.velvilix.watersoftDemo.activities;

import com.velvilix.watersoftDemo.dto.TariffParamDTO;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.database.TariffParameterDao;

import static org.junit.Assert.assertEquals;

/**
 * calculateBillAmount's tariff methods on slabs stored through TariffParameterDao; the expected
 * figures are the worked examples of its comments.
 */
public class BillCalculationTest extends AppTestBase {

    /**
     * The first customer's reading screen; the organisation test also changes this screen's
     * customer.
     */
    private MeterReadingActivity reading;
    /**
     * Raised after every stored table, so slab tables from different calls never share an id.
     */
    private int nextTariffId = 10;

    @Before
    public void openAReading() throws Exception {
        reading = openCustomer(openCustomerList(), 0);
    }

    /**
     * Stores slabs of {unitFrom, unitTo, minimumPrice, perUnitPrice} under a new tariff id and
     * returns it.
     */
    private int slabs(double[]... rows) {
        List<TariffParamDTO.TariffParameter> parameters = new ArrayList<>();
        for (double[] row : rows) {
            TariffParamDTO.TariffParameter parameter = new TariffParamDTO.TariffParameter();
            parameter.setCustomerTypeTariffId(nextTariffId);
            parameter.setTapSizeTariffId(1);
            // Unit bounds are stored as ints; the rows are doubles only so one array can also
            // carry the prices.
            parameter.setUnitFrom((int) row[0]);
            parameter.setUnitTo((int) row[1]);
            parameter.setMinimumPrice(row[2]);
            parameter.setPerUnitPrice(row[3]);
            parameters.add(parameter);
        }
        TariffParameterDao dao = new TariffParameterDao(context);
        dao.open();
        dao.insertTariffs(parameters);
        // Returns the id just used, then moves the counter on.
        return nextTariffId++;
    }

    private int progressive() {
        // The first ten units cost a 100 minimum, then 15 a unit up to unit 20, then 20 a unit up
        // to unit 50.
        return slabs(new double[]{0, 10, 100, 0}, new double[]{11, 20, 0, 15}, new double[]{21, 50, 0, 20});
    }

    private int twoMinimums() {
        return slabs(new double[]{0, 10, 100, 0}, new double[]{11, 20, 150, 0}, new double[]{21, 50, 0, 20});
    }

    private double bill(double consumed, int tariffId, String method) {
        return reading.calculateBillAmount(consumed, tariffId, 1, method);
    }

    @Test
    public void basicChargesEachSlabInTurn() {
        int tariff = progressive();
        // 25 units expect 100 + 10 × 15 + 5 × 20 = 350; 5 units stay inside the minimum and expect
        // 100.
        assertEquals(350, bill(25, tariff, "BASIC"), 0);
        assertEquals(100, bill(5, tariff, "BASIC"), 0);
    }

    @Test
    public void directChargesAllExtraUnitsAtTheContainingSlabsRate() {
        int tariff = progressive();
        // All 15 units past the first slab are charged at 20, the rate of the slab that holds unit
        // 25: 100 + 15 × 20 = 400.
        assertEquals(400, bill(25, tariff, "DIRECT"), 0);
        assertEquals(100, bill(7, tariff, "DIRECT"), 0);
    }

    @Test
    public void twoWayWithAFreeFirstSlab() {
        int tariff = slabs(new double[]{0, 10, 0, 0}, new double[]{11, 20, 0, 15});
        // 15 units expect 5 units past the free slab at 15, which is 75; 30 units lie beyond the
        // last slab and expect 0.
        assertEquals(75, bill(15, tariff, "TWOWAY"), 0);
        assertEquals(0, bill(30, tariff, "TWOWAY"), 0);
    }

    @Test
    public void twoWayChargesTheSecondSlabInFull() {
        int tariff = progressive();
        // 15 units expect 100 + 5 × 15 = 175; 25 units expect the same 350 as BASIC.
        assertEquals(175, bill(15, tariff, "TWOWAY"), 0);
        assertEquals(350, bill(25, tariff, "TWOWAY"), 0);
    }

    @Test
    public void twoWayForOrganisation3WithoutAPreviousMonthSharesTheMinimum() {
        int tariff = progressive();
        prefs.edit().putInt("orgId", 3).apply();
        reading.customer.setPreviousMonth(null);
        // With organisation 3 and no previous month, 5 units expect half of the 100 minimum;
        // setting any previous month restores the full 100.
        assertEquals(50, bill(5, tariff, "TWOWAY"), 0);
        reading.customer.setPreviousMonth("Kartik");
        assertEquals(100, bill(5, tariff, "TWOWAY"), 0);
    }

    @Test
    public void multiMinimumAddsTheOverflowToTheLastMinimum() {
        int tariff = twoMinimums();
        // 25 units expect the second minimum of 150 plus 5 × 20, which is 250; 15 units expect
        // just 150.
        assertEquals(250, bill(25, tariff, "MULTI_MIN"), 0);
        assertEquals(150, bill(15, tariff, "MULTI_MIN"), 0);
    }

    @Test
    public void basicLastMinimumPricesTheWholeConsumptionInTheLastSlab() {
        int tariff = slabs(new double[]{0, 10, 100, 0}, new double[]{11, 20, 0, 15},
                new double[]{21, 50, 0, 20}, new double[]{51, 100, 0, 25});
        // 60 units fall in the 51–100 slab, and all 60 at that slab's 25 give 1500; at 25 units
        // the expectation equals BASIC's 350.
        assertEquals(1500, bill(60, tariff, "BASIC_LAST_MIN"), 0);
        assertEquals(350, bill(25, tariff, "BASIC_LAST_MIN"), 0);
    }

    @Test
    public void firstTwoMinimumsReplaceEachOther() {
        // Expects the same 250 as MULTI_MIN: the second minimum of 150 plus 5 × 20.
        assertEquals(250, bill(25, twoMinimums(), "FIRST_TWO_MIN"), 0);
    }

    @Test
    public void addFirstMinimumChargesUnitsPastTheFirstSlab() {
        int tariff = progressive();
        // The 15 units past unit 10 are charged at 20: 100 + 300 = 400; 8 units expect only the
        // minimum.
        assertEquals(400, bill(25, tariff, "ADD_FIRST_MIN"), 0);
        assertEquals(100, bill(8, tariff, "ADD_FIRST_MIN"), 0);
    }

    @Test
    public void anUnknownMethodPricesToNothing() {
        assertEquals(0, bill(25, progressive(), "FLAT"), 0);
    }
}
