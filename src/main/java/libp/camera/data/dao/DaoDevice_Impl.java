/*
 * Implements DaoDevice on a RoomDatabase by mapping Device objects to rows of the device table and
 * back. Every write (insert, update, delete one, delete all) is wrapped in Single.fromCallable, so
 * nothing touches the database until subscription, and each runs inside its own transaction that
 * is committed only when the statement returns. The reads build a RoomSQLiteQuery up front and
 * hand a Callable to RxRoom.createSingle, mapping cursor columns back to Device setters by name.
 * The insert and update binders must bind in the same order as their SQL placeholders, and
 * authConfig is turned to and from a string through UserAuthConverters in all four mapping paths.
 */
package libp.camera.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import libp.camera.data.data.Device;
import libp.camera.data.data.UserAuthConverters;

/**
 * Unchecked warnings are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public final class DaoDevice_Impl implements DaoDevice {
    /**
     * One database shared by every adapter and statement below; the transactions opened in each
     * write method are opened on it.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insertDevices call; it owns the INSERT
     * SQL and the field-to-placeholder binding.
     */
    private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

    /**
     * Reused for every updateDevice call; its binding also supplies the WHERE id value.
     */
    private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

    /**
     * Shared statements are reused across calls, so each use must pair acquire with release, as
     * deleteDevice does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDevice;

    /**
     * Same acquire-and-release rule as the single-row delete statement, used only by
     * deleteAllDevice.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevice;

    /**
     * Only stores the database and builds the four statement holders; no SQL runs here, only when
     * a returned Single is subscribed.
     */
    public DaoDevice_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE means a Device whose id already has a stored row overwrites that row
                // instead of failing the insert. The sixteen placeholders take, in this order, the
                // values bound at indexes 1 to 16 below.
                return "INSERT OR REPLACE INTO `device` (`id`,`devType`,`devName`,`tid`,`nid`,`iccid`,`role`,`lastCloudEndTime`,`ownership`,`platform`,`canBuyCloud`,`password`,`productId`,`tVersion`,`netMode`,`authConfig`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final Device value) {
                // Index 1 is the id, read from a primitive getter and so bound without a null
                // check.
                stmt.bindLong(1, value.getId());
                if (value.getDevType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDevType());
                }
                // Each nullable string field is checked first, so a null field is stored as SQL
                // NULL rather than handed to bindString.
                if (value.getDevName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDevName());
                }
                if (value.getTid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTid());
                }
                // Primitive fields such as nid are bound directly with bindLong, including the int
                // fields, which widen to long.
                stmt.bindLong(5, value.getNid());
                if (value.getIccid() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIccid());
                }
                stmt.bindLong(7, value.getRole());
                stmt.bindLong(8, value.getLastCloudEndTime());
                stmt.bindLong(9, value.getOwnership());
                stmt.bindLong(10, value.getPlatform());
                stmt.bindLong(11, value.getCanBuyCloud());
                if (value.getPassword() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPassword());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getProductId());
                }
                stmt.bindLong(14, value.getTVersion());
                stmt.bindLong(15, value.getNetMode());
                // authConfig is stored as a string produced by UserAuthConverters; if the
                // converter returns null the column is set to NULL.
                final String _tmp = UserAuthConverters.fromUserAuthConfig(value.getAuthConfig());
                if (_tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp);
                }
            }
        };
        this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Sets all sixteen columns, including id itself, on the row matched by WHERE id;
                // OR ABORT makes a constraint violation fail this statement. Seventeen
                // placeholders in all, the last one being the WHERE value.
                return "UPDATE OR ABORT `device` SET `id` = ?,`devType` = ?,`devName` = ?,`tid` = ?,`nid` = ?,`iccid` = ?,`role` = ?,`lastCloudEndTime` = ?,`ownership` = ?,`platform` = ?,`canBuyCloud` = ?,`password` = ?,`productId` = ?,`tVersion` = ?,`netMode` = ?,`authConfig` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final Device value) {
                // Indexes 1 to 16 follow the same field order as the insert binder, so a field
                // added to one binder must be added to both at the matching position.
                stmt.bindLong(1, value.getId());
                if (value.getDevType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDevType());
                }
                if (value.getDevName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDevName());
                }
                if (value.getTid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTid());
                }
                stmt.bindLong(5, value.getNid());
                if (value.getIccid() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIccid());
                }
                stmt.bindLong(7, value.getRole());
                stmt.bindLong(8, value.getLastCloudEndTime());
                stmt.bindLong(9, value.getOwnership());
                stmt.bindLong(10, value.getPlatform());
                stmt.bindLong(11, value.getCanBuyCloud());
                if (value.getPassword() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPassword());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getProductId());
                }
                stmt.bindLong(14, value.getTVersion());
                stmt.bindLong(15, value.getNetMode());
                final String _tmp = UserAuthConverters.fromUserAuthConfig(value.getAuthConfig());
                if (_tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp);
                }
                // The WHERE id is bound from the same getter as index 1, so an update rewrites the
                // matched row with its own id and never moves a row to another id.
                stmt.bindLong(17, value.getId());
            }
        };
        this.__preparedStmtOfDeleteDevice = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // SQLite table names ignore case, so Device here and `device` in the insert name
                // the same table.
                final String _query = "delete from Device  where id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllDevice = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // No WHERE clause: every row of the table is removed.
                final String _query = "delete from Device";
                return _query;
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Returns an empty list; authConfig conversion here is done through direct static calls on
        // UserAuthConverters.
        return Collections.emptyList();
    }

    @Override
    public Single<Integer> deleteAllDevice() {
        // Deferred: the delete runs on each subscription, so a Single subscribed twice clears the
        // table twice.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // Acquires the shared statement before the transaction; the outer finally releases
                // it even when the delete or the transaction throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDevice.acquire();
                try {
                    // endTransaction in the inner finally commits only if setTransactionSuccessful
                    // was reached; if executeUpdateDelete throws, the transaction is rolled back
                    // and the exception reaches the subscriber as an error.
                    __db.beginTransaction();
                    try {
                        // The result is the number of rows deleted, for example 3 when three
                        // devices were stored and 0 on an empty table, which is still a success.
                        final Integer _result = _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteAllDevice.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteDevice(final long id) {
        // Deferred like deleteAllDevice; the id is captured when this method is called, not at
        // subscription.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevice.acquire();
                int _argIndex = 1;
                // The id is bound to the statement's only placeholder before the try, so the
                // statement is released only by the outer finally that follows.
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        // Returns how many rows had that id: 0 when none did, which is reported as
                        // success, not as an error.
                        final Integer _result = _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteDevice.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Long[]> insertDevices(final List<Device> equipmentList) {
        // Deferred until subscription; the whole list is inserted inside one transaction.
        return Single.fromCallable(new Callable<Long[]>() {
            @Override
            public Long[] call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns one row id per Device, in list order, so a list of three devices
                    // gives a Long array of length three and an empty list gives an empty array.
                    // If any insert throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls back the rows already inserted in this call.
                    final Long[] _result = __insertionAdapterOfDevice.insertAndReturnIdsArrayBox(equipmentList);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<Device>> queryDeviceList() {
        // No parameters, so the query is acquired with zero bind arguments.
        final String _sql = "SELECT * FROM device ";
        // The query object is taken when queryDeviceList is called, not when the Single is
        // subscribed, and is held until the Callable below is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createSingle wraps the Callable; the list it returns, empty or not, is what the
        // Single emits.
        return RxRoom.createSingle(new Callable<List<Device>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            @Nullable
            public List<Device> call() throws Exception {
                // Opens a cursor over all rows, passing no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, so the column order
                    // of SELECT * does not matter; a missing column makes getColumnIndexOrThrow
                    // throw and the Single fails.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
                    final int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
                    final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
                    final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "nid");
                    final int _cursorIndexOfIccid = CursorUtil.getColumnIndexOrThrow(_cursor, "iccid");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfLastCloudEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCloudEndTime");
                    final int _cursorIndexOfOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "ownership");
                    final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
                    final int _cursorIndexOfCanBuyCloud = CursorUtil.getColumnIndexOrThrow(_cursor, "canBuyCloud");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfTVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tVersion");
                    final int _cursorIndexOfNetMode = CursorUtil.getColumnIndexOrThrow(_cursor, "netMode");
                    final int _cursorIndexOfAuthConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "authConfig");
                    // Presized from the row count; an empty table yields an empty list rather than
                    // an error.
                    final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Device _item;
                        _item = new Device();
                        final long _tmpId;
                        // Numeric columns are read straight into primitives with no isNull check,
                        // so only the string columns and authConfig can come back as null.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpDevType;
                        // Each string column is tested with isNull first, so a stored NULL becomes
                        // a null field on the Device instead of a value read from getString.
                        if (_cursor.isNull(_cursorIndexOfDevType)) {
                            _tmpDevType = null;
                        } else {
                            _tmpDevType = _cursor.getString(_cursorIndexOfDevType);
                        }
                        _item.setDevType(_tmpDevType);
                        final String _tmpDevName;
                        if (_cursor.isNull(_cursorIndexOfDevName)) {
                            _tmpDevName = null;
                        } else {
                            _tmpDevName = _cursor.getString(_cursorIndexOfDevName);
                        }
                        _item.setDevName(_tmpDevName);
                        final String _tmpTid;
                        if (_cursor.isNull(_cursorIndexOfTid)) {
                            _tmpTid = null;
                        } else {
                            _tmpTid = _cursor.getString(_cursorIndexOfTid);
                        }
                        _item.setTid(_tmpTid);
                        final long _tmpNid;
                        _tmpNid = _cursor.getLong(_cursorIndexOfNid);
                        _item.setNid(_tmpNid);
                        final String _tmpIccid;
                        if (_cursor.isNull(_cursorIndexOfIccid)) {
                            _tmpIccid = null;
                        } else {
                            _tmpIccid = _cursor.getString(_cursorIndexOfIccid);
                        }
                        _item.setIccid(_tmpIccid);
                        final int _tmpRole;
                        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                        _item.setRole(_tmpRole);
                        final long _tmpLastCloudEndTime;
                        _tmpLastCloudEndTime = _cursor.getLong(_cursorIndexOfLastCloudEndTime);
                        _item.setLastCloudEndTime(_tmpLastCloudEndTime);
                        final int _tmpOwnership;
                        _tmpOwnership = _cursor.getInt(_cursorIndexOfOwnership);
                        _item.setOwnership(_tmpOwnership);
                        final int _tmpPlatform;
                        _tmpPlatform = _cursor.getInt(_cursorIndexOfPlatform);
                        _item.setPlatform(_tmpPlatform);
                        final int _tmpCanBuyCloud;
                        _tmpCanBuyCloud = _cursor.getInt(_cursorIndexOfCanBuyCloud);
                        _item.setCanBuyCloud(_tmpCanBuyCloud);
                        final String _tmpPassword;
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            _tmpPassword = null;
                        } else {
                            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        }
                        _item.setPassword(_tmpPassword);
                        final String _tmpProductId;
                        if (_cursor.isNull(_cursorIndexOfProductId)) {
                            _tmpProductId = null;
                        } else {
                            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                        }
                        _item.setProductId(_tmpProductId);
                        final int _tmpTVersion;
                        _tmpTVersion = _cursor.getInt(_cursorIndexOfTVersion);
                        _item.setTVersion(_tmpTVersion);
                        final int _tmpNetMode;
                        _tmpNetMode = _cursor.getInt(_cursorIndexOfNetMode);
                        _item.setNetMode(_tmpNetMode);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAuthConfig)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthConfig);
                        }
                        // The stored string, or null, is passed to UserAuthConverters to rebuild
                        // the authConfig value, mirroring the conversion in the two binders.
                        _item.setAuthConfig(UserAuthConverters.toUserAuthConfig(_tmp));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally even when a column lookup or a converter
                    // throws.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<Device> querySingleDevice(final long id) {
        // Same table as `device`, since SQLite table names ignore case.
        final String _sql = "select * from Device where id=?";
        // One bind argument; the id is bound at once, so every subscription of the returned Single
        // queries that same id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<Device>() {
            @Override
            protected void finalize() {
                // As in queryDeviceList, the bound query is released only when this Callable is
                // garbage collected.
                _statement.release();
            }

            @Override
            @Nullable
            public Device call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
                    final int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
                    final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
                    final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "nid");
                    final int _cursorIndexOfIccid = CursorUtil.getColumnIndexOrThrow(_cursor, "iccid");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfLastCloudEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCloudEndTime");
                    final int _cursorIndexOfOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "ownership");
                    final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
                    final int _cursorIndexOfCanBuyCloud = CursorUtil.getColumnIndexOrThrow(_cursor, "canBuyCloud");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfTVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tVersion");
                    final int _cursorIndexOfNetMode = CursorUtil.getColumnIndexOrThrow(_cursor, "netMode");
                    final int _cursorIndexOfAuthConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "authConfig");
                    final Device _result;
                    // Only the first row is mapped; any further rows the query returns are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new Device();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpDevType;
                        if (_cursor.isNull(_cursorIndexOfDevType)) {
                            _tmpDevType = null;
                        } else {
                            _tmpDevType = _cursor.getString(_cursorIndexOfDevType);
                        }
                        _result.setDevType(_tmpDevType);
                        final String _tmpDevName;
                        if (_cursor.isNull(_cursorIndexOfDevName)) {
                            _tmpDevName = null;
                        } else {
                            _tmpDevName = _cursor.getString(_cursorIndexOfDevName);
                        }
                        _result.setDevName(_tmpDevName);
                        final String _tmpTid;
                        if (_cursor.isNull(_cursorIndexOfTid)) {
                            _tmpTid = null;
                        } else {
                            _tmpTid = _cursor.getString(_cursorIndexOfTid);
                        }
                        _result.setTid(_tmpTid);
                        final long _tmpNid;
                        _tmpNid = _cursor.getLong(_cursorIndexOfNid);
                        _result.setNid(_tmpNid);
                        final String _tmpIccid;
                        if (_cursor.isNull(_cursorIndexOfIccid)) {
                            _tmpIccid = null;
                        } else {
                            _tmpIccid = _cursor.getString(_cursorIndexOfIccid);
                        }
                        _result.setIccid(_tmpIccid);
                        final int _tmpRole;
                        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                        _result.setRole(_tmpRole);
                        final long _tmpLastCloudEndTime;
                        _tmpLastCloudEndTime = _cursor.getLong(_cursorIndexOfLastCloudEndTime);
                        _result.setLastCloudEndTime(_tmpLastCloudEndTime);
                        final int _tmpOwnership;
                        _tmpOwnership = _cursor.getInt(_cursorIndexOfOwnership);
                        _result.setOwnership(_tmpOwnership);
                        final int _tmpPlatform;
                        _tmpPlatform = _cursor.getInt(_cursorIndexOfPlatform);
                        _result.setPlatform(_tmpPlatform);
                        final int _tmpCanBuyCloud;
                        _tmpCanBuyCloud = _cursor.getInt(_cursorIndexOfCanBuyCloud);
                        _result.setCanBuyCloud(_tmpCanBuyCloud);
                        final String _tmpPassword;
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            _tmpPassword = null;
                        } else {
                            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        }
                        _result.setPassword(_tmpPassword);
                        final String _tmpProductId;
                        if (_cursor.isNull(_cursorIndexOfProductId)) {
                            _tmpProductId = null;
                        } else {
                            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                        }
                        _result.setProductId(_tmpProductId);
                        final int _tmpTVersion;
                        _tmpTVersion = _cursor.getInt(_cursorIndexOfTVersion);
                        _result.setTVersion(_tmpTVersion);
                        final int _tmpNetMode;
                        _tmpNetMode = _cursor.getInt(_cursorIndexOfNetMode);
                        _result.setNetMode(_tmpNetMode);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAuthConfig)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAuthConfig);
                        }
                        _result.setAuthConfig(UserAuthConverters.toUserAuthConfig(_tmp));
                    } else {
                        _result = null;
                    }
                    // An empty result is turned into an error: querySingleDevice(42) with no row
                    // of id 42 makes the Single fail with EmptyResultSetException whose message
                    // ends with the SQL, instead of emitting null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Closed in finally, so the cursor is also closed on the empty-result path
                    // that throws.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<Integer> updateDevice(final Device device) {
        // Deferred until subscription, with the Device captured when updateDevice is called.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the device and runs the update, returning the number of rows
                    // changed: 0 when no stored row has the device's id, so updating a missing
                    // device neither inserts it nor fails.
                    final Integer _result = __updateAdapterOfDevice.handle(device);
                    // Reached only when handle returns, so a failed update is rolled back by
                    // endTransaction in the finally block.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
