/*
 * Runs one database save job on its own thread. The constructor starts the thread, and run picks
 * the job by type code: 1007 for cities, 1008 for districts, 1009 for provinces, with any other
 * code doing nothing. Each job reads a List of CityEntity from obj[0] and skips entries whose id
 * DBDao already reports as stored. It hands the rest to DBDao as one batch of ContentValues.
 */
package com.garsano.sports.utils;

import android.content.ContentValues;
import android.os.Handler;

import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class ThreadUtils extends Thread {

    private DBDao dao = new DBDao();

    private Object[] obj;
    private int type;
    private Handler handler;

    public ThreadUtils(Object[] obj, int type, Handler handler) {
        this.obj = obj;
        this.type = type;
        this.handler = handler;
        // The fields are assigned before start, so run sees them, and creating an instance is
        // enough to run the job.
        this.start();
    }

    @Override
    public void run() {
        // No Runnable was given to Thread, so super.run does nothing and the switch does all the
        // work.
        super.run();
        switch (type) {
            case 1007:
                saveCityToDB();
                break;
            case 1008:
                saveAreaToDB();
                break;
            case 1009:
                saveProvinceToDB();
                break;
        }
    }

    public void saveCityToDB() {
        if (null != obj) {
            // obj must have at least one element, and obj[0] must be a List of CityEntity. The
            // cast is unchecked, so a wrong element type fails only when an element is read as
            // CityEntity.
            List<CityEntity> list = (List<CityEntity>) obj[0];
            if (null != list && list.size() > 0) {
                List<ContentValues> values = new ArrayList<ContentValues>();
                for (CityEntity c : list) {
                    // The existence check queries the database once per city, so already stored
                    // cities are skipped. The batch is still saved when every city was skipped and
                    // values is empty.
                    if(dao.getCityExist(c.getCityId())) {
                        continue;
                    }
                    ContentValues value = new ContentValues();
                    value.put("cityId", c.getCityId());
                    value.put("cityName", c.getCityName());
                    value.put("lat", c.getLat());
                    value.put("lng", c.getLng());
                    // provinceId here comes from getBelongProvinceId, not getProvinceId, linking
                    // the city to its owning province.
                    value.put("provinceId", c.getBelongProvinceId());
                    values.add(value);
                }
                dao.saveCityToDB(values);
            }
        }
    }

    public void saveProvinceToDB() {
        if (null != obj) {
            List<CityEntity> list = (List<CityEntity>) obj[0];
            if (null != list && list.size() > 0) {
                List<ContentValues> values = new ArrayList<ContentValues>();
                for (CityEntity c : list) {
                    if(dao.getProvinceExist(c.getProvinceId())) {
                        continue;
                    }
                    ContentValues value = new ContentValues();
                    value.put("provinceId", c.getProvinceId());
                    value.put("provinceName", c.getProvinceName());
                    values.add(value);
                }
                dao.saveProvinceToDB(values);
            }
        }
    }

    public void saveAreaToDB() {
        if (null != obj) {
            List<CityEntity> list = (List<CityEntity>) obj[0];
            if (null != list && list.size() > 0) {
                List<ContentValues> values = new ArrayList<ContentValues>();
                for (CityEntity c : list) {
                    if(dao.getAreaExist(c.getAreaId())) {
                        continue;
                    }
                    ContentValues value = new ContentValues();
                    value.put("areaId", c.getAreaId());
                    value.put("areaName", c.getAreaName());
                    // cityId comes from getBelongCityId, linking the district to its owning city.
                    value.put("cityId", c.getBelongCityId());
                    values.add(value);
                }
                dao.saveAreaToDB(values);
            }
        }
    }

}
