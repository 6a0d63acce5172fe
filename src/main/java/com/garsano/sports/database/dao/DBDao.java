/*
 * Wraps the province, city and area tables: batch inserts inside one transaction, full-table reads
 * into CityEntity lists, existence checks by string id, and a per-city area list. Every method
 * that touches the database locks the helper taken from the application singleton, opens a
 * writable handle, does its work, then closes the handle before returning. DBUtils uses the
 * existence checks to filter rows before handing the rest to the batch inserts.
 */
package com.garsano.sports.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsano.sports.MyApplication;
import com.garsano.sports.database.GarsaNoSportsDatabase;
import com.garsano.sports.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据库数据操作
 */
public class DBDao {

    /**
     * Opened at the start of each call and closed before that call returns normally.
     */
    private SQLiteDatabase myDatabase;
    /**
     * Taken from the application once per DAO and also used as the lock object, so calls on DAOs
     * sharing this helper run one at a time.
     */
    private GarsaNoSportsDatabase garsaNoDatabase = MyApplication.getInstance().getGarsaNoDataBase();

    /**
     * 打开数据库
     */
    private void openDataBase() {
        // Reuses a handle that is still open; otherwise asks the helper for a writable one.
        if (myDatabase == null || !myDatabase.isOpen()) {
            myDatabase = garsaNoDatabase.getWritableDatabase();
        }
    }

    /**
     * 关闭数据库
     */
    private void closeDataBase() {
        if (myDatabase != null && myDatabase.isOpen()) {
            myDatabase.close();
        }
    }

    /**
     * 关闭cursor
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 事务 批量插入城市，返回插入条数，出错返回-1
     */
    public int saveCityToDB(List<ContentValues> values) {
        // Stays 0 for a null or empty list, which returns without opening the database.
        int result = 0;
        if (values != null && values.size() > 0) {
            // Shared lock, so no other DAO call can use or close the database during the batch,
            // its end or its close.
            synchronized (garsaNoDatabase) {
                try {
                    openDataBase();
                    myDatabase.beginTransaction();
                    for (int i = 0; i < values.size(); i++) {
                        ContentValues contentValues = values.get(i);
                        // insert returns the new row id, or -1 when a row fails, so only stored
                        // rows are counted; with three values where one breaks a constraint the
                        // result is 2 and the other two are committed.
                        if (myDatabase.insert(GarsaNoSportsDatabase.CITY_TABLE, null, contentValues) > 0) {
                            result = result + 1;
                        }
                    }
                    // Reached only when nothing threw; if an exception skips it, endTransaction
                    // rolls back every insert of the batch and the method returns -1.
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    System.out.println("error01 = " + e.toString());
                    result = -1;
                } finally {
                    // Ends the transaction before closing the handle, on success and failure
                    // alike.
                    myDatabase.endTransaction();
                    closeDataBase();
                }
            }
        }
        return result;
    }

    /**
     * 事务 批量插入省份，返回插入条数，出错返回-1
     */
    public int saveProvinceToDB(List<ContentValues> values) {
        // Same batch rules as saveCityToDB: 0 for no input, the count of rows given a positive id,
        // or -1 with a rollback on an exception.
        int result = 0;
        if (values != null && values.size() > 0) {
            synchronized (garsaNoDatabase) {
                try {
                    openDataBase();
                    myDatabase.beginTransaction();
                    for (int i = 0; i < values.size(); i++) {
                        ContentValues contentValues = values.get(i);
                        if (myDatabase.insert(GarsaNoSportsDatabase.PROVINCE_TABLE, null, contentValues) > 0) {
                            result = result + 1;
                        }
                    }
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    System.out.println("error01 = " + e.toString());
                    result = -1;
                } finally {
                    myDatabase.endTransaction();
                    closeDataBase();
                }
            }
        }
        return result;
    }

    /**
     * 事务 批量插入地区，返回插入条数，出错返回-1
     */
    public int saveAreaToDB(List<ContentValues> values) {
        // Same pattern again for areas, writing to the area table.
        int result = 0;
        if (values != null && values.size() > 0) {
            synchronized (garsaNoDatabase) {
                try {
                    openDataBase();
                    myDatabase.beginTransaction();
                    for (int i = 0; i < values.size(); i++) {
                        ContentValues contentValues = values.get(i);
                        if (myDatabase.insert(GarsaNoSportsDatabase.AREA_TABLE, null, contentValues) > 0) {
                            result = result + 1;
                        }
                    }
                    myDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    System.out.println("error01 = " + e.toString());
                    result = -1;
                } finally {
                    myDatabase.endTransaction();
                    closeDataBase();
                }
            }
        }
        return result;
    }

