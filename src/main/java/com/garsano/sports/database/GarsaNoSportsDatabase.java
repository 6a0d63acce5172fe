/*
 * Opens the app's SQLite file and, on first creation, builds three lookup tables for provinces,
 * cities and areas, each with its own autoincrement row key plus string ids that link city rows to
 * a province and area rows to a city.
 */
package com.garsano.sports.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description: 数据库
 */
public class GarsaNoSportsDatabase extends SQLiteOpenHelper {
    public static final String PROVINCE_TABLE = "province";
    public static final String CITY_TABLE = "city";
    public static final String AREA_TABLE = "area";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "garsano.db";

    public GarsaNoSportsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        initDatabase(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The switch has no cases, so an upgrade leaves existing tables and rows unchanged.
        if (newVersion == DATABASE_VERSION) {
            switch (oldVersion) {
                default:
                    break;
            }
        }
    }

    private void initDatabase(SQLiteDatabase sqLiteDatabase) {
        // The if-not-exists guard lets this run again without error; the links are plain varchar
        // columns, not foreign keys.
        sqLiteDatabase.execSQL("create table if not exists " + PROVINCE_TABLE + " ("
                + "province_id integer primary key autoincrement," + "provinceId varchar(20)," + "provinceName varchar(20))");
        sqLiteDatabase.execSQL("create table if not exists " + CITY_TABLE + " ("
                + "city_id integer primary key autoincrement," + "cityId varchar(20)," + "cityName varchar(20),"
                + "lng varchar(20),lat varchar(20),provinceId varchar(20))");
        sqLiteDatabase.execSQL("create table if not exists " + AREA_TABLE + " ("
                + "area_id integer primary key autoincrement," + "areaId varchar(20)," + "areaName varchar(20),"
                + "cityId varchar(20))");
    }
}
