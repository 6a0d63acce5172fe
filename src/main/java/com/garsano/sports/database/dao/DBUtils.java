/*
 * Turns CityEntity lists into ContentValues rows and stores only those whose id is not already in
 * the matching table, using DBDao for each lookup and then for one batch insert.
 */
package com.garsano.sports.database.dao;

import android.content.ContentValues;

import com.garsano.sports.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据库操作文件
 */
public class DBUtils {
    private DBDao dao = new DBDao();

    public void saveCityToDB(List<CityEntity> list) {
        if (list != null && list.size() > 0) {
            List<ContentValues> values = new ArrayList<>();
            for (CityEntity c : list) {
                // Each check opens and closes the database and looks only at stored rows, so two
                // entries with the same city id in one list are both queued.
                if (!dao.getCityExist(c.getCityId())) {
                    ContentValues value = new ContentValues();
                    value.put("cityId", c.getCityId());
                    value.put("cityName", c.getCityName());
                    value.put("lat", c.getLat());
                    value.put("lng", c.getLng());
                    // These keys must match the city table's column names built in
                    // GarsaNoSportsDatabase, or insert rejects the row.
                    value.put("provinceId", c.getBelongProvinceId());
                    values.add(value);
                }
            }
            // If every city already exists, values is empty and the DAO returns 0 without opening
            // the database.
            dao.saveCityToDB(values);
        }
    }

    public void saveProvinceToDB(List<CityEntity> list) {
        if (list != null && list.size() > 0) {
            List<ContentValues> values = new ArrayList<>();
            for (CityEntity c : list) {
                // Provinces are matched by provinceId; only id and name are stored.
                if (!dao.getProvinceExist(c.getProvinceId())) {
                    ContentValues value = new ContentValues();
                    value.put("provinceId", c.getProvinceId());
                    value.put("provinceName", c.getProvinceName());
                    values.add(value);
                }
            }
            dao.saveProvinceToDB(values);
        }
    }

    public void saveAreaToDB(List<CityEntity> list) {
        if (list != null && list.size() > 0) {
            List<ContentValues> values = new ArrayList<>();
            for (CityEntity c : list) {
                if (!dao.getAreaExist(c.getAreaId())) {
                    ContentValues value = new ContentValues();
                    value.put("areaId", c.getAreaId());
                    value.put("areaName", c.getAreaName());
                    // Links the area to its city through the entity's belongCityId.
                    value.put("cityId", c.getBelongCityId());
                    values.add(value);
                }
            }
            dao.saveAreaToDB(values);
        }
    }

}
