/*
 * Stores tariff rows in TARIFFPARAMETERS_TABLE and reads back the rows for one customer type
 * tariff id and tap size id pair. Callers call open() before each operation, since insertTariffs,
 * deleteAll and getTariffs each close the database when they finish. getTariffs selects with
 * select star, and readTariff maps columns by position, so the column order in the table
 * definition must match the order readTariff expects.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvilix.watersoftDemo.dto.TariffParamDTO;

import java.util.ArrayList;
import java.util.List;

public class TariffParameterDao {


    /**
     * The helper lives for the whole object; db is set by open() and closed again by each data
     * method.
     */
    private WatermarkDatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * Lists the columns in the order readTariff expects; getTariffs selects with select star, so
     * the table definition in onCreate must keep this same order.
     */
    private String[] columns = {
            TariffParametersConstants.COLUMN_ROW_ID,
            TariffParametersConstants.COLUMN_CUSTOMER_TYPE_TARIFF_ID,
            TariffParametersConstants.COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID,
            TariffParametersConstants.COLUMN_MINIMUM_PRICE,
            TariffParametersConstants.COLUMN_PER_UNIT_PRICE,
            TariffParametersConstants.COLUMN_UNIT_FROM,
            TariffParametersConstants.COLUMN_UNIT_TO
    };

    public TariffParameterDao(Context context) {
        helper = new WatermarkDatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Skips index 0 (the row _id) and reads the two tariff keys, the minimum and per-unit prices,
     * and the unit_from and unit_to range from indexes 1 to 6.
     */
    private TariffParamDTO.TariffParameter readTariff(Cursor cursor) {
        TariffParamDTO.TariffParameter parameter = new TariffParamDTO.TariffParameter();
        parameter.setCustomerTypeTariffId(cursor.getInt(1));
        parameter.setTapSizeTariffId(cursor.getInt(2));
        parameter.setMinimumPrice(cursor.getDouble(3));
        parameter.setPerUnitPrice(cursor.getDouble(4));
        parameter.setUnitFrom(cursor.getInt(5));
        parameter.setUnitTo(cursor.getInt(6));

        return parameter;
    }

    /**
     * Closes through the helper, for use when no data method has already closed db.
     */
    public void close() {
        helper.close();
    }

    /**
     * Inserts each parameter in its own insert call and closes the database once after the loop; a
     * failed insert is printed and the loop goes on.
     */
    public void insertTariffs(List<TariffParamDTO.TariffParameter> parameters) {
        for (int i = 0; i < parameters.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(TariffParametersConstants.COLUMN_CUSTOMER_TYPE_TARIFF_ID, parameters.get(i).getCustomerTypeTariffId());
            System.out.println("tapSize:: " + parameters.get(i).getTapSizeTariffId());
            values.put(TariffParametersConstants.COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID, parameters.get(i).getTapSizeTariffId());
            values.put(TariffParametersConstants.COLUMN_MINIMUM_PRICE, parameters.get(i).getMinimumPrice());
            values.put(TariffParametersConstants.COLUMN_PER_UNIT_PRICE, parameters.get(i).getPerUnitPrice());
            values.put(TariffParametersConstants.COLUMN_UNIT_FROM, parameters.get(i).getUnitFrom());
            values.put(TariffParametersConstants.COLUMN_UNIT_TO, parameters.get(i).getUnitTo());
            try {
                db.insert(TariffParametersConstants.TARIFFPARAMETERS_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * Removes every tariff row, then closes the database.
     */
    public void deleteAll() {
        try {
            db.delete(TariffParametersConstants.TARIFFPARAMETERS_TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Binds both ids as text; the integer affinity of the two key columns converts a bound value
     * such as 2 back to a number before comparing, so getTariffs(2, 1) returns the rows stored
     * with type id 2 and tap size id 1. No ordering is requested, and a pair with no rows gives an
     * empty list.
     */
    public List<TariffParamDTO.TariffParameter> getTariffs(int customerTypeId, int tapSizeId) {
        List<TariffParamDTO.TariffParameter> parameters = new ArrayList<>();
        String rawQuery = "select * from " + TariffParametersConstants.TARIFFPARAMETERS_TABLE + " where " +
                TariffParametersConstants.COLUMN_CUSTOMER_TYPE_TARIFF_ID + " = ? and " +
                TariffParametersConstants.COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID + " = ? ";
        System.out.println("query:: " + rawQuery);
        Cursor cursor = db.rawQuery(rawQuery, new String[]{String.valueOf(customerTypeId), String.valueOf(tapSizeId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            TariffParamDTO.TariffParameter parameter = readTariff(cursor);
            parameters.add(parameter);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return parameters;
    }


    /**
     * Names must match TARIFFPARAMETERS_TABLE in WatermarkDatabaseHelper.onCreate.
     */
    public static class TariffParametersConstants {
        public static final String TARIFFPARAMETERS_TABLE = "TARIFFPARAMETERS_TABLE";

        public static final String COLUMN_ROW_ID = "_id";
        public static final String COLUMN_CUSTOMER_TYPE_TARIFF_ID = "customer_type_tariff_Id";
        public static final String COLUMN_CUSTOMER_TAP_SIZE_TARIFF_ID = "customer_tap_size_tarrif_id";
        public static final String COLUMN_MINIMUM_PRICE = "minimum_price";
        public static final String COLUMN_PER_UNIT_PRICE = "price_per_unit";
        public static final String COLUMN_UNIT_FROM = "unit_from";
        public static final String COLUMN_UNIT_TO = "unit_to";
    }
}
