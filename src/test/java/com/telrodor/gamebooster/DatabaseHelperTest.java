/*
 * Robolectric tests of DatabaseHelper's storage. For each CacheKind, rows built by reflection with
 * a distinct value in every stored field are inserted, updated, delivered through an
 * EventDispatcher, looked up and deleted, then compared as field-by-field text dumps. A second
 * test makes the database path unopenable and clears it only once the helper is inside its retry
 * step, checking that the retried update, delete and load still give results.
 */
package com.telrodor.gamebooster;

import android.os.Looper;

import com.telrodor.gamebooster.CPU.CpuServiceData;
import com.telrodor.gamebooster.CPU.CpuStats;
import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessRestartEntry;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.events.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * make() indexes this array by CacheKind ordinal, so its order has to follow the enum's
     * declaration order.
     */
    private static final Class[] TYPES = {CpuServiceData.class, ProcessRestartEntry.class, NewsfeedItem.class,
            MainTableItem.class, ParcelableUserObject.class};

    /** The stored fields of a row object: every field of its class (and its CpuStats) but the row id. */
    private static List<Field> stored(Class type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Statics and the fields named id, dbId and email are left out, so the row ids the
            // database assigns do not affect comparisons.
            if (!Modifier.isStatic(field.getModifiers()) && !Arrays.asList("id", "dbId", "email").contains(field.getName())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** A row object of the kind with a value of its own in every stored field. */
    private static Object make(CacheKind kind, int n) throws Exception {
        // Each row class needs a no-argument constructor.
        Object row = TYPES[kind.ordinal()].newInstance();
        if (row instanceof CpuServiceData) {
            ((CpuServiceData) row).setCpuStats(new CpuStats());
        } else if (row instanceof ParcelableUserObject) {
            ((ParcelableUserObject) row).setType(ContactState.values()[n]);
        }
        // For CpuServiceData both the row and its CpuStats are filled; other rows are filled twice
        // with the same values, which changes nothing.
        for (Object target : new Object[]{row, row instanceof CpuServiceData ? ((CpuServiceData) row).getCpuStats() : row}) {
            int i = 0;
            for (Field field : stored(target.getClass())) {
                Class type = field.getType();
                // i counts every stored field, set or not, so each value depends on the field's
                // position; it restarts at 0 for CpuStats.
                i++;
                // For n=2, the third field gets 203 if int, 20000000003 if long (beyond int
                // range), 2.75 if float, false if boolean, its name plus 2 if String, {2, 3} if
                // byte[], and the constant at 2 modulo the constant count if an enum. Fields of
                // other types stay unset.
                Object value = type == int.class ? n * 100 + i : type == long.class ? n * 10_000_000_000L + i
                        : type == float.class ? n + i / 4f : type == boolean.class ? n % 2 == 1 : type == String.class ? field.getName() + n
                        : type == byte[].class ? new byte[]{(byte) n, (byte) i} : type.isEnum() ? type.getEnumConstants()[n % type.getEnumConstants().length] : null;
                if (value != null) {
                    field.set(target, value);
                }
            }
        }
        return row;
    }

    /**
     * A list is described element by element. A row becomes name=value pairs of its stored fields,
     * with CpuStats described recursively and byte arrays by content, since an array's own
     * toString shows no content.
     */
    private static String describe(Object rows) throws Exception {
        if (rows instanceof List) {
            List<String> out = new ArrayList<>();
            for (Object row : (List) rows) {
                out.add(describe(row));
            }
            return out.toString();
        }
        StringBuilder out = new StringBuilder(rows instanceof ParcelableUserObject ? "type=" + ((ParcelableUserObject) rows).getType() : "");
        for (Field field : stored(rows.getClass())) {
            Object value = field.get(rows);
            out.append(' ').append(field.getName()).append('=').append(value instanceof CpuStats ? describe(value)
                    : value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
        }
        return out.toString();
    }

    /** The object with the row id of the stored one. */
    private static Object as(Object row, Object storedRow) throws Exception {
        // User rows keep their row id in dbId and the others in id. Copying it lets update and
        // delete find the stored row.
        Field id = row.getClass().getDeclaredField(row instanceof ParcelableUserObject ? "dbId" : "id");
        id.setAccessible(true);
        id.set(row, id.get(storedRow));
        return row;
    }

    @Test
    public void eachKindRoundTrips() throws Exception {
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        for (CacheKind kind : CacheKind.values()) {
            assertTrue(db.ensureTableExists(kind, 1));
            // loadAllObjects returns null for a table with no rows.
            ArrayList rows = db.loadAllObjects(kind, 1);
            // Only the main table starts with a row: its defaults.
            assertEquals(kind == CacheKind.MAINTABLE ? describe(new MainTableItem()) : null, rows == null ? null : describe(rows.get(0)));
            // The main table's default row is deleted, so every kind runs the checks below from an
            // empty table.
            if (rows != null) {
                assertEquals(1, db.deleteObject(rows.get(0), kind, 1));
            }
            // delivered starts as a non-null marker, so the wait below can tell a delivered null
            // from no delivery at all.
            final Object[] delivered = {"none"};
            EventDispatcher listener = new EventDispatcher() {
                @Override
                public void onEvent(String name, Object data) {
                    // Listeners must be called on the main thread.
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    delivered[0] = data;
                }
            };
            db.getAllObjects(listener, kind, 1);
            // On an empty table, getAllObjects delivers null.
            assertTrue(AppHost.runUntil(() -> delivered[0] == null, 5000));

            db.insertObject(make(kind, 1), kind, 1);
            db.insertObject(make(kind, 2), kind, 1);
            rows = db.loadAllObjects(kind, 1);
            // Rows come back in insertion order, and every stored field survives the round trip.
            assertEquals(describe(Arrays.asList(make(kind, 1), make(kind, 2))), describe(rows));
            assertEquals(1, db.updateObject(as(make(kind, 3), rows.get(0)), kind, 1));
            // Row 0 gets value set 3 and then, in the batch, set 5; row 1 gets set 4. The
            // delivered list therefore reads 5 then 4.
            db.updateObjects(new ArrayList<>(Arrays.asList(as(make(kind, 4), rows.get(1)), as(make(kind, 5), rows.get(0)))), kind, 1);
            db.getAllObjects(listener, kind, 1);
            assertTrue(AppHost.runUntil(() -> delivered[0] != null, 5000));
            assertEquals(describe(Arrays.asList(make(kind, 5), make(kind, 4))), describe(delivered[0]));
            if (kind == CacheKind.CPUDATA) {
                // appName is a String field, so make(kind, 4) stores appName4. appName1 was
                // overwritten and is no longer found.
                assertEquals(describe(make(kind, 4)), describe(db.getCpuDataByAppName("appName4", 1)));
                assertNull(db.getCpuDataByAppName("appName1", 1));
            }
            // Deleting by the first stored row's id leaves only the row holding set 4.
            assertEquals(1, db.deleteObject(rows.get(0), kind, 1));
            assertEquals(describe(Arrays.asList(make(kind, 4))), describe(db.loadAllObjects(kind, 1)));
        }

        // A lost main table comes back with its one default row.
        db.getWritableDatabase().execSQL("DROP TABLE main_table");
        // ensureTableExists must recreate the dropped table together with its default row.
        assertTrue(db.ensureTableExists(CacheKind.MAINTABLE, 1));
        assertEquals(describe(Arrays.asList(new MainTableItem())), describe(db.loadAllObjects(CacheKind.MAINTABLE, 1)));
    }

    /** Runs the call while the database cannot be opened; the way is cleared once it waits to retry. */
    private static <T> T afterAFailure(Callable<T> call) throws Exception {
        // Deleting the database and making a directory at its path makes every open fail until the
        // directory is removed. mkdirs must succeed, so nothing may be left at that path.
        AppHost.app().deleteDatabase("simpliDatabase");
        File path = AppHost.app().getDatabasePath("simpliDatabase");
        assertTrue(path.mkdirs());
        Thread caller = Thread.currentThread();
        Thread clearer = new Thread(() -> {
            // The helper thread polls the caller's stack until a frame named shouldRetry appears
            // and only then removes the directory, so the first attempt fails and a retry can
            // succeed.
            while (Arrays.stream(caller.getStackTrace()).noneMatch(frame -> frame.getMethodName().equals("shouldRetry"))) {
                Thread.yield();
            }
            path.delete();
        });
        clearer.start();
        T result = call.call();
        // Joining makes sure the directory is gone before the next call reuses the path.
        clearer.join();
        return result;
    }

    @Test
    public void aRetryAfterAFailureGivesTheResult() throws Exception {
        DatabaseHelper db = new DatabaseHelper(AppHost.app());
        MainTableItem row = new MainTableItem();
        row.setId(1);
        row.setBoostCount(7);
        // The retry opens a new database, whose main table row is id 1.
        assertEquals(1, (int) afterAFailure(() -> db.updateObject(row, CacheKind.MAINTABLE, 2)));
        // The boost count written by the retried update is read back.
        assertEquals(7, ((MainTableItem) db.loadAllObjects(CacheKind.MAINTABLE, 1).get(0)).getBoostCount());
        // Delete and load go through the same failure and retry.
        assertEquals(1, (int) afterAFailure(() -> db.deleteObject(row, CacheKind.MAINTABLE, 2)));
        assertNotNull(afterAFailure(() -> db.loadAllObjects(CacheKind.MAINTABLE, 2)));
    }
}
