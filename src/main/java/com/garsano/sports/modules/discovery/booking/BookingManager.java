/*
 * Parses server JSON replies for the booking screens into entities, then stores or returns them,
 * and each parser first reads the boolean "success" flag. getAllCityAndArea writes provinces,
 * cities, areas and the address version to storage and then signals a handler, while
 * getBallFieldList, ballParkToLiveEntity and getData return lists and show a toast on failure.
 * getData returns the play types a field offers, in the fixed order 5, 7, 11, next to its
 * products. getOpenPark then walks those products to mark each play type open and to collect its
 * hours and goods, finding each type's entry through typePosition, so it needs the play type list
 * in exactly the shape getData builds.
 */
package com.garsano.sports.modules.discovery.booking;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.database.dao.DBUtils;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.BallFieldPlayTypeEntity;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订场模块数据解析
 */
public class BookingManager {

	
	/**
	 * 解析所有省/市/区数据
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public static void getAllCityAndArea(String json, GlobalSetting globalSet,
			Handler mHandler) throws JSONException {
		// When "success" is false or missing nothing is stored or sent, and input that cannot be
		// parsed throws JSONException to the caller.
		JSONObject jo = new JSONObject(json);
		boolean sus = jo.optBoolean("success");
		if (sus) {
			JSONArray data = jo.optJSONArray("data");
			if (data != null && data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					// Each element of data is handled on its own, so with several elements the
					// version is saved, the three tables are written and message 7 is sent once
					// per element.
					JSONObject j = data.getJSONObject(i);
					String version=j.optString("version");//请求获取地址的版本
					// getJSONArray throws JSONException for a missing key, so every element must
					// carry areas, citys and provinces arrays, even if they are empty.
					JSONArray areas = j.getJSONArray("areas");//区
					JSONArray citys = j.getJSONArray("citys");//城市
					JSONArray provinces = j.getJSONArray("provinces");//省
					List<CityEntity> areaList = new ArrayList<CityEntity>();
					List<CityEntity> cityList = new ArrayList<CityEntity>();
					List<CityEntity> provinceList = new ArrayList<CityEntity>();
					CityEntity area = null;
					CityEntity cityEn = null;
					CityEntity province = null;
					if (areas != null && areas.length() > 0) {
						for (int ai = 0; ai < areas.length(); ai++) {
							JSONObject oa = areas.getJSONObject(ai);
							String areaId = oa.optString("areaId");//区ID
							String areaName = oa.optString("areaName");//区名称
							String cityId = oa.optString("cityId");//所属城市Id
							// An area keeps its own id, its name and the id of the city it belongs
							// to, which links it to the city entries built below.
							area = new CityEntity(areaId, areaName, cityId);
							areaList.add(area);
						}
					}
					if (citys != null && citys.length() > 0) {
						for (int ai = 0; ai < citys.length(); ai++) {
							JSONObject oa = citys.getJSONObject(ai);
							String cityId = oa.optString("cityId");//城市Id
							String cityName = oa.optString("cityName");//城市名称
							String lat = oa.optString("lat");//城市纬度
							String lng = oa.optString("lng");//城市经度
							String provinceId = oa.optString("provinceId");//所属省份Id
							cityEn = new CityEntity(cityId, cityName, lat, lng,
									provinceId);
							cityList.add(cityEn);
						}
					}
					
					if (provinces != null && provinces.length() > 0) {
						for (int ai = 0; ai < provinces.length(); ai++) {
							JSONObject oa = provinces.getJSONObject(ai);
							String provinceId = oa.optString("provinceId");//省份Id
							String provinceName = oa.optString("provinceName");//省份名称
							province = new CityEntity(provinceId, provinceName);
							provinceList.add(province);
						}
					}

					
					//保存版本信息
					globalSet.saveAddressVersion(version);
					
					//保存到数据库
					DBUtils dao=new DBUtils();
					// An empty array gives an empty list, which is still passed on to DBUtils.
					dao.saveAreaToDB(areaList);
					dao.saveCityToDB(cityList);
					dao.saveProvinceToDB(provinceList);
					
					//通知地址数据已更新完成
					if (mHandler != null) {
						// The receiving handler must switch on what = 7 to learn that the address
						// data is stored.
						mHandler.sendEmptyMessage(7);
					}
				}
			}
		}
	}
	
	

	/**
	 * 获取球场数据
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<BallFieldEntity> getBallFieldList(String json,
			Context context) throws JSONException {
		// Returns null rather than an empty list when "success" is false, so callers must check
		// for null; a successful reply without data gives an empty list.
		JSONObject jo = new JSONObject(json);
		List<BallFieldEntity> list = null;
		boolean sus = jo.optBoolean("success");
		if (sus) {
			JSONArray data = jo.optJSONArray("data");
			// fastjson maps each object in data onto a BallFieldEntity by property name.
			list = data != null ? JSON.parseArray(data.toString(), BallFieldEntity.class)
					: new ArrayList<BallFieldEntity>();
		} else {
			int code = jo.optInt("errorCode");
			String msg = "";
			// Only code 400 gets its own request-failed, try-again text; 500 and every other code,
			// including 0 when errorCode is absent, show the generic server error text.
			switch (code) {
			case 400:
				msg = "请求失败,请稍候再试..";
				break;
			case 500:
				msg = "服务器异常";
				break;

			default:
				msg = "服务器异常";
				break;
			}
			// Toast.makeText needs a thread with a Looper, so this method is meant to run on the
			// main thread.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		return list;
	}

	/**
	 * 将球场信息转换为LiveEntity
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<LiveEntity> ballParkToLiveEntity(String json,
			Context context) throws JSONException {
		List<LiveEntity> list = new ArrayList<>();
		// A failed reply shows its toast inside getBallFieldList and returns null, which the check
		// below turns into an empty result.
		List<BallFieldEntity> ballParkList = getBallFieldList(json, context);
		if (ballParkList != null && ballParkList.size() > 0) {
			for (BallFieldEntity b : ballParkList) {
				LiveEntity live = new LiveEntity();
				// 设置球场
				live.setBallPark(b);
				// Each LiveEntity keeps the whole field plus copies of its date and hours, one
				// entry per field in the same order.
				live.setSysDate(b.getSysDate());
				live.setStartHours(b.getStartHours());
				live.setEndHours(b.getEndHours());
				list.add(live);
			}
		}
		return list;
	}

	
	
	
	
	
	
	
	/**
	 * 获取球场的具体信息
	 * 
	 * @param json
	 * @param ballField 球场
	 * @return
	 * @throws JSONException 
	 */
	public static List<Object> getData(String json, BallFieldEntity ballField,
			BaseActivity context) throws JSONException {
		// With data present the result holds two entries: index 0 is the list of play types the
		// field offers and index 1 the product list. On failure or empty data it stays empty, so
		// callers must check its size before reading.
		List<Object> list = new ArrayList<>();

		JSONObject jo = new JSONObject(json);
		boolean sus = jo.optBoolean("success");
		if (sus) {
			JSONArray data = jo.optJSONArray("data");
			if (data != null && data.length() > 0) {
				JSONObject dj = data.getJSONObject(0);
				
				// 可预订时间分组
				JSONObject hoursMap = dj.getJSONObject("hoursMap");
				// The keys "5", "7" and "11" must all be present in hoursMap, because getJSONArray
				// throws JSONException for a missing key.
				JSONArray t5 = hoursMap.getJSONArray("5");
				JSONArray t7 = hoursMap.getJSONArray("7");
				JSONArray t11 = hoursMap.getJSONArray("11");

				BallFieldPlayTypeEntity type5 = new BallFieldPlayTypeEntity();
				List<String> t5l = new ArrayList<>();
				if (t5 != null && t5.length() > 0) {
					for (int i = 0; i < t5.length(); i++) {
						String temp = t5.getString(i);
						t5l.add(temp);
					}
				}
				type5.setPlayType("5人");
				type5.setPlayTime(t5l);

				BallFieldPlayTypeEntity type7 = new BallFieldPlayTypeEntity();
				List<String> t7l = new ArrayList<>();
				if (t7 != null && t7.length() > 0) {
					for (int i = 0; i < t7.length(); i++) {
						String temp = t7.getString(i);
						t7l.add(temp);
					}
				}
				type7.setPlayType("7人");
				type7.setPlayTime(t7l);

				BallFieldPlayTypeEntity type11 = new BallFieldPlayTypeEntity();
				List<String> t11l = new ArrayList<>();
				if (t11 != null && t11.length() > 0) {
					for (int i = 0; i < t11.length(); i++) {
						String temp = t11.getString(i);
						t11l.add(temp);
					}
				}
				type11.setPlayType("11人");
				type11.setPlayTime(t11l);

				List<Object> types = new ArrayList<>();
				// getBallSiteTypes must not be null. Types are added in the fixed order 5, 7, 11
				// and only when the field lists them; for example, site types ["11","5"] give
				// [type5, type11], and typePosition depends on this order.
				List<String> ballSiteTypes = ballField.getBallSiteTypes();
				if (ballSiteTypes.contains("5")) {
					types.add(type5);
				}
				if (ballSiteTypes.contains("7")) {
					types.add(type7);
				}
				if (ballSiteTypes.contains("11")) {
					types.add(type11);
				}
				list.add(types);

				// 获取球场可订信息
				JSONArray products = dj.getJSONArray("products");
				// An empty products array only triggers the hint toast; parsing still runs, and
				// the list is still added at index 1.
				if (products != null && products.length()>0) {
					
				}else{
					context.showToast("暂无订场信息,请选择其它日期") ;
				}
				List<ProductEntity> productList = JSON.parseArray(
						products.toString(), ProductEntity.class);
				list.add(productList);
			}
		} else {
			// Code 801 gets a message that the field information could not be fetched; as in
			// getBallFieldList, an absent code falls to the default text.
			int code = jo.optInt("errorCode");
			String msg = "";
			switch (code) {
			case 400:
				msg = "请求失败,请稍候再试..";
				break;
			case 500:
				msg = "服务器异常";
				break;
			case 801:
				msg = "获取球场信息失败";
				break;
			default:
				msg = "服务器异常";
				break;
			}
			context.showToast(msg);
		}

		return list;
	}