    /**
     * 查询所有城市数据
     */
    public List<CityEntity> getCityList() {
        List<CityEntity> result = new ArrayList<>();
        synchronized (garsaNoDatabase) {
            openDataBase();
            // No selection or column list, so every city row comes back in no set order; an empty
            // table yields an empty list.
            Cursor cursor = myDatabase.query(GarsaNoSportsDatabase.CITY_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Columns are found by name, so the mapping does not depend on column positions.
                String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
                String cityId = cursor.getString(cursor.getColumnIndex("cityId"));
                String lat = cursor.getString(cursor.getColumnIndex("lat"));
                String lng = cursor.getString(cursor.getColumnIndex("lng"));
                String belongProvinceId = cursor.getString(cursor.getColumnIndex("provinceId"));
                CityEntity c = new CityEntity(cityId, cityName, lat, lng, belongProvinceId);
                result.add(c);
            }
            // The cursor is closed before the database handle that owns it.
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 查询所有区域数据
     */
    public List<CityEntity> getAreaList() {
        List<CityEntity> result = new ArrayList<>();
        synchronized (garsaNoDatabase) {
            openDataBase();
            // Area rows use the three-argument CityEntity constructor: id, name and owning city
            // id.
            Cursor cursor = myDatabase.query(GarsaNoSportsDatabase.AREA_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String areaId = cursor.getString(cursor.getColumnIndex("areaId"));
                String areaName = cursor.getString(cursor.getColumnIndex("areaName"));
                String belongCityId = cursor.getString(cursor.getColumnIndex("cityId"));
                CityEntity c = new CityEntity(areaId, areaName, belongCityId);
                result.add(c);
            }
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 查询所有省份数据
     */
    public List<CityEntity> getProvinceList() {
        List<CityEntity> result = new ArrayList<>();
        synchronized (garsaNoDatabase) {
            openDataBase();
            // Province rows map to the two-argument constructor holding only id and name.
            Cursor cursor = myDatabase.query(GarsaNoSportsDatabase.PROVINCE_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String provinceId = cursor.getString(cursor.getColumnIndex("provinceId"));
                String provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));
                CityEntity c = new CityEntity(provinceId, provinceName);
                result.add(c);
            }
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 查询某个city是否存在
     */
    public boolean getCityExist(String id) {
        boolean result = false;
        synchronized (garsaNoDatabase) {
            openDataBase();
            String sql = "select * from " + GarsaNoSportsDatabase.CITY_TABLE + " where cityId=?";
            // The id is bound as a parameter rather than spliced into the SQL.
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{id});
            // One matching row is enough; several rows with the same id still give true.
            if (cursor.moveToNext()) {
                result = true;
            }
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 查询某个area是否存在
     */
    public boolean getAreaExist(String id) {
        boolean result = false;
        synchronized (garsaNoDatabase) {
            openDataBase();
            String sql = "select * from " + GarsaNoSportsDatabase.AREA_TABLE + " where areaId=?";
            // Same check as getCityExist against the area table's areaId.
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{id});
            if (cursor.moveToNext()) {
                result = true;
            }
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 查询某个province是否存在
     */
    public boolean getProvinceExist(String id) {
        boolean result = false;
        synchronized (garsaNoDatabase) {
            openDataBase();
            String sql = "select * from " + GarsaNoSportsDatabase.PROVINCE_TABLE + " where provinceId=?";
            // Same check against provinceId in the province table.
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{id});
            if (cursor.moveToNext()) {
                result = true;
            }
            closeCursor(cursor);
            closeDataBase();
        }
        return result;
    }

    /**
     * 根据CityId查询指定的地区，列表首项为"全城"
     */
    public List<CityEntity> getAreaListByCityId(String CityId) {
        List<CityEntity> result = new ArrayList<>();
        synchronized (garsaNoDatabase) {
            openDataBase();
            String sql = "select * from " + GarsaNoSportsDatabase.AREA_TABLE + " where cityId=?";
            // Only areas whose cityId equals the argument; an unknown id returns no rows.
            Cursor cursor = myDatabase.rawQuery(sql, new String[]{CityId});
            while (cursor.moveToNext()) {
                String areaId = cursor.getString(cursor.getColumnIndex("areaId"));
                String areaName = cursor.getString(cursor.getColumnIndex("areaName"));
                String belongCityId = cursor.getString(cursor.getColumnIndex("cityId"));
                CityEntity c = new CityEntity(areaId, areaName, belongCityId);
                result.add(c);
            }
            closeCursor(cursor);
            closeDataBase();
        }
        // Added after the lock is released since it needs no database; with empty id and city id
        // it goes to index 0, so a city with two areas gives a list of three and an unknown city
        // gives just this entry.
        CityEntity empty = new CityEntity("","全城","");
        result.add(0,empty);
        return result;
    }


}
