package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;
import com.raltevo.android.vhbuildertools.H2.f;
import com.raltevo.android.vhbuildertools.H2.h;
import com.raltevo.android.vhbuildertools.H2.y;
import com.raltevo.android.vhbuildertools.T2.g;

import java.util.ArrayList;
import java.util.List;

public final class EnrolledDeviceDao implements TokenDao {
    public final y database;
    public final h<EnrollmentPayload> insertionAdapter;
    public final f<EnrollmentPayload> deletionAdapter;
    public final f<EnrollmentPayload> updateAdapter;
    public final H clearStatement;

    public EnrolledDeviceDao(final y database) {
        this.database = database;
        this.insertionAdapter = new h<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `enrolled_device` (`id`,`user_id`,`name`,`os_version`,`push_token`,`force_update`,`app_version`,`sdk_version`,`app_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(g statement, EnrollmentPayload entity) {
                statement.c(1, entity.ordinal);
                statement.c(2, entity.retries);
                String s = entity.alias;
                if(s == null) {
                    statement.d(3);
                }
                else {
                    statement.I0(3, s);
                }
                s = entity.value;
                if(s == null) {
                    statement.d(4);
                }
                else {
                    statement.I0(4, s);
                }
                s = entity.expiry;
                if(s == null) {
                    statement.d(5);
                }
                else {
                    statement.I0(5, s);
                }
                statement.c(6, entity.status);
                String version = entity.fingerprint;
                if(version == null) {
                    statement.d(7);
                }
                else {
                    statement.I0(7, version);
                }
                version = entity.zone;
                if(version == null) {
                    statement.d(8);
                }
                else {
                    statement.I0(8, version);
                }
                String appId = entity.code;
                if(appId == null) {
                    statement.d(9);
                }
                else {
                    statement.I0(9, appId);
                }
            }
        };
        this.deletionAdapter = new f<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `enrolled_device` WHERE `id` = ?";
            }

            @Override
            public void bind(g statement, EnrollmentPayload entity) {
                statement.c(1, entity.ordinal);
            }
        };
        this.updateAdapter = new f<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `enrolled_device` SET `id` = ?,`user_id` = ?,`name` = ?,`os_version` = ?,`push_token` = ?,`force_update` = ?,`app_version` = ?,`sdk_version` = ?,`app_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(g statement, EnrollmentPayload entity) {
                statement.c(1, entity.ordinal);
                statement.c(2, entity.retries);
                String s = entity.alias;
                if(s == null) {
                    statement.d(3);
                }
                else {
                    statement.I0(3, s);
                }
                s = entity.value;
                if(s == null) {
                    statement.d(4);
                }
                else {
                    statement.I0(4, s);
                }
                s = entity.expiry;
                if(s == null) {
                    statement.d(5);
                }
                else {
                    statement.I0(5, s);
                }
                statement.c(6, entity.status);
                String version = entity.fingerprint;
                if(version == null) {
                    statement.d(7);
                }
                else {
                    statement.I0(7, version);
                }
                version = entity.zone;
                if(version == null) {
                    statement.d(8);
                }
                else {
                    statement.I0(8, version);
                }
                String appId = entity.code;
                if(appId == null) {
                    statement.d(9);
                }
                else {
                    statement.I0(9, appId);
                }
                statement.c(10, entity.ordinal);
            }
        };
        this.clearStatement = new H(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM enrolled_device";
            }
        };
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public void delete(EnrollmentPayload... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        g statement = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.Z();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<EnrollmentPayload> getAll() {
        F query = F.h("SELECT * FROM enrolled_device", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int idColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "id");
            int userIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "user_id");
            int nameColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "name");
            int osVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "os_version");
            int pushTokenColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "push_token");
            int forceUpdateColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "force_update");
            int appVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_version");
            int sdkVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "sdk_version");
            int appIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_id");
            ArrayList<EnrollmentPayload> result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                EnrollmentPayload entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
                result.add(entity);
            }
            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public EnrollmentPayload getById(int userId) {
        F query = F.h("SELECT * FROM enrolled_device WHERE user_id =?", 1);
        query.c(1, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int idColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "id");
            int userIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "user_id");
            int nameColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "name");
            int osVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "os_version");
            int pushTokenColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "push_token");
            int forceUpdateColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "force_update");
            int appVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_version");
            int sdkVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "sdk_version");
            int appIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_id");
            EnrollmentPayload entity = null;
            if(cursor.moveToFirst()) {
                entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
            }
            return entity;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<EnrollmentPayload> getByGroup(int userId) {
        F query = F.h("SELECT * FROM enrolled_device WHERE user_id =?", 1);
        query.c(1, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int idColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "id");
            int userIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "user_id");
            int nameColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "name");
            int osVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "os_version");
            int pushTokenColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "push_token");
            int forceUpdateColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "force_update");
            int appVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_version");
            int sdkVersionColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "sdk_version");
            int appIdColumn = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "app_id");
            ArrayList<EnrollmentPayload> result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                EnrollmentPayload entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
                result.add(entity);
            }
            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public long insert(EnrollmentPayload entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<Long> insertAll(EnrollmentPayload... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(entities);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public int update(EnrollmentPayload... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int count = this.deletionAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
            return count;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