	/**
	 * 设置可预订的球场类型
	 * @param list
	 * @param products
	 * @param ballField
	 */
	public static void getOpenPark(List<BallFieldPlayTypeEntity> list,
			List<ProductEntity> products, BallFieldEntity ballField) {
		// Nothing happens unless both lists are non-empty; list must be the play type list that
		// getData puts at index 0.
		if (list!=null && list.size()>0 && products!=null && products.size()>0) {
			for (int i = 0; i < products.size(); i++) {
				ProductEntity po = products.get(i);
				// A null ballSiteType throws NullPointerException at the equals calls below, and
				// types other than 5, 7 and 11 are skipped.
				String ballSiteType = po.getBallSiteType();//球场类型
				String shopHours = po.getShopHours();//商品时间
				int isCanReserve = po.getIsCanReserve();//是否可订
				
				List<String> ballSiteTypes = ballField.getBallSiteTypes();
				if (ballSiteType.equals("5")) {
					// Only isCanReserve values 0 and 1 count as reservable; any other value treats
					// the product as not open.
					boolean isOper = (isCanReserve == 0 || isCanReserve == 1) ? true
							: false;
					setParkData(isOper, shopHours, list, "5",ballSiteTypes,po);
				}else if (ballSiteType.equals("7")) {
					boolean isOper = (isCanReserve == 0 || isCanReserve == 1) ? true
							: false;
					setParkData(isOper, shopHours, list, "7",ballSiteTypes,po);
				}else if (ballSiteType.equals("11")) {
					boolean isOper = (isCanReserve == 0 || isCanReserve == 1) ? true
							: false;
					setParkData(isOper, shopHours, list, "11",ballSiteTypes,po);
				}
			}
		}
	}

	/**
	 * Counts how many of the types ahead of index in the order 5, 7, 11 appear in ballSiteTypes,
	 * which gives index's slot in getData's list. Example: for ["5","11"] and index "11", "5" is
	 * present so pos becomes 1, "7" is absent, then "11" matches and 1 is returned. An index
	 * outside 5, 7 and 11 gives -1.
	 */
	private static int typePosition(String index, List<String> ballSiteTypes) {
		int pos = 0;
		for (String t : new String[] { "5", "7", "11" }) {
			if (t.equals(index)) {
				return pos;
			}
			if (ballSiteTypes.contains(t)) {
				pos++;
			}
		}
		return -1;
	}

	/**
	 * Entries of list are picked by the position of index among the site types in ballSiteTypes
	 * taken in the order 5, 7, 11, so list must hold one entry per site type in that order, as
	 * getData builds it. A type absent from ballSiteTypes
	 * is ignored. A type is open once any of its products is reservable, and each reservable
	 * product adds its hours.
	 */
	private static void setParkData(boolean isOper, String shopHours,
			List<BallFieldPlayTypeEntity> list, String index,List<String> ballSiteTypes,ProductEntity po) {
		// The contains check gives -1 for a type the field does not offer; typePosition alone
		// would return a slot for it, for example 1 for "7" with ["5"].
		int indexOf = ballSiteTypes.contains(index) ? typePosition(index, ballSiteTypes) : -1;
		if (indexOf >= 0) {
			if (isOper) {
				list.get(indexOf).setOpen(isOper);
				list.get(indexOf).getPlayOpenTime().add(shopHours);
			} else {
				// A non-reservable product leaves the type open if an earlier reservable product
				// already added hours, so a later closed product does not close an open type.
				list.get(indexOf).setOpen(!list.get(indexOf).getPlayOpenTime().isEmpty());
			}
			//保存商品信息
			if (!list.get(indexOf).getGoods().contains(po)) {
				list.get(indexOf).getGoods().add(po);
			}
			
		}
	}
	
}
